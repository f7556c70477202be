/*
 * Sets up process-wide state at startup: RoboGuice fills the injected preferences field,
 * DefaultRequestFactory receives an injected HTTP client, the application context and a greenDAO
 * session on "dallero.db" through static setters, and Consts.DEVICE_ID is fixed before
 * BaseConfig.init runs.
 */
package com.dallero;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dallero.base.BaseConfig;
import com.dallero.dao.DaoOpenHelper;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.model.dallero.request.Consts;
import com.model.dallero.request.DefaultRequestFactory;

import org.apache.http.client.HttpClient;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class MyApplication extends Application {

	@Inject
	@Named("setting")
	private SharedPreferences sharedPreferences;

	public MyApplication() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// initModel runs first, so DefaultRequestFactory and Consts.DEVICE_ID are set before
		// BaseConfig.init is called.
		initModel();
		BaseConfig.init(getApplicationContext());
	}

	private void initModel() {
		RoboInjector injector = RoboGuice.getInjector(this);
		// sharedPreferences stays null until this call fills it, and the device-id fallback below
		// reads it, so injection has to come first.
		injector.injectMembers(this);
		HttpClient httpClient = injector.getInstance(HttpClient.class);
		DefaultRequestFactory.setHttpClient(httpClient);
		DefaultRequestFactory.setContext(getApplicationContext());
		// getWritableDatabase opens the database file, creating it if needed; the session built
		// from it is the one shared through DefaultRequestFactory.
		DaoMaster daoMaster = new DaoMaster(new DaoOpenHelper(this, "dallero.db", null)
						.getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		DefaultRequestFactory.setDaoSession(daoSession);
		TelephonyManager tm = (TelephonyManager) getApplicationContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// Without a telephony id, fall back to a stored (or newly generated) time-based id
		if (TextUtils.isEmpty(deviceId)) {
			if (TextUtils.isEmpty(sharedPreferences.getString("device_id", null))) {
				Consts.DEVICE_ID = String.valueOf(System.currentTimeMillis());
				// The new time-based id is saved under "device_id" so later launches read it back
				// instead of generating another.
				SharedPreferenceUtils.apply(sharedPreferences.edit().putString(
								"device_id", Consts.DEVICE_ID));
			} else {
				Consts.DEVICE_ID = sharedPreferences.getString("device_id", null);
			}
		} else {
			Consts.DEVICE_ID = deviceId;
		}
	}
}
