package com.quavilio.live.Chiaki;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Button;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The start: Robolectric hosts the app (mvn -q test -Dtest=Launch). It opens the launcher and prints
 * its buttons, then starts the wallpaper and draws a few frames as the GL thread would.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /** Names of the GL calls made, in order. */
    static final List<String> calls = new ArrayList<>();

    /** A GL10 that records each call and fills the ids glGenTextures asks for. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> {
                calls.add(method.getName());
                if (method.getName().equals("glGenTextures")) ((int[]) args[1])[0] = calls.size();
                return null;
            });

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The device's accelerometer, then the wallpaper engine, shown, with its GL surface made. */
    static MyGLWallpaperService.Engine engine() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MyGLWallpaperService.Engine engine = (MyGLWallpaperService.Engine) Robolectric.setupService(MyGLWallpaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        Live2DRenderer renderer = (Live2DRenderer) field(engine, "renderer");
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 720, 1280);
        return engine;
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<ChiakiMainActivity> launcher = Robolectric.buildActivity(ChiakiMainActivity.class).setup();
        for (int id : new int[] {R.id.button, R.id.button2, R.id.button3, R.id.button4}) {
            System.out.println("Button: " + ((Button) launcher.get().findViewById(id)).getText());
        }
        launcher.pause().stop().destroy();
        Live2DRenderer renderer = (Live2DRenderer) field(engine(), "renderer");
        for (int i = 0; i < 3; i++) renderer.onDrawFrame(GL);
    }
}
