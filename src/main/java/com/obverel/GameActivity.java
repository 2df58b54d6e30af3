/*
 * Runs the AndEngine game inside an Android activity. It sizes a landscape camera 704 px high with
 * a width that follows the screen's aspect, and lays a hidden ad banner over the render view. It
 * starts the interstitial and rewarded-video controllers and a billing client, then hands scene
 * creation to SceneManager: first the splash scene, then the menu after a 2 s timer. Scenes call
 * back into the public methods for ads, the leaderboard, sharing and purchases. Completed
 * purchases are written to SharedPreferences, and the remove_ads flag there is read again on every
 * banner or interstitial request.
 */
package com.obverel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obverel.manager.ResourcesManager;
import com.obverel.manager.SceneManager;
import com.obverel.scene.GameScene;
import com.privotix.superMaxWorld.R;

import java.io.IOException;
import java.util.List;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;

public class GameActivity extends BaseGameActivity implements PurchasesUpdatedListener {
    /**
     * Used by both showLeaderboard and submitLeaderboard.
     */
    private static final String LEADERBOARD_ID = "CgkI0000000000EAIQAA";
    /**
     * Index-aligned with COIN_AMOUNTS: COIN_SKUS[i] grants COIN_AMOUNTS[i]. Both arrays must keep
     * the same length and order.
     */
    private static final String[] COIN_SKUS = { "coins_20000", "coins_60000", "coins_120000", "coins_200000" };
    // What the store cards promise for those SKUs (StoreScene titles), not the numbers in their names.
    private static final int[] COIN_AMOUNTS = { 100, 1000, 5000, 10000 };

    /**
     * Only a default value; onCreateEngineOptions overwrites the width before the camera is built.
     */
    public float CAMERA_WIDTH = 1200;
    public float CAMERA_HEIGHT = 704;

    private BoundCamera camera;
    private AdView adView;
    private InterstitialAdsController interstitialAds;
    private VideoAdsController videoAds;
    private BillingClient billingClient;

    @Override
    public EngineOptions onCreateEngineOptions() {
        // 704 high; the width follows the screen's aspect (landscape).
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Dividing the long screen side by the short one gives the same result whichever way the
        // display reports itself. For example, 1920x1080 gives 704 * 1920 / 1080 ≈ 1251.6.
        CAMERA_WIDTH = CAMERA_HEIGHT * Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.min(metrics.widthPixels, metrics.heightPixels);
        // Shared with the game objects, which use WIDTH to decide when they start moving relative
        // to the camera.
        ResourcesManager.getInstance().WIDTH = CAMERA_WIDTH;
        camera = new BoundCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        // true requests fullscreen. RatioResolutionPolicy keeps the camera's aspect ratio on the
        // surface.
        EngineOptions options = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
                new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
        options.getAudioOptions().setNeedsMusic(true).setNeedsSound(true);
        return options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ads SDK is initialised before either controller loads its first ad.
        MobileAds.initialize(this);
        interstitialAds = new InterstitialAdsController(this);
        interstitialAds.loadAd();
        videoAds = new VideoAdsController(this);
        videoAds.loadRewardedAd();
        // This activity is the listener, so every purchase result arrives in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
    }

