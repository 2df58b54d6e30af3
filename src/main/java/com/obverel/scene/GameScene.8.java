package com.obverel.scene;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.base.BaseScene;
import com.obverel.extras.GameCompleteWindow;
import com.obverel.extras.LevelCompleteWindow;
import com.obverel.object.BlockBase;
import com.obverel.object.BlockBonus;
import com.obverel.object.FlameBullet;
import com.obverel.object.Player;
import java.util.ArrayList;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;

public class GameScene extends BaseScene {

    public TMXTiledMap mTMXTiledMap;
    private PhysicsWorld physicsWorld;
    public Player player;
    private LevelCompleteWindow levelCompleteWindow;
    private GameCompleteWindow gameCompleteWindow;

    private BlockBase[][] blocksArray;

    private boolean showHiddenBlocks = false;
    private int destroyableType = 1;

    // Fire bullet
    private int bulletCount = 0;
    private ArrayList<FlameBullet> activeBullets;

    private ArrayList<Body[]> destroyElements = new ArrayList<Body[]>();
    private ArrayList<BlockBonus> hiddenBlocksArray = new ArrayList<BlockBonus>();
    private ArrayList<Integer> hiddenBlocksRows = new ArrayList<Integer>();
    private ArrayList<Integer> hiddenBlocksCols = new ArrayList<Integer>();
    int destroyableCounter = 0;

    // In App Billing variables
    SharedPreferences inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs", Activity.MODE_PRIVATE);

    enum COLLISION_STATE {
        PLAYER_DIE, ENEMY_DIE, NO_COLLISION, DEFAULT
    }

    @Override
    public void createScene() {

    }

    @Override
    public void onBackKeyPressed() {

    }

