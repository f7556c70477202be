/*
 * Lets the user edit a pet's name, description and avatar, and saves them to the server and to the
 * cached login user. The pet arrives as the "pet" intent extra, and a loader refreshes it before
 * the form is filled. A camera shot or gallery pick sets imageUri and shows it as a preview. On
 * confirm, a chosen image runs a chain in order: Picasso scales it into target, ImageTask uploads
 * the JPEG bytes, UploadPetImageTask attaches the returned id to the pet, and UploadPetInfoTask
 * saves the text. Without an image, only the last step runs. A failed step hides the progress view
 * and shows the failure message.
 */
package com.dallero.pet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.dallero.BaseActivity;
import com.dallero.ImageUtils;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.account.UserCenter;
import com.dallero.utils.CircleImageTransaction;
import com.dallero.utils.TimeUtils;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.UpLoadImageLoader;
import com.model.dallero.request.pet.ModifyPetImageRequest;
import com.model.dallero.request.pet.Pet;
import com.model.dallero.request.pet.PetRequest;
import com.model.dallero.request.pet.UploadPetInfoRequest;
import com.model.dallero.request.timeline.ImageInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import roboguice.inject.InjectView;

public class ModifyPetActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.pet_icon)
    private ImageView petHeader;

    @InjectView(R.id.edit_name)
    private EditText editName;

    @InjectView(R.id.edit_desc)
    private EditText editDesc;

    @InjectView(R.id.progress_bar_container)
    private View progressView;

    @Inject
    private Picasso picasso;

    @Inject
    private UserCenter userCenter;

    /**
     * The pet being edited. The loader replaces it with its result, and its id selects both the
     * server record and the cached entry that the tasks update.
     */
    private Pet pet;

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
     */
    private static final int PHOTO_REQUEST = 5;
    private static final int PIC_REQUEST = 6;

    /**
     * The image chosen for upload. It stays null until a pick or shot succeeds, and confirm
     * uploads an image only when it is non-null.
     */
    private Uri imageUri;
    /**
     * The camera's capture target, kept in the instance state; it becomes imageUri only when the
     * camera returns RESULT_OK.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target if the activity was recreated while the camera was open.
        // Without it, a RESULT_OK from PHOTO_REQUEST would set imageUri to null.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photo_uri");
        }
        setContentView(R.layout.modify_pet_layout);
        pet = (Pet) getIntent().getSerializableExtra("pet");
        // With no extra there is nothing to edit, so the screen closes before the loader can
        // start; the loader's request reads pet.id.
        if (pet == null) {
            finish();
        } else {
            // The form is filled only in onLoadFinished. Until the load delivers a non-null pet,
            // the fields stay empty and the avatar does not respond to taps.
            getSupportLoaderManager().initLoader(101, null, petLoader);
            initActionBar();
        }
    }

    private void initView() {
        picasso.load(pet.imageInfo.originUrl).resize(100, 100).centerCrop()
                .transform(new CircleImageTransaction(100)).into(petHeader);
        ((TextView) findViewById(R.id.pet_name)).setText(pet.name);
        ((TextView) findViewById(R.id.pet_desc)).setText(pet.desc);
        ((TextView) findViewById(R.id.pet_user)).setText("住在 " + pet.userName + " 家");
        ((TextView) findViewById(R.id.pet_create_time)).setText(TimeUtils.getPetTime(pet.birthday));
        editName.setText(pet.name);
        editDesc.setText(pet.desc);
        // A pet that may not be renamed keeps its name field disabled, so the upload sends the
        // name that was loaded.
        if(!pet.canReName) {
            editName.setClickable(false);
            editName.setEnabled(false);
        }
        findViewById(R.id.pet_icon).setOnClickListener(this);
    }

    private void initActionBar() {
        TextView view = (TextView) getLayoutInflater().inflate(R.layout.custom_layout,
                null);
        // The custom confirm view in the action bar sends its clicks to onClick.
        view.setText("确认");
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                Gravity.RIGHT);
        view.setOnClickListener(this);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(view, params);
    }

    private void getFromPhoto() {
        // A null URI means there is nowhere to store the shot, so the camera is not started.
        photoUri = ImageUtils.getOutputMediaFileUri("tmp_pic");
        if (photoUri != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, PHOTO_REQUEST);
        }
    }

    private void getFromPic() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PIC_REQUEST);

    }

    private void updateImage(Uri imageUri) {
        if (imageUri != null) {
            // centerInside keeps the aspect ratio within 600 by 600, so a 3000 by 2000 photo
            // arrives at target as 600 by 400. The bitmap goes to target instead of a view so it
            // can be compressed and uploaded.
            picasso.load(imageUri).resize(600, 600).centerInside().into(target);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful gallery pick or camera shot replaces imageUri; a camera result is
            // read from the URI given to the camera.
            if (requestCode == PIC_REQUEST && data != null) {
                imageUri = data.getData();
            } else if (requestCode == PHOTO_REQUEST) {
                imageUri = photoUri;
            }
        }
        // This runs even for a cancelled result, so an earlier choice is drawn again as the
        // 200-pixel round preview.
        if (imageUri != null) {
            picasso.load(imageUri).centerCrop().resize(200, 200).transform(new CircleImageTransaction(200)).into(petHeader);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore it if this activity is recreated while the camera is
        // in front.
        outState.putParcelable("photo_uri", photoUri);
    }

    private void showChoiceDialog() {
        View updateView = getLayoutInflater().inflate(R.layout.choose_pic_layout, null);
        // Both choices start their activity and then dismiss the dialog. The chosen image comes
        // back through onActivityResult.
        final Dialog dialog = new AlertDialog.Builder(this).setView(updateView).show();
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The progress view is hidden when the chain ends, whether it fails or succeeds.
                progressView.setVisibility(View.VISIBLE);
                // With an image, the upload starts at updateImage and reaches UploadPetInfoTask
                // only after the image steps succeed. Without one, the text is saved directly.
                if (imageUri != null) {
                    updateImage(imageUri);
                } else {
                    new UploadPetInfoTask().execute();
                }
                break;

            case R.id.pet_icon:
                showChoiceDialog();
                break;
        }
    }
    private LoaderManager.LoaderCallbacks<Pet> petLoader = new LoaderManager.LoaderCallbacks<Pet>() {
        @Override
        public Loader<Pet> onCreateLoader(int id, Bundle bundle) {
            // Built from the id of the pet held at that moment, with Request.Origin.BOTH.
            return new RequestLoader<Pet>(ModifyPetActivity.this, new PetRequest(pet.id), Request.Origin.BOTH);
        }

        @Override
        public void onLoadFinished(Loader<Pet> loader, Pet pet) {
            // A null result leaves the form unfilled.
            if (pet != null) {
                ModifyPetActivity.this.pet = pet;
                initView();
            }
        }

        @Override
        public void onLoaderReset(Loader<Pet> loader) {

        }
    };

    private class UploadPetInfoTask extends AsyncTask<Void, Void, Pet> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Pet doInBackground(Void... params) {
            // An IOException leaves ret null, which onPostExecute reports as a failed upload.
            Pet ret = null;

            try {
                ret = new UploadPetInfoRequest(pet.id, editName.getText().toString(), editDesc.getText().toString()).execute(Request.Origin.BOTH);
            } catch (IOException e) {
            }
            return ret;

        }

        @Override
        protected void onPostExecute(Pet pet) {
            if (ModifyPetActivity.this != null) {
                progressView.setVisibility(View.GONE);
            }
            if (pet == null) {
                Toast.makeText(ModifyPetActivity.this, getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
            } else {
                List<Pet> pets = userCenter.getLoginUser().pets;
                for (Pet ownPet : pets) {
                    if (ownPet.id.equals(ModifyPetActivity.this.pet.id)) {
                        ownPet.name = pet.name;
                        ownPet.desc = pet.desc;
                        userCenter.savePets(pets);
                        break;
                    }
                }
                // Success closes the screen. A failure keeps it open with the edits in place, so
                // confirm can be pressed again.
                Toast.makeText(ModifyPetActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Uploads the JPEG bytes under "avatar"; a null or empty result stops the chain here with the
     * failure message.
     */
    private class ImageTask extends AsyncTask<Void, Void, String> {
        /**
         * JPEG bytes produced in target's onBitmapLoaded.
         */
        byte[] bytes;

        public ImageTask(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        protected void onPostExecute(String imageId) {
            super.onPostExecute(imageId);
            if (!TextUtils.isEmpty(imageId)) {
                new UploadPetImageTask(imageId).execute();
            } else {
                progressView.setVisibility(View.GONE);
                Toast.makeText(ModifyPetActivity.this, getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String ret = null;
            try {
                ret = new UpLoadImageLoader("avatar", bytes).execute(Request.Origin.BOTH);
            } catch (IOException e) {
            }

            return ret;
        }
    }

    /**
     * Attaches the uploaded image to this pet; only a non-null result updates the cached pet and
     * goes on to save the text fields, and a null one stops the chain with the failure message.
     */
    private class UploadPetImageTask extends AsyncTask<Void, Void, ImageInfo> {
        /**
         * Image id returned by ImageTask's upload.
         */
        String id;

        public UploadPetImageTask(String id) {
            this.id = id;
        }

        @Override
        protected void onPostExecute(ImageInfo imageInfo) {
            super.onPostExecute(imageInfo);
            if (imageInfo != null) {
                List<Pet> petList = userCenter.getLoginUser().pets;
                for (Pet pet : petList) {
                    if (pet.id.equals(ModifyPetActivity.this.pet.id)) {
                        pet.imageInfo = imageInfo;
                        userCenter.savePets(petList);
                        break;
                    }
                }
            // Runs only after the image is attached, so the text is saved last and its success
            // closes the screen.
            new UploadPetInfoTask().execute();
            } else {
                progressView.setVisibility(View.GONE);
                Toast.makeText(ModifyPetActivity.this, getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected ImageInfo doInBackground(Void... params) {
            ImageInfo ret = null;
            try {
                ret = new ModifyPetImageRequest(ModifyPetActivity.this.pet.id, id).execute(Request.Origin.BOTH);
            } catch (IOException e) {
            }
            return ret;
        }
    }

    /**
     * Kept in a field so the activity holds it for the whole Picasso load. It receives the scaled
     * bitmap requested by updateImage.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            Bitmap bm = Bitmap.createBitmap(bitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compressing to JPEG at quality 75 makes the upload smaller, and the bytes start
            // ImageTask.
            bm.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            new ImageTask(baos.toByteArray()).execute();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed load ends the chain before any upload.
            progressView.setVisibility(View.GONE);
            Toast.makeText(ModifyPetActivity.this, getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
}
