/*
 * Checks that three seconds after launch the scene manager is on the menu and the frame shows each
 * of the seven menu buttons under gfx/menu/.
 */
package com.obverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obverel.manager.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class GameActivityTest {
    @Test
    public void startsThroughTheSplashToTheMainMenu() {
        Game game = Game.start();
        assertEquals(SceneManager.SceneType.SCENE_MENU, SceneManager.getInstance().getCurrentSceneType());
        String frame = game.frame();
        for (String item : new String[] {"play_btn", "setting_btn", "more_btn", "leader_btn", "remove_btn", "share_btn", "watch_btn"}) {
            assertTrue(item, frame.contains("gfx/menu/" + item + ".png"));
        }
    }
}