    public void unloadScene() {
        // Any exception ends the sequence silently, and the remaining steps are skipped.
        try {
            resourcesManager.unloadTMXMap(mTMXTiledMap);
            resourcesManager.unloadScene(this);
            resourcesManager.unloadPhysics(physicsWorld);
            levelCompleteWindow.detachChildren();
            levelCompleteWindow.detachSelf();
            levelCompleteWindow = null;
            gameCompleteWindow.detachChildren();
            gameCompleteWindow.detachSelf();
            gameCompleteWindow = null;
            activeBullets.clear();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyPressed(final int pKeyCode, final KeyEvent pEvent) {
        if (pKeyCode == KeyEvent.KEYCODE_A) {
            // A cancelled event stops running, and then still goes through the action switch
            // below.
            if (pEvent.isCanceled()) {
                player.cancelRun();
            }

            switch (pEvent.getAction()) {

                case KeyEvent.ACTION_DOWN:

                    player.setRun(false);
                    player.startAnimation();
                    break;

                case KeyEvent.ACTION_UP:
                    player.cancelRun();
                    break;

                default:
                    player.cancelRun();
                    break;
            }
        } else if (pKeyCode == KeyEvent.KEYCODE_D) {

            switch (pEvent.getAction()) {

                case KeyEvent.ACTION_DOWN:

                    player.setRun(true);
                    player.startAnimation();
                    break;

                case KeyEvent.ACTION_MULTIPLE:
                    break;

                case KeyEvent.ACTION_UP:
                    player.cancelRun();
                    break;

            }
        } else if (pKeyCode == KeyEvent.KEYCODE_C) {

            switch (pEvent.getAction()) {

                case KeyEvent.ACTION_DOWN:
                    break;

                case KeyEvent.ACTION_UP:
                    break;
            }
        } else if (pKeyCode == KeyEvent.KEYCODE_Z) {

            if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (bulletCount > 0) {
                    // fire the first inactive bullet from the pool
                    for (int i = 0; i < activeBullets.size(); i++) {
                        Body tmpB = activeBullets.get(i).body;
                        if (!tmpB.isActive()) {
                            if (resourcesManager.shot_sound != null) {
                                resourcesManager.shot_sound.play();
                            }

                            activeBullets.get(i).setVisible(true);
                            tmpB.setActive(true);

                            float direction = 15;

                            activeBullets.get(i).setFlippedHorizontal(false);
                            // Bullets spawn 15 px ahead of the player in the facing direction and
                            // fly at (±15, 3).
                            direction = (player.isFlippedHorizontal()) ? -15 : direction;

                            tmpB.setTransform((player.getX() + direction) / PIXEL_TO_METER_RATIO_DEFAULT, player.getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
                            activeBullets.get(i).setCanUpdate();
                            activeBullets.get(i).initVelocity = direction;
                            activeBullets.get(i).stopAnimation();
                            activeBullets.get(i).setCurrentTileIndex(0);
                            tmpB.setLinearVelocity(direction, 3);
                            // Decrement happens only after a bullet is actually launched.
                            changeBullets(-1);

                            break;
                        }
                    }
                }
            }
        }

        // Every key is reported as handled, including keys this method ignores.
        return true;
    }

    private void initDestroyElements() {
        int cnt = 0;
        for (int i = 0; i < 4; i++) {
            Body[] tmp = new Body[4];
            for (int j = 0; j < 4; j++) {
                // Debris sprites are created off-screen at (-100, -100) and stay there until a
                // group is launched.
                TiledSprite pArtist = new TiledSprite(-100, -100, resourcesManager.destroyblock_region, vbom);
                // With destroyableType 1 this picks tile 2; animateDestoryElements later overrides
                // the tile per launch.
                pArtist.setCurrentTileIndex(destroyableType * 3 - 1);
                pArtist.setZIndex(3);
                pArtist.setScale(0.4f);
                attachChild(pArtist);
                // Zero density and zero category and mask bits, so debris pieces never collide
                // with anything and only fly and fall.
                FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0.0f, false, (short) 0, (short) 0, (short) 0);
                Body mBody = PhysicsFactory.createBoxBody(physicsWorld, pArtist, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
                physicsWorld.registerPhysicsConnector(new PhysicsConnector(pArtist, mBody));
                mBody.setUserData(pArtist);
                // cnt wraps back to 0 after 3, so each group fills tmp[0..3] exactly once.
                tmp[cnt++] = mBody;
                cnt = cnt % 4;
            }
            destroyElements.add(tmp);
        }
    }

    private void animateDestoryElements(float startX, float startY, int type) {
        // Groups are reused round-robin: with 4 groups, the fifth launch takes group 0 again,
        // cutting short its previous flight. initDestroyElements must run first, or get() fails on
        // the empty list.
        Body[] bodies = destroyElements.get(destroyableCounter);
        destroyableCounter++;
        destroyableCounter = destroyableCounter % destroyElements.size();
        for(int i = 0; i < bodies.length; i++) {
            Body pBody = bodies[i];
            TiledSprite pArtist = (TiledSprite) pBody.getUserData();
            // Type 0 gives tile 2 and type 1 gives tile 5, so each type uses every third tile.
            pArtist.setCurrentTileIndex((type + 1) * 3 - 1);
            // The four pieces start at the corners, 16 px from the centre. The upper pair gets
            // vertical speed 17 and the lower pair 14, with mirrored sideways speed and spin.
            if (i == 0) {
                pBody.setTransform((startX - 16) / PIXEL_TO_METER_RATIO_DEFAULT, (startY + 16) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
                pBody.setLinearVelocity(-2, 17);
                pBody.setAngularVelocity(7);
            }
            else if (i == 1){
                pBody.setTransform((startX + 16) / PIXEL_TO_METER_RATIO_DEFAULT, (startY + 16) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
                pBody.setLinearVelocity(2, 17);
                pBody.setAngularVelocity(-7);
            }
            else if (i == 2){
                pBody.setTransform((startX - 16) / PIXEL_TO_METER_RATIO_DEFAULT, (startY - 16) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
                pBody.setLinearVelocity(-2, 14);
                pBody.setAngularVelocity(7);
            }
            else {
                pBody.setTransform((startX + 16) / PIXEL_TO_METER_RATIO_DEFAULT, (startY - 16) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
                pBody.setLinearVelocity(2, 14);
                pBody.setAngularVelocity(-7);
            }
        }
    }

    private void showHiddenBlocks() {
        // hiddenBlocksArray, hiddenBlocksRows and hiddenBlocksCols are parallel lists and must
        // stay the same length.
        for (int i = 0; i < hiddenBlocksArray.size(); i++) {
            hiddenBlocksArray.get(i).setVisible(true);
            hiddenBlocksArray.get(i).body2.setActive(true);
            // Each hidden block fills a 2x2 cell square, so row + 1 and col + 1 must lie inside
            // blocksArray.
            blocksArray[hiddenBlocksRows.get(i)][hiddenBlocksCols.get(i)] = hiddenBlocksArray.get(i);
            blocksArray[hiddenBlocksRows.get(i)][hiddenBlocksCols.get(i) + 1] = hiddenBlocksArray.get(i);
            blocksArray[hiddenBlocksRows.get(i) + 1][hiddenBlocksCols.get(i)] = hiddenBlocksArray.get(i);
            blocksArray[hiddenBlocksRows.get(i) + 1][hiddenBlocksCols.get(i) + 1] = hiddenBlocksArray.get(i);
            editLineBodies(hiddenBlocksArray.get(i), true);
        }
    }

    public void updateInAppBillingEvents() {
        // Each purchased flag is cleared after it is applied, so a purchase takes effect only
        // once.
        if (inAppBillingPreferences.getBoolean("mushroom", false)) { player.increasePlayerState(1); inAppBillingPreferences.edit().putBoolean("mushroom", false).commit(); }
        // The flower applies state 1 and then state 2, in that order.
        if (inAppBillingPreferences.getBoolean("flower", false)) { player.increasePlayerState(1); player.increasePlayerState(2); inAppBillingPreferences.edit().putBoolean("flower", false).commit(); }
        if (inAppBillingPreferences.getBoolean("star", false)) { player.setProtectedByStar(50); inAppBillingPreferences.edit().putBoolean("star", false).commit(); }
        if (inAppBillingPreferences.getBoolean("hidden_block", false)) { showHiddenBlocks = true; showHiddenBlocks(); inAppBillingPreferences.edit().putBoolean("hidden_block", false).commit(); }
    }

    public void changeLifes() {

    }

    public void changeBullets(int count) {

    }

}
