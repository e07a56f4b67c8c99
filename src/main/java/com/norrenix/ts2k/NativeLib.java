/*
 * Declares methods implemented in native code, covering lifecycle, resize, touch input, paths and
 * a string command channel. MEUtils uses RunNativeCommand to return dialog and progress events as
 * command strings.
 */
package com.norrenix.ts2k;

import android.app.Activity;

public class NativeLib {

	/**
	 * Calls throw UnsatisfiedLinkError unless a loaded native library supplies these methods.
	 */
	public static native Activity GetActivity();
	public static native void     NativeCreate();
	public static native void     NativeInit(int width, int height);
	public static native void     NativeUpdate();
	public static native void     NativeResize(int width, int height);
	public static native void     OnTouchBegin(int x, int y);
	public static native void     OnTouchEnd(int x, int y);
	public static native void     OnTouchMove(int x, int y);
	public static native void     NativeDestroy();
	public static native void     OnPause();
	public static native void     OnResume();
	public static native void     SetActivity(Activity obj);
	public static native String   GetIAPKey();
	public static native void     SetSaveDataPath(String path);
	public static native void     SetAPKPath(String path);
	public static native boolean  RunNativeCommand(String cmd);
	public static native String  stringFromJNI();
}
