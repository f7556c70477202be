/*
 * Shows the logged-in user's settings screen: avatar, name, description, join time and a row of
 * pet icons, plus buttons that lead to the profile, pet, password, invite, agreement and logout
 * flows. Each onResume redraws the header from UserCenter and restarts a network profile loader.
 * That loader's result replaces the stored pets and rebuilds the pet row. Tapping the avatar
 * starts a chain: a camera-or-gallery dialog, then onActivityResult, then a Picasso load into a
 * Target that compresses the image to JPEG, then two AsyncTasks that upload the bytes and attach
 * the returned id to the user. The camera output Uri is the one piece of state that must survive
 * between launching the camera and reading its result.
 */
package com.dallero.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dallero.BaseFragment;
import com.dallero.CommonWebActivity;
import com.dallero.ImageUtils;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.account.LoginActivity;
import com.dallero.account.UserCenter;
import com.dallero.home.ProfileActivity;
import com.dallero.message.MessageCenterActivity;
import com.dallero.pet.AddPetActivity;
import com.dallero.pet.PetActivity;
import com.dallero.utils.CircleImageTransaction;
import com.dallero.utils.TimeUtils;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.model.dallero.request.Request;
import com.model.dallero.request.UpLoadImageLoader;
import com.model.dallero.request.account.ProfileRequest;
import com.model.dallero.request.account.UpLoadUserImageRequest;
import com.model.dallero.request.account.User;
import com.model.dallero.request.pet.Pet;
import com.model.dallero.request.timeline.ImageInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import roboguice.inject.InjectView;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes that tell camera results from gallery results in onActivityResult; any other
     * code matches neither branch there.
     */
    private static final int PHOTO_REQUEST = 5;
    private static final int PIC_REQUEST = 6;

    @InjectView(R.id.user_icon)
    private ImageView userHeader;

    @Inject
    private UserCenter userCenter;

    @Inject
    private Picasso picasso;

    @javax.inject.Inject
    @Named("setting")
    private SharedPreferences sharedPreferences;

    /**
     * Loader id passed to restartLoader in onResume; using one id means each resume replaces the
     * previous profile load instead of running beside it.
     */
    private int PROFILE_LOADER_ID = 101;

    /**
     * Where the camera writes its photo. It is kept here because onActivityResult reads this field
     * for PHOTO_REQUEST rather than anything in the result intent, and it is saved with the
     * instance state in case the screen is recreated while the camera is open.
     */
    private Uri imageUri;

    @InjectView(R.id.pet_container)
    private LinearLayout petContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each of these ids, and the avatar below, is routed to the switch in onClick.
        view.findViewById(R.id.modify_user_setting).setOnClickListener(this);
        view.findViewById(R.id.btn_add_pet).setOnClickListener(this);
        view.findViewById(R.id.btn_invite).setOnClickListener(this);
        view.findViewById(R.id.my_home).setOnClickListener(this);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);
        view.findViewById(R.id.btn_protocol).setOnClickListener(this);

        userHeader.setOnClickListener(this);

        // Builds a text item for the right side of the action bar that opens the message center;
        // setDisplayShowCustomEnabled must be on for setCustomView to show it.
        TextView msgTextView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.custom_layout, null);
        msgTextView.setText("消息");

        // Gravity.RIGHT places the custom view at the right end of the action bar.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(Gravity.RIGHT);
        view.setOnClickListener(this);

        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        msgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(intent);
            }
        });

        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().setCustomView(msgTextView, params);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so header changes made in other screens show
        // up when the user returns.
        initUserHeader();

        // restartLoader drops any earlier loader with this id and starts a fresh fetch, so pets
        // added elsewhere appear after returning here.
        getLoaderManager().restartLoader(PROFILE_LOADER_ID, null, profileLoader);
    }

    /**
     * Fills the header from the cached login user; it reads getView(), so it must only run while
     * the fragment's view exists, which holds in onResume.
     */
    private void initUserHeader() {
        User user = userCenter.getLoginUser();

         // Center-crops to 200x200 and then applies the circular transform at the same 200 size,
         // matching the post-upload load in UploadUserImageTask.
         picasso
                .load(user.imageInfo.originUrl)
                .centerCrop()
                .resize(200, 200)
                .transform(new CircleImageTransaction(200))
                .into(userHeader);

        ((TextView) getView().findViewById(R.id.user_name)).setText(user.userName);

        if (TextUtils.isEmpty(user.desc)) {
            ((TextView) getView().findViewById(R.id.user_desc)).setText("这家伙很懒，啥都没留下！");
        } else {
            ((TextView) getView().findViewById(R.id.user_desc)).setText(user.desc.replace("null", ""));
        }

        ((TextView) getView().findViewById(R.id.user_create_time)).setText(TimeUtils.getUserTime(user.created));
    }

    /**
     * Rebuilds the pet row from UserCenter's pets: one horizontal LinearLayout holding a cell per
     * pet plus a trailing add cell, so two pets give three cells.
     */
    private void initPets() {

        // Clearing first keeps repeated loader results from stacking duplicate rows.
        petContainer.removeAllViews();

        // With no pet list the container stays empty, and no add cell is shown either.
        if (userCenter.getLoginUser().pets == null) {
            return;
        }

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (final Pet pet : userCenter.getLoginUser().pets) {
            LinearLayout petCell = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.pet_image, null);
            final ImageView petHeader = (ImageView) petCell.findViewById(R.id.pet_image);
            linearLayout.addView(petCell);

            // pet is final, so each listener keeps its own pet; self_pet marks it as one of the
            // user's own pets.
            petHeader.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), PetActivity.class);
                            intent.putExtra("pet_id", pet.id);
                            intent.putExtra("self_pet", true);
                            startActivity(intent);
                        }
                    }
            );

            // Thumbnails are cropped to 100x100 and made circular at the same size, half the size
            // of the header avatar.
            picasso.load(pet.imageInfo.thumbUrl)
                    .resize(100, 100)
                    .centerCrop()
                    .transform(new CircleImageTransaction(100))
                    .into(petHeader);
        }


        // Reuses the pet_image cell layout for the add button so it lines up with the pet icons.
        LinearLayout container = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.pet_image, null);
        ImageView addBtn = (ImageView) container.findViewById(R.id.pet_image);
        addBtn.setImageResource(R.drawable.ic_add);

        linearLayout.addView(container);

        addBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), AddPetActivity.class));
                    }
                }
        );

        petContainer.addView(linearLayout);
    }

    //loader to load user profile
    private LoaderManager.LoaderCallbacks<User> profileLoader = new LoaderManager.LoaderCallbacks<User>() {
        @Override
        public Loader<User> onCreateLoader(int id, Bundle args) {
            // Fetches the profile for the current login token from the network (Origin.NET), not
            // from a cache.
            return new RequestLoader<User>(getActivity(), new ProfileRequest(userCenter.getLoginUser().token), Request.Origin.NET);
        }

        @Override
        public void onLoadFinished(Loader<User> loader, User data) {
            // A null result leaves the pets already shown untouched; savePets runs first because
            // initPets reads the pets back from UserCenter, not from data.
            if(data != null) {
                userCenter.savePets(data.pets);
                initPets();
            }
        }

        @Override
        public void onLoaderReset(Loader<User> loader) {

        }
    };

    /**
     * Social service client whose stored authorizations are deleted on logout.
     */
    UMSocialService mController;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        // Restores the camera output Uri when the fragment is recreated, so a photo taken before
        // recreation can still be read in onActivityResult.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("image_uri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image_uri", imageUri);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id without a case does nothing.
        switch (v.getId()) {
            case R.id.user_icon:
                showChoiceDialog();
                break;
            case R.id.my_home:
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                // Passes the login token as user_token to name the profile to show.
                intent.putExtra("user_token", userCenter.getLoginUser().token);
                startActivity(intent);
                break;

            case R.id.btn_add_pet:
                startActivity(new Intent(getActivity(), AddPetActivity.class));
                break;
            case R.id.modify_user_setting:
                startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
                break;
            case R.id.btn_invite:
                startActivity(new Intent(getActivity(), InviteActivity.class));
                break;
            case R.id.btn_protocol:
                Intent protocolIntent = new Intent(getActivity(), CommonWebActivity.class);
                protocolIntent.putExtra("url", "file:///android_asset/user_agreement.html");
                startActivity(protocolIntent);
                break;
            // Logout ends the session and opens LoginActivity in a fresh task that replaces this
            // task's activities. It then wipes the stored login fields, revokes authorization for
            // four social platforms and finishes this activity.
            case R.id.btn_logout:
                userCenter.logout();
                startActivity(new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                //设置
                sharedPreferences.edit().remove("pwd").commit();
                sharedPreferences.edit().remove("email").commit();
                sharedPreferences.edit().remove("uid").commit();
                sharedPreferences.edit().remove("name").commit();
                sharedPreferences.edit().remove("provider").commit();
                sharedPreferences.edit().remove("access_token").commit();

                // The null listener means the outcome of each deauthorization is not observed
                // here.
                mController.deleteOauth(getActivity(),SHARE_MEDIA.SINA, null);
                mController.deleteOauth(getActivity(),SHARE_MEDIA.RENREN, null);
                mController.deleteOauth(getActivity(),SHARE_MEDIA.DOUBAN, null);
                mController.deleteOauth(getActivity(),SHARE_MEDIA.QQ, null);

                getActivity().finish();
                break;
        }
    }

    /**
     * Shows a dialog that offers camera or gallery; each choice launches its picker first and then
     * dismisses the dialog.
     */
    private void showChoiceDialog() {
        final View updateView = getActivity().getLayoutInflater().inflate(R.layout.choose_pic_layout, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(updateView)
                .show();
        updateView.findViewById(R.id.choose_from_camre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromPhoto();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        updateView.findViewById(R.id.choose_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromPic();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * 拍照获取图片
     */
    private void getFromPhoto() {
        // A new output Uri is made for every camera launch and stored before the camera starts.
        // With EXTRA_OUTPUT set, the result intent may carry no image, so onActivityResult reads
        // this field instead.
        imageUri = ImageUtils.getOutputMediaFileUri("tmp_pic");
        // If no Uri can be made, the camera is not started and the user sees nothing.
        if (imageUri != null) {// create a file to save the image
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 将拍取的照片保存到指定URI
            startActivityForResult(intent, PHOTO_REQUEST);
        }
    }

    /**
     * 从相册中取图片
     */
    private void getFromPic() {
        Intent intent = new Intent();
        intent.setType("image/*"); // 开启Pictures画面Type设定为image
        intent.setAction(Intent.ACTION_GET_CONTENT); //使用Intent.ACTION_GET_CONTENT这个Action
        startActivityForResult(intent, PIC_REQUEST); //取得相片后返回本画面
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks end here with no message.
        if (resultCode != Activity.RESULT_OK) return;
        // The camera case uses the saved imageUri; the gallery case needs a result intent to read
        // the Uri from.
        if (requestCode == PHOTO_REQUEST && imageUri != null) {
            updateImage(imageUri);
        } else if (requestCode == PIC_REQUEST && data != null) {
            updateImage(data.getData());
        }
    }


    /**
     * The parameter shadows the field, so loading a gallery result leaves the saved camera Uri
     * unchanged.
     */
    private void updateImage(Uri imageUri) {
        if (imageUri != null) {
            // centerInside scales the image to fit within 600x600 and keeps the aspect ratio, so a
            // 3000x2000 photo arrives as 600x400; the bitmap goes to target rather than to a view.
            picasso.load(imageUri).resize(600, 600).centerInside().into(target);
        }
    }

    /**
     * Kept as a field so the Target stays strongly reachable during the load, since Picasso holds
     * Targets only weakly.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Bitmap toUploadBitmap = Bitmap.createBitmap(bitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The JPEG bytes at quality 75 become the upload body for ImageTask.
            toUploadBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            new ImageTask(baos.toByteArray()).execute();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Gives null on IOException. A null or empty id ends the chain with the failure toast.
     */
    private class ImageTask extends AsyncTask<Void, Void, String> {

        /**
         * The JPEG bytes produced in target's onBitmapLoaded.
         */
        byte[] bytes;

        public ImageTask(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Only a non-empty image id leads to the second request, which sets that id as the
            // avatar.
            if (!TextUtils.isEmpty(s)) {
                new UploadUserImageTask(s).execute();
            } else {
                Toast.makeText(getActivity(), "头像修改失败", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(Void... params) {
            String id = null;
            try {
                // Uploads the bytes under the "avatar" type; the returned id is what
                // UploadUserImageTask later attaches to the user.
                id = new UpLoadImageLoader("avatar", bytes).execute(Request.Origin.BOTH);

            } catch (IOException ignored) {

            }
            return id;
        }

    }


    /**
     * Second upload step: sends the stored image id and gets back the ImageInfo for the new
     * avatar; a null result, including one caused by an IOException, counts as failure.
     */
    private class UploadUserImageTask extends AsyncTask<Void, Void, ImageInfo> {
        String id;

        public UploadUserImageTask(String id) {
            this.id = id;
        }

        @Override
        protected void onPostExecute(ImageInfo imageInfo) {
            super.onPostExecute(imageInfo);

            if (imageInfo != null) {
                Toast.makeText(getActivity(), "头像修改成功", Toast.LENGTH_SHORT).show();
                // UserCenter is updated before the reload, so initUserHeader on later resumes also
                // shows the new avatar.
                userCenter.setImageInfo(imageInfo);
                // Uses the same crop, size and circle as initUserHeader, so the header looks the
                // same after the change.
                picasso
                        .load(imageInfo.originUrl)
                        .centerCrop()
                        .resize(200, 200)
                        .transform(new CircleImageTransaction(200))
                        .into(userHeader);

            } else {
                Toast.makeText(getActivity(), "头像修改失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected ImageInfo doInBackground(Void... params) {
            ImageInfo info = null;
            try {
                info = new UpLoadUserImageRequest(id).execute(Request.Origin.BOTH);
            } catch (IOException ignore) {

            }


            return info;
        }
    }
}
