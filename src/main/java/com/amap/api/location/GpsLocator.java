/*
 * Registers GPS location and satellite-status listeners with the Android LocationManager and
 * removes them again. Fixes go to two listeners, both delivered on the app's main looper: one uses
 * the caller's minTime and minDistance, the other a fixed 5000 ms and 0 m. Satellite-status events
 * update the state object passed to the constructor. A permission failure during registration is
 * not thrown; it is reported to the handler as message 100.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

import java.util.Iterator;

public class GpsLocator {
	Context context;
	public LocationManager locationManager = null;
	a.a_2 handler;
	a state;

	LocationListener periodicListener = new e(this);

	LocationListener locationListener = new f(this);

	/*
	 * Gps监控器。
	 */
	private final GpsStatus.Listener gpsStatusListener = new g(this);

	void reset() {

	}

	/*
	 * 启动gps定位。
	 */
	void requestUpdates(long minTime, float minDistance) {
		try {

		// Threads without a looper get one prepared before registering listeners.
		Looper mainLooper = context.getMainLooper();
		// Looper.prepare throws if the thread already has a looper, so it runs only when the
		// calling thread has none yet.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		locationManager.addGpsStatusListener(gpsStatusListener);
		locationManager.requestLocationUpdates("gps", minTime,
				minDistance, locationListener, mainLooper);

		locationManager.requestLocationUpdates("gps",
				5000, 0, periodicListener, mainLooper);
		} catch (SecurityException e) {
			// Without location permission the failure is sent instead: message 100 carries an
			// AMapLocation with provider gps and an AMapLocException, and nothing is sent when
			// handler is null.
			Message message = new Message();
			AMapLocation location = new AMapLocation("");
			location.setAMapException(new AMapLocException("获取基站/WiFi信息为空或失败"));
			location.setProvider("gps");
			message.obj = location;
			message.what = 100;
			if (handler != null) {
				handler.sendMessage(message);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/*
	 * 关闭gps定位。
	 */
	void removeUpdates() {
		if (this.locationListener != null) {
			this.locationManager.removeUpdates(this.locationListener);
		}
		if (this.gpsStatusListener != null) {
			this.locationManager.removeGpsStatusListener(this.gpsStatusListener);
		}
		if (this.periodicListener != null) {
			this.locationManager.removeUpdates(this.periodicListener);
		}
	}

	/**
	 * 处理gps卫星状态变换
	 *
	 * @param event gps状态变量
	 * @param status gps状态
	 */
	private void onGpsStatusChanged(int event, GpsStatus status) {
		switch (event) {
			case GpsStatus.GPS_EVENT_STARTED:
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				this.state.b(false);
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				int n = status.getMaxSatellites();
				Iterator<GpsSatellite> iterator = status.getSatellites()
						.iterator();

				int fixedNum = 0;

				// Counts satellites used in the current fix and also stops once the count passes
				// getMaxSatellites; for example, 5 used out of 8 reported gives fixedNum 5.
				while (iterator.hasNext() && fixedNum <= n) {
					GpsSatellite gpssatellite = iterator.next();
					if (gpssatellite.usedInFix())
						fixedNum++;
				}
				// With 3 or more satellites in the fix, the current elapsedRealtime is stored in
				// state.i; with fewer it keeps its old value.
				if (fixedNum >= 3) {
					this.state.i = SystemClock.elapsedRealtime();
				}
				break;
			default:
				break;
		}
	}

	GpsLocator(Context context, LocationManager locationManager,
               a.a_2 handler, a state) {
		this.context = context;
		this.locationManager = locationManager;
		this.state = state;
		this.handler = handler;
	}
}
