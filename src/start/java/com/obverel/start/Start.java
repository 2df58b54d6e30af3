/*
 * Drives GameActivity from a script on standard input and prints what the player would see after
 * each step. main runs session through JUnitCore, and session builds the activity, then turns each
 * input line into touch, key, wait or dialog-button actions through command. print writes a report
 * after every command: the engine's frame description, banner visibility, and only the dialogs,
 * toasts, started intents and ad, billing and leaderboard records that are new since the last
 * report. The counter fields persist across print calls, and downTime persists across touch and
 * key calls.
 */
package com.obverel.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.games.PlayGames;
import com.obverel.GameActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command: main runs the single session below under Robolectric. The session starts
 * GameActivity, then runs the commands read from standard input, printing what shows after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Set once in session and used by every dispatch and every report.
     */
    private GameActivity activity;
    /**
     * Shared by touch and key and reset on each DOWN, so a later MOVE or UP carries the time of
     * the most recent press of either kind.
     */
    private long downTime;
    /**
     * How many entries of each growing list have already been printed; print advances them so each
     * dialog, toast and record shows up once.
     */
    private int dialogs, toasts, ads, purchases, boards;

    /**
     * Failure traces go to standard error so standard output holds only the transcript; the exit
     * status is 0 only if the session passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        // setup() takes the activity through its launch lifecycle, and idling the main looper runs
        // the work it posted, so the first report shows the settled start state.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print("start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads until end of input; blank lines are skipped and get no report.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // A failing command, including a missing or unparsable argument, is printed as
            // "error:" and the session goes on; the looper idle is skipped, but the report still
            // follows.
            try {
                // Splits on any whitespace run, e.g. "touch  300 104" gives ["touch", "300",
                // "104"].
                command(line.split("\\s+"));
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable e) {
                System.out.println("error: " + e);
                e.printStackTrace();
            }
            print(line);
        }
    }

    private void command(String[] c) throws Exception {
        switch (c[0]) {
        // Down and up at the same point share one downTime, making a tap.
        case "touch":
            touch(MotionEvent.ACTION_DOWN, c);
            touch(MotionEvent.ACTION_UP, c);
            break;
        case "down":
            touch(MotionEvent.ACTION_DOWN, c);
            break;
        case "move":
            touch(MotionEvent.ACTION_MOVE, c);
            break;
        case "up":
            touch(MotionEvent.ACTION_UP, c);
            break;
        case "wait":
            // Seconds become rounded milliseconds, e.g. "wait 1.25" gives 1250 ms; idleFor
            // advances the looper clock and runs the tasks that fall due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(Double.parseDouble(c[1]) * 1000)));
            break;
        case "back":
            key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            break;
        case "key":
            key(KeyEvent.ACTION_DOWN, keyCode(c[1]));
            key(KeyEvent.ACTION_UP, keyCode(c[1]));
            break;
        case "keydown":
            key(KeyEvent.ACTION_DOWN, keyCode(c[1]));
            break;
        case "keyup":
            key(KeyEvent.ACTION_UP, keyCode(c[1]));
            break;
        // Works only on the most recent alert dialog, and only while it is showing.
        case "dialog":
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null || !dialog.isShowing()) {
                throw new IllegalStateException("no dialog is showing");
            }
            // Any word other than "positive" or "negative" selects the neutral button.
            int which = c[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
                    : c[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
            dialog.getButton(which).performClick();
            break;
        default:
            throw new IllegalArgumentException("unknown command: " + c[0]);
        }
    }

    private void touch(int action, String[] c) {
        // Robolectric's simulated clock, which wait moves forward.
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // c[1] and c[2] are x and y; meta state is 0.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, Float.parseFloat(c[1]), Float.parseFloat(c[2]), 0);
        activity.dispatchTouchEvent(event);
        // Returns the pooled event once the activity has handled it.
        event.recycle();
    }

    private void key(int action, int code) {
        long now = SystemClock.uptimeMillis();
        if (action == KeyEvent.ACTION_DOWN) {
            downTime = now;
        }
        activity.dispatchKeyEvent(new KeyEvent(downTime, now, action, code, 0));
    }

    /**
     * Matching ignores case and the prefix is optional: "d" reads KEYCODE_D and "keycode_back"
     * reads KEYCODE_BACK; an unknown name throws NoSuchFieldException, which session reports.
     */
    private static int keyCode(String name) throws Exception {
        name = name.toUpperCase();
        // getInt(null) reads the static constant.
        return KeyEvent.class.getField(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name).getInt(null);
    }

    private void print(String command) {
        StringBuilder out = new StringBuilder("> ").append(command).append('\n');
        // Trimming keeps one newline at the end of the frame section.
        out.append(activity.getEngine().describeFrame().trim()).append('\n');
        // Shown only if an AdView exists and isShown holds, which also requires every ancestor to
        // be visible.
        View banner = find(activity.getWindow().getDecorView());
        out.append("banner: ").append(banner != null && banner.isShown() ? "shown" : "hidden").append('\n');
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs that are not AlertDialogs are skipped but still counted, so they are never
        // revisited.
        for (; dialogs < shown.size(); dialogs++) {
            if (shown.get(dialogs) instanceof AlertDialog) {
                AlertDialog d = (AlertDialog) shown.get(dialogs);
                ShadowAlertDialog s = Shadow.extract(d);
                out.append("dialog: title=").append(s.getTitle()).append(" message=").append(s.getMessage());
                button(out, d, AlertDialog.BUTTON_POSITIVE, "positive");
                button(out, d, AlertDialog.BUTTON_NEGATIVE, "negative");
                button(out, d, AlertDialog.BUTTON_NEUTRAL, "neutral");
                out.append('\n');
            }
        }
        List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            // The toast's text is read from its shadow's "text" field by reflection.
            out.append("toast: ").append((String) ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts)), "text")).append('\n');
        }
        // getNextStartedActivity removes each intent it returns, so the loop drains them and none
        // is reported twice.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            out.append("intent: ").append(describe(intent)).append('\n');
        }
        // The three RECORD lists are printed from the index reached in the previous report.
        for (; ads < MobileAds.RECORD.size(); ads++) {
            out.append("ad: ").append(MobileAds.RECORD.get(ads)).append('\n');
        }
        for (; purchases < BillingClient.RECORD.size(); purchases++) {
            out.append("billing: ").append(BillingClient.RECORD.get(purchases)).append('\n');
        }
        for (; boards < PlayGames.RECORD.size(); boards++) {
            out.append("leaderboard: ").append(PlayGames.RECORD.get(boards)).append('\n');
        }
        // Flushing lets a process reading the output see each report as soon as it is complete.
        System.out.print(out);
        System.out.flush();
    }

    /**
     * Adds only buttons that exist and are visible, e.g. " [positive: OK]".
     */
    private static void button(StringBuilder out, AlertDialog dialog, int which, String name) {
        Button button = dialog.getButton(which);
        if (button != null && button.getVisibility() == View.VISIBLE) {
            out.append(" [").append(name).append(": ").append(button.getText()).append(']');
        }
    }

    /**
     * Depth-first in child order; returns the first AdView found, or null.
     */
    private static View find(View view) {
        if (view instanceof AdView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Extras are printed in sorted key order so the line is stable, and an Intent extra is
     * described recursively inside brackets, e.g. "key=[action=...]".
     */
    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder("action=").append(intent.getAction());
        if (intent.getData() != null) {
            s.append(" data=").append(intent.getData());
        }
        if (intent.getType() != null) {
            s.append(" type=").append(intent.getType());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : new TreeSet<String>(extras.keySet())) {
                Object value = extras.get(key);
                s.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return s.toString();
    }
}
