/*
 * Static settings shared by requests: the API base address, a validity span and a settable device
 * id.
 */
package com.model.dallero.request;

public class Consts {
	public final static String  API = "http://api.company.example";
	public final static long VALIDITY = 36000000L;
	public static String DEVICE_ID = "";
}
