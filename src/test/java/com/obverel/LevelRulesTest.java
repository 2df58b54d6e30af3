package com.obverel;

import static com.obverel.Game.DOWN;
import static com.obverel.Game.HUD_Y;
import static com.obverel.Game.JUMP;
import static com.obverel.Game.LEFT;
import static com.obverel.Game.RIGHT;
import static com.obverel.Game.SHOT;
import static com.obverel.Game.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules the playing jobs rest on: enemy contact, block contents, level objects, bonus areas, time. */
@RunWith(GameTestRunner.class)
public class LevelRulesTest {
    /** Starts the level with the player grown to state (1 big, 2 with the flower), as the level before saved it. */
    private static Game grown(int level, int state) {
        // playerStateInLevel is set to level - 1, as the level before would save it. commit()
        // writes at once, so the start that follows reads both values.
        Game.prefs("levels").edit().putInt("playerState", state).putInt("playerStateInLevel", level - 1).commit();
        return Game.start().playLevel(level);
    }

    /** Jumps straight up and steers right for a moment at the top, to land just ahead. */
    private static Game hopRight(Game game) {
        return game.jump().idle(0.2).down(RIGHT, HUD_Y).idle(0.12).up(RIGHT, HUD_Y);
    }

    private static int count(Game game, String kind) {
        // The leading newline means kind must open a frame line, so "DestroyableBlock" does not
        // also count "StandDestroyableBlock" lines. kind is read as a regex.
        return game.frame().split("\n" + kind + " ").length - 1;
    }

    /** Runs frames until the player's state changes, for at most 2 s. */
    private static Game untilStateChanges(Game game) {
        int state = player().playerState;
        // 120 frames of 1/60 s make the 2 s cap. If the state never changes, this returns anyway
        // and the caller's asserts fail.
        for (int i = 0; i < 120 && player().playerState == state; i++) {
            game.idle(1 / 60.0);
        }
        return game;
    }

    @Test
    public void aBigPlayerRunningIntoAnEnemyShrinksAndRunsOnThroughIt() {
        Game game = grown(1, 1).down(RIGHT, HUD_Y);
        assertTrue(game.frame().contains("Player gfx/game/player_max.png#1 at 96,602 size 86x86"));
        untilStateChanges(game.idle(2.5));
        assertEquals(0, player().playerState);
        // The hit lands at about x 1380; the 40 px margin covers the frame on which the state
        // changes.
        assertEquals(1380, player().getX(), 40);
        assertTrue(player().isProtected());
        game.idle(1);
        // 66x66 is the small player, against the 86x86 big one drawn at the start.
        assertTrue(game.frame().contains("size 66x66"));
        assertFalse(player().dead);
        // Past 1600 shows the protection let the player run on through the enemy instead of dying
        // on it.
        assertTrue(player().getX() > 1600);
    }

    @Test
    public void aSpikyEnemyHurtsEvenAPlayerComingDownOnIt() {
        // the hedgehog patrols the raised ground; the jump lands on it as it walks right
        Game game = grown(3, 1).walkTo(1230).idle(2.25).down(RIGHT, HUD_Y).jump();
        untilStateChanges(game);
        assertEquals(0, player().playerState);
        assertTrue(player().getY() > 250);
        // the coins on the way, and nothing for the hedgehog
        assertEquals("score 250 coins 5", game.hud());
    }

    @Test
    public void aHiddenBlockAppearsWhenHitAndItsMushroomGrowsThePlayer() {
        Game game = Game.start().playLevel(14).walkTo(1120);
        // The block is not drawn before the hit.
        assertFalse(game.frame().contains("BlockBonus"));
        assertEquals("score 200 coins 4", game.hud());
        game.jump().idle(0.5);
        assertTrue(game.frame().contains("BlockBonus gfx/game/bonusblock.png#5 "));
        assertEquals(1, player().playerState);
        // The mushroom adds 100: score 200 before the hit, 300 after.
        assertEquals("score 300 coins 4", game.hud());
        // the mushroom brings bullets: the Z key shoots one
        assertFalse(game.frame().contains("FlameBullet "));
        assertTrue(game.key(KeyEvent.KEYCODE_Z).idle(0.1).frame().contains("FlameBullet "));
    }

