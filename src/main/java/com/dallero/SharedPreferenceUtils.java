package com.dallero;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {

    /**
     * The logged-in user's own file, apart from the "setting" file, so that logging out can clear
     * it whole.
     */
    public static SharedPreferences getUserSharedPreferences(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
