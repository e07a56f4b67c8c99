/*
 * Checks what MERun itself sends to the native library, read from the logged native calls:
 * start-up and teardown messages, the renderer's call order, touch forwarding, back key handling
 * and the uncaught-exception handler.
 */
package com.norrenix.ts2k;

import static com.norrenix.ts2k.AppStart.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void startAndLifecycleReachTheNativeLibrary() {
		ActivityController<MERun> app = Robolectric.buildActivity(MERun.class).setup();
		MERun activity = app.get();
		// The created activity is published as the static instance that other classes reach it
		// through.
		assertSame(activity, MERun.m_sInstance);
		// Exactly these four calls in this order: the APK and save paths before SetActivity, then
		// the resume.
		assertEquals(List.of("SetAPKPath " + activity.getApplicationInfo().sourceDir,
				"SetSaveDataPath " + activity.getFilesDir().getAbsolutePath(), "SetActivity", "OnResume"), nativeCalls());
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(AppStart.surface(activity) instanceof MEGLSurfaceView);

		// Clearing the log leaves only what teardown sends.
		ShadowLog.clear();
		app.pause().stop().destroy();
		assertEquals(List.of("OnPause", "NativeDestroy"), nativeCalls());
	}

	@Test
	public void rendererInitialisesOnceThenResizesAndUpdates() {
		MERun activity = AppStart.started();
		MEGLSurfaceView surface = AppStart.surface(activity);
		Display display = activity.getWindowManager().getDefaultDisplay();
		GL10 gl = AppStart.gl();
		surface.onSurfaceCreated(gl, null);
		// A second onSurfaceCreated sends nothing more; NativeCreate and NativeInit appear once.
		surface.onSurfaceCreated(gl, null);
		surface.onSurfaceChanged(gl, 640, 480);
		surface.onDrawFrame(gl);
		surface.onDrawFrame(gl);
		// NativeInit gets the display size, while NativeResize gets the size passed to
		// onSurfaceChanged, here 640 by 480.
		assertEquals(List.of("NativeCreate", "NativeInit " + display.getWidth() + " " + display.getHeight(),
				"NativeResize 640 480", "NativeUpdate", "NativeUpdate"), nativeCalls());
	}

	@Test
	public void touchesReachTheNativeLibraryOnTheGlThread() throws InterruptedException {
		MEGLSurfaceView surface = AppStart.surface(AppStart.started());
		// Each event returns true at once; the native calls are sent later from another thread, so
		// the test has to wait for them.
		assertTrue(surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0)));
		assertTrue(surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 11, 21, 0)));
		assertTrue(surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 22, 0)));
		// Polls at most 100 times, 50 ms apart, so about five seconds, until three calls are
		// logged.
		for (int wait = 0; wait < 100 && nativeCalls().size() < 3; wait++) {
			Thread.sleep(50);
		}
		assertEquals(List.of("OnTouchBegin 10 20", "OnTouchMove 11 21", "OnTouchEnd 12 22"), nativeCalls());
	}

	@Test
	public void backKeyGoesToTheNativeLibrary() {
		MERun activity = AppStart.started();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Other keys are not handled and send nothing.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals(List.of("RunNativeCommand onBackPressed"), nativeCalls());
	}

	@Test
	public void uncaughtExceptionIsLoggedThenHandedOn() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		// Installed before the activity starts so that TopExceptionHandler captures this lambda as
		// the handler it hands on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		try {
			AppStart.started();
			RuntimeException crash = new RuntimeException("crash");
			// Calls the handler the activity installed directly on this thread, so no thread
			// actually dies.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			ShadowLog.LogItem logged = ShadowLog.getLogsForTag("TopExceptionHandler").get(0);
			assertEquals(Log.ERROR, logged.type);
			assertSame(crash, logged.throwable);
			assertEquals(List.of(crash), handedOn);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
