/*
 * Adds a file cache to BaseRequest, keyed by a hash of getUrl(). local reads JSON from the cache
 * with Gson, store writes a non-null result back, and isLocalValid checks expiry. Each method sets
 * the key first, because the one cache object is shared by all three.
 */
package com.model.dallero.request;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 含有本地存储功能的请求
 * @param <T>
 */
public abstract class BlobRequestBase<T> extends BaseRequest<T> {
	/** 缓存的过期时间半个小时*/
	protected static final long VALID = 1000 * 60 * 30L;
	private final FileCache cache;
	
	/**
	 * 在半个小时内获取本地的数据不需要重新获取
	 * @param context
	 */
	public BlobRequestBase(Context context) {
		this(context, VALID);
	}
	
	/**
	 * @param context
	 * @param validMillis
	 */
	public BlobRequestBase(Context context, long validMillis) {
		cache = new FileCache(context);
		cache.setValidity(validMillis);
	}

	@Override
	public T local() {
		cache.setKey(makeKey(getUrl()));
		InputStream is = cache.get();
		if (cache.hasCache() && is != null) {
			String str = Strings.toString(is);
			// getType supplies the T declared by the concrete subclass, which Gson needs because
			// the erased T carries no class.
			return gson.fromJson(str, getType());
		}
		return null;
	}

	@Override
	public void store(T t) {
		if (t == null) {
			return;
		}
		cache.setKey(makeKey(getUrl()));
		cache.save(new ByteArrayInputStream(gson.toJson(t)
				.getBytes()));
	}

	@Override
	public boolean isLocalValid() {
		return !cache.setKey(makeKey(getUrl())).isExpired();
	}

	protected String makeKey(final String url) {
		return Strings.md5(url);
	}

	protected abstract String getUrl();
}
