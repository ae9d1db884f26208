// Stand-in for the Live2D runtime (a renderer no registry here serves): there is nothing to set up.
package jp.live2d;

public class Live2D {
	public static void init() {
	}
}
