/*
 * The add-on's log: writes its lines as warnings to Android's log under one tag.
 */
package com.welvarex.log;

import android.util.Log;

public final class Rlog
{
	public static final String TAG = "welvarex";

	private Rlog() {}

	public static void w(String msg) { Log.w(TAG, msg); }
}
