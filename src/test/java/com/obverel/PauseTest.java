/*
 * Tests the pause screen inside level 1. Opening it stops the level music, its buttons reach the
 * leaderboard, rate page, reward ad and share sheet, and resume restarts the music and the clock.
 * Restart and select level leave through an interstitial, and an activity pause opens the pause
 * screen by itself. Each test reaches the current GameScene through SceneManager's singleton.
 */
package com.obverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.games.PlayGames;
import com.obverel.manager.SceneManager;
import com.obverel.scene.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class PauseTest {
    /**
     * Only valid while a level is the current scene.
     */
    private static GameScene scene() {
        return (GameScene) SceneManager.getInstance().getCurrentScene();
    }

    @Test
    public void pauseScreenButtonsDoWhatTheySayAndResumeBringsBackTheMusic() {
        Game game = Game.start().level(1);
        // Kept so the music of this same scene can be checked after resume.
        GameScene level = scene();
        assertTrue(level.music.isPlaying());
        game.touch("pause_button.png");
        assertTrue(game.frame().contains("child PauseScene") && game.frame().contains("\"PAUSE\""));
        assertFalse(level.music.isPlaying());
        game.touch("watch_btn.png").touch("rate_btn.png").touch("bonusCoins.png").touch("share_btn_2.png");
        assertEquals("show board (signed out)", PlayGames.RECORD.get(0));
        // The first take gives share, the later tap, and the second gives rate.
        Intent share = shadowOf(game.activity).getNextStartedActivity(), rate = shadowOf(game.activity).getNextStartedActivity();
        assertEquals("market://details?id=" + game.activity.getPackageName(), rate.getDataString());
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(MobileAds.RECORD.contains("rewarded shown, reward"));
        game.touch("resume_button.png");
        assertFalse(game.frame().contains("PauseScene"));
        assertTrue(level.music.isPlaying());
        // The rewarded ad's 300 coins show in the HUD once resumed, and the clock runs again.
        assertEquals(300, game.hud("COINS"));
        int time = game.hud("TIME");
        assertTrue(game.idle(1).hud("TIME") < time);
    }

    @Test
    public void restartAndSelectLevelLeaveAfterAnInterstitial() {
        Game game = Game.start().level(1);
        GameScene first = scene();
        // Counted first so only the ads this pause causes are compared.
        int ads = MobileAds.RECORD.size();
        // a second tap while the first is on its way restarts nothing more
        game.touch("pause_button.png").touch("restart_button.png").touch("restart_button.png");
        assertEquals(ads + 1, MobileAds.RECORD.size());
        assertEquals("interstitial shown", MobileAds.RECORD.get(MobileAds.RECORD.size() - 1));
        // After 4 s a new scene holds level 1 with the clock back at 400.
        game.idle(4);
        assertNotSame(first, scene());
        assertEquals(1, scene().getCurrentLevel());
        assertEquals(400, game.hud("TIME"));
        game.touch("pause_button.png").touch("selectlevel_button.png").idle(1);
        assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, SceneManager.getInstance().getCurrentSceneType());
    }

    @Test
    public void leavingTheForegroundPausesTheLevel() {
        Game game = Game.start().level(1);
        // Calls onPause directly, as the system does on leaving the foreground; the level opens
        // its pause screen and stops the music, and after onResume it stays paused until resume is
        // tapped.
        new Instrumentation().callActivityOnPause(game.activity);
        assertTrue(game.frame().contains("child PauseScene"));
        assertFalse(scene().music.isPlaying());
        new Instrumentation().callActivityOnResume(game.activity);
        game.touch("resume_button.png");
        assertTrue(scene().music.isPlaying());
    }
}
