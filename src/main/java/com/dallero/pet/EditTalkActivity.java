/*
 * Posts a text with one image, either as a pet talk or as an entry for an event, depending on
 * whether an event_id extra is present. onCreate previews the image uri from the intent and wires
 * the confirm button and the share toggle. On confirm the image is decoded again, compressed to
 * JPEG, and ImageTask uploads it under "feed" to get an image id. That id, the text and the share
 * flag then go to UploadTalkTask or UploadEventTask, and success returns RESULT_OK and closes the
 * screen.
 */
package com.dallero.pet;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.dallero.BaseActivity;
import com.dallero.R;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.UpLoadImageLoader;
import com.model.dallero.request.match.UpLoadEventRequest;
import com.model.dallero.request.pet.UpLoadPetTalkRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class EditTalkActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.image)
    private ImageView imageView;

    @InjectView(R.id.edit_talk)
    private EditText editText;

    @InjectView(R.id.progress_bar_container)
    private View progressBar;

    @InjectView(R.id.check_image)
    private ImageView checkShare;
    /**
     * Starts false, so a post carries share 0 unless the toggle was tapped an odd number of times.
     */
    private boolean shareToCircle;

    @Inject
    private Picasso picasso;

    /**
     * Kept in a field because Picasso holds a Target only weakly; it only shows the preview, and a
     * failed load leaves the image view empty.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            imageView.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };

    /**
     * Read from the pet_id extra and passed unchanged to both post requests.
     */
    private String petId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_talk_layout);

        Uri imageUri = getIntent().getParcelableExtra("image_uri");
        // Without an image there is nothing to post, so the activity closes at once and no
        // listeners are set.
        if (imageUri == null) {
            finish();
        } else {
            // resize with centerInside keeps the aspect ratio within 600 by 600, e.g. a 1200 by
            // 800 image becomes 600 by 400.
            picasso.load(imageUri)
                    .resize(600, 600)
                    .centerInside()
                    .into(target);

            petId = getIntent().getStringExtra("pet_id");
            eventId = getIntent().getStringExtra("event_id");

            View view = getLayoutInflater().inflate(R.layout.custom_layout, null);

            ActionBar.LayoutParams params = new ActionBar.LayoutParams(Gravity.RIGHT);

            view.setOnClickListener(this);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(view, params);
            checkShare.setOnClickListener(this);
            findViewById(R.id.check_image_text).setOnClickListener(this);
        }


    }

    /**
     * Read from the event_id extra; a missing or empty value routes the post to UploadTalkTask,
     * anything else to UploadEventTask.
     */
    private String eventId;
    /**
     * Held here for the same reason as target: Picasso keeps only a weak reference to it.
     */
    private Target uploadTarget;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // An empty text is refused before any image work starts.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请先填写内容", Toast.LENGTH_SHORT).show();
                } else {
                    Uri imageUri = getIntent().getParcelableExtra("image_uri");

                    // The image is reloaded from the intent within 600 by 1000 instead of reusing
                    // the preview, e.g. 800 by 2000 scales by 0.5 to 400 by 1000. The progress bar
                    // appears only once decoding succeeds; a failed decode just logs, so nothing
                    // is sent and no message appears.
                    picasso.load(imageUri)
                            .resize(600, 1000)
                            .centerInside()
                            .into(uploadTarget = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                                    byte[] bytes = out.toByteArray();
                                    progressBar.setVisibility(View.VISIBLE);
                                    new ImageTask(bytes).execute();
                                }

                                @Override
                                public void onBitmapFailed(Drawable drawable) {
                                    Ln.d("");
                                }

                                @Override
                                public void onPrepareLoad(Drawable drawable) {
                                    Ln.d("");
                                }
                            });

                }
                break;

            case R.id.check_image:
            case R.id.check_image_text:
                // The icon is chosen from the value before the toggle: turning sharing on shows
                // slternative, and turning it off shows ic_unselected.
                if (shareToCircle) {
                    checkShare.setImageResource(R.drawable.ic_unselected);
                } else {
                    checkShare.setImageResource(R.drawable.slternative);
                }
                shareToCircle = !shareToCircle;
                break;

            default:
                break;
        }
    }

    /**
     * Uploads the JPEG bytes under "feed" on a background thread; an IOException is logged and
     * yields a null id.
     */
    private class ImageTask extends AsyncTask<Void, Void, String> {

        byte[] bytes;

        public ImageTask(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        protected void onPostExecute(String imageId) {
            super.onPostExecute(imageId);
            // A null or empty id hides the progress bar, posts nothing and says so.
            if (!TextUtils.isEmpty(imageId)) {
                // The image id goes to exactly one of the two post tasks, and the progress bar
                // stays visible until that task finishes.
                if (TextUtils.isEmpty(eventId)) {
                    new UploadTalkTask(imageId).execute();
                } else {
                    new UploadEventTask(imageId).execute();
                }
            } else if (EditTalkActivity.this != null && progressBar != null) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String imageId = null;
            try {
                imageId = new UpLoadImageLoader("feed", bytes).execute(Request.Origin.BOTH);
            } catch (IOException e) {
                Ln.e(e);
            }
            return imageId;
        }
    }

    /**
     * Sends petId, the image id, the text and the share flag as 1 or 0; an IOException is logged
     * and leaves success null.
     */
    private class UploadTalkTask extends AsyncTask<Void, Void, Boolean> {

        String id;

        public UploadTalkTask(String id) {
            this.id = id;
        }


        @Override
        protected void onPostExecute(Boolean success) {
            if (EditTalkActivity.this != null && progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // Null and false both count as failure, and then the screen stays open with the text
            // kept, so the user can confirm again. Success sets RESULT_OK with no data intent and
            // finishes.
            if (success != null && success) {
                Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, null);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean success = null;
            try {
                int share = shareToCircle ? 1 : 0;
                success = new UpLoadPetTalkRequest(petId, id, editText.getText().toString(), share).execute(Request.Origin.BOTH);
            } catch (IOException e) {
                Ln.e(e);
            }

            return success;
        }
    }


    /**
     * Posts to the event in eventId. On failure it hides the progress bar and says so, and the text
     * stays on screen.
     */
    private class UploadEventTask extends AsyncTask<Void, Void, Boolean> {

        String id;

        public UploadEventTask(String id) {
            this.id = id;
        }


        @Override
        protected void onPostExecute(Boolean success) {
            if (EditTalkActivity.this != null && progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (success != null && success) {
                Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, null);
                finish();

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean success = null;
            try {
                int share = shareToCircle ? 1 : 0;
                // Same data as the talk request with eventId added in front; petId is sent as
                // well, null if no pet_id extra was given.
                success = new UpLoadEventRequest(eventId, petId, id, editText.getText().toString(), share).execute(Request.Origin.BOTH);
            } catch (IOException e) {
                Ln.e(e);
            }
            return success;
        }
    }

}
