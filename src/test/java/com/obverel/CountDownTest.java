/*
 * Goes from the menu into level 1 and checks the countdown: it shows "LEVEL 1" with no TIME on the
 * HUD, and the game and music stay stopped 2.2 s after the touch.
 */
package com.obverel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obverel.manager.SceneManager;
import com.obverel.scene.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class CountDownTest {
    @Test
    public void theCountdownShowsTheLevelThenStartsIt() {
        Game game = Game.start().touch("play_btn").idle(0.5).touch(300, 104).idle(1);
        GameScene level = (GameScene) SceneManager.getInstance().getCurrentScene();
        assertTrue(game.frame().contains("child CountDownScene") && game.frame().contains("\"LEVEL 1\""));
        assertFalse(game.frame().contains("TIME"));
        // At 3.7 s after the touch the countdown scene is gone, the game and music have started,
        // and TIME drops over the next second.
        game.idle(1.2);
        assertFalse(level.gameStarted || level.music.isPlaying());
        game.idle(1.5);
        assertFalse(game.frame().contains("CountDownScene"));
        assertTrue(level.gameStarted && level.music.isPlaying());
        int time = game.hud("TIME");
        assertTrue(game.idle(1).hud("TIME") < time);
    }
}
