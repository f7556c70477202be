/*
 * Keeps the logged-in user in the user SharedPreferences, one entry per field, and rebuilds a User
 * from those entries. Login state is only whether the token entry "key" is non-empty. So isLogin
 * turns true after saveUser writes a non-empty token, and turns false after logout clears the
 * file. Pets are stored as a Gson JSON array under "pet", written by saveUser or savePets and
 * parsed back by getLoginUser.
 */
package com.dallero.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dallero.SharedPreferenceUtils;
import com.dallero.utils.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.dallero.request.account.User;
import com.model.dallero.request.pet.Pet;
import com.model.dallero.request.timeline.ImageInfo;

import java.util.List;

public class UserCenter {

    private Context context;

    public UserCenter(Context context) {
        this.context = context;
    }

    public boolean isLogin() {
        final SharedPreferences preferences = SharedPreferenceUtils.getUserSharedPreferences(context);
        return !TextUtils.isEmpty(preferences.getString("key", ""));
    }

    public void saveUser(User user) {
        final SharedPreferences preferences = SharedPreferenceUtils.getUserSharedPreferences(context);
        // Each field is written through its own editor and apply call rather than one batched
        // edit.
        SharedPreferenceUtils.apply(preferences.edit().putString("key", user.token));
        // Email is written only when non-empty, so a user without one keeps any email stored
        // earlier.
        if (!TextUtils.isEmpty(user.email)) {
            SharedPreferenceUtils.apply(preferences.edit().putString("email", user.email));
        }
        SharedPreferenceUtils.apply(preferences.edit().putString("name", user.userName));
        SharedPreferenceUtils.apply(preferences.edit().putLong("created", user.created));
        SharedPreferenceUtils.apply(preferences.edit().putString("desc", user.desc));
        // user.imageInfo must be non-null here, or dereferencing it throws.
        SharedPreferenceUtils.apply(preferences.edit().putString("url", user.imageInfo.originUrl));
        final Gson gson = new Gson();
        String petStr = gson.toJson(user.pets);
        SharedPreferenceUtils.apply(preferences.edit().putString("pet", petStr));
    }
    public void savePets(List<Pet> pets){
        final SharedPreferences preferences = SharedPreferenceUtils.getUserSharedPreferences(context);
        // A null or empty list leaves the stored pets untouched. saveUser, by contrast, always
        // writes whatever user.pets serializes to.
        if (!CollectionUtils.isEmpty(pets)) {
            final Gson gson = new Gson();
            String petStr = gson.toJson(pets);
            SharedPreferenceUtils.apply(preferences.edit().putString("pet", petStr));
        }
    }

    public User getLoginUser() {
        // Missing entries read back as empty strings and a created value of 0, so a logged-out
        // read still returns a User, never null.
        User user = new User();
        final SharedPreferences preferences = SharedPreferenceUtils.getUserSharedPreferences(context);
        user.token = preferences.getString("key", "");
        user.userName = preferences.getString("name", "");
        user.email = preferences.getString("email", "");
        user.created = preferences.getLong("created", 0L);
        user.desc = preferences.getString("desc", "");
        user.imageInfo.originUrl = preferences.getString("url", "");
        final String petStr = preferences.getString("pet", "");
        // With no stored JSON, pets keep whatever value the new User starts with. The TypeToken
        // lets Gson build Pet elements instead of generic maps.
        if(!TextUtils.isEmpty(petStr)) {
            final Gson gson = new Gson();
            user.pets = gson.fromJson(petStr, new TypeToken<List<Pet>>() {
            }.getType());
        }
        return user;
    }

    public void logout() {
        final SharedPreferences preferences = SharedPreferenceUtils.getUserSharedPreferences(context);
        // clear removes every entry in this preferences file, including keys that saveUser did not
        // write.
        preferences.edit().clear().apply();
    }
    public void setImageInfo(ImageInfo imageInfo){
        final SharedPreferences preferences = SharedPreferenceUtils.getUserSharedPreferences(context);
        // Only the avatar URL changes; the other stored fields stay as they were.
        SharedPreferenceUtils.apply(preferences.edit().putString("url", imageInfo.originUrl));
    }
}
