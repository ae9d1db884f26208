// Stand-in for the Live2D runtime's motion (a renderer no registry here serves). It reads a .mtn
// file: "$fps=N" and "PARAM_ID=v1,v2,..." lines, one value a frame.
package jp.live2d.motion;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class Live2DMotion {
	final Map<String, float[]> params = new HashMap<>();
	int fps = 30;
	int frames;

	public static Live2DMotion loadMotion(InputStream in) {
		Live2DMotion motion = new Live2DMotion();
		Scanner lines = new Scanner(in, "UTF-8");
		while (lines.hasNextLine()) {
			String[] kv = lines.nextLine().split("=");
			if (kv[0].equals("$fps")) motion.fps = Integer.parseInt(kv[1]);
			if (!kv[0].startsWith("PARAM_")) continue;
			String[] v = kv[1].split(",");
			float[] values = new float[v.length];
			for (int i = 0; i < v.length; i++) values[i] = Float.parseFloat(v[i]);
			motion.params.put(kv[0], values);
			motion.frames = Math.max(motion.frames, v.length);
		}
		return motion;
	}
}
