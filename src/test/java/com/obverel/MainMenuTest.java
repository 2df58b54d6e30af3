/*
 * Drives each main-menu button in the Robolectric-run game and checks its effect: scene changes,
 * the applied and saved music volume, activities started for rate, share and the quit dialog, and
 * calls to ads, billing and Play Games, which those stubbed libraries log in static RECORD lists.
 * Where a test needs a starting value it writes the preferences before Game.start().
 */
package com.obverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.PlayGames;
import com.obverel.manager.ResourcesManager;
import com.privotix.superMaxWorld.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(GameTestRunner.class)
public class MainMenuTest {
    /**
     * Mode 0 is MODE_PRIVATE; the names match the stores the game itself reads.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /**
     * Robolectric keeps intents the activity starts instead of launching them; each call takes one
     * out.
     */
    private static Intent started(Game game) {
        return shadowOf(game.activity).getNextStartedActivity();
    }

    @Test
    public void playShowsTheLevelSelectAfterTheLoadingScene() {
        // Straight after the tap the loading scene shows; 0.5 s later level select has replaced
        // it.
        Game game = Game.start().touch("play_btn");
        assertTrue(game.frame().startsWith("scene LoadingScene"));
        assertTrue(game.idle(0.5).frame().startsWith("scene LevelSelectScene"));
    }

    @Test
    public void optionsSlidersSetAndKeepTheVolumes() {
        // Written before start so the engine's music master volume begins at 0.25.
        prefs("sound").edit().putFloat("sound_music", 0.25f).commit();
        Game game = Game.start();
        ResourcesManager rm = ResourcesManager.getInstance();
        assertEquals(0.25f, rm.engine.getMusicManager().getMasterVolume(), 0.001f);
        game.touch("setting_btn");
        assertTrue(game.frame().contains("child SoundAdjustScreen"));
        // the music knob sits at 0.25 of its 400 px track, which starts at x 400
        game.down(500, 297).move(500, 297).move(600, 297).up(600, 297);
        // Dragging from x 500 to 600 moves the knob 100 px of the 400 px track: 0.25 + 100/400 =
        // 0.5, applied to the engine at once and saved to the "sound" store.
        assertEquals(0.5f, rm.engine.getMusicManager().getMasterVolume(), 0.001f);
        assertEquals(0.5f, prefs("sound").getFloat("sound_music", 0), 0.001f);
        // Confirm closes the sound screen, leaving the menu scene with only its MenuScene child.
        game.touch("confirm_btn").idle(0.4);
        assertTrue(game.frame().startsWith("scene MainMenuScene, child MenuScene\n"));
    }

    @Test
    public void rateOpensTheStorePage() {
        Game game = Game.start().touch("more_btn");
        assertEquals("market://details?id=" + game.activity.getPackageName(), started(game).getDataString());
    }

    @Test
    public void leaderboardAsksForTheBoard() {
        // The Play Games stub logs the leaderboard request, made while signed out.
        Game.start().touch("leader_btn");
        assertEquals(Arrays.asList("show board (signed out)"), PlayGames.RECORD);
    }

    @Test
    public void removeAdsGrantsOnlyAPaidPurchase() {
        // The first purchase is answered as canceled, so remove_ads stays false and the banner
        // stays shown; after setTestPaid(true) the same tap gets a paid purchase, which sets the
        // flag and hides the banner.
        Game game = Game.start().touch("remove_btn");
        assertEquals(Arrays.asList("purchase remove_ads: canceled"), BillingClient.RECORD);
        assertFalse(prefs("in_app_billing_prefs").getBoolean("remove_ads", false));
        assertTrue(banner(game.activity.getWindow().getDecorView()).isShown());
        BillingClient.setTestPaid(true);
        game.touch("remove_btn");
        assertTrue(prefs("in_app_billing_prefs").getBoolean("remove_ads", false));
        assertFalse(banner(game.activity.getWindow().getDecorView()).isShown());
    }

    /**
     * Depth-first search of the view tree for the first AdView, or null when there is none.
     */
    private static View banner(View view) {
        if (view instanceof AdView) {
            return view;
        }
        // The instanceof check runs on every pass, so a leaf view ends the loop before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = banner(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void shareSendsTheStoreLink() {
        Game game = Game.start().touch("share_btn");
        // Share starts a chooser whose wrapped ACTION_SEND intent sits in EXTRA_INTENT.
        Intent send = started(game).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + game.activity.getPackageName()));
    }

    @Test
    public void watchAddsTheRewardCoins() {
        Game game = Game.start().touch("watch_btn");
        // The reward adds 300 coins to the play_games total, here from zero, and toasts the
        // watch_coins text.
        assertEquals(300, prefs("play_games").getInt("coinsCollectedGP", 0));
        assertEquals(game.activity.getString(R.string.watch_coins), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheQuitDialog() {
        Game game = Game.start().key(KeyEvent.KEYCODE_BACK);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(game.activity.getString(R.string.quit_game), shadowOf(dialog).getTitle());
        // idle(0) lets the click be handled before the dialog's state is read; the neutral button
        // of the second dialog opens the store page over https.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        game.idle(0);
        assertFalse(dialog.isShowing());
        game.key(KeyEvent.KEYCODE_BACK);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        game.idle(0);
        assertEquals("https://play.google.com/store/apps/details?id=" + game.activity.getPackageName(), started(game).getDataString());
    }
}
