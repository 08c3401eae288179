/*
 * Hosts the OpenGL ES rendering surface, forwarding touch and pinch events to GLRenderer and
 * running the frame loop. EGL display, context, surface, config and GL handle are static fields,
 * so every instance shares one EGL setup. surfaceCreated stores the holder. The first
 * surfaceChanged, while gl is null, builds EGL and initializes the renderer; later calls rebuild
 * only the window surface through resumeGL. Unless sleep() was called, surfaceChanged then starts
 * the loop, which posts CustomViewRedrawLoop. doTask renders while running and swaps only on count
 * 0. surfaceDestroyed and pauseGL drop the surface but keep the context; finish tears down
 * everything.
 */
package com.test;

import android.content.Context;
import android.opengl.GLES11;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class CustomView extends SurfaceView implements ScaleGestureDetector.OnScaleGestureListener,
		SurfaceHolder.Callback {

	/**
	 * Shared EGL state. A null gl tells surfaceChanged that EGL has not been set up yet.
	 */
	private static EGL10 egl;
	static float targetFps = 30f;
	
	private static SurfaceHolder holder;
	/**
	 * Calls to doTask counted in the last window of just over one second; getFps returns it as a
	 * float.
	 */
	private static int fps = 0;
	private static EGLContext eglContext = null;
	private static EGLDisplay eglDisplay = null;
	private static EGLSurface eglSurface = null;
	private static EGLConfig eglConfig = null;
	private static GL10 gl = null;

	private long lastFpsTime = 0; 
	private int frameCount = 0;
	/**
	 * Wraps after 231, so it cycles through 0..231, 232 values in all.
	 */
	private static int frameIndex = 0;
	/**
	 * Once set, surfaceChanged no longer starts the loop; activate or runMainLoop must start it.
	 */
	private boolean sleeping = false;
	private GLRenderer renderer;
	private ScaleGestureDetector scaleDetector;
	/**
	 * Stops runMainLoop from posting a second loop. deactivate, finalizeGL and surfaceDestroyed
	 * clear it.
	 */
	boolean running = false;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view, so the loop
	 * runs on that thread.
	 */
	Handler handler = new Handler();
	int reserved = 0;

	public CustomView(Context context) {
		super(context);
		Debug.log("CustomView コンストラクタ");
		renderer = new GLRenderer();
		setFocusable(true);
		getHolder().addCallback(this);
		renderer.setupScreen(RooneyJActivity.getDisplayWidth(),
				RooneyJActivity.getDisplayHeihgt());
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	public static float getFps() {
		return fps;
	}
	
	public static GL10 getGl10(){
		return gl;
	}
	
	/**
	 * Only targetFps changes; the parameter hides the measured fps field, which keeps its value.
	 */
	public static void setFPS(float fps){
		targetFps = fps;
	}

	public void activate() {
		Debug.log("CustomView#activate");
		SoundManager.resume();
		runMainLoop();
	}

	/**
	 * Only clears the flag. Afterwards doTask skips rendering and only runs the sound check.
	 */
	public void deactivate() {
		Debug.log("CustomView#deactivate");
		running = false;
		SoundManager.pause();
	}

	/**
	 * Tears down in dependency order: unbind the current context, destroy the surface, destroy the
	 * context, then terminate the display. Each field is nulled, so a second call does nothing.
	 */
	public void finalizeGL() {
		Debug.log("CustomView finalizeGL -- 破棄");
		running = false;
		if (eglSurface != null) {
			egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(eglDisplay, eglSurface);
			eglSurface = null;
		}
		if (eglContext != null) {
			egl.eglDestroyContext(eglDisplay, eglContext);
			eglContext = null;
		}
		if (eglDisplay != null) {
			egl.eglTerminate(eglDisplay);
			eglDisplay = null;
		}
	}

	/**
	 * The renderer is cleaned up first, while the context is still current. pauseGL then destroys
	 * the surface, so finalizeGL finds eglSurface already null and only frees the context and
	 * display.
	 */
	public void finish() {
		Debug.log("CustomView finish BEGIN");
		renderer.cleanup();
		pauseGL();
		finalizeGL();
		Debug.log("CustomView finish END");
	}

	public void initializeGL() {
		Debug.log("CustomView initializeGL BEGIN");

		egl = (EGL10) EGLContext.getEGL();
		eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		// If this fails, the method returns with eglDisplay set but no config or context.
		if (!egl.eglInitialize(eglDisplay, new int[] { -1, -1 })) {
			Debug.err("!eglInitialize");
			return;
		}
		int[] configsSize = new int[1];
		EGLConfig[] configs = new EGLConfig[1];
		// The attribute list holds only EGL_NONE, so no constraints are given and the single
		// config the implementation lists first is taken.
		int[] attr = new int[] { EGL10.EGL_NONE };
		if (!egl.eglChooseConfig(eglDisplay, attr, configs, 1, configsSize)) {
			Debug.err("!eglChooseConfig");
			throw new RuntimeException();
		}
		eglConfig = configs[0];

		// DEBUG START
		if (eglConfig != null) {
			int[] value = new int[1];
			egl.eglGetConfigAttrib(eglDisplay, eglConfig,
					EGL10.EGL_RED_SIZE, value);
			Debug.detail("EGL_RED_SIZE : " + value[0]);
			egl.eglGetConfigAttrib(eglDisplay, eglConfig,
					EGL10.EGL_GREEN_SIZE, value);
			Debug.detail("EGL_GREEN_SIZE : " + value[0]);
			egl.eglGetConfigAttrib(eglDisplay, eglConfig,
					EGL10.EGL_BLUE_SIZE, value);
			Debug.detail("EGL_BLUE_SIZE : " + value[0]);
			egl.eglGetConfigAttrib(eglDisplay, eglConfig,
					EGL10.EGL_ALPHA_SIZE, value);
			Debug.detail("EGL_ALPHA_SIZE : " + value[0]);
			egl.eglGetConfigAttrib(eglDisplay, eglConfig,
					EGL10.EGL_DEPTH_SIZE, value);
			Debug.detail("EGL_DEPTH_SIZE : " + value[0]);
		}
		// DEBUG END

		eglContext = egl.eglCreateContext(eglDisplay, eglConfig,
				EGL10.EGL_NO_CONTEXT, null);
		if (eglContext == EGL10.EGL_NO_CONTEXT) {
			Debug.err("glContext == EGL10.EGL_NO_CONTEXT");
			throw new RuntimeException();
		}

		// Uses the static holder, which surfaceChanged sets just before calling this method.
		eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, holder,
				null);
		if (eglSurface == EGL10.EGL_NO_SURFACE) {
			Debug.err("glSurface == EGL10.EGL_NO_SURFACE");
			throw new RuntimeException();
		}

		gl = (GL10) eglContext.getGL();
		// The context must be current before any GLES11 call, including the renderer query in
		// surfaceChanged.
		if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
			Debug.err("!eglMakeCurrent");
			return;
		}

		// DEBUG START
		int[] cp = new int[1];
		GLES11.glGetIntegerv(GLES11.GL_MAX_CLIP_PLANES, cp, 0);
		Debug.detail("GL_MAX_CLIP_PLANES=%d", cp[0]);
		// DEBUG END

		Debug.log("CustomView initializeGL END");
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		renderer.gestureScale(detector.getScaleFactor());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		renderer.gestureBegin();
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		renderer.gestureEnd();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			// An exception from the scale detector is swallowed, so pointer tracking below still
			// runs for the event.
			scaleDetector.onTouchEvent(event);
		} catch (Exception e) {
		}	
		// A move event carries every active pointer, so each pointer is reported. For example,
		// fingers with ids 0 and 1 give touchesMoved(1, …) and touchesMoved(2, …).
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int count = event.getPointerCount();
			for (int i = 0; i < count; ++i) {
				int pointId = event.getPointerId(i) + 1;
				renderer.touchesMoved(pointId, (int) event.getX(i),
						(int) event.getY(i));
				result = true;
			}
		} else {
			// Reads the pointer index from the action bits. For example, a second finger down
			// gives action 0x0105, and (0x0105 & 0xff00) >> 8 = 1.
			int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			int pointId = event.getPointerId(index);
			pointId += 1; // touch ids passed to the renderer start at 1
			// The switch compares the masked action, so down and up are recognised for every
			// pointer index. Other actions fall to default and return false.
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
				renderer.touchesBegan(pointId, (int) event.getX(index),
						(int) event.getY(index));
				result = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
			case MotionEvent.ACTION_CANCEL:
				renderer.touchesEnded(pointId, (int) event.getX(index),
						(int) event.getY(index));
				result = true;
				break;

			default:
				break;
			}
		}

		return result;
	}

	/**
	 * Unlike finalizeGL, the context stays bound with no surface, so GL objects outlive the
	 * surface loss.
	 */
	public void pauseGL() {
		Debug.log("pauseGL()");
		if (eglSurface != null) {
			egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, eglContext);
			egl.eglDestroySurface(eglDisplay, eglSurface);
			eglSurface = null;
		}
	}

	public void resumeGL() {
		Debug.log("resumeGL()");
		// While the loop is still running, the current surface is kept and no new one is made.
		if (!running) {
			eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig,
					holder, null);
			egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
		}
	}

	public void runMainLoop() {
		Debug.detail("メインループ回します");
		
		if (running) {
			Debug.detail("既にメインループは回っています。CustomView#runMainLoop()");
			return;
		}
		running = true;
		if (RooneyJActivity.isShowingDialog()) {
			Debug.log("ダイアログ表示中です。ダイアログ消します");
			RooneyJActivity.dismissDialog();
		}
		// The first frame runs 30 ms later on the handler's thread.
		handler.postDelayed(new CustomViewRedrawLoop(this), 30);
	}

	public void sleep() {
		sleeping = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Debug.log("CustomView surfaceChanged");

		// Order matters: the holder must be stored before initializeGL, and GL_RENDERER can be
		// read only after the context is current. nativeInitialize receives 1 when external
		// storage is unavailable and 0 when it is available.
		if (gl == null) {
			Debug.detail("=== Call CustomView#initializeGL (at surfaceChanged)");
			CustomView.holder = holder;
			initializeGL();
			if (!RooneyJActivity.isAvailableExternalStorage()) {
				renderer.nativeInitialize(1);
			} else {
				renderer.nativeInitialize(0);
			}
			DeviceInfo.setVariousSwitchFromRenderer(GLES11
					.glGetString(GLES11.GL_RENDERER));
			RooneyJActivity.initPushSerivce();
		} else {
			CustomView.holder = holder;
			resumeGL();
		}

		if (sleeping) {
			Debug.detail("スリープ中なのでメインループ回しません");
		} else {
			Debug.detail("スリープ中ではありません。");
			runMainLoop();
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Debug.log("CustomView surfaceCreated");
		CustomView.holder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Debug.log("CustomView surfaceDestoryed");
		// Stops rendering before the surface is destroyed, so doTask no longer swaps on a dead
		// surface.
		running = false;
		pauseGL();
	}

	public void swapBuffers() {
		if (eglSurface != null) {
			egl.eglSwapBuffers(eglDisplay, eglSurface);
		}
	}
	
	/**
	 * Only rendering depends on running; the sound check runs on every call. On the first call
	 * lastFpsTime is 0, so fps becomes 1 at once. After that, for example, 31 calls in 1.02 s set
	 * fps to 31.
	 */
	public void doTask(int count) {
		if (running) {
 			renderer.customview_doTask(count);
			frameCount++;
			frameIndex++;
			if (frameIndex > 231) {
				frameIndex = 0;
			}
			
			if (1000 < System.currentTimeMillis() - lastFpsTime) {
				fps = frameCount;
				frameCount = 0;
				lastFpsTime = System.currentTimeMillis();
			}
	
			// Buffers are swapped only when count is 0.
			if (count == 0) {
				swapBuffers();
			}
		}
		SoundManager.repeatcheck();
	}
}
