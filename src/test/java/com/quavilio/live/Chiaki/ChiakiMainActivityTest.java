/*
 * Drives ChiakiMainActivity under Robolectric and checks its buttons, its offline dialog, both
 * background pickers, the store link and the ad timer. start builds a fresh activity and the
 * @After stop tears it down, so every test must reach start, directly or through pick, before stop
 * runs. next idles the main looper before reading, so work posted by a click has run. Because the
 * ad stub fills every request at once, a shown ad appears as one no longer loaded, next to a new
 * ad that is loaded.
 */
package com.quavilio.live.Chiaki;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChiakiMainActivityTest {
	private ActivityController<ChiakiMainActivity> controller;
	private ChiakiMainActivity a;

	private void start() {
		controller = Robolectric.buildActivity(ChiakiMainActivity.class).setup();
		a = controller.get();
	}

	@After
	public void stop() {
		// Runs pause, stop and destroy in lifecycle order on the latest controller.
		controller.pause().stop().destroy();
	}

	private Intent next() {
		// Runs posted main-thread work, so an activity started from that work is recorded before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Each call removes the intent it returns, so a later call sees only newer starts; it
		// returns null when there are none.
		return shadowOf(a).getNextStartedActivity();
	}

	private InterstitialAd ad() {
		// Reads the activity's mInterstitialAd field by reflection, so renaming that field breaks
		// these tests.
		return getField(a, "mInterstitialAd");
	}

	@Test
	public void opensWithFourWordedButtonsAndALoadedAd() {
		start();
		assertEquals("Set live wallpaper", ((Button) a.findViewById(R.id.button)).getText());
		assertEquals("Background 1", ((Button) a.findViewById(R.id.button2)).getText());
		assertEquals("Background 2", ((Button) a.findViewById(R.id.button3)).getText());
		assertEquals("More apps", ((Button) a.findViewById(R.id.button4)).getText());
		// The stub fills every request at once, so an ad is ready as soon as setup ends.
		assertTrue(ad().isLoaded());
		// Robolectric's default network state counts as online, so no dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void offlineDialogConnectsOrQuits() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Both network types are cleared before start, so the check made during setup finds no
		// network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		start();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No internet Connection!", shadowOf(dialog).getMessage());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, next().getAction());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Only idles the looper so the negative button's work runs; the returned intent is
		// ignored.
		next();
		assertTrue(a.isFinishing());
	}

	@Test
	public void setLiveWallpaperOpensTheChooserOnce() {
		start();
		a.findViewById(R.id.button).performClick();
		Intent chooser = next();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		assertEquals(new ComponentName(a, MyGLWallpaperService.class),
				chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		// The first read removed the first intent, so a null here means the second tap started
		// nothing.
		a.findViewById(R.id.button).performClick();
		assertNull(next());
	}

	/** Taps a picker's button, then one of its nine tiles. */
	private void pick(int button, Class<? extends Activity> type, int tile) {
		start();
		// Kept from before the click, because the click replaces the field with a new ad. The old
		// ad must then be unloaded, having been shown, and the new one loaded.
		InterstitialAd shown = ad();
		a.findViewById(button).performClick();
		assertFalse(shown.isLoaded());
		assertTrue(ad().isLoaded());
		Intent intent = next();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(type, intent).setup().get();
		// The picker's grid is the first child of the content frame.
		ViewGroup grid = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(9, grid.getChildCount());
		grid.getChildAt(tile).performClick();
		// A tile tap finishes the picker and goes back to the launcher.
		assertTrue(picker.isFinishing());
	}

	@Test
	public void firstPickerSetsTheChosenBackgroundAndKeepsImageOneFirst() {
		pick(R.id.button2, BackgroundActivity.class, 4);
		// Tile 4 is the fifth of the first nine images.
		assertEquals("image/5.png", LAppDefine.BACK_IMAGE_NAME);
		// Torn down here because pick starts a new launcher, and the @After stop handles only the
		// latest one.
		stop();
		pick(R.id.button2, BackgroundActivity.class, 0);
		// Image 1 is still first although BACK_IMAGE_NAME had named image 5, because BACKGROUNDS
		// was filled before any pick.
		assertEquals("image/1.png", LAppDefine.BACK_IMAGE_NAME);
	}

	@Test
	public void secondPickerSetsTheChosenBackground() {
		pick(R.id.button3, BackgroundActivity2.class, 2);
		// Tile 2 of the second picker is index 11, the twelfth image.
		assertEquals("image/12.png", LAppDefine.BACK_IMAGE_NAME);
		// Restored because BACK_IMAGE_NAME is static and would carry into later tests in the same
		// JVM.
		LAppDefine.BACK_IMAGE_NAME = "image/1.png";
	}

	@Test
	public void moreAppsIsTintedWhilePressedAndOpensTheStore() {
		start();
		Button more = a.findViewById(R.id.button4);
		// A layer drawable hands the filter on to its layers.
		LayerDrawable background = (LayerDrawable) more.getBackground();
		// Touching the button tints it, and the filter lands on layer 0.
		more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertNotNull(background.getDrawable(0).getColorFilter());
		// Lifting the finger clears the tint and, as a click, also opens the store page.
		more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent store = next();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Interactive+Live", store.getDataString());
		assertNull(background.getDrawable(0).getColorFilter());
	}

	@Test
	public void timerShowsAnAdAfterTenSecondsUntilStopped() throws Exception {
		start();
		ExecutorService scheduler = getField(a, "scheduler");
		InterstitialAd shown = ad();
		// A real sleep, because the scheduler runs on its own thread by wall-clock time. Eleven
		// seconds gets past a ten-second delay.
		Thread.sleep(11000);
		// Idles the main looper so any work the timer handed to the main thread runs before the
		// checks.
		next();
		assertFalse(shown.isLoaded());
		assertTrue(ad().isLoaded());
		controller.pause().stop();
		assertTrue(scheduler.isShutdown());
		// Started again so the @After teardown can pause, stop and destroy the activity in order.
		controller.start();
	}
}
