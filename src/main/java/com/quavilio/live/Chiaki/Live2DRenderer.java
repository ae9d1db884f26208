/*
 * Renders each wallpaper frame on the GL thread. onSurfaceCreated loads the model, its textures,
 * its physics and its hit areas, and onSurfaceChanged sets an orthographic view that is the
 * logical width across, with a height that follows the screen's aspect. onDrawFrame draws the
 * background quad, applies motion, drag, tilt and physics to the model's parameters, and then
 * draws the model. Touch and sensor callbacks only write dragX, dragY and accel, or start a
 * motion; the next frame reads those values. startAccel must run before onResume or onPause,
 * because both use sensorManager.
 */
package com.quavilio.live.Chiaki;

import static com.quavilio.live.Chiaki.LAppDefine.*;
import static javax.microedition.khronos.opengles.GL10.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.live2d.Live2D;
import jp.live2d.android.Live2DModelAndroid;
import jp.live2d.framework.L2DPhysics;
import jp.live2d.motion.Live2DMotion;
import jp.live2d.motion.MotionQueueManager;
import jp.live2d.utils.android.FileManager;

/**
 * Draws the background and the Live2D model, which looks toward a dragging finger, tilts with the
 * device, and plays a motion when its head or body is tapped or the device is shaken.
 */
public class Live2DRenderer implements GLSurfaceView.Renderer, SensorEventListener {
	private static final String TAG = "Live2DRenderer";
	/** A change of acceleration between two readings above this, in m/s/s, is a shake. */
	private static final float SHAKE = 20f;
	/**
	 * A head tap picks one of these at random, each with the same chance.
	 */
	private static final String[] HEAD_MOTIONS = {MAIN_MOTION_1, MAIN_MOTION_2, MAIN_MOTION_3, MAIN_MOTION_4,
			MAIN_MOTION_5, MAIN_MOTION_SAD, MAIN_MOTION_SURPRISE, MAIN_MOTION_SNEESE, MAIN_MOTION_ANGRY,
			MAIN_MOTION_FUN, MAIN_MOTION_REPEAT};

	/**
	 * A single tap that reaches this detector calls tap with the pixel position.
	 */
	public GestureDetector gestureDetector;
	private final MotionQueueManager motions = new MotionQueueManager();
	/**
	 * Maps a hit area's name from the model JSON to its drawable id; hit looks that id up in the
	 * model.
	 */
	private final Map<String, String> hitAreas = new HashMap<>();
	private SensorManager sensorManager;
	private Live2DModelAndroid model;
	private L2DPhysics physics;
	private GL10 gl;
	/**
	 * Path of the asset that backTexture holds. Null means no background texture exists in the
	 * current GL context.
	 */
	private String backImage;
	private int backTexture;
	/**
	 * viewTop is half the logical height. dragX and dragY hold the last touch in logical
	 * coordinates and are zero while no finger is down.
	 */
	private float width, height, viewTop, dragX, dragY;
	/**
	 * Last accelerometer reading; it stays null until the first reading arrives.
	 */
	private float[] accel;
	// Made once, not each frame.
	private final Buffer backQuad = buffer(VIEW_LOGICAL_MAX_LEFT, VIEW_LOGICAL_MAX_BOTTOM, VIEW_LOGICAL_MAX_RIGHT,
			VIEW_LOGICAL_MAX_BOTTOM, VIEW_LOGICAL_MAX_LEFT, VIEW_LOGICAL_MAX_TOP, VIEW_LOGICAL_MAX_RIGHT, VIEW_LOGICAL_MAX_TOP),
			backCorners = buffer(0, 1, 1, 1, 0, 0, 1, 0);

