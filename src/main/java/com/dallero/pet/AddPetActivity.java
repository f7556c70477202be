/*
 * Collects a new pet's avatar, name, description, type, gender and birthday, then uploads the pet
 * in two chained network steps. The avatar comes from the camera or the gallery through
 * startActivityForResult and is shown as a circle in the header, while onClick fills the shared
 * petParams as the user taps the type and gender controls. On confirm, checkInputValid gates the
 * submission, Picasso decodes the avatar into target, and the compressed JPEG goes to ImageTask to
 * get an image id. UploadUserImageTask then sends petParams, and a returned pet is added to the
 * logged-in user, saved through userCenter, and the screen closes.
 */
package com.dallero.pet;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.dallero.BaseActivity;
import com.dallero.ImageUtils;
import com.dallero.R;
import com.dallero.account.UserCenter;
import com.dallero.utils.CircleImageTransaction;
import com.model.dallero.request.Request;
import com.model.dallero.request.UpLoadImageLoader;
import com.model.dallero.request.account.User;
import com.model.dallero.request.pet.AddPetParams;
import com.model.dallero.request.pet.Pet;
import com.model.dallero.request.pet.UpLoadPetImageRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class AddPetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result; they
     * only need to differ from each other.
     */
    private static final int PHOTO_REQUEST = 5;
    private static final int PIC_REQUEST = 6;
    /**
     * Id passed to showDialog and matched in onCreateDialog. A managed dialog is built once for
     * its id and then reused, so its starting date is computed only on the first opening, and
     * later openings show the picker as it was left.
     */
    private int DATE_DIALOG_ID = 1;

    /**
     * Set after a camera shot or a gallery pick. checkInputValid treats null as no avatar chosen.
     */
    private Uri imageUri;
    /**
     * The camera's capture target, set before the camera starts and kept in the instance state;
     * it becomes the avatar only when the camera returns RESULT_OK.
     */
    private Uri photoUri;
    @InjectView(R.id.pet_birthday)
    private TextView petBirthday;

    @InjectView(R.id.pet_header)
    private ImageView petHeader;

    @InjectView(R.id.progress_bar_container)
    private View progressBar;

    @InjectView(R.id.edit_pet_name)
    private EditText petName;

    @InjectView(R.id.pet_check_01)
    private CheckBox checkBox01;

    @InjectView(R.id.pet_check_02)
    private CheckBox checkBox02;

    @InjectView(R.id.pet_check_03)
    private CheckBox checkBox03;

    @InjectView(R.id.pet_check_04)
    private CheckBox checkBox04;

    @InjectView(R.id.pet_check_05)
    private CheckBox checkBox05;

    @InjectView(R.id.pet_check_06)
    private CheckBox checkBox06;

    @Inject
    private UserCenter userCenter;

    /**
     * Request body shared by the whole flow: onCreate sets the default gender, onClick sets type
     * and gender, onDateSet sets the date, ImageTask adds the image bytes and id, and
     * UploadUserImageTask fills name and description just before sending.
     */
    private AddPetParams petParams;

    @Inject
    private Picasso picasso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera can run long enough for the system to recreate this activity, so the capture
        // uri saved in onSaveInstanceState is restored here before any result arrives.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photo_uri");
        }
        petParams = new AddPetParams();
        // Gender starts at the same value sex_man sets, so a pet submitted without a gender tap
        // still has one.
        petParams.gender = "公";
        setContentView(R.layout.add_pet_layout);
        setUpListeners();
        // The right-aligned custom action bar view shares onClick with the form controls, which
        // dispatches on the clicked view's id.
        View view = getLayoutInflater().inflate(R.layout.custom_layout, null);
        view.setOnClickListener(this);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(Gravity.RIGHT);
        getSupportActionBar().setCustomView(view, params);
    }

    private void setUpListeners() {
        // Each checkbox and its label share onClick, so tapping either one picks the same type;
        // the three gender views are wired the same way.
        findViewById(R.id.pet_header).setOnClickListener(this);
        findViewById(R.id.pet_birthday).setOnClickListener(this);
        findViewById(R.id.pet_check_01).setOnClickListener(this);
        findViewById(R.id.pet_check_02).setOnClickListener(this);
        findViewById(R.id.pet_check_03).setOnClickListener(this);
        findViewById(R.id.pet_check_04).setOnClickListener(this);
        findViewById(R.id.pet_check_05).setOnClickListener(this);
        findViewById(R.id.pet_check_06).setOnClickListener(this);
        findViewById(R.id.pet_text_01).setOnClickListener(this);
        findViewById(R.id.pet_text_02).setOnClickListener(this);
        findViewById(R.id.pet_text_03).setOnClickListener(this);
        findViewById(R.id.pet_text_04).setOnClickListener(this);
        findViewById(R.id.pet_text_05).setOnClickListener(this);
        findViewById(R.id.pet_text_06).setOnClickListener(this);
        findViewById(R.id.sex_man).setOnClickListener(this);
        findViewById(R.id.sex_woman).setOnClickListener(this);
        findViewById(R.id.sex_other).setOnClickListener(this);


    }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Calendar.getInstance starts at the current moment and set changes only year,
                    // month and day, so the stored value keeps the current time of day. It is
                    // stored in whole seconds, e.g. a getTime() of 86,400,999 ms stores 86,400.
                    // monthOfYear is zero-based: Calendar.set receives it raw, and the text adds
                    // one, so 0 is shown as 1.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, monthOfYear, dayOfMonth);
                    petParams.date = calendar.getTime().getTime() / 1000;
                    petBirthday.setText(new StringBuilder()
                                    .append(year).append("-")
                                    .append((monthOfYear + 1)).append("-")
                                    .append(dayOfMonth)
                    );
                }
            };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returns null for any id other than DATE_DIALOG_ID; the picker starts on the current
        // year, month and day.
        Dialog dialog = null;
        if (id == DATE_DIALOG_ID) {
            int year;
            int month;
            int day;

            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            dialog = new DatePickerDialog(this, mDateSetListener,
                    year, month, day);
        }
        return dialog;

    }

    @Override
    public void onClick(View view) {
        // Ids that match no case fall to default and do nothing.
        switch (view.getId()) {
            case R.id.pet_header:
                showChoiceDialog();
                break;

            // Each type case writes one type value and checks only its own box, so the six
            // checkboxes act as one radio group. A CheckBox toggles itself before its click
            // listener runs, so setChecked(true) re-checks a box the user just tapped off, and a
            // chosen type can't be cleared.
            case R.id.pet_check_01:
            case R.id.pet_text_01:
                petParams.type = "猫";
                checkBox01.setChecked(true);
                checkBox02.setChecked(false);
                checkBox03.setChecked(false);
                checkBox04.setChecked(false);
                checkBox05.setChecked(false);
                checkBox06.setChecked(false);
                break;

            case R.id.pet_check_02:
            case R.id.pet_text_02:
                petParams.type = "狗";
                checkBox01.setChecked(false);
                checkBox02.setChecked(true);
                checkBox03.setChecked(false);
                checkBox04.setChecked(false);
                checkBox05.setChecked(false);
                checkBox06.setChecked(false);
                break;

            case R.id.pet_check_03:
            case R.id.pet_text_03:
                petParams.type = "兔子";
                checkBox01.setChecked(false);
                checkBox02.setChecked(false);
                checkBox03.setChecked(true);
                checkBox04.setChecked(false);
                checkBox05.setChecked(false);
                checkBox06.setChecked(false);
                break;

            case R.id.pet_check_04:
            case R.id.pet_text_04:
                petParams.type = "鼠";
                checkBox02.setChecked(false);
                checkBox03.setChecked(false);
                checkBox01.setChecked(false);
                checkBox04.setChecked(true);
                checkBox05.setChecked(false);
                checkBox06.setChecked(false);
                break;

            case R.id.pet_check_05:
            case R.id.pet_text_05:
                petParams.type = "爬";
                checkBox02.setChecked(false);
                checkBox03.setChecked(false);
                checkBox04.setChecked(false);
                checkBox01.setChecked(false);
                checkBox05.setChecked(true);
                checkBox06.setChecked(false);
                break;

            case R.id.pet_check_06:
            case R.id.pet_text_06:
                petParams.type = "其他";
                checkBox02.setChecked(false);
                checkBox03.setChecked(false);
                checkBox06.setChecked(true);
                checkBox04.setChecked(false);
                checkBox05.setChecked(false);
                checkBox01.setChecked(false);
                break;

            case R.id.pet_birthday:
                showDialog(DATE_DIALOG_ID);
                break;

            // The gender cases follow the same pattern with backgrounds: the chosen view gets
            // bg_tab_normal and the other two become transparent.
            case R.id.sex_man:
                petParams.gender = "公";
                findViewById(R.id.sex_man).setBackgroundResource(R.color.bg_tab_normal);
                findViewById(R.id.sex_woman).setBackgroundResource(R.color.transparent);
                findViewById(R.id.sex_other).setBackgroundResource(R.color.transparent);
                break;

            case R.id.sex_woman:
                petParams.gender = "母";
                findViewById(R.id.sex_man).setBackgroundResource(R.color.transparent);
                findViewById(R.id.sex_woman).setBackgroundResource(R.color.bg_tab_normal);
                findViewById(R.id.sex_other).setBackgroundResource(R.color.transparent);
                break;

            case R.id.sex_other:
                petParams.gender = "不清楚";
                findViewById(R.id.sex_man).setBackgroundResource(R.color.transparent);
                findViewById(R.id.sex_woman).setBackgroundResource(R.color.transparent);
                findViewById(R.id.sex_other).setBackgroundResource(R.color.bg_tab_normal);
                break;

            case R.id.btn_ok:
                // Nothing is sent unless checkInputValid passes. The avatar is then decoded again
                // from imageUri, not taken from the header, whose image carries the circle
                // transform.
                if (checkInputValid()) {
                    if (imageUri != null) {
                        picasso.load(imageUri).into(target);
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a local one
     * could be collected before the bitmap arrives. A loaded bitmap is compressed to JPEG at
     * quality 75 and handed to ImageTask; a failed load starts no upload and shows no message.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            byte[] bytes = out.toByteArray();
            new ImageTask(bytes).execute();
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };

    /**
     * Checks in a fixed order and reports only the first gap: avatar, then name, then type. Gender
     * and birthday are not checked, and gender already has a default.
     */
    private boolean checkInputValid() {
        boolean valid = false;
        if (imageUri == null) {
            Toast.makeText(getApplicationContext(), "您还没有上传宠物的头像", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(petName.getText())) {
            Toast.makeText(getApplicationContext(), "您还没有填写宠物的名字", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(petParams.type)) {
            Toast.makeText(getApplicationContext(), "您还没有填写宠物类型", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }


    /**
     * Each choice in the dialog starts its picker and then dismisses the dialog, so the picked
     * image comes back later through onActivityResult.
     */
    private void showChoiceDialog() {
        View updateView = getLayoutInflater().inflate(R.layout.choose_pic_layout, null);
        final Dialog dialog = new AlertDialog.Builder(this)
                .setView(updateView).show();

        updateView.findViewById(R.id.choose_from_camre)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getFromPhoto();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

        updateView.findViewById(R.id.choose_from_gallery)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getFromPic();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void getFromPhoto() {
        // ImageUtils supplies the file uri the camera writes to; if it returns null, the camera is
        // not started and the tap has no effect. With EXTRA_OUTPUT set, the full image goes to
        // that uri, which is why onActivityResult reads photoUri rather than the returned intent.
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

    /**
     * Records the uri as the avatar to submit and shows it in the header at 1000 by 1000,
     * centre-cropped and circular. A null uri is ignored, so a previous avatar stays chosen.
     */
    private void updateImage(Uri imageUri) {
        if (imageUri != null) {
            this.imageUri = imageUri;
            picasso.load(imageUri)
                    .resize(1000, 1000)
                    .transform(new CircleImageTransaction(1000))
                    .centerCrop()
                    .into(petHeader);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing. A camera result uses the saved photoUri; a
        // gallery result uses the uri in data and is skipped when no intent came back.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_REQUEST) {
                if (photoUri != null) {
                    updateImage(photoUri);
                }
            } else if (requestCode == PIC_REQUEST) {
                if (data != null) {
                    updateImage(data.getData());
                }

            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // imageUri is not saved here, only the pending capture target.
        outState.putParcelable("photo_uri", photoUri);
    }

    /**
     * First network step: shows the progress bar, uploads the JPEG bytes under "avatar" on a
     * background thread, and turns an IOException into a null id.
     */
    private class ImageTask extends AsyncTask<Void, Void, String> {

        byte[] bytes;

        public ImageTask(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String imageId) {
            super.onPostExecute(imageId);
            // A null or empty id, including after an IOException, ends the chain with the progress
            // bar hidden and the failure message.
            if (!TextUtils.isEmpty(imageId)) {
                // The bytes and the returned image id both go into petParams for the second
                // request, which runs with the progress bar still visible.
                petParams.bytes = bytes;
                petParams.repoId = imageId;
                new UploadUserImageTask().execute();
            } else {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(getApplicationContext(), "宠物添加失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String imageId = null;
            try {
                imageId = new UpLoadImageLoader("avatar", bytes).execute(Request.Origin.BOTH);
            } catch (IOException e) {
            }
            return imageId;
        }
    }

    /**
     * Second network step: sends petParams after reading name and description from the form. An
     * IOException yields a null pet, which onPostExecute treats as failure.
     */
    private class UploadUserImageTask extends AsyncTask<Void, Void, Pet> {


        @Override
        protected void onPostExecute(Pet pet) {
            // The progress bar is hidden on both outcomes. On failure the activity stays open with
            // the form intact, so the user can confirm again.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            super.onPostExecute(pet);
            if (pet != null) {
                User user = userCenter.getLoginUser();
                user.pets.add(pet);
                userCenter.saveUser(user);
                Toast.makeText(getApplicationContext(), "宠物添加成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "宠物添加失败", Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        protected Pet doInBackground(Void... voids) {
            Pet pet = null;
            try {
                petParams.name = petName.getText().toString();
                EditText petDescEditText = (EditText) findViewById(R.id.edit_pet_desc);
                petParams.desc = petDescEditText.getText().toString();
                pet = new UpLoadPetImageRequest(petParams).execute(Request.Origin.BOTH);
            } catch (IOException e) {

            }
            return pet;
        }
    }
}
