/*
 * Keeps the context, HTTP client and DAO session in static fields, so every request built through
 * the single instance shares them. All three setters must run before the first BaseRequest is
 * constructed, because its constructor reads them.
 */
package com.model.dallero.request;

import android.content.Context;

import com.dallero.DaoSession;

import org.apache.http.client.HttpClient;

/**
 * Default request factory with a provided HttpClient
 */
public class DefaultRequestFactory implements RequestFactory {

	private static HttpClient client;
	private static DefaultRequestFactory instance = new DefaultRequestFactory();
	private static Context context;
	
	private static DaoSession daoSession;



	public static DaoSession getDaoSession() {
		return daoSession;
	}

	public static void setDaoSession(DaoSession daoSession) {
		DefaultRequestFactory.daoSession = daoSession;
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		DefaultRequestFactory.context = context;
	}

	public static DefaultRequestFactory getInstance() {
		return instance;
	}

	public static void setHttpClient(HttpClient client) {
		DefaultRequestFactory.client = client;
	}

	@Override
	public HttpClient getHttpClient() {
		// Returns the static client, so every instance hands out the same one.
		return client;
	}
}