    @Test
    public void aStarFromItsBlockLetsThePlayerKnockAnEnemyAway() {
        Game game = Game.start().playLevel(17).walkTo(480).jump().idle(0.5);
        assertTrue(player().isProtectedByStar());
        assertEquals("score 250 coins 0", game.hud());
        game.walkTo(1100);
        assertTrue(game.frame().contains("Gai gfx/game/gai.png#17 "));
        // Knocking the enemy away adds 100 (250 to 350), and the star keeps the player alive.
        assertEquals("score 350 coins 0", game.hud());
        assertFalse(player().dead);
    }

    @Test
    public void aBigPlayerTakesTheFlowerFromTheBonusBlockAndShootsTheSnail() {
        Game game = grown(2, 1).walkTo(614).jump().idle(0.7);
        assertTrue(game.frame().contains("Flower_shot gfx/game/flower_shot.png"));
        game.walkTo(540).down(RIGHT, HUD_Y).down(JUMP, HUD_Y).idle(0.4).up(JUMP, HUD_Y).idle(0.3).up(RIGHT, HUD_Y);
        assertEquals(2, player().playerState);
        assertEquals("score 250 coins 3", game.hud());
        game.walkTo(1500).touch(SHOT, HUD_Y).idle(1);
        assertTrue(game.frame().contains("Snail gfx/game/snail.png#4 "));
        // The shot snail adds 100: 250 to 350.
        assertEquals("score 350 coins 3", game.hud());
    }

    @Test
    public void aShellKickedFromTheLeftSlidesAwayToTheRight() {
        // the snail walks left to its turn at the obstacle; the jump comes down on it there
        Game game = Game.start().playLevel(2).walkTo(1640);
        // This waits at most 300 frames (5 s) for the snail to come within 120 px.
        for (int i = 0; i < 300 && gapToSnail(game) > 120; i++) {
            game.idle(1 / 60.0);
        }
        game.jump();
        // This allows up to 60 frames (1 s) for the landing to turn the snail into its shell
        // frame.
        for (int i = 0; i < 60 && !game.frame().contains("snail.png#4 "); i++) {
            game.idle(1 / 60.0);
        }
        assertTrue(game.frame().contains("Snail gfx/game/snail.png#4 "));
        // off the bounce to the left of the shell, then back into it
        game.down(LEFT, HUD_Y).idle(0.3).up(LEFT, HUD_Y).idle(1);
        game.down(RIGHT, HUD_Y).idle(0.5).up(RIGHT, HUD_Y);
        float gap = gapToSnail(game);
        assertTrue(gap > 0);
        // If the gap grows by more than 80 px in 0.3 s, the shell is sliding right, away from the
        // player.
        assertTrue(gapToSnail(game.idle(0.3)) > gap + 80);
    }

    /** How far right of the player the snail is on the screen. */
    private static float gapToSnail(Game game) {
        // Positive when the snail is to the right; both are screen centres of the first match.
        return game.centre("Snail ")[0] - game.centre("Player ")[0];
    }

    @Test
    public void aBigPlayerBreaksPlainBricksAndACoinBrickPaysEachHitForThreeSeconds() {
        Game game = grown(2, 1).walkTo(832);
        assertEquals(3, count(game, "DestroyableBlock"));
        game.jump().idle(0.5);
        // Breaking a plain brick removes it: three before, two after.
        assertEquals(2, count(game, "DestroyableBlock"));
        assertEquals("score 160 coins 3", game.hud());
        game.walkTo(896).jump().idle(0.5);
        // Each paying hit on the coin brick adds 50 score and one coin: 160, 210, 260, 310.
        assertEquals("score 210 coins 4", game.hud());
        game.jump().idle(0.5);
        assertEquals("score 260 coins 5", game.hud());
        assertTrue(game.frame().contains("destroyblock_new.png#3 at "));
        // After the three seconds one more hit still pays. The brick then shows frame 4, and the
        // hit after that pays nothing.
        game.idle(3).jump().idle(0.5);
        assertEquals("score 310 coins 6", game.hud());
        assertTrue(game.frame().contains("destroyblock_new.png#4 at "));
        game.jump().idle(0.5);
        assertEquals("score 310 coins 6", game.hud());
    }

