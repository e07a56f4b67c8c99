/*
 * Hosts the OpenGL ES 2.0 surface and acts as its own renderer, forwarding GL callbacks and touch
 * input to the native engine through NativeLib. The constructor seeds the static width and height
 * from the default display so the engine has a size at first init, and onSurfaceChanged then
 * replaces them with the real surface size. Native creation runs once per view instance, guarded
 * by m_SurfaceCreated. Touch data is captured on the UI thread and replayed on the GL thread
 * through queueEvent.
 */
package com.norrenix.ts2k;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// GL surface view
public class MEGLSurfaceView extends GLSurfaceView
	implements GLSurfaceView.Renderer
{
	private Context context;
	private boolean m_SurfaceCreated = false;
	
	public MEGLSurfaceView(Context context) {
		super(context);
		// OpenGL ES 2.0
		setEGLContextClientVersion(2);
		// Asking to keep the EGL context across pauses pairs with the guard in onSurfaceCreated,
		// which never re-initialises the engine for this view.
		setPreserveEGLContextOnPause(true);

		// Native renderer
		setRenderer(this);

		// Focus
		requestFocus();
		setFocusableInTouchMode(true);

		this.context = context;
		
		// Reads MERun.m_sInstance, so the activity must be set before this view is built;
		// MERun.onCreate assigns it first.
		Display display = MERun.m_sInstance.getWindowManager().getDefaultDisplay(); 
		m_iWidth = display.getWidth(); 
		m_iHeight = display.getHeight();
		
		m_SurfaceCreated = false;
	}
	

	/**
	 * Static so other code can read the current surface size; written on the GL thread in
	 * onSurfaceChanged.
	 */
	public static int m_iWidth;
	public static int m_iHeight;
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config){
		if( !m_SurfaceCreated )
		{
			// Init engine
			m_SurfaceCreated = true;
			NativeLib.NativeCreate();
			NativeLib.NativeInit(m_iWidth, m_iHeight);
		}
	}
	
	public void onDrawFrame(GL10 gl){
		// Runs every frame with the current size, before NativeUpdate produces the next frame.
		MEUtils.ShouldSaveScreenshot(gl, m_iWidth, m_iHeight);
		NativeLib.NativeUpdate();
	}
	
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		m_iWidth = width;
		m_iHeight = height;
		NativeLib.NativeResize(width, height);
	}

	@Override
	public boolean onKeyUp(int keyCode, final KeyEvent event) {
		// Consumes every key release, so none reaches the default handling.
		return true;
	}

	// event
	static public MotionEvent s_event;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Game event
		s_event = event;
		// The values are read here, because the event changes before the queued call runs.
		final int ev_x = (int)event.getX();
		// Copied into finals because the runnable runs later on the GL thread, keeping native
		// touch handlers on the same thread as NativeUpdate.
		final int ev_y = (int)event.getY();
		final int ev_action = event.getAction();
		this.queueEvent(new Runnable() {
			public void run() {
				switch(ev_action)
				{
				case MotionEvent.ACTION_DOWN:
					NativeLib.OnTouchBegin(ev_x, ev_y);
					break;
				case MotionEvent.ACTION_MOVE:
					NativeLib.OnTouchMove(ev_x, ev_y);
					break;
				case MotionEvent.ACTION_UP:
					NativeLib.OnTouchEnd(ev_x, ev_y);
					break;	
				}	
			}
		});

		// Only these three actions are consumed; other values, such as cancel or secondary-pointer
		// actions, match no case in the runnable above and go to the superclass.
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
