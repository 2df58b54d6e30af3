/*
 * Tests the store opened from the level HUD: coin items are paid from the saved coin total, the
 * card row scrolls to a Remove ads item paid through billing, and closing the store resumes the
 * music and grants the bought item. The totals show the mushroom costs 300 (700 to 400) and the
 * fire flower more than 599.
 */
package com.obverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.obverel.manager.SceneManager;
import com.obverel.scene.GameScene;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(GameTestRunner.class)
public class StoreTest {
    private static GameScene scene() {
        return (GameScene) SceneManager.getInstance().getCurrentScene();
    }

    @Test
    public void hudStoreSellsForCoinsScrollsAndGivesTheItemOnClose() {
        // Written before start so the store opens with 700 coins.
        Game.prefs("play_games").edit().putInt("coinsCollectedGP", 700).commit();
        Game game = Game.start().level(1).touch("storeSmall_button.png");
        // The store covers the HUD, whose SCORE text is gone, and pauses the music.
        assertTrue(game.frame().contains("child StoreScene") && !game.frame().contains("SCORE"));
        assertFalse(scene().music.isPlaying());
        // the mushroom card's buy button
        game.touch(670, 474);
        assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());
        assertTrue(game.frame().contains("\"Coins: 400\""));
        assertEquals(400, Game.prefs("play_games").getInt("coinsCollectedGP", 0));
        assertTrue(Game.prefs("in_app_billing_prefs").getBoolean("mushroom", false));
        // A 600 px drag to the left scrolls the cards until Remove ads sits at x 850.
        game.down(900, 300).move(600, 300).move(300, 300).up(300, 300);
        assertTrue(game.frame().contains("\"Mushroom\"") && game.frame().contains("Text at 850,174 size 154x28 \"Remove ads\""));
        // Remove ads goes through billing, which the stub answers as canceled, so it is not
        // granted.
        game.touch(850, 474);
        assertEquals(Arrays.asList("purchase remove_ads: canceled"), BillingClient.RECORD);
        game.touch("cancel_btn.png");
        assertFalse(game.frame().contains("StoreScene"));
        assertEquals(400, game.hud("COINS"));
        assertTrue(scene().music.isPlaying());
        // Closing grants the mushroom, growing the player to state 1, and stores the mushroom flag
        // as false again.
        assertEquals(1, scene().player.playerState);
        assertFalse(Game.prefs("in_app_billing_prefs").getBoolean("mushroom", true));
        assertFalse(Game.prefs("in_app_billing_prefs").getBoolean("remove_ads", false));
    }

    @Test
    public void aCoinItemIsRefusedWithTooFewCoins() {
        // One coin short of what the fire flower needs.
        Game.prefs("play_games").edit().putInt("coinsCollectedGP", 599).commit();
        Game game = Game.start().level(1).touch("storeSmall_button.png");
        // the fire flower's buy button
        game.touch(410, 474);
        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
        assertTrue(game.frame().contains("\"Coins: 599\""));
        game.touch("cancel_btn.png");
        assertEquals(599, Game.prefs("play_games").getInt("coinsCollectedGP", 0));
        // Nothing is taken or granted: the total stays 599 and the player stays small.
        assertEquals(0, scene().player.playerState);
    }
}
