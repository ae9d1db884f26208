package com.quavilio.live.Chiaki;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.MotionEvent;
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
        controller.pause().stop().destroy();
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    private InterstitialAd ad() throws Exception {
        return (InterstitialAd) Launch.field(a, "mInterstitialAd");
    }

    @Test
    public void opensWithFourButtonsAndALoadedAd() throws Exception {
        start();
        int[] ids = {R.id.button, R.id.button2, R.id.button3, R.id.button4};
        String[] words = {"Set live wallpaper", "Background 1", "Background 2", "More apps"};
        for (int i = 0; i < 4; i++) assertEquals(words[i], ((Button) a.findViewById(ids[i])).getText());
        assertTrue(ad().isLoaded());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineShowsADialogThatConnectsOrQuits() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet Connection!", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next().getAction());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
        a.findViewById(R.id.button).performClick();
        assertNull(next());
    }

    /** Opens a picker from the launcher's button, which shows an ad, and taps one of its nine tiles. */
    private Activity pick(int button, int tile) throws Exception {
        InterstitialAd shown = ad();
        a.findViewById(button).performClick();
        assertFalse(shown.isLoaded());
        assertNotSame(shown, ad());
        assertTrue(ad().isLoaded());
        Intent intent = next();
        Activity picker = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        ViewGroup grid = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(9, grid.getChildCount());
        grid.getChildAt(tile).performClick();
        assertTrue(picker.isFinishing());
        return picker;
    }

    @Test
    public void firstPickerSetsTheChosenBackgroundAndKeepsImageOneFirst() throws Exception {
        start();
        assertEquals(BackgroundActivity.class, pick(R.id.button2, 4).getClass());
        assertEquals("image/5.png", LAppDefine.BACK_IMAGE_NAME);
        pick(R.id.button2, 0);
        assertEquals("image/1.png", LAppDefine.BACK_IMAGE_NAME);
    }

    @Test
    public void secondPickerSetsTheChosenBackground() throws Exception {
        start();
        assertEquals(BackgroundActivity2.class, pick(R.id.button3, 2).getClass());
        assertEquals("image/12.png", LAppDefine.BACK_IMAGE_NAME);
        LAppDefine.BACK_IMAGE_NAME = "image/1.png";
    }

    @Test
    public void moreAppsTintsWhilePressedAndOpensTheStore() {
        start();
        Button more = a.findViewById(R.id.button4);
        // The background is a layer drawable, which hands the filter to its layers.
        LayerDrawable background = (LayerDrawable) more.getBackground();
        more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNotNull(background.getDrawable(0).getColorFilter());
        more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Interactive+Live", store.getDataString());
        assertNull(background.getDrawable(0).getColorFilter());
    }

    @Test
    public void timerShowsAnAdAfterTenSecondsUntilStopped() throws Exception {
        start();
        ExecutorService scheduler = (ExecutorService) Launch.field(a, "scheduler");
        InterstitialAd shown = ad();
        Thread.sleep(10500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isLoaded());
        assertTrue(ad().isLoaded());
        controller.pause().stop();
        assertTrue(scheduler.isShutdown());
        controller.start().resume();
    }
}
