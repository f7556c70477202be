/*
 * Shows a list of users as a grid whose rows hold five round avatars, loaded with Picasso, and
 * opens a detail screen when one is tapped. getCount turns the number of users into a number of
 * rows. getView maps row position p to users 5p through 5p+4 and binds each one that exists.
 * jumpActivity picks the target screen from the type given to the constructor. Rows are recycled
 * through a Holder stored as the row's tag, so each bind must reset the visibility and click
 * target of slots two to five.
 */
package com.dallero.pet;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallero.R;
import com.dallero.base.BaseListAdapter;
import com.dallero.home.ProfileActivity;
import com.dallero.utils.CircleImageTransaction;
import com.model.dallero.request.account.User;

public class FollowListAdapter extends BaseListAdapter<User> {

    /**
     * Decides which screen jumpActivity opens; the code compares it only against PET_TYPE.
     */
    private int type;

    public static final int PET_TYPE = 1;
    public static final int PROFILE_TYPE = 2;

    public FollowListAdapter(Context context , int type) {
        super(context);
        this.type = type;
    }

    // Each row shows up to five users
    @Override
    public int getCount() {
        // Rounds up: 12 users give 12 / 5 + 1 = 3 rows, 10 users give exactly 2, and a null list
        // gives 0, so every counted row has at least its first user.
        return mData == null ? 0 : mData.size() % 5 > 0 ? mData.size() / 5 + 1 : mData.size() / 5;
    }

    /**
     * With type PET_TYPE the id goes to ProfileActivity as "user_token". Any other type,
     * PROFILE_TYPE included, sends it to PetActivity as "pet_id".
     */
    private void jumpActivity(String id) {
        if(type == PET_TYPE){
            Intent intent  = new Intent(context, ProfileActivity.class);
            intent.putExtra("user_token", id);
            context.startActivity(intent);
        } else {
            Intent intent  = new Intent(context, PetActivity.class);
            intent.putExtra("pet_id", id);
            context.startActivity(intent);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // The first use of a row inflates the five-slot layout and caches its image views in a
        // Holder. A recycled row takes the Holder back from its tag and skips the lookups.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.follow_item_layout, null);

            holder.imageView01 = (ImageView) convertView.findViewById(R.id.user_image01);
            holder.imageView02 = (ImageView) convertView.findViewById(R.id.user_image02);
            holder.imageView03 = (ImageView) convertView.findViewById(R.id.user_image03);
            holder.imageView04 = (ImageView) convertView.findViewById(R.id.user_image04);
            holder.imageView05 = (ImageView) convertView.findViewById(R.id.user_image05);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Row 2, for example, starts at user index 10. The first slot is bound with no bounds
        // check, which getCount's rounding makes valid, and it is never hidden.
        int validPosition = position * 5;
        final User user01 = getItem(validPosition);
        picasso.load(user01.imageInfo.thumbUrl).resize(100, 100).centerCrop()
                .transform(new CircleImageTransaction(100)).into(holder.imageView01);
        // The listener is replaced on every bind, so a recycled view opens the user it now shows
        // and not the user from its last binding.
        holder.imageView01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(user01.uid);
            }
        });
        try{
            // Slots two to five are filled only for users in the list; the slots past its end are
            // hidden, so a recycled row shows no avatar and opens no user from its last binding.
            holder.imageView02.setVisibility(validPosition + 1 < mData.size() ? View.VISIBLE : View.INVISIBLE);
            if(validPosition + 1 < mData.size()) {
                final User user02 = getItem(validPosition + 1);
                picasso.load(user02.imageInfo.thumbUrl).resize(100, 100).centerCrop()
                        .transform(new CircleImageTransaction(100)).into(holder.imageView02);
                holder.imageView02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpActivity(user02.uid);
                    }
                });
            }
            holder.imageView03.setVisibility(validPosition + 2 < mData.size() ? View.VISIBLE : View.INVISIBLE);
            if(validPosition + 2 < mData.size()){
                final User user03 = getItem(validPosition + 2);
                picasso.load(user03.imageInfo.thumbUrl).resize(100, 100).centerCrop()
                        .transform(new CircleImageTransaction(100)).into(holder.imageView03);
                holder.imageView03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpActivity(user03.uid);
                    }
                });
            }
            holder.imageView04.setVisibility(validPosition + 3 < mData.size() ? View.VISIBLE : View.INVISIBLE);
            if (validPosition + 3 < mData.size()){
                final User user04 = getItem(validPosition + 3);
                picasso.load(user04.imageInfo.thumbUrl).resize(100, 100).centerCrop()
                        .transform(new CircleImageTransaction(100)).into(holder.imageView04);
                holder.imageView04.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpActivity(user04.uid);
                    }
                });
            }
            holder.imageView05.setVisibility(validPosition + 4 < mData.size() ? View.VISIBLE : View.INVISIBLE);
            if (validPosition + 4 < mData.size()) {
                final User user05 = getItem(validPosition + 4);
                picasso.load(user05.imageInfo.thumbUrl).resize(100, 100).centerCrop()
                        .transform(new CircleImageTransaction(100)).into(holder.imageView05);
                holder.imageView05.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpActivity(user05.uid);
                    }
                });
            }
        } catch (Exception e) {

        }
        return convertView;
    }

    /**
     * Caches the five avatar views of one row, matched in order to offsets 0 to 4 from position *
     * 5.
     */
    class Holder {
        ImageView imageView01;
        ImageView imageView02;
        ImageView imageView03;
        ImageView imageView04;
        ImageView imageView05;
    }
}
