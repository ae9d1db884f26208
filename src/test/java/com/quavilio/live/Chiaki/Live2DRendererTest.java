package com.quavilio.live.Chiaki;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
    private MyGLWallpaperService.Engine engine;
    private Live2DRenderer renderer;

    @Before
    public void setUp() throws Exception {
        engine = Launch.engine();
        renderer = (Live2DRenderer) Launch.field(engine, "renderer");
        renderer.onDrawFrame(Launch.GL);
        ShadowLog.clear();
        Launch.calls.clear();
    }

    private float param(String id) throws Exception {
        renderer.onDrawFrame(Launch.GL);
        return ((Live2DModelAndroid) Launch.field(renderer, "model")).getParamFloat(id);
    }

    /** The last motion started since the log was cleared, or null. */
    private static String motion() {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Live2DRenderer")) {
            if (item.msg.startsWith("Motion started: ")) last = item.msg.substring(16);
        }
        return last;
    }

    private void touch(int action, float x, float y) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void eachFrameDrawsTheBackgroundAndTheModelAndReloadsAPickedBackground() {
        renderer.onDrawFrame(Launch.GL);
        assertEquals(2, Collections.frequency(Launch.calls, "glDrawArrays"));
        assertEquals(0, Collections.frequency(Launch.calls, "glGenTextures"));
        LAppDefine.BACK_IMAGE_NAME = LAppDefine.BACK_IMAGE_NAME7;
        renderer.onDrawFrame(Launch.GL);
        assertEquals(1, Collections.frequency(Launch.calls, "glGenTextures"));
        assertEquals(1, Collections.frequency(Launch.calls, "glDeleteTextures"));
        assertEquals("Background loaded: image/7.png", ShadowLog.getLogsForTag("Live2DRenderer").get(0).msg);
        LAppDefine.BACK_IMAGE_NAME = "image/1.png";
    }

    @Test
    public void idleMotionPlaysAndStartsAgainWhenItEnds() throws Exception {
        assertEquals(0, param("PARAM_BREATH"), 0);
        SystemClock.sleep(200);
        assertEquals(1, param("PARAM_BREATH"), 0);
        assertNull(motion());
        SystemClock.sleep(400);
        param("PARAM_BREATH");
        assertEquals(LAppDefine.MAIN_MOTION_IDLE, motion());
    }

    @Test
    public void tapsStartMotionsByHitAreaAndDragsTurnTheHead() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        assertNull(motion());
        touch(MotionEvent.ACTION_DOWN, 360, 755);
        touch(MotionEvent.ACTION_UP, 360, 755);
        assertEquals(LAppDefine.MAIN_MOTION_TAPBODY, motion());
        touch(MotionEvent.ACTION_DOWN, 360, 406);
        touch(MotionEvent.ACTION_UP, 360, 406);
        assertTrue(motion().matches("remchan/motions/(mtn\\d|sad|surprise|sneese|angry|fun|repeat)/0.mtn"));

        touch(MotionEvent.ACTION_DOWN, 720, 0);
        assertEquals(30, param("PARAM_ANGLE_X"), 0.1f);
        assertTrue(param("PARAM_ANGLE_Y") > 30);
        touch(MotionEvent.ACTION_MOVE, 0, 1280);
        assertEquals(-30, param("PARAM_ANGLE_X"), 0.1f);
        touch(MotionEvent.ACTION_UP, 0, 1280);
        assertEquals(0, param("PARAM_ANGLE_X"), 0);
        assertEquals(0, param("PARAM_ANGLE_Y"), 0);
    }

    private static void accelerate(float x, float y, float z) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, y, z})
                .setTimestamp(SystemClock.uptimeMillis()).build());
    }

    @Test
    public void tiltTurnsTheModelAndAShakeStartsTheShakeMotion() throws Exception {
        accelerate(9.8f, 0, 0);
        assertEquals(29.4f, param("PARAM_ANGLE_Z"), 0.01f);
        accelerate(8f, 2f, 1f);
        assertNull(motion());
        accelerate(-9.8f, 0, 9.8f);
        assertEquals(LAppDefine.MAIN_MOTION_SHAKE, motion());
    }

    @Test
    public void hidingShowingAndEndingTheWallpaperMoveTheAccelerometerListener() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        MyGLWallpaperService.onPause = true;
        engine.onVisibilityChanged(false);
        assertFalse(shadowOf(sensors).hasListener(renderer));
        assertTrue(MyGLWallpaperService.onPause);
        engine.onVisibilityChanged(true);
        assertTrue(shadowOf(sensors).hasListener(renderer));
        assertFalse(MyGLWallpaperService.onPause);
        engine.onDestroy();
        assertFalse(shadowOf(sensors).hasListener(renderer));
    }
}
