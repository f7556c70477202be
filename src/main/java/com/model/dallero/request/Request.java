/*
 * Contract for a request that yields T either from the network, acting as an HttpClient
 * ResponseHandler, or from local storage, with execute choosing between them by Origin.
 */
package com.model.dallero.request;

import java.io.IOException;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;

public interface Request<T> extends ResponseHandler<T> {
	public enum Origin {
		LOCAL, NET, BOTH
	}

	/**
	 * 获取到数据后回调
	 */
	void onGotData(T t);

	T execute(Origin origin) throws IOException;

	/**
	 * @return local
	 */
	T local();

	void store(T t);

	/**
	 * @return HttpUriRequest
	 */
	HttpUriRequest getRequest();

	/**
	 * @return if local is valid
	 */
	boolean isLocalValid();
}
