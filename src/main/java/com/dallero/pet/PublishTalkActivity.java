/*
 * Lets the user pick one of their pets from a horizontal strip, then take a photo or choose an
 * image. Either result is forwarded to EditTalkActivity along with the chosen pet's id and the
 * launching intent's event_id. When that screen returns RESULT_OK, this activity finishes. The
 * camera target URI and the selected pet survive recreation through onSaveInstanceState, and the
 * request codes route each result in onActivityResult.
 */
package com.dallero.pet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dallero.BaseActivity;
import com.dallero.ImageUtils;
import com.dallero.R;
import com.dallero.account.UserCenter;
import com.dallero.view.HorizontalListView;
import com.google.inject.Inject;
import com.model.dallero.request.pet.Pet;

import roboguice.inject.InjectView;

public class PublishTalkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These three codes must stay distinct, because onActivityResult matches each result to its
     * source by code alone.
     */
    private static final int PHOTO_REQUEST = 5;
    private static final int PIC_REQUEST = 6;
    private static final int EDIT_TALK = 8;

    @Inject
    private UserCenter userCenter;

    /**
     * The camera writes its picture to this URI. The result handler then reads the picture from
     * this field, not from the returned intent.
     */
    private Uri imageUri;

    @InjectView(R.id.pet_container)
    private HorizontalListView horizontalListView;

    private Pet pet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publist_talk_layout);

        // Defaults to the first pet. get(0) throws when the logged-in user has no pets. A screen
        // the system rebuilds keeps its chosen pet and the camera's capture target.
        pet = userCenter.getLoginUser().pets.get(0);
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("image_uri");
            pet = (Pet) savedInstanceState.getSerializable("pet");
        }

        ((TextView) findViewById(R.id.pet_name)).setText(pet.name);
        PetImageAdapter adapter = new PetImageAdapter(this, userCenter.getLoginUser().pets, pet.name);

        horizontalListView.setAdapter(adapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same pets list that the adapter was built from.
                pet = userCenter.getLoginUser().pets.get(position);
                ((TextView) findViewById(R.id.pet_name)).setText(pet.name);
                // A new adapter is set because PetImageAdapter fixes its selected name at
                // construction.
                horizontalListView.setAdapter(new PetImageAdapter(PublishTalkActivity.this, userCenter.getLoginUser().pets, pet.name));
            }
        });

        findViewById(R.id.btn_photo).setOnClickListener(this);
        findViewById(R.id.btn_pic).setOnClickListener(this);

    }

    /**
     * A null URI does nothing, so no edit screen opens.
     */
    private void updateImage(Uri imagePic) {
        if (null != imagePic) {
            Intent intent  = new Intent(PublishTalkActivity.this, EditTalkActivity.class);
            intent.putExtra("image_uri", imagePic);
            intent.putExtra("event_id", getIntent().getStringExtra("event_id"));
            intent.putExtra("pet_id", pet.id);
            startActivityForResult(intent, EDIT_TALK);
        }
    }

    private void getFromPhoto() {
        // When no output URI is available, the camera is not launched.
        imageUri = ImageUtils.getOutputMediaFileUri("tmp_pic");
        if (null != imageUri) {
            Intent capturePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capturePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(capturePictureIntent, PHOTO_REQUEST);
        }
    }

    private void getFromPic() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PIC_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A camera result is used only if the capture URI is still known.
            if (PHOTO_REQUEST == requestCode && null != imageUri) {
                updateImage(imageUri);
            } else if (PIC_REQUEST == requestCode && null != data) {
                // The picker returns the chosen image's URI as the intent data.
                Uri imagePic = data.getData();
                updateImage(imagePic);
            } else if (EDIT_TALK == requestCode) {
                // Once the edit screen reports success, this screen closes too.
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onCreate when the activity is rebuilt.
        outState.putParcelable("image_uri", imageUri);
        outState.putSerializable("pet", pet);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_photo:
                getFromPhoto();
                break;
            case R.id.btn_pic:
                getFromPic();
                break;
            default:
                break;
        }
    }
}
