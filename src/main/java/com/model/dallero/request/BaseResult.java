/*
 * Plain holder for a numeric status code and a message string.
 */
package com.model.dallero.request;

public class BaseResult {
	public int code;
	public String msg;
}
