/*
 * Runs the app's live wallpaper: each engine draws a Live2DRenderer through a GLSurfaceView whose
 * getHolder is redirected to the engine's own surface. The engine builds the view and renderer in
 * onCreate, forwards touches to the renderer, pauses or resumes both when visibility changes, and
 * releases them in onDestroy. The static onPause flag, set by the main activity, decides whether
 * hiding the wallpaper also pauses the GL view.
 */
package com.quavilio.live.Chiaki;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import jp.live2d.utils.android.FileManager;

/**
 * LiveWallpaper的Wallpaper.
 * LiveWallpaperを定義します.
 */
public class MyGLWallpaperService extends WallpaperService
{

	/**
	 * The last surface holder passed to any engine's onCreate; getHolder falls back to it.
	 */
	public static SurfaceHolder holder;
	public static boolean onPause = false;
	public static boolean onResume;

	public WallpaperService.Engine onCreateEngine()
	{
		return new Engine();
	}

	class Engine extends WallpaperService.Engine
	{
		private static final String TAG = "GLEngine";

		public WallpaperGLSurfaceView glSurfaceView;

		private Live2DRenderer renderer;

		class WallpaperGLSurfaceView extends GLSurfaceView
		{
			private static final String TAG = "WallpaperGLSurfaceView";

			WallpaperGLSurfaceView(Context context)
			{
				super(context);
			}

			public SurfaceHolder getHolder()
			{
				// GLSurfaceView builds its drawing surface from getHolder, so returning the
				// engine's holder makes GL render into the wallpaper instead of a window of its
				// own.
				return Engine.this == null ? holder : Engine.this
						.getSurfaceHolder();
			}

			/** Ends the render thread and its GL context, as leaving a window does. */
			void onDestroy()
			{
				super.onDetachedFromWindow();
			}
		}

		public void onCreate(SurfaceHolder surfaceHolder)
		{
			// Stored before the superclass call, so the fallback holder is set before the GL view
			// is created.
			MyGLWallpaperService.holder = surfaceHolder;
			super.onCreate(MyGLWallpaperService.holder);
			// A wallpaper window takes no touches until asked, so onTouchEvent would never run.
			setTouchEventsEnabled(true);

			glSurfaceView = new WallpaperGLSurfaceView(MyGLWallpaperService.this);

			
			FileManager.init(MyGLWallpaperService.this);

			// Set the Renderer for drawing on the GLSurfaceView
			
			renderer = new Live2DRenderer(MyGLWallpaperService.this);
			// setRenderMode must come after setRenderer, which creates the render thread.
			glSurfaceView.setRenderer(renderer);

			
			// Render the view continuously
			glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);


			renderer.startAccel(MyGLWallpaperService.this);
				
		}

		/**
		 * Left empty, so scrolling between home-screen pages does not move the scene.
		 */
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset)
		{
		}

		public void onTouchEvent(MotionEvent event)
		{
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				renderer.touchesBegan(event.getX(), event.getY());

				break;
			case MotionEvent.ACTION_UP:

				renderer.touchesEnded();

				break;
			case MotionEvent.ACTION_MOVE:

				renderer.touchesMoved(event.getX(), event.getY());

				break;
			}
			// Every event, including actions not matched above, also goes to the renderer's
			// gestureDetector after the direct calls.
			renderer.gestureDetector.onTouchEvent(event);

		}

		public void onVisibilityChanged(boolean visible)
		{
			super.onVisibilityChanged(visible);
			if (visible) {
				renderer.onResume();
			} else {
				renderer.onPause();
			}
			// The GL view pauses only when the flag is set and the wallpaper is hidden; every
			// other case resumes it and clears the flag, so later hides keep rendering until the
			// activity sets the flag again.
			if (onPause && !visible){
				onResume = false;
				glSurfaceView.onPause();
			} else {
				
				glSurfaceView.onResume();
				onPause = false;
			}
		}


		public void onDestroy()
		{
			super.onDestroy();
			// The renderer is released before the GL view's render thread is ended.
			renderer.release();
			glSurfaceView.onDestroy();
		}

	}
}
