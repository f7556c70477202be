/*
 * Guice module for the app-wide objects that other classes inject. configure binds the HTTP client
 * and the "setting" preferences, and the two @Provides methods build one Picasso and one
 * UserCenter, both from the Context given to the constructor.
 */
package com.dallero;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallero.account.UserCenter;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.name.Names;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.apache.http.client.HttpClient;

import roboguice.inject.SharedPreferencesProvider;

public class GuiceModule extends AbstractModule {

    private final Context context;

    public GuiceModule(final Context context){
        this.context = context;
    }

    @Override
    protected void configure() {
        // In Singleton scope, every injection point shares one HttpClient from HttpClientProvider.
        bind(HttpClient.class).toProvider(HttpClientProvider.class).in(Singleton.class);
        // The name "setting" is the one GuideLineActivity asks for with @Named, so both see the
        // same preferences.
        bind(SharedPreferences.class).annotatedWith(Names.named("setting")).toProvider(new SharedPreferencesProvider("settingssettings"));
    }

    @Provides
    @Singleton
    Picasso picasso() {
        // getExternalCacheDir returns null when external storage is not available, and the
        // internal cache directory is used then.
        File cacheDir = context.getExternalCacheDir() == null ? context.getCacheDir() : context.getExternalCacheDir();

        File cache = new File(cacheDir, "images");

        if (!cache.exists())
            cache.mkdirs();

        Picasso.Builder builder = new Picasso.Builder(context);
        // Picasso's OkHttpDownloader keeps its HTTP disk cache in the images directory.
        builder.downloader(new OkHttpDownloader(cache));

        return builder.build();
    }

    @Provides
    @Singleton
    UserCenter userCenter(){
        // As a singleton, one UserCenter instance serves every class that injects it.
        return new UserCenter(context);
    }
}
