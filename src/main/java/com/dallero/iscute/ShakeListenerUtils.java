package com.dallero.iscute;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.dallero.account.UserCenter;
import com.dallero.base.NetUtils;

public class ShakeListenerUtils implements SensorEventListener {

    private Activity context;

    public ShakeListenerUtils(Activity context) {
        this.context = context;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // A shake is any single axis above 17 m/s², about 1.7 g. Gravity alone, about 9.8,
            // never passes, so the phone must be jerked.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
                    .abs(values[2]) > 17)) {
                // Only a logged-in user with a network gets the activity; otherwise the shake is
                // dropped. Every qualifying event starts it; singleTop (manifest) keeps it to one game.
                if(new UserCenter(context).isLogin()){
                    if(NetUtils.isNetworkAvailable(context)){
                        Intent intent = new Intent(context,
                                CuteOrNotActivity.class);
                        context.startActivity(intent);
                    }   
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
