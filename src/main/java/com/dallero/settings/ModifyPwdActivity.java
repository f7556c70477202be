/*
 * Lets the logged-in user edit their profile: name, description and avatar, and, while no email is
 * on record, bind an email with a password. onCreate picks a layout by whether the stored email
 * contains "@". That choice is recorded only as pwdContainer's visibility, which checkInputValid
 * and the info callback read later to decide whether the email fields are checked and whether a
 * bind request follows. Saving goes through loaders: loader 0 sends the name and description, and
 * while pwdContainer is visible its callback starts loader 1 to bind the email. Avatar changes run
 * apart from this: Picasso decodes a camera or gallery image into target, which compresses it and
 * hands it to two chained AsyncTasks that update the user and redraw the circular header.
 */
package com.dallero.settings;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.model.dallero.request.Request.Origin;
import com.model.dallero.request.UpLoadImageLoader;
import com.model.dallero.request.account.BindEmailRequest;
import com.model.dallero.request.account.ModifyUserInfoRequest;
import com.model.dallero.request.account.UpLoadUserImageRequest;
import com.model.dallero.request.account.User;
import com.model.dallero.request.timeline.ImageInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.inject.InjectView;

/**
 * Listens for clicks on both the action-bar confirm view and the avatar image; onClick tells them
 * apart by view id.
 */
public class ModifyPwdActivity extends BaseActivity implements OnClickListener {

	@InjectView(R.id.edit_desc)
	private EditText editDesc;

	@InjectView(R.id.edit_email)
	private EditText emailEditText;

	@InjectView(R.id.edit_name)
	private EditText nameEditText;

	@InjectView(R.id.edit_pwd_again)
	private EditText pwdAgainEditText;

	@InjectView(R.id.pwd_container)
	private LinearLayout pwdContainer;

	@InjectView(R.id.edit_pwd)
	private EditText pwdEditText;

	@InjectView(R.id.user_icon)
	private ImageView userHeader;

	@Inject
	private Picasso picasso;

