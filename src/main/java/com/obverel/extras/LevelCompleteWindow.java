/*
 * Shows the level-complete dialog, records the level's result and counts the score up on screen.
 * display() writes the per-world score and star strings and the running totals to shared
 * preferences, submits the cumulative total to the leaderboard, then attaches this window to the
 * game scene at the camera centre. A repeating timer raises the shown score and lights stars as it
 * passes the thresholds. When the count passes the score, it starts the ad or rate prompt and, 0.3
 * s later, registers and reveals the buttons that attachButtons created. The constructor must run
 * first, since display relies on the star sprites and center it sets up.
 */
package com.obverel.extras;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.privotix.superMaxWorld.R;
import com.obverel.manager.ResourcesManager;
import com.obverel.manager.SceneManager;
import com.obverel.scene.GameScene;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

/**
 * The outer rectangle is transparent and takes dialogrectwidth for both sides; it only anchors the
 * children, and the visible panel is the 80%-alpha black rectangle of dialogrectheight height
 * placed at its midpoint.
 */
public class LevelCompleteWindow extends Rectangle {

    /**
     * All seven stay null until display calls attachButtons, and showButton and the delayed
     * touch-area registration dereference every one of them.
     */
    private ButtonSprite restart, select, nextlvl, leaderBoardButton, rateButton,shareButton,watchButton;
    /**
     * Half the dialog width; every child's x coordinate is an offset from it, in this rectangle's
     * local space.
     */
    private float center;
    /**
     * Judging by how display switches them, tile 0 is the earned state and tile 1 the unearned
     * one.
     */
    private TiledSprite star1, star2, star3;
    private Activity activity;
    /**
     * Reset to "0" by each display call and overwritten only when an earlier entry for this level
     * exists, so a first completion with any positive score counts as a new best for the sound
     * cue.
     */
    private String bestScore="0";
    public Scene store;

    public LevelCompleteWindow(VertexBufferObjectManager vbom) {
        super(0, 0, ResourcesManager.getInstance().dialogrectwidth, ResourcesManager.getInstance().dialogrectwidth, vbom);
        setColor(Color.TRANSPARENT);
        this.activity = ResourcesManager.getInstance().activity;
        float width = ResourcesManager.getInstance().dialogrectwidth, height = ResourcesManager.getInstance().dialogrectheight;
        center = width / 2;
        Rectangle secondRect = new Rectangle(this.getWidth() / 2, this.getHeight() / 2, width, height, vbom);
        secondRect.setColor(Color.BLACK);
        secondRect.setAlpha(0.8f);
        this.attachChild(secondRect);
        this.setAlpha(0.0f);
        attachStars(vbom);
    }

    /**
     * Three stars 100 units apart around center at height 235; their tiles are chosen later in
     * display, not here.
     */
    private void attachStars(VertexBufferObjectManager vbom) {
        star1 = new TiledSprite(center - 100, 235, ResourcesManager.getInstance().complete_stars_region, vbom);
        star2 = new TiledSprite(center, 235, ResourcesManager.getInstance().complete_stars_region, vbom);
        star3 = new TiledSprite(center + 100, 235, ResourcesManager.getInstance().complete_stars_region, vbom);
        this.attachChild(star1);
        this.attachChild(star2);
        this.attachChild(star3);
    }

