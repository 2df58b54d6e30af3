/*
 * Tests the level-select screen. Cleared levels written to the "levels" preferences decide which
 * level buttons show open or locked, and which stars and castle icon appear; arrows page between
 * worlds; back returns to the menu; and an open level starts after one interstitial ad. Each test
 * seeds the preferences before opening the screen, then reads the rendered frame text and counts
 * sprite names in it.
 */
package com.obverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.google.android.gms.ads.MobileAds;
import com.obverel.manager.ResourcesManager;
import com.obverel.manager.SceneManager;
import com.obverel.scene.GameScene;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(GameTestRunner.class)
public class LevelSelectTest {
    /**
     * Two frames of one button sheet: frame 0 is drawn for an open level and frame 2 for a locked
     * one, so counting these strings in the frame counts buttons of each kind.
     */
    private static final String OPEN = "blank_btn.png#0", LOCKED = "blank_btn.png#2";

    private static SharedPreferences levels() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("levels", 0);
    }

    /** Cleared levels as LevelCompleteWindow stores them: "score,stars;" each. */
    private static void cleared(String... stars) {
        // Each argument becomes one "1000,stars;" entry in order, so cleared("1", "2") writes
        // "1000,1;1000,2;" and marks levels 1 and 2 cleared.
        StringBuilder points = new StringBuilder();
        for (String s : stars) {
            points.append("1000,").append(s).append(';');
        }
        levels().edit().putString("points0", points.toString()).commit();
    }

    /**
     * Taps the menu's play button, then waits 0.5 s so the loading scene has handed over to level
     * select.
     */
    private static Game levelSelect(Game game) {
        return game.touch("play_btn").idle(0.5);
    }

    /**
     * Quoting makes "." and "#" match literally, and the limit -1 keeps trailing empty pieces so a
     * match at the very end still counts: "a#0 b#0" splits into "a", " b", "" and gives 2.
     */
    private static int count(String frame, String what) {
        return frame.split(java.util.regex.Pattern.quote(what), -1).length - 1;
    }

    @Test
    public void savedProgressOpensLevelsWithStarsAndCastles() {
        // Stars are one 1, two 2s and seven 3s; the sheet draws n stars as frame n-1, hence 1, 2
        // and 7 below. Ten cleared levels plus the next one give 11 open buttons of the page's 20.
        cleared("1", "2", "3", "3", "3", "3", "3", "3", "3", "2");
        String frame = levelSelect(Game.start()).frame();
        assertEquals(11, count(frame, OPEN));
        assertEquals(9, count(frame, LOCKED));
        assertEquals(1, count(frame, "castle_icon.png"));
        assertTrue(frame.contains("castle_icon.png at 900,239 "));
        assertTrue(frame.contains("\"11\""));
        assertEquals(Arrays.asList(1, 2, 7), Arrays.asList(count(frame, "stars.png#0"), count(frame, "stars.png#1"), count(frame, "stars.png#2")));
    }

    @Test
    public void aClearedWorldOpensTheNextOnlyWithItsUnlock() {
        // The back key and second visit make the page be built again after world_unlocked1 is
        // written.
        cleared(Collections.nCopies(20, "3").toArray(new String[0]));
        Game game = levelSelect(Game.start());
        // it opens on world 2, whose level 21 waits for the unlock flag level 20's completion writes
        assertTrue(game.frame().contains(LOCKED + " at 300,104 "));
        game.key(KeyEvent.KEYCODE_BACK).idle(0.3);
        levels().edit().putBoolean("world_unlocked1", true).commit();
        String frame = levelSelect(game).frame();
        assertTrue(frame.contains(OPEN + " at 300,104 ") && frame.contains("\"21\""));
    }

    @Test
    public void arrowsSlideBetweenTheWorldPages() {
        // With no saved progress only level 1 is open.
        Game game = levelSelect(Game.start());
        assertEquals(1, count(game.frame(), OPEN));
        assertEquals(19, count(game.frame(), LOCKED));
        // a second tap on an arrow during the slide is not taken
        game.touch(1120, 334).idle(0.1).touch("arrow_btn").idle(0.5);
        // After one slide the page shows world 2, with its first button at 300,104 and a left
        // arrow at 80,334; that arrow brings world 1 back with level 1 open in the same spot.
        String world2 = game.frame();
        assertEquals(1, count(world2, LOCKED));
        assertTrue(world2.contains(LOCKED + " at 300,104 ") && world2.contains("arrow_btn.png#0 at 80,334 "));
        game.touch(80, 334).idle(0.5);
        assertTrue(game.frame().contains(OPEN + " at 300,104 "));
    }

    @Test
    public void backButtonAndKeyReturnToTheMenu() {
        // The prev_btn button and the back key each lead to SCENE_MENU.
        Game game = levelSelect(Game.start()).touch("prev_btn").idle(0.3);
        assertEquals(SceneManager.SceneType.SCENE_MENU, SceneManager.getInstance().getCurrentSceneType());
        levelSelect(game).key(KeyEvent.KEYCODE_BACK).idle(0.3);
        assertEquals(SceneManager.SceneType.SCENE_MENU, SceneManager.getInstance().getCurrentSceneType());
    }

    /** Needs src/main/assets/tmx/level1.tmx. */
    @Test
    public void anOpenLevelStartsAfterTheInterstitial() {
        // A tap at 450,104, beside level 1's button, leaves the scene on level select and shows no
        // ad.
        Game game = levelSelect(Game.start()).touch(450, 104).idle(1);
        assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, SceneManager.getInstance().getCurrentSceneType());
        assertTrue(MobileAds.RECORD.isEmpty());
        // tapped twice: the level starts once
        game.touch(300, 104).touch(300, 104);
        // Both taps together record a single interstitial; 0.4 s later the loading scene is up,
        // and 0.4 s after that the GameScene for level 1.
        assertEquals(Arrays.asList("interstitial shown"), MobileAds.RECORD);
        assertTrue(game.idle(0.4).frame().startsWith("scene LoadingScene"));
        game.idle(0.4);
        assertEquals(1, ResourcesManager.getInstance().currentLevelForLoading);
        assertEquals(1, ((GameScene) SceneManager.getInstance().getCurrentScene()).getCurrentLevel());
    }
}
