/*
 * Tests the Game Over window's three ways out. runToDeath holds D until the player dies. The tests
 * then play on by rewarded video (resuming at the checkpoint with the HUD values it had), play on
 * by coins (sending a player with too few coins to the store first), or give up and return to the
 * level select.
 */
package com.obverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.google.android.gms.ads.MobileAds;
import com.obverel.manager.ResourcesManager;
import com.obverel.manager.SceneManager;
import com.obverel.scene.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class GameOverTest {
    private static GameScene scene() {
        return (GameScene) SceneManager.getInstance().getCurrentScene();
    }

    /** Runs right until the level's first walker kills the small player. */
    private static Game runToDeath(Game game) {
        game.keyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D).idle(6).keyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_D);
        assertTrue(game.frame().contains("child GameOverScene") && game.frame().contains("\"Game Over\""));
        return game;
    }

    @Test
    public void playOnByVideoRestartsAtTheCheckpointWithItsScoreCoinsAndTime() {
        // One cleared entry, so level 2 can be opened.
        Game.prefs("levels").edit().putString("points0", "1000,1;").commit();
        Game game = Game.start().level(2).keyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D);
        // Polls every 0.1 s for up to 5 s, with D still held, until the checkpoint is reached.
        for (int i = 0; i < 50 && !ResourcesManager.getInstance().checkpointReached; i++) {
            game.idle(0.1);
        }
        int score = game.hud("SCORE"), time = game.hud("TIME"), coins = game.hud("COINS");
        assertTrue(time < 400);
        runToDeath(game).touch("btn_playOn.png");
        assertTrue(MobileAds.RECORD.contains("rewarded shown, reward"));
        game.idle(0.5);
        // Waits up to 4 s, in 0.1 s steps, for the revived level to start.
        for (int i = 0; i < 40 && !scene().gameStarted; i++) {
            game.idle(0.1);
        }
        assertEquals(2, scene().getCurrentLevel());
        // The revival puts the player at x 1280 with score and coins as they were at the
        // checkpoint; TIME is allowed to differ by 1.
        assertEquals(1280, scene().player.getX(), 1);
        assertEquals(score, game.hud("SCORE"));
        assertEquals(coins, game.hud("COINS"));
        assertEquals(time, game.hud("TIME"), 1);
    }

    @Test
    public void playOnByCoinsTakesThemOrOpensTheFreeCoinsStore() {
        Game game = runToDeath(Game.start().level(1));
        // Three coins is too few to play on, so btn_playOn2 opens the store offering the video and
        // "100 coins", without the fire flower.
        assertEquals(3, scene().coinsCollected);
        game.touch("btn_playOn2.png");
        String store = game.frame();
        assertTrue(store.contains("child StoreScene") && store.contains("\"Watch video\"") && store.contains("\"100 coins\""));
        assertFalse(store.contains("Fire flower"));
        // After watching the video and cancelling the store, the Game Over window reads "Coins:
        // 303".
        game.touch("watch_btn1.png").touch("cancel_btn.png");
        assertTrue(game.frame().contains("child GameOverScene") && game.frame().contains("\"Coins: 303\""));
        // Play on now goes through, and the level restarts with 3 coins on the HUD and saved under
        // coinsCollectedGP, score 0, and the player at x 96.
        game.touch("btn_playOn2.png").idle(4);
        assertEquals(3, game.hud("COINS"));
        assertEquals(3, Game.prefs("play_games").getInt("coinsCollectedGP", 0));
        assertEquals(0, game.hud("SCORE"));
        assertEquals(96, scene().player.getX(), 1);
    }

    @Test
    public void giveUpGoesBackToTheLevelSelect() {
        // Giving up shows an interstitial, and one second later the level select is current.
        Game game = runToDeath(Game.start().level(1)).touch("btn_giveUp.png");
        assertTrue(MobileAds.RECORD.contains("interstitial shown"));
        game.idle(1);
        assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, SceneManager.getInstance().getCurrentSceneType());
    }
}
