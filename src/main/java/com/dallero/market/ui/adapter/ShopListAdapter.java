/*
 * Each row is rebound in full on every getView call: text fields and marks are always reset, so a
 * recycled view keeps nothing from the shop it showed before. Distances are computed from the lat
 * and lon fields. These fields come from the constructor and are replaced by setLocation, which
 * also forces visible rows to rebind. Shop photos load through a picasso instance the base adapter
 * provides.
 */
package com.dallero.market.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dallero.R;
import com.dallero.base.BaseListAdapter;
import com.model.dallero.request.market.ShopItem;

/**
 * List adapter for shop rows. It shows name, region/category, rating, marks and distance from the
 * user's location.
 */
public class ShopListAdapter extends BaseListAdapter<ShopItem> {

    /**
     * Field initializers run after the super constructor, so this reads the context field the base
     * class has already stored.
     */
    private Context mContext = context;
    /**
     * The origin for distances; setLocation moves it to each new location.
     */
    private double lat, lon;

    public ShopListAdapter(Context context, double lat, double lon) {
        super(context);
        this.lat = lat;
        this.lon = lon;
    }

    public void setLocation(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
        // Notifying makes the list rebind its visible rows, so each distance is recomputed from
        // the new point.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ShopItem item = this.mData.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_item, null);
            holder = new ViewHolder();
            holder.ivShop = (ImageView) convertView.findViewById(R.id.iv_shop);
            holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvRegion = (TextView) convertView.findViewById(R.id.tv_region);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            holder.tvBeenedMark = (TextView) convertView.findViewById(R.id.tv_beened_mark);
            holder.tvCollectMark = (TextView) convertView.findViewById(R.id.tv_collent_mark);
            holder.ivStar = (ImageView) convertView.findViewById(R.id.iv_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvShopName.setText(item.getName());
        // The label shows the first region and category when both lists are non-empty; else it is
        // empty, so a recycled row keeps no other shop's label.
        holder.tvRegion.setText("");
        if (item.getRegion() != null && item.getRegion().size() > 0) {
            if (item.getCategories() != null && item.getCategories().size() > 0) {
                holder.tvRegion.setText(item.getRegion().get(0) + " " + item.getCategories().get(0));
            }
        }
        if (item.getCoordinates() != null && item.getCoordinates().size() > 0) {
            LatLng latLngA = new LatLng(lat, lon);
            // Coordinates hold longitude at index 0 and latitude at index 1, hence the swapped
            // order for LatLng.
            LatLng latLngB = new LatLng(item.getCoordinates().get(1), item.getCoordinates().get(0));
            float distance = AMapUtils.calculateLineDistance(latLngA, latLngB);
            // calculateLineDistance returns meters, and they become kilometres with one decimal:
            // 1234 m gives round(12.34) = 12, then 12 / 10.0 = 1.2, followed by the kilometre
            // unit.
            holder.tvLocation.setText(Math.round(distance / 100.0) / 10.0 + "公里");
        } else {
            // Cleared so that a shop without coordinates shows no distance left over from another
            // shop.
            holder.tvLocation.setText("");
        }
        // Both marks are set on every bind, again because rows are recycled.
        holder.tvCollectMark.setVisibility(item.isLiked() ? View.VISIBLE : View.GONE);
        holder.tvBeenedMark.setVisibility(item.isCheckedin() ? View.VISIBLE : View.GONE);
        holder.ivStar.setImageBitmap(getStarBitMap(item.getRating()));
        // Shop photos are resized to 300 by 200 and center cropped.
        picasso.load(item.getImageUrl()).resize(300, 200).centerCrop().into(holder.ivShop);
        return convertView;
    }

    class ViewHolder {
        ImageView ivShop;
        TextView tvShopName, tvRegion, tvLocation, tvBeenedMark, tvCollectMark;
        ImageView ivStar;
    }

    /**
     * Same half-step mapping as the other star helpers: only the exact values 0.0, 0.5 and so on
     * up to 5.0 pick their own image, and anything else gets the zero-star image.
     */
    private Bitmap getStarBitMap(double value) {
        Bitmap bitmap = null;
        if (value == 0.0) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_0);
        } else if (value == 0.5) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_0_5);
        } else if (value == 1.0) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_1);
        } else if (value == 1.5) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_1_5);
        } else if (value == 2.0) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_2);
        } else if (value == 2.5) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_2_5);
        } else if (value == 3.0) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_3);
        } else if (value == 3.5) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_3_5);
        } else if (value == 4.0) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_4);
        } else if (value == 4.5) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_4_5);
        } else if (value == 5.0) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_5);
        } else {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_0);
        }
        return bitmap;
    }
}
