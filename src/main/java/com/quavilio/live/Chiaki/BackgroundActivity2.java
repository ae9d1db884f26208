/*
 * Shows BACKGROUNDS indexes 9 to 17 through the inherited grid.
 */
package com.quavilio.live.Chiaki;

/**
 * Background picker for backgrounds 10 to 18.
 */
public class BackgroundActivity2 extends BackgroundActivity {
	@Override
	int firstBackground() {
		return 9;
	}
}
