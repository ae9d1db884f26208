// Stand-in for the Live2D framework's physics (a renderer no registry here serves): it moves nothing.
package jp.live2d.framework;

import java.io.InputStream;
import jp.live2d.android.Live2DModelAndroid;

public class L2DPhysics {
	public static L2DPhysics load(InputStream in) {
		return new L2DPhysics();
	}

	public void updateParam(Live2DModelAndroid model) {
	}
}