	/**
	 * Only builds the gesture detector; the GL setup and the sensor setup come later, from
	 * onSurfaceCreated and startAccel.
	 */
	public Live2DRenderer(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				tap(e.getX(), e.getY());
				return true;
			}
		});
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		this.gl = gl;
		Live2D.init();
		// All three streams close when the block ends, even if loading fails. Any failure is
		// rethrown unchecked.
		try (InputStream moc = FileManager.open(AYA_MOC); InputStream physicsFile = FileManager.open(AYA_PHYSICS);
				InputStream modelJson = FileManager.open(MAIN_MODEL)) {
			model = Live2DModelAndroid.loadModel(moc);
			model.setGL(gl);
			// loadTexture uses the gl field, so the assignment at the top of this method must come
			// first.
			for (int i = 0; i < MAIN_TEXTURE.length; i++) model.setTexture(i, loadTexture(MAIN_TEXTURE[i]));
			physics = L2DPhysics.load(physicsFile);
			// The \\A delimiter makes next() return the whole stream as one string. An empty file
			// makes next throw, and the catch turns that into a RuntimeException.
			JSONArray areas = new JSONObject(new Scanner(modelJson).useDelimiter("\\A").next())
					.getJSONArray("hit_areas");
			for (int i = 0; i < areas.length(); i++) {
				// If a name appears twice, the id from its last entry is kept.
				hitAreas.put(areas.getJSONObject(i).getString("name"), areas.getJSONObject(i).getString("id"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// No string equals null, so the first frame always loads the background and skips deleting
		// a texture.
		backImage = null; // a new GL context holds none of the old textures
		if (DEBUG_LOG) Log.d(TAG, "Model loaded: " + MAIN_MODEL);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		// Example: with a logical x range of -1 to 1 on a 720 by 1280 screen, viewTop is 2 * 1280
		// / 720 / 2, about 1.78, so the view keeps the screen's aspect.
		viewTop = (VIEW_LOGICAL_RIGHT - VIEW_LOGICAL_LEFT) * height / width / 2;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL_PROJECTION);
		gl.glLoadIdentity();
		// y runs from -viewTop at the bottom to viewTop at the top, centred on zero.
		gl.glOrthof(VIEW_LOGICAL_LEFT, VIEW_LOGICAL_RIGHT, -viewTop, viewTop, -1, 1);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL_COLOR_BUFFER_BIT);
		gl.glMatrixMode(GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL_TEXTURE_2D);
		gl.glEnable(GL_BLEND);
		gl.glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL_TEXTURE_COORD_ARRAY);
		// A picker sets BACK_IMAGE_NAME; the image is loaded on the next frame.
		String image = BACK_IMAGE_NAME;
		// The field is read once into image, so the compare, the load and the record all use the
		// same value.
		if (!image.equals(backImage)) {
			// An old texture is deleted only when one was loaded in this context.
			if (backImage != null) gl.glDeleteTextures(1, new int[] {backTexture}, 0);
			backTexture = loadTexture(image);
			backImage = image;
			if (DEBUG_LOG) Log.d(TAG, "Background loaded: " + image);
		}
		gl.glBindTexture(GL_TEXTURE_2D, backTexture);
		gl.glVertexPointer(2, GL_FLOAT, 0, backQuad);
		gl.glTexCoordPointer(2, GL_FLOAT, 0, backCorners);
		gl.glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

		// Restarts the idle motion whenever nothing is playing. This happens on the first frame
		// and after a tap or shake motion ends.
		if (motions.isFinished()) startMotion(MAIN_MOTION_IDLE);
		// Motion values go in first, so the drag and tilt values set next replace whatever the
		// motion gave those three angles.
		motions.updateParam(model);
		// With a logical x range of -1 to 1, the head turns up to 30 degrees either way across the
		// screen. dragY can go past 1 because viewTop can.
		model.setParamFloat("PARAM_ANGLE_X", dragX * 30);
		model.setParamFloat("PARAM_ANGLE_Y", dragY * 30);
		// About 30 degrees when gravity lies wholly along the device's x axis.
		model.setParamFloat("PARAM_ANGLE_Z", accel == null ? 0 : accel[0] * 3);
		// Physics runs after the angle parameters, so it works from this frame's values.
		physics.updateParam(model);
		model.update();
		// The canvas runs down from its top left corner; its width fills the logical width.
		gl.glTranslatef(VIEW_LOGICAL_LEFT, model.getCanvasHeight() * scale() / 2, 0);
		// The negative y scale turns canvas y, which grows downward, into view y, which grows
		// upward, so the canvas is centred on zero.
		gl.glScalef(scale(), -scale(), 1);
		model.draw();
	}

	/**
	 * Logical units per canvas unit. It needs the model to be loaded, and a canvas width of zero
	 * gives a non-finite value.
	 */
	private float scale() {
		return (VIEW_LOGICAL_RIGHT - VIEW_LOGICAL_LEFT) / model.getCanvasWidth();
	}

	/**
	 * Needs the gl field, so it can only be called after onSurfaceCreated has set it. It leaves
	 * the new texture bound.
	 */
	private int loadTexture(String path) {
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		gl.glBindTexture(GL_TEXTURE_2D, ids[0]);
		// Only the minifying filter is set; magnification keeps GL's default.
		gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
		try (InputStream in = FileManager.open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
			// After texImage2D the pixels are held by GL, so the bitmap's memory is freed at once.
			bitmap.recycle();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return ids[0];
	}

	private static Buffer buffer(float... v) {
		// The GL pointer calls read direct, native-order buffers, with 4 bytes per float.
		// position(0) rewinds after put, so drawing starts at the first value.
		return ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(v).position(0);
	}

	/**
	 * Hands the loaded motion to motions. A missing or unreadable file is rethrown unchecked, and
	 * the log line is written only after the start succeeds.
	 */
	private void startMotion(String path) {
		try (InputStream in = FileManager.open(path)) {
			motions.startMotion(Live2DMotion.loadMotion(in));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (DEBUG_LOG) Log.d(TAG, "Motion started: " + path);
	}

	/**
	 * A touch down is treated as a move, so the head turns at once.
	 */
	public void touchesBegan(float x, float y) {
		touchesMoved(x, y);
	}

	public void touchesMoved(float x, float y) {
		if (DEBUG_TOUCH_LOG) Log.d(TAG, "Touch at " + x + ", " + y);
		dragX = viewX(x);
		dragY = viewY(y);
	}

	/**
	 * The head recentres on the next frame.
	 */
	public void touchesEnded() {
		dragX = dragY = 0;
	}

	/**
	 * Maps screen pixels to logical x: 0 gives VIEW_LOGICAL_LEFT and width gives
	 * VIEW_LOGICAL_RIGHT. Called before onSurfaceChanged, it divides by a width of zero.
	 */
	private float viewX(float x) {
		return VIEW_LOGICAL_LEFT + x / width * (VIEW_LOGICAL_RIGHT - VIEW_LOGICAL_LEFT);
	}

	/**
	 * Flips screen y, which grows downward: 0 gives viewTop and height gives -viewTop. On a
	 * 1280-high screen, y 320 gives viewTop / 2.
	 */
	private float viewY(float y) {
		return viewTop - y / height * 2 * viewTop;
	}

	private void tap(float x, float y) {
		// A touch can come before the GL thread has loaded the model.
		if (model == null) return;
		// Undoes the draw transform to get canvas coordinates, with y growing downward from the
		// top edge. Example: a canvas height of 1500, a scale of 0.002 and view y 1.5 give canvas
		// y 750 - 750 = 0, the top.
		float modelX = (viewX(x) - VIEW_LOGICAL_LEFT) / scale();
		float modelY = model.getCanvasHeight() / 2 - viewY(y) / scale();
		if (hit(HIT_AREA_HEAD, modelX, modelY)) {
			startMotion(HEAD_MOTIONS[(int) (Math.random() * HEAD_MOTIONS.length)]);
		} else if (hit(HIT_AREA_BODY, modelX, modelY)) {
			startMotion(MAIN_MOTION_TAPBODY);
		}
	}

	/** Whether the point lies in the bounding box of the hit area's drawable. */
	private boolean hit(String area, float x, float y) {
		int index = model.getDrawDataIndex(hitAreas.get(area));
		// A negative index means the model has no drawable with that id, which counts as no hit.
		if (index < 0) return false;
		float[] p = model.getTransformedPoints(index);
		// The box starts from the first point, so at least one x, y pair is assumed.
		float left = p[0], right = p[0], top = p[1], bottom = p[1];
		// Even indexes hold x and odd indexes hold y. Points (10, 20) and (50, 80) give a box from
		// 10 to 50 across and from 20 to 80 down.
		for (int i = 2; i < p.length; i += 2) {
			left = Math.min(left, p[i]);
			right = Math.max(right, p[i]);
			top = Math.min(top, p[i + 1]);
			bottom = Math.max(bottom, p[i + 1]);
		}
		// Edges count as inside. Because y grows downward, top is the smaller value.
		return left <= x && x <= right && top <= y && y <= bottom;
	}

	/**
	 * Also registers the listener, through onResume.
	 */
	public void startAccel(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		onResume();
	}

	public void onResume() {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	public void onPause() {
		sensorManager.unregisterListener(this);
	}

	/**
	 * Stops sensor readings and drops the model, so later taps return early.
	 */
	public void release() {
		onPause();
		model = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] v = event.values;
		// Sums the change on all three axes. From (9.8, 0, 0) to (0, 0, 9.8) the sum is 19.6,
		// which is not a shake; from (0, 0, 9.8) to (-15, 0, 0) it is 24.8, which is. The first
		// reading has nothing to compare with.
		if (accel != null && Math.abs(v[0] - accel[0]) + Math.abs(v[1] - accel[1]) + Math.abs(v[2] - accel[2]) > SHAKE) {
			startMotion(MAIN_MOTION_SHAKE);
		}
		// Copied because Android may reuse a SensorEvent and its values array for later readings.
		accel = v.clone();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
