/*
 * Checks the renderer inside the wallpaper engine built by Launch.engine, drawing into the
 * recording GL. Results are read from the model's parameters, the renderer's log and Launch.calls.
 * setUp draws one frame, which loads the background and starts the idle motion, then clears the
 * log and the recorded calls so each test sees only its own work. motion() depends on the
 * renderer's log tag and its "Motion started: " text.
 */
package com.quavilio.live.Chiaki;

import static android.view.MotionEvent.*;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Collections;

import jp.live2d.android.Live2DModelAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Live2DRendererTest {
	private final SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
	private MyGLWallpaperService.Engine engine;
	private Live2DRenderer renderer;

	@Before
	public void setUp() {
		engine = Launch.engine();
		renderer = getField(engine, "renderer");
		renderer.onDrawFrame(Launch.GL);
		ShadowLog.clear();
		Launch.calls.clear();
	}

	/** Draws a frame and reads one of the model's parameters. */
	private float param(String id) {
		renderer.onDrawFrame(Launch.GL);
		// Reads the model by reflection. The stub model keeps each parameter as it was last set,
		// so the value is what this frame last wrote.
		return ((Live2DModelAndroid) getField(renderer, "model")).getParamFloat(id);
	}

	/** The last motion started since the log was cleared, or null. */
	private static String motion() {
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Live2DRenderer")) {
			// 16 is the length of the prefix, so the rest of the message is the motion's path.
			if (item.msg.startsWith("Motion started: ")) last = item.msg.substring(16);
		}
		return last;
	}

	private void touch(float x, float y, int... actions) {
		// Sent through the engine, so a down followed by an up at the same point reaches the
		// gesture detector as a tap.
		for (int action : actions) engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void framesDrawTheBackgroundAndTheModelAndLoadAPickedBackgroundOnce() {
		LAppDefine.BACK_IMAGE_NAME = LAppDefine.BACK_IMAGE_NAME7;
		renderer.onDrawFrame(Launch.GL);
		renderer.onDrawFrame(Launch.GL);
		// Restored before the asserts, so a failure does not leave image 7 set for later tests.
		LAppDefine.BACK_IMAGE_NAME = "image/1.png";
		// Each frame draws the background quad and the stub model's quad, so two frames make four
		// draws.
		assertEquals(4, Collections.frequency(Launch.calls, "glDrawArrays"));
		// Only the newly picked background makes a texture; the second frame reuses it.
		assertEquals(1, Collections.frequency(Launch.calls, "glGenTextures"));
		assertEquals("Background loaded: image/7.png", ShadowLog.getLogsForTag("Live2DRenderer").get(0).msg);
	}

	@Test
	public void idleMotionPlaysAndStartsAgainWhenItEnds() {
		SystemClock.sleep(200);
		// At 200 ms the idle motion started in setUp is still playing, and it has set PARAM_BREATH
		// to 1.
		assertEquals(1, param("PARAM_BREATH"), 0);
		assertNull(motion());
		SystemClock.sleep(400);
		// By 600 ms the idle motion has ended, so this frame starts and logs it again.
		param("PARAM_BREATH");
		assertEquals(LAppDefine.MAIN_MOTION_IDLE, motion());
	}

	@Test
	public void tapsStartMotionsByHitAreaAndDragsTurnTheHead() {
		// The engine must accept touches, or none of the events below would reach the renderer.
		assertEquals(0, (int) getField(engine, "mWindowFlags") & FLAG_NOT_TOUCHABLE);
		touch(50, 50, ACTION_DOWN, ACTION_UP);
		assertNull(motion());
		// 755 pixels down is inside the body's box but outside the head's, because a head hit
		// would have played a head motion.
		touch(360, 755, ACTION_DOWN, ACTION_UP);
		assertEquals(LAppDefine.MAIN_MOTION_TAPBODY, motion());
		touch(360, 406, ACTION_DOWN, ACTION_UP);
		// Any head motion may play, since the choice is random.
		assertTrue(motion().matches("remchan/motions/(mtn\\d|sad|surprise|sneese|angry|fun|repeat)/0.mtn"));
		touch(720, 0, ACTION_DOWN);
		assertEquals(30, param("PARAM_ANGLE_X"), 0.1f);
		// With the logical x range of -1 to 1 that these asserts imply, viewTop is 1280 / 720,
		// about 1.78, so ANGLE_Y is about 53.
		assertTrue(param("PARAM_ANGLE_Y") > 30);
		touch(0, 1280, ACTION_MOVE);
		assertEquals(-30, param("PARAM_ANGLE_X"), 0.1f);
		touch(0, 1280, ACTION_UP);
		// Lifting the finger zeroes both drags; checking the sum tests both at once.
		assertEquals(0, param("PARAM_ANGLE_X") + param("PARAM_ANGLE_Y"), 0);
	}

	private void accelerate(float x, float z) {
		// Delivers the reading to every registered listener, the renderer among them.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setValues(new float[] {x, 0, z})
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setTimestamp(1).build());
	}

	@Test
	public void tiltTurnsTheModelAndOnlyAShakeStartsTheShakeMotion() {
		accelerate(9.8f, 0);
		// 9.8 along x times 3 gives 29.4 degrees of tilt.
		assertEquals(29.4f, param("PARAM_ANGLE_Z"), 0.01f);
		accelerate(0, 9.8f);
		// The change to (0, 0, 9.8) sums to 19.6, under the shake limit of 20.
		assertNull(motion());
		accelerate(-15f, 0);
		// The change to (-15, 0, 0) sums to 15 + 9.8 = 24.8, over the limit.
		assertEquals(LAppDefine.MAIN_MOTION_SHAKE, motion());
	}

	@Test
	public void hidingShowingAndEndingMoveTheAccelerometerListenerAndEndingStopsTheGLThread() {
		// Set first, so the test can see that showing the wallpaper clears it.
		MyGLWallpaperService.onPause = true;
		engine.onVisibilityChanged(false);
		assertFalse(shadowOf(sensors).hasListener(renderer));
		engine.onVisibilityChanged(true);
		assertTrue(shadowOf(sensors).hasListener(renderer));
		assertFalse(MyGLWallpaperService.onPause);
		engine.onDestroy();
		assertFalse(shadowOf(sensors).hasListener(renderer));
		// mGLThread and mExited are read by reflection to confirm that the GLSurfaceView's thread
		// has ended.
		assertTrue((boolean) getField(getField(engine.glSurfaceView, "mGLThread"), "mExited"));
	}
}
