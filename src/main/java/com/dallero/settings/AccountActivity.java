package com.dallero.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Toast;

import com.dallero.BaseActivity;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.account.UserCenter;
import com.google.gson.Gson;
import com.google.inject.name.Named;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.OauthInfo;
import com.model.dallero.request.account.ThirdBindInfoRequest;
import com.model.dallero.request.account.ThirdBindRequest;
import com.model.dallero.request.account.ThirdUnBindRequest;
import com.model.dallero.request.account.User;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import roboguice.util.Ln;

public class AccountActivity extends BaseActivity implements View.OnClickListener {
	@Inject
	private UserCenter userCenter;
	@Named("setting")
	@Inject
	private SharedPreferences sharedPreferences;
	private OauthInfo info;
	private UMSocialService mController;
	private Map<String, Boolean> bindMap = new HashMap<String, Boolean>();
	private String provider;

	private LoaderManager.LoaderCallbacks<Map<String, Boolean>> thirdInfoLoader = new LoaderManager.LoaderCallbacks<Map<String, Boolean>>() {
		@Override
		public Loader<Map<String, Boolean>> onCreateLoader(int id, Bundle args) {
			return new RequestLoader<Map<String, Boolean>>(AccountActivity.this, new ThirdBindInfoRequest(), Request.Origin.BOTH);
		}

		@Override
		public void onLoadFinished(Loader<Map<String, Boolean>> loader, Map<String, Boolean> data) {
			if (data != null) {
				bindMap = data;
				initImage();
			}
		}

		@Override
		public void onLoaderReset(Loader<Map<String, Boolean>> loader) {
		}
	};
	private SocializeListeners.UMAuthListener oauthListener = new SocializeListeners.UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			Ln.d("onStart");
		}

		@Override
		public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
			if (bundle != null) {
				info = new OauthInfo();
				info.uid = bundle.getString("uid");
				info.provider = provider;
				// the token key differs between platforms
				if (bundle.containsKey("access_key")) {
					info.token = bundle.getString("access_key");
				} else if (bundle.containsKey("access_token")) {
					info.token = bundle.getString("access_token");
				}

				mController.getUserInfo(AccountActivity.this, new SocializeListeners.FetchUserListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int i, SocializeUser socializeUser) {
						if (socializeUser != null) {
							for (SnsAccount snsAccount : socializeUser.mAccounts) {
								if (info.provider.equals("qq") && snsAccount.getPlatform().equals("qzone")) {
									info.name = snsAccount.getUserName();
									info.imageUrl = snsAccount.getAccountIconUrl();
									new BindTask(userCenter.getLoginUser(), "qq", info.token).execute();
									break;
								} else if (info.provider.equals("douban2") && snsAccount.getPlatform().equals("douban")) {
									info.name = snsAccount.getUserName();
									info.imageUrl = snsAccount.getAccountIconUrl();
									new BindTask(userCenter.getLoginUser(), "douban2", info.token).execute();
									break;
								} else if (info.provider.equals("renren") && snsAccount.getPlatform().equals("renren")) {
									info.name = snsAccount.getUserName();
									info.imageUrl = snsAccount.getAccountIconUrl();
									new BindTask(userCenter.getLoginUser(), "renren", info.token).execute();
									break;
								} else if (info.provider.equals("weibo") && snsAccount.getPlatform().equals("sina")) {
									info.name = snsAccount.getUserName();
									info.imageUrl = snsAccount.getAccountIconUrl();
									new BindTask(userCenter.getLoginUser(), "weibo", info.token).execute();
								}
							}
						}
					}
				});
			}
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA share_media) {
			Ln.d("onError");
			Toast.makeText(AccountActivity.this.getApplicationContext(), "绑定失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			Ln.d("onStart");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		setContentView(R.layout.account_layout);
		findViewById(R.id.btn_login_douban).setOnClickListener(this);
		findViewById(R.id.btn_login_weibo).setOnClickListener(this);
		findViewById(R.id.btn_login_renren).setOnClickListener(this);
		findViewById(R.id.btn_login_qq).setOnClickListener(this);
		getSupportLoaderManager().initLoader(0, null, thirdInfoLoader);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void initImage() {
		if (getOauthInfo("qq") == null) {
			findViewById(R.id.btn_login_qq).setBackgroundResource(R.drawable.ic_qq_no_color);
		} else {
			findViewById(R.id.btn_login_qq).setBackgroundResource(R.drawable.ic_qq_color);
		}

		if (getOauthInfo("weibo") == null) {
			findViewById(R.id.btn_login_weibo).setBackgroundResource(R.drawable.ic_weibo_no_color);
		} else {
			findViewById(R.id.btn_login_weibo).setBackgroundResource(R.drawable.ic_weibo_color);
		}

		if (getOauthInfo("douban2") == null) {
			findViewById(R.id.btn_login_douban).setBackgroundResource(R.drawable.ic_douban_no_color);
		} else {
			findViewById(R.id.btn_login_douban).setBackgroundResource(R.drawable.ic_douban_color);
		}

		if (getOauthInfo("renren") == null) {
			findViewById(R.id.btn_login_renren).setBackgroundResource(R.drawable.ic_renren_no_color);
		} else {
			findViewById(R.id.btn_login_renren).setBackgroundResource(R.drawable.ic_renren_color);
		}
	}

	private OauthInfo getOauthInfo(String provider) {
		return bindMap != null && Boolean.TRUE.equals(bindMap.get(provider)) ? new OauthInfo() : null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_login_weibo:
				provider = "weibo";
				if (getOauthInfo(provider) == null) {
					mController.doOauthVerify(AccountActivity.this, SHARE_MEDIA.SINA, oauthListener);
				} else {
					new AlertDialog.Builder(this).setMessage("确定取消绑定新浪微博账号").setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							new UnBindTask(provider).execute();
						}
					}).setNegativeButton("取消", null).show();
				}
				break;
			case R.id.btn_login_qq:
				provider = "qq";
				if (getOauthInfo(provider) == null) {
					mController.doOauthVerify(AccountActivity.this, SHARE_MEDIA.QZONE, oauthListener);
				} else {
					new AlertDialog.Builder(this).setMessage("确定取消绑定QQ账号").setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							new UnBindTask(provider).execute();
						}
					}).setNegativeButton("取消", null).show();
				}
				break;
			case R.id.btn_login_renren:
				provider = "renren";
				if (getOauthInfo(provider) == null) {
					mController.doOauthVerify(AccountActivity.this, SHARE_MEDIA.RENREN, oauthListener);
				} else {
					new AlertDialog.Builder(this).setMessage("确定取消绑定人人账号").setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							new UnBindTask(provider).execute();
						}
					}).setNegativeButton("取消", null).show();
				}
				break;
			case R.id.btn_login_douban:
				provider = "douban2";
				if (getOauthInfo(provider) == null) {
					mController.doOauthVerify(AccountActivity.this, SHARE_MEDIA.DOUBAN, oauthListener);
				} else {
					new AlertDialog.Builder(this).setMessage("确定取消绑定豆瓣账号").setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							new UnBindTask(provider).execute();
						}
					}).setNegativeButton("取消", null).show();
				}
				break;
		}
	}

	private class BindTask extends AsyncTask<Void, Void, Boolean> {
		private User user;
		private String provider;
		private String token;

		public BindTask(User user, String provider, String token) {
			this.user = user;
			this.token = token;
			this.provider = provider;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			Boolean success;
			try {
				success = new ThirdBindRequest(user, provider, token).execute(Request.Origin.BOTH);
			} catch (IOException e) {
				success = false;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (success != null && success) {
				Toast.makeText(AccountActivity.this.getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
				sharedPreferences.edit().putString(info.provider, new Gson().toJson(info)).apply();
				bindMap.put(provider, true);
				initImage();
			} else {
				Toast.makeText(AccountActivity.this.getApplicationContext(), "绑定失败", Toast.LENGTH_SHORT).show();
			}
		}
	}


	private class UnBindTask extends AsyncTask<Void, Void, Boolean> {

		private String provider;

		public UnBindTask(String provider) {
			this.provider = provider;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			Boolean success;
			try {
				success = new ThirdUnBindRequest(provider).execute(Request.Origin.BOTH);
			} catch (IOException e) {
				success = false;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (success != null && success) {
				Toast.makeText(AccountActivity.this.getApplicationContext(), "解绑成功", Toast.LENGTH_SHORT).show();
				sharedPreferences.edit().remove(provider).apply();
				bindMap.put(provider, false);
				initImage();
			} else {
				Toast.makeText(AccountActivity.this.getApplicationContext(), "解绑失败", Toast.LENGTH_SHORT).show();
			}
		}
	}


}