    /**
     * Creates the seven buttons hidden. A touch area reacts even while hidden, so display()
     * registers them on the game scene only when showButton() makes them visible.
     */
    private void attachButtons(final ResourcesManager rmanager, final GameScene scene, final int currentLevel) {
        VertexBufferObjectManager vbom = rmanager.vbom;
        // Every button follows one pattern: the down event plays the sound and sets canExecute, so
        // an up event acts only after a down that landed on this button; the flag is never cleared
        // afterwards.
        restart = new ButtonSprite(center - 200, 85, rmanager.restart_button_region, vbom) {
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null)
                        ResourcesManager.getInstance().bubble_sound.play();
                    canExecute = true;
                } else if (pSceneTouchEvent.isActionUp() && canExecute) {
                    ResourcesManager.getInstance().activity.hideBanner();
                    // The camera bounds reset to WIDTH by 704 with the centre at half that height
                    // (352), and chasing stops before the scene is rebuilt, so the new level does
                    // not start from the old camera position.
                    rmanager.camera.setBounds(0, 0, ResourcesManager.getInstance().WIDTH, 704);
                    rmanager.camera.setChaseEntity(null);
                    rmanager.camera.setCenter(ResourcesManager.getInstance().WIDTH / 2f, 352);
                    scene.unloadScene();
                    // Both fields are reset to -1 before the next scene is requested, the same as
                    // in the select and next-level handlers.
                    ResourcesManager.getInstance().checkpointBoundCamera = -1;
                    ResourcesManager.getInstance().revivalBoundCamera = -1;
                    SceneManager.getInstance().restartGameScene(rmanager.engine, currentLevel);
                }
                return true;
            }
        };
        restart.setVisible(false);
        select = new ButtonSprite(center, 85, rmanager.selectlevel_button_region, vbom) {
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null)
                        ResourcesManager.getInstance().bubble_sound.play();
                    canExecute = true;
                } else if (pSceneTouchEvent.isActionUp() && canExecute) {

                    // Unlike restart, this path also removes the HUD, centres at height 240 and
                    // unloads the game textures, because it leaves gameplay entirely.
                    rmanager.camera.setHUD(null);
                    rmanager.camera.setBounds(0, 0, ResourcesManager.getInstance().WIDTH, 704);
                    rmanager.camera.setChaseEntity(null);
                    rmanager.camera.setCenter(ResourcesManager.getInstance().WIDTH / 2f, 240);
                    // There are 20 levels per world, so this yields the finished level's world
                    // index: level 20 gives 0 and level 21 gives 1.
                    ResourcesManager.getInstance().setLevelSelectWorld = (currentLevel - 1) / 20;
                    ResourcesManager.getInstance().unloadGameTextures();
                    scene.unloadScene();
                    ResourcesManager.getInstance().checkpointBoundCamera = -1;
                    ResourcesManager.getInstance().revivalBoundCamera = -1;
                    SceneManager.getInstance().loadLevelSelectScene(rmanager.engine, true);
                }
                return true;
            }
        };
        select.setVisible(false);
        nextlvl = new ButtonSprite(center + 200, 85, rmanager.arrow150_button_region, vbom) {
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null)
                        ResourcesManager.getInstance().bubble_sound.play();
                    canExecute = true;
                } else if (pSceneTouchEvent.isActionUp() && canExecute) {
                    rmanager.activity.hideBanner();
                    rmanager.camera.setBounds(0, 0, ResourcesManager.getInstance().WIDTH, 704);
                    rmanager.camera.setChaseEntity(null);
                    rmanager.camera.setCenter(ResourcesManager.getInstance().WIDTH / 2f, 352);
                    ResourcesManager.getInstance().unloadGameTextures();
                    scene.unloadScene();
                    ResourcesManager.getInstance().checkpointBoundCamera = -1;
                    ResourcesManager.getInstance().revivalBoundCamera = -1;
                    // The next level is requested as currentLevel + 1 after the current scene and
                    // its textures are unloaded.
                    SceneManager.getInstance().loadGameScene(rmanager.engine, currentLevel + 1, true);
                }
                return true;
            }
        };
        nextlvl.setVisible(false);

        leaderBoardButton = new ButtonSprite(center + 60, 520, rmanager.leaderboard_button_region, vbom) {
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null)
                        ResourcesManager.getInstance().bubble_sound.play();
                    canExecute = true;
                } else if (pSceneTouchEvent.isActionUp() && canExecute) {
                    rmanager.activity.showLeaderboard();
                }
                return true;
            }
        };
        leaderBoardButton.setVisible(false);
        rateButton = new ButtonSprite(center - 60, 520, rmanager.rate_button_region, vbom) {
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null)
                        ResourcesManager.getInstance().bubble_sound.play();
                    canExecute = true;
                } else if (pSceneTouchEvent.isActionUp() && canExecute) {
                    // The store URI is built from the app's own package name; any exception, such
                    // as having no handler for the market scheme, is swallowed, so a failed launch
                    // leaves the window unchanged.
                    try {
                        ResourcesManager.getInstance().activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ResourcesManager.getInstance().activity.getPackageName())));
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }
        };
        rateButton.setVisible(false);
        watchButton = new ButtonSprite(center + 190, 524, rmanager.addCoinsBonus_button_region, vbom) {
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null)
                        ResourcesManager.getInstance().bubble_sound.play();
                    canExecute = true;
                } else if (pSceneTouchEvent.isActionUp() && canExecute) {
                    ResourcesManager.getInstance().activity.showVideoAds(true,false,false,false,false);
                }
                return true;
            }
        };
        // The loop scales between 0.64 and 0.7 every half second for as long as the button lives,
        // so a fixed setScale would be overridden; the share button pulses the same way between
        // 0.6 and 0.56.
        watchButton.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.5f, 0.64f, 0.7f), new ScaleModifier(0.5f, 0.7f, 0.64f))));
        watchButton.setVisible(false);
        shareButton = new ButtonSprite(center - 190, 520, rmanager.share_button_region, vbom) {
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null)
                        ResourcesManager.getInstance().bubble_sound.play();
                    canExecute = true;
                } else if (pSceneTouchEvent.isActionUp() && canExecute) {
                    rmanager.activity.shareLinkGame();
                }
                return true;
            }
        };
        shareButton.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.5f, 0.6f, 0.56f), new ScaleModifier(0.5f, 0.56f, 0.6f))));
        shareButton.setVisible(false);
        // Attach order is draw order, so the buttons attached later draw above the earlier ones.
        this.attachChild(restart);
        this.attachChild(select);
        this.attachChild(nextlvl);
        leaderBoardButton.setScale(0.7f);
        rateButton.setScale(0.7f);
        this.attachChild(leaderBoardButton);
        this.attachChild(rateButton);
        this.attachChild(watchButton);
        this.attachChild(shareButton);
    }

    /**
     * Only flips visibility; the touch areas are registered just before this call, inside
     * display's delayed timer.
     */
    private void showButton(){
        restart.setVisible(true);
        select.setVisible(true);
        nextlvl.setVisible(true);
        leaderBoardButton.setVisible(true);
        rateButton.setVisible(true);
        watchButton.setVisible(true);
        shareButton.setVisible(true);
    }

    /**
     * score drives both the animated counter and the star choice, and maxScore sets the 50% and
     * 75% thresholds; the cumulative statistics are added to the stored totals, while
     * coinsCollected is stored as given.
     */
    public void display(final GameScene scene, Camera camera, final int currentLevel, final int score, final int maxScore,final  int coinsCollected,
                        final int enemiesKilled, final int blocksDestroyed, final int hiddenBlocks) {
        ResourcesManager.getInstance().checkpointReached=false;
        ResourcesManager.getInstance().gameFinishedInApp=true;
        bestScore = "0";
        final SharedPreferences preferences = ResourcesManager.getInstance().activity.getSharedPreferences("levels", 0);
        //unlock next world when the last level of a world is passed
        if (currentLevel % 20 == 0) {
            int world = (currentLevel / 21) + 1;
            preferences.edit().putBoolean("world_unlocked" + world, true).commit();
        }
        int worldPos = (currentLevel - 1) / 20;
        // Each world's string holds "score,stars;" entries, and the entry for a level is read at
        // index (currentLevel - 1) % 20.
        String keyPoint = "points" + worldPos;
        String newPoints = "";
        String points = preferences.getString(keyPoint, "");
        // An empty string splits to a single empty element, so length is 1 and pointsArray[0] is "".
        // The check further down relies on this.
        String[] pointsArray = points.split(";");
        /**play games achievements and leaderboard*/
        SharedPreferences preferencesGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", 0);
        SharedPreferences.Editor editor = preferencesGP.edit();
        // Running totals: this run's values are added to the stored ones, and missing keys count
        // as 0.
        int totalScoreFinal = score + preferencesGP.getInt("totalScoreGP", 0);
        int enemiesKilledFinal = enemiesKilled + preferencesGP.getInt("enemiesKilledGP", 0);
        int blocksDestroyedFinal = blocksDestroyed + preferencesGP.getInt("blocksDestroyedGP", 0);
        int hiddenBlocksFinal = hiddenBlocks + preferencesGP.getInt("hiddenBlocksGP", 0);
        int lvlFinished=0;
        // Counts finished levels across worlds 0 to 3 as the number of ';'-separated entries,
        // skipping empty strings because they would split into one element; the read happens
        // before this method writes the current entry.
        for(int i=0;i<4;i++){
            String worldPoints = preferences.getString("points" + i, "");
            if (!worldPoints.equals("")) {
                String[] worldEntries = worldPoints.split(";");
                lvlFinished+=worldEntries.length;
            }
        }
        Log.e("aa",""+lvlFinished);
        editor.putInt("levelsFinishedGP",lvlFinished);
        editor.putInt("totalScoreGP", totalScoreFinal);
        editor.putInt("coinsCollectedGP", coinsCollected);
        editor.putInt("enemiesKilledGP", enemiesKilledFinal);
        editor.putInt("blocksDestroyedGP", blocksDestroyedFinal);
        editor.putInt("hiddenBlocksGP", hiddenBlocksFinal);
        editor.commit();
        int starIndex = (currentLevel - 1) % 20;
        // An existing entry is compared and replaced only when beaten; otherwise a new entry is
        // appended. Example: stored "900,2;" and level 1 scoring 1000 against a maxScore of 1000
        // gives 1000 >= 750, so the string is rebuilt as "1000,3;".
        if (pointsArray.length >= starIndex + 1 && !pointsArray[0].equals("")) {
            // bestScore is assigned inside the comparison, so it holds the old best on this
            // branch, and an equal score keeps the stored string unchanged.
            if (score > Integer.valueOf(bestScore = pointsArray[starIndex].split(",")[0])) {
                String stars = (score >= maxScore * 5f / 10 ? (score >= maxScore * 7.5f / 10 ? "3" : "2") : "1");
                pointsArray[starIndex] = score + "," + stars;
                for (String str : pointsArray) newPoints += str + ";";
            } else {
                newPoints = points;
            }
        } else {
            // Same star rule: with a maxScore of 1000, a score of 600 is at least 500 but below
            // 750, so the new entry "600,2;" is appended.
            String stars = (score >= maxScore * 5f / 10 ? (score >= maxScore * 7.5f / 10 ? "3" : "2") : "1");
            newPoints = points + score + "," + stars + ";";
        }
        // apply writes asynchronously, unlike the commit calls above.
        preferences.edit().putString("points" + worldPos, newPoints).apply();
        ResourcesManager.getInstance().activity.submitLeaderboard(totalScoreFinal);
        // One star is always earned; the other two start unearned and the counter timer lights
        // them.
        star1.setCurrentTileIndex(0);
        star2.setCurrentTileIndex(1);
        star3.setCurrentTileIndex(1);
        this.attachChild(new Text(center, 400, ResourcesManager.getInstance().font, ResourcesManager.getInstance().activity.getString(R.string.levelcomplete), new TextOptions(HorizontalAlign.CENTER), ResourcesManager.getInstance().vbom));
        // The 20-character placeholder sets the Text's fixed character capacity, so every later
        // setText must fit within 20 characters.
        final Text bestScoreText = new Text(center, 315, ResourcesManager.getInstance().font, "00000000000000000000", new TextOptions(HorizontalAlign.LEFT), ResourcesManager.getInstance().vbom);
        bestScoreText.setScale(0.6f);
        bestScoreText.setText("0");
        this.attachChild(bestScoreText);
        // Ticks every 0.05 s. With a score of 1000 the step is 25; the counter reaches 1000 on
        // tick 40 and first exceeds it on tick 41, which ends the count after about 2 s. A score
        // of 0 ends on the first tick.
        bestScoreText.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {
            // step of at least 1 so the count always reaches the score
            int increase = Math.max(1, score / 40), counter = 0;

            @Override
            public void onTimePassed(TimerHandler timerHandler) {
                // The thresholds match the star rule above. Stars light as the counter, never
                // past the score, passes 50% and 75% of maxScore.
                if (Math.min(counter += increase, score) >= maxScore * 5f / 10) {
                    star2.setCurrentTileIndex(0);
                    if (Math.min(counter, score) >= maxScore * 7.5f / 10)
                        star3.setCurrentTileIndex(0);
                }
                if (counter > score) {
                    counter = score;
                    // A new best plays the high-score sound half a second later, on this window's
                    // own handler, because the text's handlers are cleared next.
                    if (score > Integer.parseInt(bestScore)) {
                        LevelCompleteWindow.this.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
                            @Override
                            public void onTimePassed(TimerHandler timerHandler) {
                                if (ResourcesManager.getInstance().highScore_sound != null)
                                    ResourcesManager.getInstance().highScore_sound.play();
                            }
                        }));
                    }
                    // Removing the handler makes this end branch run only once; the final setText
                    // below still shows the clamped counter.
                    bestScoreText.clearUpdateHandlers();
                    showAds(preferences);
                    LevelCompleteWindow.this.registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
                        @Override
                        public void onTimePassed(TimerHandler timerHandler) {
                            scene.registerTouchArea(restart);
                            scene.registerTouchArea(select);
                            scene.registerTouchArea(nextlvl);
                            scene.registerTouchArea(leaderBoardButton);
                            scene.registerTouchArea(rateButton);
                            scene.registerTouchArea(watchButton);
                            scene.registerTouchArea(shareButton);
                            showButton();
                        }
                    }));
                }
                bestScoreText.setText(ResourcesManager.getInstance().activity.getString(R.string.score1) + "\t" + counter);
                bestScoreText.setX(center);
            }
        }));
        // Runs within this same call, so the buttons exist before any timer tick can reach
        // showButton.
        attachButtons(ResourcesManager.getInstance(), scene, currentLevel);
        // With the HUD removed and chasing stopped, the camera stays still, and the window is
        // placed 80 units above its centre.
        camera.setHUD(null);
        camera.setChaseEntity(null);
        Log.e("a", camera.getCenterX() + "  " + camera.getCenterY());

        this.setPosition(camera.getCenterX(), camera.getCenterY() + 80);
        scene.registerTouchArea(star1);
        scene.attachChild(this);
    }

    /**
     * Nothing happens once "gameRated" is set. The dialog is built on the UI thread through
     * runOnUiThread and cannot be cancelled, so the player must choose: "later" shows a full ad,
     * and "rate" sets the flag and opens the store listing.
     */
    private void showRateDialog(final SharedPreferences preferences) {
        boolean rate = preferences.getBoolean("gameRated", false);
        if (!rate) {
            ResourcesManager.getInstance().activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    alert.setMessage(ResourcesManager.getInstance().activity.getString(R.string.rate));
                    alert.setNegativeButton(activity.getString(R.string.later_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ResourcesManager.getInstance().activity.showFullAds();
                            dialog.cancel();
                        }
                    });
                    alert.setPositiveButton(activity.getString(R.string.rate_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            preferences.edit().putBoolean("gameRated", true).apply();
                            try {
                                ResourcesManager.getInstance().activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ResourcesManager.getInstance().activity.getPackageName())));
                            } catch (Exception exc) {
                            }
                        }
                    });
                    alert.setCancelable(false);
                    alert.show();
                }
            });
        }
    }

    /**
     * M_ADS_COUNT cycles from 0 to ads_count - 1, and only the last step shows the rate dialog
     * instead of an ad. With ads_count 3, stored values 0 and 1 show ads, 2 shows the dialog and
     * is stored back as 0. With ads_count 1 every call shows the dialog; ads_count 0 makes the
     * modulo throw ArithmeticException.
     */
    private void showAds(SharedPreferences preferences) {
        boolean rate = preferences.getBoolean("gameRated", false);
        if (!rate) {
            int counter = preferences.getInt("M_ADS_COUNT", 0);
            if (counter == ResourcesManager.getInstance().ads_count - 1) showRateDialog(preferences);
            else ResourcesManager.getInstance().activity.showFullAds();
            preferences.edit().putInt("M_ADS_COUNT", (counter + 1) % ResourcesManager.getInstance().ads_count).apply();
        } else {
            ResourcesManager.getInstance().activity.showFullAds();
        }
    }
}
