package com.norrenix.ts2k;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric hosts MERun through a whole lifecycle, calls the renderer as the GL thread
 * would, and prints what the native library's stand-in logged. The tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** What the stand-in GL10's glReadPixels fills every pixel with. */
	static final int PIXEL = 0xFF112233;

	@Test
	public void start() {
		ActivityController<MERun> app = Robolectric.buildActivity(MERun.class).setup();
		MEGLSurfaceView surface = surface(app.get());
		surface.onSurfaceCreated(gl(), null);
		surface.onSurfaceChanged(gl(), MEGLSurfaceView.m_iWidth, MEGLSurfaceView.m_iHeight);
		surface.onDrawFrame(gl());
		app.pause().stop().destroy();
		for (String call : nativeCalls()) {
			System.out.println(call);
		}
	}

	/** MERun as Robolectric starts it, once Play Games has connected; the log starts empty. */
	public static MERun started() {
		MERun activity = Robolectric.setupActivity(MERun.class);
		idle();
		ShadowLog.clear();
		return activity;
	}

	static MEGLSurfaceView surface(MERun activity) {
		return (MEGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A stand-in GL10: glReadPixels fills the buffer with PIXEL, other calls do nothing. */
	static GL10 gl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glReadPixels")) {
						Buffer buffer = (Buffer) args[6];
						IntBuffer pixels = buffer instanceof ByteBuffer ? ((ByteBuffer) buffer).asIntBuffer() : (IntBuffer) buffer;
						while (pixels.hasRemaining()) {
							pixels.put(PIXEL);
						}
					}
					return null;
				});
	}

	/** What the native library's stand-in logged, in order. */
	public static List<String> nativeCalls() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TripleStar2k")) {
			calls.add(item.msg);
		}
		return calls;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
