package com.brarotra.fantasyland_cn;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
