// Stand-in for the Live2D runtime's motion player (a renderer no registry here serves): it plays
// one motion at a time, by the clock, at the motion's frames per second.
package jp.live2d.motion;

import android.os.SystemClock;
import jp.live2d.android.Live2DModelAndroid;

public class MotionQueueManager {
	private Live2DMotion motion;
	private long start;

	public void startMotion(Live2DMotion motion) {
		this.motion = motion;
		start = SystemClock.uptimeMillis();
	}

	private int frame() {
		return (int) ((SystemClock.uptimeMillis() - start) * motion.fps / 1000);
	}

	public void updateParam(Live2DModelAndroid model) {
		if (motion == null) return;
		for (String id : motion.params.keySet()) {
			float[] values = motion.params.get(id);
			model.setParamFloat(id, values[Math.min(frame(), values.length - 1)]);
		}
	}

	public boolean isFinished() {
		return motion == null || frame() >= motion.frames;
	}
}
