/*
 * Shows a titleless dialog, 350dp wide and closed by an outside tap, that offers three actions in
 * MainActivity: post a talk, open the match screen or open the group screen. Each action needs the
 * login user to have at least one pet. Without one, the dialog swaps its has-pets layout for a
 * no-pets layout, from which the user can add a pet or go back. Listeners are attached only in
 * setContentView(View), so callers must set content through that overload with a view holding all
 * five button ids.
 */
package com.dallero.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dallero.MainActivity;
import com.dallero.R;
import com.dallero.account.UserCenter;
import com.dallero.base.BaseConfig;
import com.dallero.utils.CollectionUtils;
import com.dallero.pet.AddPetActivity;
import com.dallero.pet.PublishTalkActivity;

import roboguice.RoboGuice;

public class TakePicContainerFragment extends Dialog implements
        View.OnClickListener {

    private UserCenter userCenter;

    private MainActivity activity;

    public TakePicContainerFragment(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        // requestWindowFeature must run before any content is set, which calling it in the
        // constructor ensures.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The cast means the dialog can only be built with a MainActivity context; any other
        // Context throws ClassCastException.
        activity = (MainActivity) context;
        userCenter = RoboGuice.getInjector(context).getInstance(UserCenter.class);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Width is fixed at 350dp and height wraps the content.
        getWindow().setLayout(BaseConfig.dp2px(350), ViewGroup.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.index_ssn).setOnClickListener(this);
        view.findViewById(R.id.index_match).setOnClickListener(this);
        view.findViewById(R.id.index_group).setOnClickListener(this);
        view.findViewById(R.id.btn_know).setOnClickListener(this);
        view.findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.index_ssn:
                if (!CollectionUtils.isEmpty(userCenter.getLoginUser().pets)) {
                    intent = new Intent(activity, PublishTalkActivity.class);
                    activity.startActivity(intent);
                    dismiss();
                } else {
                    findViewById(R.id.has_pets_layout).setVisibility(View.GONE);
                    findViewById(R.id.no_pets_layout).setVisibility(View.VISIBLE);
                }

                break;

            case R.id.index_match:
                if (!CollectionUtils.isEmpty(userCenter.getLoginUser().pets)) {
                    activity.showFragment("match_tag");

                    dismiss();

                } else {
                    findViewById(R.id.has_pets_layout).setVisibility(View.GONE);
                    findViewById(R.id.no_pets_layout).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_bind:
                // Opens pet creation without dismissing, so the dialog still shows the no-pets
                // layout when the user returns.
                activity.startActivity(new Intent(activity, AddPetActivity.class));
                break;
            case R.id.btn_know:
                // Switches back from the no-pets notice to the three-action layout.
                findViewById(R.id.has_pets_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.no_pets_layout).setVisibility(View.GONE);
                break;
            case R.id.index_group:
                if (!CollectionUtils.isEmpty(userCenter.getLoginUser().pets)) {
                    activity.showGroupFirstFragment();
                    dismiss();
                } else {
                    findViewById(R.id.has_pets_layout).setVisibility(View.GONE);
                    findViewById(R.id.no_pets_layout).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

}
