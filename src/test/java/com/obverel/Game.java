package com.obverel;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obverel.manager.ResourcesManager;
import com.obverel.object.Player;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the started game as a player does: screen touches, keys and game time. */
public class Game {
    /** The level HUD's buttons: the d-pad's arrows, shot, jump and the down arrow, all at HUD_Y. */
    public static final float LEFT = 130, RIGHT = 330, SHOT = 870, JUMP = 1070, DOWN = 600, HUD_Y = 609;

    public final GameActivity activity;
    private long downTime;

    private Game(GameActivity activity) {
        this.activity = activity;
    }

    /** Starts the game and waits through the splash to the main menu. */
    public static Game start() {
        Game game = new Game(Robolectric.buildActivity(GameActivity.class).setup().get());
        // 3 s covers the splash.
        return game.idle(3);
    }

    /** A returning player's saved data; write it before start(). */
    public static SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** From the menu into level n of the world the level select opens on, past the countdown. */
    public Game level(int n) {
        touch("play_btn").idle(0.5);
        // Buttons sit five per row, 150 apart, with rows 135 apart. For n = 7, i = 6 gives
        // 450,239, and n = 21 wraps to i = 0 at 300,104.
        int i = (n - 1) % 20;
        // 4 s covers the countdown.
        return touch(300 + i % 5 * 150, 104 + i / 5 * 135).idle(4);
    }

    public Game idle(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
        return this;
    }

    /** From the menu into level n (1-20), past the countdown, as a player who cleared the levels before it. */
    public Game playLevel(int n) {
        StringBuilder cleared = new StringBuilder();
        for (int i = 1; i < n; i++) {
            cleared.append("1000,3;");
        }
        prefs("levels").edit().putString("points0", cleared.toString()).commit();
        return level(n);
    }

    /** The level's player, as the game holds it. */
    public static Player player() {
        return ResourcesManager.getInstance().gameScene.player;
    }

    /** Holds the HUD's right (or left) arrow until the player reaches x, for at most 10 s. */
    public Game walkTo(float x) {
        float arrow = player().getX() < x ? RIGHT : LEFT;
        down(arrow, HUD_Y);
        // Stops once the player has crossed x, or after 600 steps of 1/60 s, which is 10 s.
        for (int i = 0; i < 600 && (arrow == RIGHT) == (player().getX() < x); i++) {
            idle(1 / 60.0);
        }
        return up(arrow, HUD_Y);
    }

    /** Presses the HUD's jump button for 0.3 s. */
    public Game jump() {
        return down(JUMP, HUD_Y).idle(0.3).up(JUMP, HUD_Y);
    }

    /** The HUD's score and coins, as "score S coins C". */
    public String hud() {
        return "score " + hud("SCORE") + " coins " + hud("COINS");
    }

    public String frame() {
        return activity.getEngine().describeFrame();
    }

    public Game touch(float x, float y) {
        return down(x, y).up(x, y);
    }

    public Game down(float x, float y) {
        // Starts a gesture; move and up reuse this downTime.
        downTime = SystemClock.uptimeMillis();
        return motion(MotionEvent.ACTION_DOWN, x, y);
    }

    public Game move(float x, float y) {
        return motion(MotionEvent.ACTION_MOVE, x, y);
    }

    public Game up(float x, float y) {
        return motion(MotionEvent.ACTION_UP, x, y);
    }

    /** Touches the centre of the first entity in the frame whose line holds the text, e.g. an image path. */
    public Game touch(String what) {
        float[] at = centre(what);
        return touch(at[0], at[1]);
    }

    public float[] centre(String what) {
        for (String line : frame().split("\n")) {
            // Coordinates may be negative or decimal. The first line holding both the text and a
            // position wins.
            Matcher m = Pattern.compile(" at (-?[\\d.]+),(-?[\\d.]+) ").matcher(line);
            if (line.contains(what) && m.find()) {
                return new float[] {Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2))};
            }
        }
        throw new AssertionError("not on screen: " + what + "\n" + frame());
    }

    /** The number under a HUD label, e.g. hud("TIME"). */
    public int hud(String label) {
        // The frame writes a label's line break as a backslash and an n, as in "TIME\n399". The
        // label is used as a regex, unquoted.
        Matcher m = Pattern.compile("\"" + label + "\\\\n(\\d+)\"").matcher(frame());
        if (!m.find()) {
            throw new AssertionError("no " + label + " on the HUD\n" + frame());
        }
        return Integer.parseInt(m.group(1));
    }

    public Game key(int code) {
        return keyEvent(KeyEvent.ACTION_DOWN, code).keyEvent(KeyEvent.ACTION_UP, code);
    }

    public Game keyEvent(int action, int code) {
        long now = SystemClock.uptimeMillis();
        // Each event gets its own down time, so every key event counts as a fresh press.
        activity.dispatchKeyEvent(new KeyEvent(now, now, action, code, 0));
        // Lets handlers posted by the event run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    private Game motion(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }
}
