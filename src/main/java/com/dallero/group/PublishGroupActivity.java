/*
 * Lets the user write a new topic for the group named by the intent extra "id", with a title,
 * content and an optional picture. The picture comes from the camera or the gallery, is scaled by
 * Picasso into target, and is kept as selectBmp. The action-bar publish button checks both text
 * fields and then starts a chain. With a picture, ImageTask uploads the JPEG bytes and hands the
 * returned image id to UploadUserImageTask. Without one, UploadUserImageTask runs directly with a
 * null image id and sends PublishGroupItemRequest. isInProgress and the progress bar cover the
 * whole chain, and a success returns RESULT_OK and closes the screen.
 */
package com.dallero.group;

import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.dallero.BaseActivity;
import com.dallero.ImageUtils;
import com.dallero.R;
import com.dallero.account.UserCenter;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.UpLoadImageLoader;
import com.model.dallero.request.group.PublishGroupItemRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import roboguice.inject.InjectView;

public class PublishGroupActivity extends BaseActivity implements View.OnClickListener{

	@Inject
	private Picasso picasso;
	/**
	 * Null until a picture has loaded; whether it is null decides if publishing uploads an image
	 * first.
	 */
	private Bitmap selectBmp;
	private static final int PHOTO_REQUEST = 5;
	private static final int PIC_REQUEST = 6;
	private String groupId;
	/**
	 * Set when a publish starts and cleared only when the chain ends, so repeated taps cannot send
	 * the same topic twice.
	 */
	private boolean isInProgress;
	
	/**
	 * Held in a field because Picasso keeps only a weak reference to a Target, and a local one
	 * could be collected before the bitmap arrives.
	 */
	private Target target = new Target() {

		@Override
		public void onPrepareLoad(Drawable drawable) {
			
		}
		
		@Override
		public void onBitmapLoaded(final Bitmap bitmap,Picasso.LoadedFrom loadedFrom) {
			selectBmp = Bitmap.createBitmap(bitmap);
			((ImageView) findViewById(R.id.pet_header)).setImageBitmap(selectBmp);
		}
		
		// A failed load changes nothing, so any earlier picture stays selected.
		@Override
		public void onBitmapFailed(Drawable drawable) {
			
		}
	};
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_group_layout);
		TextView customView = (TextView) getLayoutInflater().inflate(R.layout.custom_layout, null);
		customView.setText("发布");
		customView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isInProgress){
					title = ((EditText)findViewById(R.id.edit_title)).getText().toString();
					content = ((EditText)findViewById(R.id.edit_content)).getText().toString();
					// The title is checked first, so with both fields empty only the title message
					// is shown.
					if(TextUtils.isEmpty(title)){
						Toast.makeText(getApplicationContext(), "请输入主题", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(content)){
						Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
					}else{
						progressBar.setVisibility(View.VISIBLE);
						isInProgress = true;
						if(selectBmp != null){
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							// The bitmap is at most 600 by 600 after updateImage, and it is
							// compressed to JPEG at quality 75 just before upload.
							selectBmp.compress(Bitmap.CompressFormat.JPEG, 75, out);
							new ImageTask(out.toByteArray()).execute();
						}else{
							// A null image id tells the publish request that the topic has no
							// picture.
							new UploadUserImageTask(null).execute();
						}
					}

				}
			}
		});
		getSupportActionBar().setDisplayShowCustomEnabled(true); 

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(Gravity.RIGHT); 
		getSupportActionBar().setCustomView(customView, lp); 
		findViewById(R.id.pet_header).setOnClickListener(this);
		groupId = getIntent().getStringExtra("id");
		// imageUri is restored here because the camera result can arrive in a recreated activity,
		// and onActivityResult needs the URI the camera wrote to.
		if(savedInstanceState != null){
			imageUri = savedInstanceState.getParcelable("image_uri");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this activity; onCreate reads the photo's URI back.
		outState.putParcelable("image_uri", imageUri);
	}

	@InjectView(R.id.progress_bar)
	private View progressBar;

	@Inject
	private UserCenter userCenter;
	private Uri imageUri;
	private String title;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.pet_header:
			showChoiceDialog();
			break;
		default:
			break;
		}
	}
	
	private void showChoiceDialog() {
		View updateView = getLayoutInflater().inflate(R.layout.choose_pic_layout, null);
		final Dialog dialog = new AlertDialog.Builder(this).setView(updateView).show();
		updateView.findViewById(R.id.choose_from_camre).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFromPhoto();
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
		updateView.findViewById(R.id.choose_from_gallery).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFromPic();
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
	}
	
	private void getFromPhoto() {
		// The output URI is created before the camera starts and kept in the field, because the
		// result is read from imageUri and not from the returned intent; if it is null, no camera
		// is launched.
		imageUri = ImageUtils.getOutputMediaFileUri("tmp_pic");
		if(imageUri!=null){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, PHOTO_REQUEST);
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
		// Cancelled or failed picks are ignored, and the previous picture is kept.
		if(resultCode == RESULT_OK){
			if(requestCode==PHOTO_REQUEST){
				if(imageUri!=null){
					updateImage(imageUri);
				}
			}else if(requestCode == PIC_REQUEST){
				if(data!=null){
					updateImage(data.getData());
				}
			}
		}
	}
	
	private void updateImage(Uri imageUri) {
		if(imageUri!=null){
			// centerInside keeps the aspect ratio inside the 600 by 600 bounds, so a 1200 by 800
			// photo becomes 600 by 400.
			picasso.load(imageUri).resize(600, 600).centerInside().into(target);
		}
	}
	
	private class ImageTask extends AsyncTask<Void, Void, String>{
		byte[] bytes;
		public ImageTask(byte[] bytes) {
			this.bytes = bytes;
		}
		
		@Override
		protected void onPostExecute(String imageId) {
			super.onPostExecute(imageId);
			// A null or empty id, which includes a swallowed IOException, ends the chain here with
			// a failure message instead of publishing without the image.
			if(!TextUtils.isEmpty(imageId)){
				new UploadUserImageTask(imageId).execute();
			}else{
				isInProgress = false;
				progressBar.setVisibility(View.GONE);
				Toast.makeText(PublishGroupActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String id = null;
			try {
				// An IOException leaves id null, which onPostExecute treats as a failed upload.
				id = new UpLoadImageLoader("topic", bytes).execute(Request.Origin.BOTH);
			} catch (IOException e) {

			}
			return id;
		}
		
	}
	
	private class UploadUserImageTask extends AsyncTask<Void, Void, String>{

		String id;
		
		public UploadUserImageTask(String id) {
			this.id = id;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Reset before the result check, so a failed publish can be retried by tapping again.
			isInProgress = false;
			progressBar.setVisibility(View.GONE);
			// Any non-null response counts as success, even an empty string.
			if(result!=null){
				Toast.makeText(PublishGroupActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the calling activity that a topic was published.
				setResult(RESULT_OK);
				finish();
			}else{
				Toast.makeText(PublishGroupActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				// Runs off the UI thread and reads content and title from the fields set by the
				// publish click, which must not change while isInProgress is true.
				result = new PublishGroupItemRequest(PublishGroupActivity.this, groupId, content, id, title).execute(Request.Origin.NET);
			} catch (IOException e) {
				
			}
			return result;
		}
		
	}
	
	
}
