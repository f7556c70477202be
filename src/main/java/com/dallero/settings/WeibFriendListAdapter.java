/*
 * Binds each Weibo friend to an account_item row, showing the name and loading the avatar through
 * the adapter's inherited picasso.
 */
package com.dallero.settings;

import android.content.Context;
import android.widget.ImageView;

import com.dallero.R;
import com.dallero.base.quickAdapter.BaseAdapterHelper;
import com.dallero.base.quickAdapter.QuickAdapter;
import com.model.dallero.request.setting.WeiboFriend;

public class WeibFriendListAdapter extends QuickAdapter<WeiboFriend> {
    public WeibFriendListAdapter(Context context) {
        super(context, R.layout.account_item);

    }

    @Override
    protected void convert(BaseAdapterHelper helper, WeiboFriend friend) {
        helper.setText(R.id.name, friend.name);

        // Rows whose friend has no image URL skip the Picasso load.
        if (friend.imageUrl != null) {
            ImageView imageView = (ImageView) helper.getView().findViewById(R.id.image);
            picasso.load(friend.imageUrl).into(imageView);
        }
    }
}
