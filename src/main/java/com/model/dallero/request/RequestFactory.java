/*
 * Supplies the HttpClient that requests run on.
 */
package com.model.dallero.request;

import org.apache.http.client.HttpClient;

public interface RequestFactory {
	/**
	 * @return httpclient
	 */
	HttpClient getHttpClient();
}
