package com.dallero;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
