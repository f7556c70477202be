/*
 * Shows the profile of the user held by UserCenter once registration succeeds, and offers three
 * ways to leave the screen. onCreate inflates the layout first, because both setUpViews and
 * setUpListeners look views up by id. setUpViews reads the stored user once and fills the avatar,
 * name, description and creation time. setUpListeners routes the three buttons to onClick, which
 * starts the add-pet, main or password-change screen.
 */
package com.dallero.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallero.BaseActivity;
import com.dallero.MainActivity;
import com.dallero.R;
import com.dallero.pet.AddPetActivity;
import com.dallero.settings.ModifyPwdActivity;
import com.dallero.utils.CircleImageTransaction;
import com.dallero.utils.TimeUtils;
import com.google.inject.Inject;
import com.model.dallero.request.account.User;
import com.squareup.picasso.Picasso;

public class RegisteSuccessActivity extends BaseActivity implements View.OnClickListener {
    @Inject
    private UserCenter userCenter;
    @Inject
    private Picasso picasso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_success_layout);
        setUpViews();
        setUpListeners();
    }

    private void setUpViews() {
        User user = userCenter.getLoginUser();
        ImageView userHeader = (ImageView) findViewById(R.id.user_icon);
        // The avatar is resized to 200 by 200 pixels, and the same 200 is passed to
        // CircleImageTransaction. The image is loaded asynchronously into the view.
        picasso.load(user.imageInfo.originUrl).centerCrop().resize(200, 200)
                .transform(new CircleImageTransaction(200)).into(userHeader);
        ((TextView) findViewById(R.id.user_name)).setText(user.userName);
        // The literal text "null" is handled like a null or empty description, so all three cases
        // show the fixed fallback text.
        if (!"null".equals(user.desc) && !TextUtils.isEmpty(user.desc)) {
            ((TextView) findViewById(R.id.user_desc)).setText(user.desc);
        } else {
            ((TextView) findViewById(R.id.user_desc)).setText("这家伙很懒，啥都没留下！");
        }
        ((TextView) findViewById(R.id.user_create_time)).setText(TimeUtils.getUserTime(user.created));
    }

    private void setUpListeners() {
        findViewById(R.id.btn_add_pet).setOnClickListener(this);
        findViewById(R.id.btn_main).setOnClickListener(this);
        findViewById(R.id.btn_user_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids that match no case do nothing. No case calls finish, so this screen stays on the
        // back stack beneath the new one.
        switch (v.getId()) {
            case R.id.btn_add_pet:
                startActivity(new Intent(this, AddPetActivity.class));
                break;

            case R.id.btn_main:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.btn_user_setting:
                startActivity(new Intent(this, ModifyPwdActivity.class));
                break;
        }
    }
}
