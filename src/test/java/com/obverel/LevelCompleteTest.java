/*
 * Tests the level-complete window. One test plays level 1 to the flag; the others call finish,
 * which shows LevelCompleteWindow directly with a chosen score and maximum and then waits out the
 * count-up. The checks cover star grading, the best result kept in "points0", buttons that ignore
 * touches before they show, unlocking the next level, and whether the rating dialog or an
 * interstitial follows, depending on M_ADS_COUNT. State carries between steps through the
 * preferences and the MobileAds and PlayGames RECORD lists.
 */
package com.obverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.games.PlayGames;
import com.obverel.extras.LevelCompleteWindow;
import com.obverel.manager.ResourcesManager;
import com.obverel.manager.SceneManager;
import com.obverel.scene.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(GameTestRunner.class)
public class LevelCompleteTest {
    private static GameScene scene() {
        return (GameScene) SceneManager.getInstance().getCurrentScene();
    }

    /**
     * Pattern.quote makes '.' and '#' literal, and a limit of -1 keeps trailing empty pieces, so
     * matches = pieces - 1: "x star.png#0 y star.png#0" splits into 3 pieces, giving 2.
     */
    private static int count(String frame, String what) {
        return frame.split(java.util.regex.Pattern.quote(what), -1).length - 1;
    }

    /** Ends the level in play with this score against this maximum, as levelFinishPlayer does, and waits out the count-up. */
    private static Game finish(Game game, int score, int max) {
        ResourcesManager rm = ResourcesManager.getInstance();
        // The level number comes from the current scene.
        new LevelCompleteWindow(rm.vbom).display(scene(), rm.camera, scene().getCurrentLevel(), score, max, 0, 0, 0, 0);
        return game.idle(3);
    }

    private static String points() {
        return Game.prefs("levels").getString("points0", "");
    }

    @Test
    public void levelOneToTheFlagShowsTheWindowAndNextStartsLevelTwo() {
        // Holds D and presses the jump button at 1070,609 fourteen times, each for 0.6 s with a
        // 0.05 s gap, about 9.1 s in all, which reaches the flag.
        Game game = Game.start().level(1).keyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D);
        for (int i = 0; i < 14; i++) {
            game.down(1070, 609).idle(0.6).up(1070, 609).idle(0.05);
        }
        game.keyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_D);
        assertTrue(game.frame().contains("\"Level complete!\""));
        // Level 1 is saved with one star, and the score before the comma is what was submitted and
        // what the window shows after the count-up.
        assertTrue(points().matches("\\d+,1;"));
        String score = points().split(",")[0];
        assertEquals("submit score " + score + " (signed out)", PlayGames.RECORD.get(0));
        game.idle(3);
        assertTrue(game.frame().contains("\"Score:\t" + score + "\""));
        assertEquals(1, count(game.frame(), "star.png#0"));
        // The four touches leave a leaderboard request, a market intent for this package, a
        // chooser intent and a rewarded ad.
        game.touch("watch_btn.png").touch("share_btn_2.png").touch("rate_btn.png").touch("bonusCoins.png");
        assertEquals("show board (signed out)", PlayGames.RECORD.get(1));
        assertEquals("market://details?id=" + game.activity.getPackageName(), shadowOf(game.activity).getNextStartedActivity().getDataString());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(game.activity).getNextStartedActivity().getAction());
        assertTrue(MobileAds.RECORD.contains("rewarded shown, reward"));
        // The arrow button opens level 2.
        game.touch("arrow_150.png").idle(4);
        assertEquals(2, scene().getCurrentLevel());
    }

    @Test
    public void starsAreGradedAgainstTheMaximumAndTheBestResultIsKept() {
        // Against a maximum of 1000, 740 earns 2 stars, 499 earns 1 and 750 earns 3; the 499 run
        // leaves the saved "740,2;" in place, while 750 replaces it.
        Game game = finish(Game.start().level(1), 740, 1000);
        assertEquals(2, count(game.frame(), "star.png#0"));
        assertEquals("740,2;", points());
        GameScene first = scene();
        // Restart builds a new GameScene.
        game.touch("restart_button.png").idle(4);
        assertNotSame(first, scene());
        finish(game, 499, 1000);
        assertEquals(1, count(game.frame(), "star.png#0"));
        assertEquals("740,2;", points());
        finish(game.touch("restart_button.png").idle(4), 750, 1000);
        assertEquals(3, count(game.frame(), "star.png#0"));
        assertEquals("750,3;", points());
    }

    @Test
    public void theButtonsTakeNoTouchBeforeTheCountUpShowsThem() {
        Game game = finish(Game.start().level(1), 100, 1000);
        // The restart button's position is taken while the button is shown.
        float[] restart = game.centre("restart_button.png");
        game.touch(restart[0], restart[1]).idle(4);
        GameScene second = scene();
        ResourcesManager rm = ResourcesManager.getInstance();
        // A second window is shown without waiting, so the touch at the saved position arrives
        // before the count-up shows the buttons; the scene stays the same.
        new LevelCompleteWindow(rm.vbom).display(second, rm.camera, 1, 900, 1000, 0, 0, 0, 0);
        game.touch(restart[0], restart[1]).idle(4);
        assertSame(second, scene());
    }

    @Test
    public void aClearedLevelOpensTheNextOneInTheLevelSelect() {
        // Two cleared entries make level 3 playable.
        Game.prefs("levels").edit().putString("points0", "1000,1;1000,1;").commit();
        Game game = finish(Game.start().level(3), 100, 1000).touch("selectlevel_button.png").idle(1);
        assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, SceneManager.getInstance().getCurrentSceneType());
        // After finishing level 3, level 4's slot (index 3, at 300 + 3 * 150 = 750) shows frame 0
        // of blank_btn, and level 5's slot at 900 shows frame 2.
        assertTrue(game.frame().contains("blank_btn.png#0 at 750,104 ") && game.frame().contains("blank_btn.png#2 at 900,104 "));
    }

    @Test
    public void everyThirdCompletionAsksForARatingInsteadOfAnAdUntilRated() {
        // With the counter preset to 1, the first completion shows an interstitial and the second
        // shows the rating dialog with no new ad.
        Game.prefs("levels").edit().putInt("M_ADS_COUNT", 1).commit();
        Game game = finish(Game.start().level(1), 100, 1000);
        assertEquals("interstitial shown", MobileAds.RECORD.get(MobileAds.RECORD.size() - 1));
        int ads = MobileAds.RECORD.size();
        finish(game.touch("restart_button.png").idle(4), 100, 1000);
        assertEquals(ads, MobileAds.RECORD.size());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // The positive button opens the market page and saves gameRated.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        game.idle(0.1);
        assertEquals("market://details?id=" + game.activity.getPackageName(), shadowOf(game.activity).getNextStartedActivity().getDataString());
        assertTrue(Game.prefs("levels").getBoolean("gameRated", false));
        Game.prefs("levels").edit().putInt("M_ADS_COUNT", 2).commit();
        finish(game.touch("restart_button.png").idle(4), 100, 1000);
        // The latest alert dialog is the same object as before, so no new rating dialog appeared
        // and the interstitial came back.
        assertEquals(rate, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("interstitial shown", MobileAds.RECORD.get(MobileAds.RECORD.size() - 1));
    }
}
