// Stand-in for the Live2D runtime's model (a renderer no registry here serves). It reads a
// plain-text .moc ("canvas W H", then "ID left top right bottom" for each drawable), keeps the
// parameters and draws texture 0 over the canvas as one quad.
package jp.live2d.android;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import javax.microedition.khronos.opengles.GL10;

public class Live2DModelAndroid {
	private final Map<String, Float> params = new HashMap<>();
	private final List<String> ids = new ArrayList<>();
	private final List<float[]> boxes = new ArrayList<>();
	private float width, height;
	private GL10 gl;
	private int texture;

	public static Live2DModelAndroid loadModel(InputStream in) {
		Live2DModelAndroid model = new Live2DModelAndroid();
		Scanner s = new Scanner(in, "UTF-8").useLocale(Locale.ROOT);
		s.next();
		model.width = s.nextFloat();
		model.height = s.nextFloat();
		while (s.hasNext()) {
			model.ids.add(s.next());
			model.boxes.add(new float[] {s.nextFloat(), s.nextFloat(), s.nextFloat(), s.nextFloat()});
		}
		return model;
	}

	public void setGL(GL10 gl) {
		this.gl = gl;
	}

	/**
	 * Only texture 0 is kept, unlike the real model, which draws with every numbered texture.
	 */
	public void setTexture(int no, int textureId) {
		if (no == 0) texture = textureId;
	}

	public void setParamFloat(String id, float value) {
		params.put(id, value);
	}

	public float getParamFloat(String id) {
		return params.getOrDefault(id, 0f);
	}

	/**
	 * Empty here, so parameters change nothing that is drawn, unlike the real model, whose update
	 * applies them to its mesh.
	 */
	public void update() {
	}

	public void draw() {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer(0, 0, width, 0, 0, height, width, height));
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffer(0, 0, 1, 0, 0, 1, 1, 1));
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	private static Buffer buffer(float... v) {
		return ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(v).position(0);
	}

	public float getCanvasWidth() {
		return width;
	}

	public float getCanvasHeight() {
		return height;
	}

	public int getDrawDataIndex(String id) {
		return ids.indexOf(id);
	}

	/** Two opposite corners of the drawable's box, as x, y pairs. */
	public float[] getTransformedPoints(int index) {
		return boxes.get(index);
	}
}
