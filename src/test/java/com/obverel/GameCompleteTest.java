/*
 * Clears all 20 levels of the first world and unlocks the second, then finishes level 21 directly
 * with levelFinishPlayer and checks the congratulations window, the interstitial, the score
 * submission, the saved points and the level select afterwards.
 */
package com.obverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.games.PlayGames;
import com.obverel.manager.SceneManager;
import com.obverel.scene.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class GameCompleteTest {
    @Test
    public void theLastLevelEndsInTheGameCompleteWindow() {
        StringBuilder cleared = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            cleared.append("1000,1;");
        }
        Game.prefs("levels").edit().putString("points0", cleared.toString()).putBoolean("world_unlocked1", true).commit();
        // level(21) gives slot index (21 - 1) % 20 = 0, the first slot at 300,104 of the world the
        // level select opens on.
        Game game = Game.start().level(21);
        GameScene last = (GameScene) SceneManager.getInstance().getCurrentScene();
        assertEquals(21, last.getCurrentLevel());
        // Records the list length so the check reads only the ad record this finish adds.
        int ads = MobileAds.RECORD.size();
        // what the flag runs when the player has slid down it
        last.levelFinishPlayer();
        assertTrue(game.frame().contains("\"Congratulations!\"") && game.frame().contains("\"You finished all levels!\""));
        assertEquals("interstitial shown", MobileAds.RECORD.get(ads));
        assertEquals("submit score 0 (signed out)", PlayGames.RECORD.get(0));
        // Level 21 is saved as the first entry of "points1", with score 0 and one star.
        assertEquals("0,1;", Game.prefs("levels").getString("points1", ""));
        game.idle(0.5).touch("selectlevel_button.png").idle(1);
        assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, SceneManager.getInstance().getCurrentSceneType());
        assertTrue(game.frame().contains("\"21\"") && game.frame().contains("stars.png#0 at 300,154 "));
    }
}
