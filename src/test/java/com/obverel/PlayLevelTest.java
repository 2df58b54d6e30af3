/*
 * Plays level 1 through the on-screen HUD buttons and keys: the start position, running over
 * coins, the bonus block, stomping or running into the worm, the flag that saves the level, and
 * the D and A keys. Positions come from Game.player() and the rendered frame, so each number is
 * tied to level 1's map and to the player's speed and jump.
 */
package com.obverel;

import static com.obverel.Game.HUD_Y;
import static com.obverel.Game.JUMP;
import static com.obverel.Game.RIGHT;
import static com.obverel.Game.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Level 1 played through the HUD as a player plays it. */
@RunWith(GameTestRunner.class)
public class PlayLevelTest {
    /** Holds the right arrow, pressing jump once the player passes x. */
    private static Game runAndJumpAt(float x) {
        // Steps one 60 fps frame at a time, so the jump starts on the first frame at or past x.
        Game game = Game.start().playLevel(1).down(RIGHT, HUD_Y);
        while (player().getX() < x) {
            game.idle(1 / 60.0);
        }
        return game.jump();
    }

    @Test
    public void levelOneOpensWithThePlayerOnTheGroundUnderTheHud() {
        // A small player stands at 96,612, 10 px lower than the big sprite's 602 since it is 20 px
        // shorter.
        Game game = Game.start().playLevel(1);
        String frame = game.frame();
        assertTrue(frame.startsWith("scene GameScene, hud HUD\n"));
        assertTrue(frame.contains("Player gfx/game/player_max.png#0 at 96,612 "));
        assertTrue(frame.contains("\"LEVEL\\n1\"") && frame.contains("\"TIME\\n"));
        assertTrue(frame.contains("dpad_button.png#0 at 330,609 ") && frame.contains("jump_arrow.png#0 at 1070,609 "));
        assertEquals("score 0 coins 0", game.hud());
        // it stands on the map's ground
        assertTrue(game.idle(1).frame().contains("Player gfx/game/player_max.png#0 at 96,612 "));
    }

    @Test
    public void theRightArrowRunsThePlayerOverTheCoins() {
        // One second of holding right takes the player from 96 to 546 over three 50-point coins;
        // on release it stops at once, so x stays 546.
        Game game = Game.start().playLevel(1).down(RIGHT, HUD_Y).idle(1);
        assertEquals(546, player().getX(), 1);
        assertEquals("score 150 coins 3", game.hud());
        game.up(RIGHT, HUD_Y).idle(0.5);
        assertEquals(546, player().getX(), 1);
    }

    @Test
    public void aJumpUnderTheBonusBlockPopsItsCoin() {
        // At 614 the player is under the bonus block; 0.2 s into the jump the head hits it, a coin
        // pops for 50 points, and after landing the block shows its used frame 5 with the player
        // at y 107.
        Game game = Game.start().playLevel(1).walkTo(614).down(JUMP, HUD_Y).idle(0.1);
        assertTrue(player().getY() > 150);
        String frame = game.idle(0.1).frame();
        assertTrue(frame.contains("CoinBlock gfx/game/coin.png"));
        assertEquals("score 200 coins 4", game.hud());
        game.up(JUMP, HUD_Y).idle(1);
        assertTrue(game.frame().contains("BlockBonus gfx/game/bonusblock.png#5 "));
        assertEquals(107, player().getY(), 1);
    }

    @Test
    public void landingOnTheWormKillsIt() {
        // The jump at 970 lands on the worm: its squashed frame 8 shows, 100 points are added to
        // 150, and 0.5 s later it is gone.
        Game game = runAndJumpAt(970).idle(1);
        assertTrue(game.frame().contains("Beetle gfx/game/beetle.png#8 "));
        assertEquals("score 250 coins 3", game.hud());
        assertFalse(game.idle(0.5).frame().contains("Beetle"));
        assertFalse(player().dead);
    }

    @Test
    public void runningIntoTheWormEndsInGameOver() {
        // Six seconds of running straight into the worm end the level; the game-over screen
        // replaces the controls and the 3 coins are saved to play_games.
        Game game = Game.start().playLevel(1).down(RIGHT, HUD_Y).idle(6);
        String frame = game.frame();
        assertTrue(frame.startsWith("scene GameScene, child GameOverScene, hud HUD\n"));
        assertTrue(frame.contains("\"Game Over\"") && frame.contains("\"Coins: 3\""));
        // the controls are gone and the coins are kept
        assertFalse(frame.contains("dpad_button"));
        assertEquals(3, Game.prefs("play_games").getInt("coinsCollectedGP", 0));
    }

    @Test
    public void theFlagShowsTheLevelCompleteWindowAndSavesTheLevel() {
        // over the worm, then onto the pole, since the block at its foot stops a walking player
        Game game = runAndJumpAt(1100).idle(0.8).jump().idle(5);
        String frame = game.frame();
        assertTrue(frame.contains("\"Level complete!\""));
        // A cleared level 1 is written as one "score,stars;" entry with 1 to 3 stars.
        String points = Game.prefs("levels").getString("points0", "");
        assertTrue(points, points.matches("\\d+,[123];"));
    }

    @Test
    public void keysDAndARunRightAndLeft() {
        // Half a second of D takes the player from 96 to 317, release stops it, and a quarter
        // second of A brings it back to 210.
        Game game = Game.start().playLevel(1).keyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D).idle(0.5);
        assertEquals(317, player().getX(), 1);
        game.keyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_D).idle(0.5);
        assertEquals(317, player().getX(), 1);
        game.keyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A).idle(0.25).keyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        assertEquals(210, player().getX(), 2);
    }
}