	/**
	 * Holds the logged-in user, read for the initial values and written back through saveUser
	 * after each successful request.
	 */
	@Inject
	private UserCenter userCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modeify_pwd);
		setUpHeader();
		// Restores the camera output URI, so a camera result that arrives after the activity was
		// recreated still finds its file.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("image_uri");
		}
		// An email counts as present only when it is non-empty and contains "@"; for example "abc"
		// takes the no-email branch and keeps the bind fields.
		if (!TextUtils.isEmpty(userCenter.getLoginUser().email)
				&& userCenter.getLoginUser().email.contains("@")) {
			setViewsHasEmail();
		} else {
			setViewsNoEmail();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("image_uri", imageUri);
	}

	/**
	 * Hiding pwd_container here is what makes checkInputValid skip the email and password checks,
	 * and makes the info loader finish on its own result.
	 */
	private void setViewsHasEmail() {
		findViewById(R.id.edit_email).setEnabled(false);
		((EditText) findViewById(R.id.edit_email)).setHint(userCenter
				.getLoginUser().email);
		findViewById(R.id.email_tip_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.email_tip_left)).setText("修改邮箱或密码请使用网页版（petsite.example）");
		findViewById(R.id.pwd_container).setVisibility(View.GONE);

	}

	private void setViewsNoEmail() {
		
	}

	/**
	 * Puts a confirm label at the right of the action bar, routes it and the avatar to onClick,
	 * and fills the header and edit fields from the logged-in user.
	 */
	private void setUpHeader() {
		TextView save = (TextView) getLayoutInflater().inflate(
				R.layout.custom_layout, null);
		save.setText("确认");
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				Gravity.RIGHT);
		save.setOnClickListener(this);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		findViewById(R.id.user_icon).setOnClickListener(this);
		getSupportActionBar().setCustomView(save, params);

		User user = userCenter.getLoginUser();

		// Same 200 crop and circle transform as after an upload, so both paths draw the avatar
		// alike.
		picasso.load(user.imageInfo.originUrl).centerCrop()
				.resize(200, 200)
				.transform(new CircleImageTransaction(200)).into(userHeader);
		((TextView) findViewById(R.id.user_name)).setText(user.userName);
		// An empty description shows placeholder text in the header, while editDesc below still
		// gets the raw value.
		if (TextUtils.isEmpty(user.desc)) {
			((TextView) findViewById(R.id.user_desc)).setText("这家伙很懒，啥都没留下！");
		} else {
			((TextView) findViewById(R.id.user_desc)).setText(user.desc);
		}

		((TextView) findViewById(R.id.user_create_time)).setText(TimeUtils
				.getUserTime(user.created));

		nameEditText.setText(user.userName);
		editDesc.setText(user.desc);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (checkInputValid()) {
				// restartLoader discards any earlier loader with id 0, so each confirm builds a
				// new request from the current field text.
				getSupportLoaderManager().restartLoader(0, null,
						modifyUserInfoLoader);
			}
			break;
		case R.id.user_icon:
			showChoiceDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when every check passes; each failure shows one toast and returns at the
	 * first problem. The name is always required, while the email and password checks run only
	 * while pwdContainer is visible.
	 */
	private boolean checkInputValid() {
		boolean isValid = false;
		String name = nameEditText.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			return isValid;
		}

		// 1. 邮箱非空校验
		if (pwdContainer.getVisibility() != View.GONE) {
			String email = emailEditText.getText().toString();
			if (TextUtils.isEmpty(email)) {
				Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
				return isValid;
			}
			Pattern p = Pattern.compile(EMAIL_PATTERN);
			Matcher m = p.matcher(email);

			// 2. 邮箱格式校验
			if (!m.matches()) {
				Toast.makeText(this, "请输入正确的邮件格式", Toast.LENGTH_SHORT).show();
				return isValid;
			}

			// 3. 密码长度
			String pwd = pwdEditText.getText().toString();
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return isValid;
			} else if (pwd.length() < 6 || pwd.length() > 16) {
				Toast.makeText(this, "密码长度应在6-16字符之间",
						Toast.LENGTH_SHORT).show();
				return isValid;
			}

			// 4. 密码一致性
			String pwdAgain = pwdAgainEditText.getText().toString();
			if (TextUtils.isEmpty(pwdAgain)) {
				Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
				return isValid;
			}
			if (!pwd.equals(pwdAgain)) {
				Toast.makeText(this, "请输入同样的密码", Toast.LENGTH_SHORT).show();
				return isValid;
			}
		}
		isValid = true;
		return isValid;
	}

	/**
	 * Each choice starts its pick and then dismisses the dialog; dialog is final so the anonymous
	 * listeners can capture it.
	 */
	private void showChoiceDialog() {
		View updateView = getLayoutInflater().inflate(
				R.layout.choose_pic_layout, null);

		final Dialog dialog = new AlertDialog.Builder(this).setView(updateView)
				.show();

		updateView.findViewById(R.id.choose_from_camre).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						getFromPhoto();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});

		updateView.findViewById(R.id.choose_from_gallery).setOnClickListener(
				new OnClickListener() {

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
	 * Request codes let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int PHOTO_REQUEST = 5;
	private static final int PIC_REQUEST = 6;

	private Uri imageUri;

	private void getFromPhoto() {
		// The camera writes to this URI, and the result intent may carry no data. onActivityResult
		// therefore reads the field instead of the intent; onSaveInstanceState keeps it.
		imageUri = ImageUtils.getOutputMediaFileUri("tmp_pic");
		// When no output URI can be made, no camera is started and the click does nothing.
		if (imageUri != null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, PHOTO_REQUEST);
		}
	}

	/**
	 * The picked image's URI comes back in the result intent's data.
	 */
	private void getFromPic() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PIC_REQUEST);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PHOTO_REQUEST) {
				// 拍照
				if (imageUri != null) {
					updateImage(imageUri);
				}
			} else if (requestCode == PIC_REQUEST) {
				// 图库选图
				if (data != null) {
					updateImage(data.getData());
				}
			}
		}
	}

	private void updateImage(Uri imageUri) {
		if (imageUri != null) {
			// Scales the image to fit within 600x600 keeping its aspect ratio; the bitmap arrives
			// later, asynchronously, in target.
			picasso.load(imageUri).resize(600, 600).centerInside().into(target);
		}
	}

	/**
	 * Kept in a field because Picasso holds targets weakly; a local target could be collected
	 * before the load finishes.
	 */
	private Target target = new Target() {

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, LoadedFrom from) {

			Bitmap sourceBitmap = Bitmap.createBitmap(bitmap);

			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// Encodes as JPEG at quality 75 into memory; these bytes are what the first upload
			// step sends.
			sourceBitmap
					.compress(Bitmap.CompressFormat.JPEG, 75, buffer);
			// The upload takes two steps. ImageTask sends the bytes and gets back an id string,
			// then UploadUserImageTask sets that id as the avatar. A null or empty id ends the
			// chain with the failure toast.
			new ImageTask(buffer.toByteArray()).execute();
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}
	};

	/**
	 * First upload step: sends the compressed bytes off the UI thread and passes the returned id
	 * to the second step.
	 */
	private class ImageTask extends AsyncTask<Void, Void, String> {
		byte[] bytes;

		public ImageTask(byte[] bytes) {
			this.bytes = bytes;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty id both count as failure.
			if (!TextUtils.isEmpty(result)) {
				new UploadUserImageTask(result).execute();
			} else {
				Toast.makeText(ModifyPwdActivity.this, "头像修改失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				return new UpLoadImageLoader("avatar", bytes)
						.execute(Origin.BOTH);
			} catch (IOException e) {

			}
			// Reached on IOException. onPostExecute then skips the second upload step and shows
			// the failure toast.
			return null;
		}
	}

	/**
	 * Second upload step: makes the uploaded id the user's avatar; a non-null ImageInfo counts as
	 * success.
	 */
	private class UploadUserImageTask extends
			AsyncTask<Void, Void, ImageInfo> {

		String id;

		public UploadUserImageTask(String id) {
			this.id = id;
		}

		@Override
		protected void onPostExecute(ImageInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				Toast.makeText(ModifyPwdActivity.this, "头像修改成功", Toast.LENGTH_SHORT)
						.show();

				// Stores the new image info on the user first, then reloads the header from its
				// originUrl with the crop and circle used in setUpHeader.
				userCenter.setImageInfo(result);

				picasso.load(result.originUrl).centerCrop().resize(200, 200)
						.transform(new CircleImageTransaction(200))
						.into(userHeader);
			} else {
				Toast.makeText(ModifyPwdActivity.this, "头像修改失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected ImageInfo doInBackground(Void... params) {
			try {
				return new UpLoadUserImageRequest(id).execute(Origin.BOTH);
			} catch (IOException e) {

			}
			// Null here, from an IOException, leads onPostExecute to show the failure toast.
			return null;
		}
	}

	private LoaderManager.LoaderCallbacks<Boolean> modifyUserInfoLoader = new LoaderManager.LoaderCallbacks<Boolean>() {

		@Override
		public Loader<Boolean> onCreateLoader(int id, Bundle args) {
			// Read when the loader is created, so the request carries the field values as they
			// were at the confirm click.
			String nameString = ((EditText) findViewById(R.id.edit_name))
					.getText().toString();
			String descString = ((EditText) findViewById(R.id.edit_desc))
					.getText().toString();
			return new RequestLoader<Boolean>(ModifyPwdActivity.this,
					new ModifyUserInfoRequest(nameString, descString),
					Origin.BOTH);
		}

		@Override
		public void onLoadFinished(Loader<Boolean> loader, Boolean data) {

			if (pwdContainer.getVisibility() != View.GONE) {
				// For a user without an email, the info update only decides whether the new name and
				// description are stored. The email bind started under loader id 1 decides whether
				// success is shown and the screen closes.
				if (data != null && data) {
					User user = userCenter.getLoginUser();
					user.desc = editDesc.getText().toString();
					user.userName = nameEditText.getText().toString();
					userCenter.saveUser(user);
				}
				// The bind starts whether or not the info update succeeded, so a false or null
				// result still goes on to loader 1.
				getSupportLoaderManager().restartLoader(1, null, bindLoader);
			} else {

				// Null is treated as failure, as is false.
				if (data != null && data) {

					User user = userCenter.getLoginUser();
					user.desc = editDesc.getText().toString();
					user.userName = nameEditText.getText().toString();
					userCenter.saveUser(user);

					Toast.makeText(getApplicationContext(), "修改成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "修改失败",
							Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		public void onLoaderReset(Loader<Boolean> loader) {
		}

	};

	/**
	 * Sends the email with the repeated password, which checkInputValid has already required to
	 * equal the first.
	 */
	private LoaderManager.LoaderCallbacks<Boolean> bindLoader = new LoaderManager.LoaderCallbacks<Boolean>() {

		@Override
		public Loader<Boolean> onCreateLoader(int id, Bundle args) {
			return new RequestLoader<Boolean>(
					ModifyPwdActivity.this,
					new BindEmailRequest(emailEditText.getText().toString(),
							pwdAgainEditText.getText().toString()),
					Origin.BOTH);
		}

		@Override
		public void onLoadFinished(Loader<Boolean> loader, Boolean data) {

			// Only a true result changes anything; for any other result this callback does nothing
			// and the screen stays open.
			if (data != null && data) {

				// 更新email
				String email = emailEditText.getText().toString();
				// Checks the format again before storing, so only an address matching
				// EMAIL_PATTERN is saved on the user.
				if (!TextUtils.isEmpty(email)) {
					Pattern p = Pattern.compile(EMAIL_PATTERN);
					Matcher m = p.matcher(email);

					if (m.matches()) {
						User user = userCenter.getLoginUser();
						user.email = email;
						userCenter.saveUser(user);
					}
				}

				Toast.makeText(getApplicationContext(), "修改成功",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		public void onLoaderReset(Loader<Boolean> loader) {

		}

	};

	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

}
