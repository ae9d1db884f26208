/*
 * Runs the launcher and the wallpaper once on the host, with no device. It sets up
 * ChiakiMainActivity, prints its four button labels and closes it, then builds the wallpaper
 * engine and draws three frames into a GL10 that only records calls. Live2DRendererTest reuses
 * engine and GL and counts GL work through calls. calls is static and keeps growing across tests
 * until it is cleared.
 */
package com.quavilio.live.Chiaki;

import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Button;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/** The start, with Robolectric as host: mvn -q test -Dtest=Launch. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	static final List<String> calls = new ArrayList<>();

	/** A GL10 that records the name of each call and fills the ids glGenTextures asks for. */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> {
				calls.add(method.getName());
				// The id is the number of calls recorded so far, so it is never zero and differs
				// from one texture to the next.
				if (method.getName().equals("glGenTextures")) ((int[]) args[1])[0] = calls.size();
				return null;
			});

	/** A device with an accelerometer shows the wallpaper, and the GL thread makes its surface. */
	static MyGLWallpaperService.Engine engine() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The renderer asks for the default accelerometer, so one is added before the service is
		// created.
		Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MyGLWallpaperService.Engine engine = (MyGLWallpaperService.Engine) Robolectric.setupService(MyGLWallpaperService.class).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		// The renderer is read from the engine by reflection, and its surface calls are made here
		// by hand with the recording GL.
		Live2DRenderer renderer = getField(engine, "renderer");
		renderer.onSurfaceCreated(GL, null);
		// Live2DRendererTest's touch positions assume this 720 by 1280 size.
		renderer.onSurfaceChanged(GL, 720, 1280);
		return engine;
	}

	@Test
	public void start() {
		// Sends log output, including the renderer's debug lines, to the console.
		ShadowLog.stream = System.out;
		ActivityController<ChiakiMainActivity> launcher = Robolectric.buildActivity(ChiakiMainActivity.class).setup();
		for (int id : new int[] {R.id.button, R.id.button2, R.id.button3, R.id.button4}) {
			System.out.println("Button: " + ((Button) launcher.get().findViewById(id)).getText());
		}
		launcher.pause().stop().destroy();
		Live2DRenderer renderer = getField(engine(), "renderer");
		// The first frame loads the background and starts the idle motion; the later frames reuse
		// both.
		for (int i = 0; i < 3; i++) renderer.onDrawFrame(GL);
	}
}