    @Override
    protected void onSetContentView() {
        // The banner lies over the game view, hidden until a scene asks for it.
        FrameLayout layout = new FrameLayout(this);
        // Overriding onSetContentView means the render surface and its engine renderer must be
        // created here, or nothing draws.
        mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine, this);
        layout.addView(mRenderSurfaceView, createSurfaceViewLayoutParams());
        adView = new AdView(this);
        // GONE takes no layout space until setAdVisible shows it.
        adView.setVisibility(View.GONE);
        layout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
    }

    @Override
    public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException {
        // SceneManager copies ResourcesManager.engine when it loads, so this comes first.
        ResourcesManager.prepareManager(mEngine, this, camera, getVertexBufferObjectManager());
        // The engine waits for this callback before it moves on to onCreateScene.
        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    @Override
    public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws IOException {
        // The callback is passed on so SceneManager reports the splash scene to the engine.
        SceneManager.getInstance().createSplashScene(pOnCreateSceneCallback);
    }

    @Override
    public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException {
        // The splash shows for 2 s, then the menu is built.
        mEngine.registerUpdateHandler(new TimerHandler(2f, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler) {
                // Unregistering keeps the one-shot timer from lingering in the engine's handler
                // list.
                mEngine.unregisterUpdateHandler(pTimerHandler);
                SceneManager.getInstance().createMenuScene();
            }
        }));
        // Reported at once; the menu appears later when the timer fires.
        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true keeps Android from finishing the activity; the current scene decides what
        // back means.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SceneManager.getInstance().getCurrentScene().onBackKeyPressed();
            return true;
        }
        // A false result from the scene lets Android handle the key.
        return SceneManager.getInstance().getCurrentScene().onKeyPressed(keyCode, event);
    }

    /**
     * Releases go to the same onKeyPressed as presses. Back returns true without calling the
     * scene, so it is handled once, on press.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // GameScene stops running on the key's release.
        return keyCode == KeyEvent.KEYCODE_BACK || SceneManager.getInstance().getCurrentScene().onKeyPressed(keyCode, event);
    }

    @Override
    protected void onPause() {
        // super runs first, as Android requires for onPause.
        super.onPause();
        // A level in play is paused as the HUD pause button does it.
        ResourcesManager rm = ResourcesManager.getInstance();
        GameScene game = rm.gameScene;
        // Pauses only a running, unfinished level that has no child scene already shown, so a
        // second child scene is not opened over the first.
        if (game != null && SceneManager.getInstance().getCurrentScene() == game && game.gameStarted
                && !game.levelFinished && !game.hasChildScene()) {
            if (game.music != null) {
                game.music.pause();
            }
            // The star music plays only while the player is star-protected, so only then is it
            // paused.
            if (game.player.isProtectedByStar() && rm.star_music != null) {
                rm.star_music.pause();
            }
            if (rm.isBossFight && rm.bossFightSound != null) {
                rm.bossFightSound.pause();
            }
            game.pauseScene();
        }
    }

    /**
     * Read on each call, so a remove_ads purchase takes effect at once.
     */
    private boolean adsRemoved() {
        return getSharedPreferences("in_app_billing_prefs", MODE_PRIVATE).getBoolean("remove_ads", false);
    }

    public void setAdVisible(final boolean visible) {
        // Views must be changed on the UI thread, and scenes may call this from the engine's
        // update thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // A request to show is overruled when ads have been removed.
                adView.setVisibility(visible && !adsRemoved() ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void showBanner() {
        setAdVisible(true);
    }

    public void hideBanner() {
        setAdVisible(false);
    }

    /**
     * Interstitials are suppressed by the same flag as the banner.
     */
    public void showFullAds() {
        if (!adsRemoved()) {
            interstitialAds.showAds();
        }
    }

    /**
     * Passes the reward flags through unchanged.
     */
    public void showVideoAds(boolean coins, boolean mush, boolean bomb, boolean shield, boolean block) {
        videoAds.showVideoAd(coins, mush, bomb, shield, block);
    }

    public void showLeaderboard() {
        // The request is asynchronous. The intent starts only on success, and a failure shows
        // nothing.
        PlayGames.getLeaderboardsClient(this).getLeaderboardIntent(LEADERBOARD_ID)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, 0);
                    }
                });
    }

    public void submitLeaderboard(int score) {
        // Fire-and-forget; no result is checked.
        PlayGames.getLeaderboardsClient(this).submitScore(LEADERBOARD_ID, score);
    }

    public void shareLinkGame() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the store page for this package, built from getPackageName.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, getString(R.string.app_name)));
    }

    public void purchases(String sku) {
        // The result of the launch call is ignored; the outcome arrives in onPurchasesUpdated.
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSku(sku).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Cancels, errors and a null list change nothing.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // commit writes synchronously, so the flag is stored before the banner is hidden.
            if (purchase.getSku().equals("remove_ads")) {
                getSharedPreferences("in_app_billing_prefs", MODE_PRIVATE).edit().putBoolean("remove_ads", true).commit();
                hideBanner();
            }
            // Each purchase is matched against every coin SKU. For example, "coins_60000" is at
            // index 1, so it adds COIN_AMOUNTS[1] = 1000.
            for (int i = 0; i < COIN_SKUS.length; i++) {
                if (purchase.getSku().equals(COIN_SKUS[i])) {
                    SharedPreferences prefs = getSharedPreferences("play_games", MODE_PRIVATE);
                    // Read-add-write on the "coinsCollectedGP" total, which starts from 0 when the
                    // key is absent.
                    prefs.edit().putInt("coinsCollectedGP", prefs.getInt("coinsCollectedGP", 0) + COIN_AMOUNTS[i]).commit();
                    // The store display is refreshed only if the store scene exists.
                    if (ResourcesManager.getInstance().storeScene != null) {
                        ResourcesManager.getInstance().storeScene.updateCoins();
                    }
                }
            }
        }
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active.
        return info != null && info.isConnected();
    }
}
