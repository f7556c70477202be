/*
 * Runs the shared flow for an HTTP request that can also be answered from local storage. execute
 * picks the source by Origin. On the network path a stored session cookie is attached, and the
 * HttpClient calls back into handleResponse, which saves any new cookie and passes the body to the
 * subclass's convertJsonStr. Either way the result goes through onGotData, which by default calls
 * store. The cookie lives under "session_id" in the "settings" preferences and is shared by every
 * request.
 */
package com.model.dallero.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dallero.DaoSession;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public abstract class BaseRequest<T> implements Request<T> {
	/**httpclient*/
	protected final HttpClient httpClient;
	protected DaoSession daoSession;
	private SharedPreferences sharedPreferences;
	protected static final JsonParser parser = new JsonParser();
	Gson gson = new Gson();

	/**
	 * 默认的构造函数
	 */
	protected BaseRequest() {
		this(DefaultRequestFactory.getInstance());
	}

	/**
	 * 添加工厂
	 * 
	 * @param requestFactory
	 */
	public BaseRequest(DefaultRequestFactory requestFactory) {
		// DefaultRequestFactory.setContext must have run before any request is built, because the
		// preferences are opened from that static context here.
		sharedPreferences = DefaultRequestFactory.getContext()
				.getSharedPreferences("settings", Context.MODE_PRIVATE);

		// The client and DAO session are read once at construction, so later factory setters do
		// not reach requests that already exist.
		this.httpClient = requestFactory.getHttpClient();
		daoSession = DefaultRequestFactory.getDaoSession();
	}

	@Override
	public void onGotData(T t) {
		store(t);
	}

	/**
	 * 添加http操作
	 * 
	 * @param origin
	 *            origin 来源
	 * @return
	 * @throws IOException
	 */
	@Override
	public T execute(Origin origin) throws IOException {
		T t;
		switch (origin) {
		case NET:
			t = getDataFromNet();
			break;
		case LOCAL:
			t = getDataFromLocal();
			break;
		default:
			// BOTH falls back to the network whenever the local copy is not valid; the base
			// isLocalValid returns false, so without an override this takes the network.
			if (isLocalValid()) {
				t = getDataFromLocal();
			} else {

				t = getDataFromNet();
			}

			break;
		}
		return t;
	}

	@Override
	public T local() {
		return null;
	}

	@Override
	public void store(T t) {

	}

	@Override
	public boolean isLocalValid() {
		return false;
	}

	/**
	 * Walks up the generic superclasses to the first parameterized one and returns its first type
	 * argument, e.g. Foo for a class extending BlobRequestBase<Foo>. A chain of raw classes that
	 * reaches BaseRequest throws instead.
	 */
	protected Type getType() {
		Type t = getClass().getGenericSuperclass();
		// 沿继承链向上查找带泛型参数的父类
		while (t instanceof Class && !t.equals(BaseRequest.class)) {
			t = ((Class) t).getGenericSuperclass();
		}
		if (t instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}
		ParameterizedType parameterizedType = (ParameterizedType) t;
		return parameterizedType.getActualTypeArguments()[0];
	}

	private T getDataFromLocal() {
		T t = local();
		// Data read locally also passes through onGotData, so it is written back to storage after
		// reading.
		onGotData(t);
		return t;
	}

	private T getDataFromNet() throws IOException {
		HttpUriRequest request = getRequest();
		if (sharedPreferences.getString("session_id", "") != null
				&& sharedPreferences.getString("session_id", "").length() > 0) {
			String cookies = sharedPreferences.getString("session_id", "");
			request.addHeader("Cookie", cookies);
		}
		T t = httpClient.execute(request, this);
		onGotData(t);
		return t;
	}

	@Override
	public T handleResponse(HttpResponse response) throws IOException {
		T t = null;
		if (response.getEntity() == null) {
			throw new IOException("respone entity is null");
		}
		try {
			// The cookie is saved before the body is parsed, so it persists even when conversion
			// fails. Only the first Set-Cookie header is kept, and its whole value is later sent
			// back as the Cookie header.
			if (response.getFirstHeader("Set-Cookie") != null) {
				setCookie(response.getFirstHeader("Set-Cookie").getValue());
			}
			t = convert(EntityUtils.toString(response.getEntity()));
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter (sw));
			Log.d("test", "error " + sw.toString());
			// An empty or unreadable body is a failure, told apart from a parsed null.
			throw new IOException(e);
		}
		return t;
	}

	/**
	 * 将json字符串转换成数据
	 * 
	 * @param entity
	 *            响应内容
	 * @return
	 * @throws IOException 
	 * @throws JSONException 
	 */
	private T convert(String entity) throws IOException, JSONException {
		if (TextUtils.isEmpty(entity)) {
			throw new IOException("entity string is null");
		}
		T t = null;
		try {
			// A failure inside convertJsonStr is logged and yields null rather than an exception;
			// only an empty body throws here.
			t = convertJsonStr(entity);
		} catch (Exception e1) {
			Log.d("test", "unparsed answer " + e1);
		}
		return t;
	}

	/**
	 * 自定义数据类型
	 * 
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	protected abstract T convertJsonStr(String str) throws JSONException;

	/**
	 * 设置cookie
	 * 
	 * @param sessionId
	 */
	protected void setCookie(String sessionId) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("session_id", sessionId);
		editor.commit();
	}
}
