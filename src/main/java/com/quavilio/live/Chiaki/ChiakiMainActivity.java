/*
 * Runs the app's start screen. On create it checks for a network, offering Wi-Fi settings or
 * quitting when there is none, and it wires four buttons. One button opens the system
 * live-wallpaper chooser with MyGLWallpaperService preselected, two open background activities and
 * then show an interstitial ad, and one opens a store page. Each ad object is shown at most once:
 * its close handler calls renewInterstitial, which swaps in a new object and loads it. Between
 * onStart and onStop, a single-thread scheduler posts to the UI thread every 10 seconds to show a
 * loaded ad and request another. The activity also sets MyGLWallpaperService.onPause, which the
 * wallpaper engine reads when its visibility changes.
 */
package com.quavilio.live.Chiaki;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChiakiMainActivity extends Activity {
    /**
     * Replaced whenever renewInterstitial runs, so the buttons, the scheduled task and the ad
     * listener always act on the current object, not a saved one.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Non-null only between onStart and onStop; onStop shuts it down and clears it.
     */
    private ScheduledExecutorService scheduler;
    /**
     * True from onStart until onStop; the scheduled task reads it before showing an ad.
     */
    private boolean isVisible;


    private Button button;
    public static TextView mCoinCountText;
    public static int mCoinCount ;
    private String dataStorage="STORAGE";
    private Button buttonbg;
    private Button button2;
    private Button button3;
    private WallpaperManager wpm;
    /**
     * True when the current live wallpaper comes from this app's package; the wallpaper button
     * opens the chooser only while it is false.
     */
    private boolean wallpaperSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The return value is ignored; when offline the only effect is the dialog, whose buttons
        // lead to Wi-Fi settings or finish().
        isConnected(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        mInterstitialAd = newInterstitialAd();


        loadInterstitial();


        // With this flag set, the wallpaper engine pauses its GL view the next time the wallpaper
        // becomes hidden.
        MyGLWallpaperService.onPause = true;
        this.addListenerOnButton();
        this.addListenerButtonbg();
        this.addListenerButtonbg2();
        this.addListenerButtonMoreApps();
        wpm = WallpaperManager.getInstance(this);

        final WallpaperInfo wallpaperInfo = wpm.getWallpaperInfo();

        // A static wallpaper gives null info, so only a live wallpaper from this app's own package
        // counts as set.
        if (wallpaperInfo != null && wallpaperInfo.getPackageName().equals(getPackageName())) {
            // live wallpaper is set!
            wallpaperSet = true;
        } else {
            // live wallpaper is not set!
            wallpaperSet = false;
        }
    }

    public boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Either network type counts; a null NetworkInfo, for a type the device lacks, is treated
        // as not connected.
        if(( wifi != null && wifi.isConnected() ) || ( mobile != null && mobile.isConnected() ) )
            return true;
        else {
            showDialog();
            return false;
        }
    }

    private  void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so Back cannot dismiss it; the user must pick one of the two buttons.
        builder.setMessage("No internet Connection!")
                .setCancelable(false)
                .setPositiveButton("Connect to internet",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        })
                .setNegativeButton("Quit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                finish();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void addListenerOnButton() {




        button = findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag turns true once the chooser is started; onStart checks it again when the
                // user comes back, so a cancelled chooser can be opened once more.
                if (!wallpaperSet) {
                    final Intent livepaperIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    // This extra preselects this app's wallpaper service in the system preview, so
                    // the user does not have to search a list.
                    livepaperIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getBaseContext(),MyGLWallpaperService.class));
                    startActivity(livepaperIntent);
                    wallpaperSet = true;
                }

            }

        });

    }
    public void addListenerButtonbg() {
        buttonbg = findViewById(R.id.button2);

        buttonbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChiakiMainActivity.this, BackgroundActivity.class);
                startActivity(intent);
                // The ad is requested right after the background screen is started; if none is
                // loaded yet, showInterstitial starts a fresh load instead.
                showInterstitial();

            }

        });

    }
    public void addListenerButtonbg2() {
        buttonbg = findViewById(R.id.button3);

        buttonbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChiakiMainActivity.this, BackgroundActivity2.class);
                startActivity(intent);
                showInterstitial();

            }

        });

    }
    public void addListenerButtonMoreApps() {
        buttonbg = findViewById(R.id.button4);

        // A touch listener rather than a click listener, so the pressed tint is drawn by hand;
        // returning true consumes every event, so the view does no click handling of its own.
        buttonbg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    // There is no break here: after the store page is opened, control falls
                    // through to the cancel case, which clears the pressed tint.
                    case MotionEvent.ACTION_UP:

                        String url = "https://play.google.com/store/apps/developer?id=Interactive+Live";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    case MotionEvent.ACTION_CANCEL: {
                        v.getBackground().clearColorFilter();

                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        // Alpha 0x77 (119 of 255, about 47%) black is drawn over the background
                        // while the finger is down.
                        v.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);

                        v.invalidate();
                        break;
                    }
                }
                return true;
            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();
        WallpaperInfo info = wpm.getWallpaperInfo();
        // Rechecked on every start, so after the chooser is left without choosing, the flag drops
        // back to false.
        wallpaperSet = info != null && info.getPackageName().equals(getPackageName());

        isVisible = true;

        // Guards against a second executor; onStop nulls the field because a shut-down executor
        // cannot be reused.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // The first run is 10 seconds after start, then one every 10 seconds; it runs on the
            // scheduler thread, so it hops to the UI thread.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The ad is shown only while the activity is started, but a new load
                            // is requested on every tick.
                            if (mInterstitialAd.isLoaded() && isVisible) {
                                showInterstitial();
                            }
                            loadInterstitial();
                        }
                    });
                }
            }, 10, 10, TimeUnit.SECONDS);
        }
    }




    @Override
    protected void onStop() {
        super.onStop();
        // Pending runs are dropped, but a runnable already posted to the UI thread can still run;
        // it then finds isVisible false.
        scheduler.shutdownNow();
        scheduler = null;
        isVisible = false;
    }

    /**
     * Each ad object is used once. After it closes, renewInterstitial swaps in a new one.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                // Once closed, the used ad is replaced and loading starts, so a later show has a
                // fresh ad.
                renewInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
            }
        });

        return interstitialAd;
    }

    private void showInterstitial() {
        // The else branch covers an ad that is still loading or failed to load; it is discarded
        // and a new one is loaded.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            renewInterstitial();
        }
    }

    private void loadInterstitial() {
            AdRequest adRequest = new AdRequest.Builder()
                    .setRequestAgent("android_studio:ad_template").build();
            mInterstitialAd.loadAd(adRequest);
    }

    private void renewInterstitial() {
        // Create a fresh ad and load it.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    public long random() {
        // Math.random() lies in [0,1), so the double lies in [-10,10), and the cast truncates
        // toward zero. For example, -9.5 becomes -9, giving results from -9 to 9, with 0 hit for
        // twice the span of any other value.
        return (long) (Math.random()*20-10);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting the flag again on every pause lets the engine pause its GL view when the
        // wallpaper is next hidden.
        MyGLWallpaperService.onPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
