/*
 * Shows nine asset images in a three-column grid, starting at the BACKGROUNDS index that
 * firstBackground returns. A tap stores that tile's asset path in the shared
 * LAppDefine.BACK_IMAGE_NAME and closes the picker. Live2DRenderer compares that field on every
 * frame, so the new background is drawn on its next frame. Subclasses choose which nine images to
 * show by overriding firstBackground.
 */
package com.quavilio.live.Chiaki;

import static com.quavilio.live.Chiaki.LAppDefine.*;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Background picker: a grid of backgrounds 1 to 9. A tap makes that image the wallpaper's
 * background and goes back to the launcher.
 */
public class BackgroundActivity extends Activity {
	/** Taken when the first picker class loads, before any pick changes BACK_IMAGE_NAME. */
	static final String[] BACKGROUNDS = {BACK_IMAGE_NAME, BACK_IMAGE_NAME2,
			BACK_IMAGE_NAME3, BACK_IMAGE_NAME4, BACK_IMAGE_NAME5,
			BACK_IMAGE_NAME6, BACK_IMAGE_NAME7, BACK_IMAGE_NAME8,
			BACK_IMAGE_NAME9, BACK_IMAGE_NAME10, BACK_IMAGE_NAME11,
			BACK_IMAGE_NAME12, BACK_IMAGE_NAME13, BACK_IMAGE_NAME14,
			BACK_IMAGE_NAME15, BACK_IMAGE_NAME16, BACK_IMAGE_NAME17,
			BACK_IMAGE_NAME18};

	/** Index in BACKGROUNDS of this picker's first image; it shows nine. */
	int firstBackground() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridLayout grid = new GridLayout(this);
		grid.setColumnCount(3);
		// The bound calls firstBackground again on each pass. With 0 the loop covers indexes 0 to
		// 8; with 9 it covers 9 to 17, the last of the eighteen.
		for (int i = firstBackground(); i < firstBackground() + 9; i++) {
			final String name = BACKGROUNDS[i];
			ImageView tile = new ImageView(this);
			try (InputStream in = getAssets().open(name)) {
				tile.setImageBitmap(BitmapFactory.decodeStream(in));
			} catch (IOException e) {
				// An asset that cannot be read stops onCreate with an unchecked exception, so no
				// tile is added for it.
				throw new RuntimeException(e);
			}
			tile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BACK_IMAGE_NAME = name;
					finish();
				}
			});
			grid.addView(tile, 200, 400);
		}
		setContentView(grid);
	}
}
