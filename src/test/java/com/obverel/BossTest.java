/*
 * Checks the boss fights of levels 10 and 20 and the end of the fight. atTheBoss saves the earlier
 * levels as cleared, sets the ResourcesManager checkpoint fields by hand, opens the level and
 * steps right until the fight begins. The tests then hit the boss by calling ManageCollision
 * directly, advance game time with idle, and check lives, protection, blinking, the fight sound,
 * the completion window and the saved points.
 */
package com.obverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.obverel.manager.ResourcesManager;
import com.obverel.manager.SceneManager;
import com.obverel.object.enemies.Skeleton;
import com.obverel.scene.GameScene;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

/** Levels 10 and 20 keep their boss behind the checkpoint at x 1856; a revival there starts next to the fight. */
@RunWith(GameTestRunner.class)
public class BossTest {
    /**
     * Valid only while a level is the current scene.
     */
    private static GameScene scene() {
        return (GameScene) SceneManager.getInstance().getCurrentScene();
    }

    /**
     * Returns the first Skeleton among the scene's direct children.
     */
    private static Skeleton boss() {
        for (int i = 0; i < scene().getChildCount(); i++) {
            IEntity child = scene().getChildByIndex(i);
            if (child instanceof Skeleton) {
                return (Skeleton) child;
            }
        }
        throw new AssertionError("no boss");
    }

    /**
     * life is read from the private field by reflection.
     */
    private static int lives(Skeleton boss) {
        return ReflectionHelpers.getField(boss, "life");
    }

    /** Starts level n as GameOverScene.revival leaves it after the checkpoint, then steps right until the boss starts. */
    private static Game atTheBoss(int n) {
        // One "1000,1;" entry per earlier level; for n = 10 that is nine entries.
        StringBuilder cleared = new StringBuilder();
        for (int i = 1; i < n; i++) {
            cleared.append("1000,1;");
        }
        Game.prefs("levels").edit().putString("points0", cleared.toString()).commit();
        Game game = Game.start();
        ResourcesManager rm = ResourcesManager.getInstance();
        // These are set after start() and before level(n) opens the level.
        rm.checkpointReached = true;
        // Divided by 32: 1856 / 32 = 58 and 144 / 32 = 4.5; the camera bound is 1856 minus half
        // the screen width.
        rm.checkpointPositionX = 1856 / 32f;
        rm.checkpointPositionY = 144 / 32f;
        rm.checkpointBoundCamera = rm.revivalBoundCamera = 1856 - rm.WIDTH / 2;
        // Holding D for 0.3 s and then idling 1 s walks the player from the checkpoint into the
        // fight.
        game.level(n).keyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D).idle(0.3).keyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_D);
        return game.idle(1);
    }

    @Test
    public void levelTenBossAttacksBlinksLosesItsLivesAndEndsTheLevel() {
        Game game = atTheBoss(10);
        Skeleton boss = boss();
        ResourcesManager rm = ResourcesManager.getInstance();
        assertTrue(rm.isBossFight && rm.bossFightSound.isPlaying());
        float x = boss.getX();
        int time = game.hud("TIME");
        // Over one second the boss moves left while TIME stays fixed during the fight.
        game.idle(1);
        assertTrue(boss.getX() < x);
        assertEquals(time, game.hud("TIME"));
        // A hit takes one life and turns on protection; while protected the boss blinks (alpha
        // below 1), and a second hit leaves lives at 6.
        assertEquals(7, lives(boss));
        boss.ManageCollision();
        assertEquals(6, lives(boss));
        assertTrue(boss.isProtected);
        game.idle(0.1);
        assertTrue(boss.getAlpha() < 1);
        boss.ManageCollision();
        assertEquals(6, lives(boss));
        // Each of five more hits comes 1.1 s after the last, once protection has ended, taking
        // lives from 6 to 1; the hit after that kills the boss and stops the fight sound.
        for (int hits = 1; hits < 6; hits++) {
            game.idle(1.1);
            assertFalse(boss.isProtected);
            boss.ManageCollision();
        }
        game.idle(1.1);
        boss.ManageCollision();
        assertTrue(boss.isDead());
        assertFalse(rm.bossFightSound.isPlaying());
        game.idle(3);
        assertTrue(game.frame().contains("\"Level complete!\""));
        // Nine cleared entries, then level 10's entry: a score of four or more digits and a
        // one-digit star count.
        assertTrue(Game.prefs("levels").getString("points0", "").matches("(1000,1;){9}\\d{4,},\\d;"));
    }

    @Test
    public void levelTwentyBossOpensTheNextWorld() {
        // The level 20 boss has 10 lives; ten hits 1.1 s apart end the fight.
        Game game = atTheBoss(20);
        Skeleton boss = boss();
        assertEquals(10, lives(boss));
        for (int hits = 0; hits < 10; hits++) {
            boss.ManageCollision();
            game.idle(1.1);
        }
        game.idle(6);
        assertTrue(game.frame().contains("\"Level complete!\""));
        // With world_unlocked1 set, the level select's arrow leads to a page whose first slot at
        // 300,104 shows "21".
        assertTrue(Game.prefs("levels").getBoolean("world_unlocked1", false));
        game.touch("selectlevel_button.png").idle(1).touch("arrow_btn").idle(0.5);
        assertTrue(game.frame().contains("blank_btn.png#0 at 300,104 ") && game.frame().contains("\"21\""));
    }

    @Test
    public void aBossFightEndsWithItsLevel() {
        // past the revival's 4.8 s of protection, into the boss
        Game game = atTheBoss(10).idle(4).keyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D).idle(6);
        // Walking into the boss ends in GameOverScene.
        assertTrue(game.frame().contains("child GameOverScene"));
        // Giving up leads to the level select, and touching its first slot at 300,104 opens level
        // 1; after a pause and resume there, the boss music stays off.
        game.keyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_D).touch("btn_giveUp.png").idle(1).touch(300, 104).idle(4);
        game.touch("pause_button.png").touch("resume_button.png");
        assertFalse(ResourcesManager.getInstance().bossFightSound.isPlaying());
    }
}