    @Test
    public void theDownArrowTakesThePlayerThroughThePipeToTheBonusAreaAndBack() {
        Game game = Game.start().playLevel(4).walkTo(930);
        hopRight(game).idle(0.6).walkTo(992);
        // The down button appears only while the player stands on the pipe.
        assertTrue(game.frame().contains("ButtonSprite gfx/game/down_button.png#0 at 600,609 "));
        game.touch(DOWN, HUD_Y).idle(2.5);
        assertEquals(3072, player().getX(), 1);
        assertTrue(game.frame().contains("Sprite gfx/game/background_under_bonus.png "));
        game.walkTo(3870);
        hopRight(game).idle(0.6).walkTo(3936).touch(DOWN, HUD_Y).idle(2.5);
        assertEquals(1632, player().getX(), 1);
        assertFalse(game.frame().contains("background_under_bonus"));
    }

    @Test
    public void theBalloonCarriesThePlayerToTheCloudsAndTheirEdgeBack() {
        Game game = Game.start().playLevel(6).walkTo(960).jump().idle(2.5);
        // it came down over the block; the player climbs onto the block and jumps into it
        assertTrue(game.frame().matches("(?s).*baloon.png at (\\d+),351 .*bonusblock.png#5 at \\1,512 .*"));
        hopRight(game.walkTo(900)).idle(0.5).jump().idle(3);
        assertEquals(3080, player().getX(), 1);
        assertTrue(game.frame().contains("TiledSprite gfx/game/clouds_bonus.png"));
        // off the cloud's end, onto the strip that takes the player down again
        game.walkTo(3950).idle(1.5);
        assertEquals(1440, player().getX(), 1);
        assertFalse(player().dead);
    }

    @Test
    public void aTrampolineThrowsThePlayerUpAndATrapCostsALife() {
        Game game = grown(5, 1).walkTo(745);
        hopRight(game);
        // y grows upward here. high counts only once the player has been below y 200, so high >
        // 300 means a rise of over 100 after that low point.
        float low = 999, high = 0;
        for (int i = 0; i < 60; i++) {
            game.idle(1 / 60.0);
            low = Math.min(low, player().getY());
            high = low < 200 ? Math.max(high, player().getY()) : 0;
        }
        assertTrue(high > 300);
        game.walkTo(1300);
        assertEquals(0, player().playerState);
        assertFalse(player().dead);
    }

    @Test
    public void aCrumblingBlockDropsThePlayerIntoGameOver() {
        // the star from the first block keeps the hedgehog and the turtle on the way harmless
        Game game = Game.start().playLevel(3).walkTo(614).jump().walkTo(2400);
        hopRight(game).idle(0.5);
        assertEquals(2464, player().getX(), 20);
        // The crumbling blocks are counted before and after the 3 s: two, then one.
        assertEquals(2, count(game, "StandDestroyableBlock"));
        game.idle(3);
        assertTrue(game.frame().contains("child GameOverScene"));
        assertEquals(1, count(game, "StandDestroyableBlock"));
    }

    @Test
    public void timeRunsOutAfterTheHurryUp() {
        // Level 1 starts at TIME 400, so TIME at or under 50 after 176 s means it falls about two
        // units a second.
        Game game = Game.start().playLevel(1).idle(176);
        assertTrue(game.hud("TIME") <= 50);
        assertTrue(game.frame().contains("\"Hurry up!\""));
        assertTrue(game.idle(28).frame().contains("\"Time's up!\""));
    }
}
