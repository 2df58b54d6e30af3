/*
 * Holds a block in place until the player passes beneath it, then shakes it and lets it drop. The
 * constructor stores the fall filter, startMovement arms the block, and each onManagedUpdate tests
 * the player's position while armed. The first hit disarms it, plays the shake frames and
 * schedules drop 0.4 s later. drop rewrites the fixture filters and makes the body dynamic, and
 * from then on the same update removes the block once it is below the screen.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;
import com.obverel.object.Player;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Falling block ("fblock"): hangs where it was placed until the player passes below it, shakes
 * for 0.4 s, then drops. While falling its fixtures get the given mask and category, which leave
 * the ground out, so it falls through the level and is removed below the screen. Bullets do not
 * hurt it. Tiles 0 waiting, 1-2 shaking, 3-4 falling, 5 dead.
 */
public abstract class FallingBlockEnemy extends EnemyBase {

    /**
     * Written into the fixtures only by drop, so until then the block keeps the filter from its
     * FixtureDef.
     */
    private final short maskBits;
    private final short categoryBits;
    /**
     * Set by startMovement and cleared on the first trigger, so only one shake timer is ever
     * registered.
     */
    private boolean armed;
    /**
     * Set by drop; only then is the below-screen removal checked.
     */
    private boolean falling;

    public FallingBlockEnemy(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera, short maskBits, short categoryBits) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, pFixtureDef, camera);
        this.maskBits = maskBits;
        this.categoryBits = categoryBits;
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
        // Created static whatever pBodyType was passed in; drop switches it to dynamic.
        body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, pFixtureDef);
        body.setFixedRotation(true);
        // The connector copies position but not rotation, which suits the fixed-rotation body.
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
    }

    @Override
    public void startMovement() {
        // hangs until the player comes below it
        body.setType(BodyDef.BodyType.StaticBody);
        setCurrentTileIndex(0);
        armed = true;
    }

    private void drop() {
        // Each fixture's filter is read, changed and written back with setFilterData, so Box2D
        // refilters its contacts under the new bits.
        for (int i = 0; i < body.getFixtureList().size; i++) {
            Filter filter = body.getFixtureList().get(i).getFilterData();
            filter.maskBits = maskBits;
            filter.categoryBits = categoryBits;
            body.getFixtureList().get(i).setFilterData(filter);
        }
        // Made dynamic only after the filters change, so the block never falls onto the ground
        // before the new mask takes effect.
        body.setType(BodyDef.BodyType.DynamicBody);
        falling = true;
        animateFrames(3, 4, 100);
        if (isOnScreen() && ResourcesManager.getInstance().falling_block_sound != null)
            ResourcesManager.getInstance().falling_block_sound.play();
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (isDead()) return;
        Player player = ResourcesManager.getInstance().gameScene.player;
        // Example: a 32 px block at x 100 triggers when the player's x is strictly between 68 and
        // 132 and the player's y is below the block's.
        if (armed && Math.abs(player.getX() - getX()) < getWidth() && player.getY() < getY()) {
            armed = false;
            animateFrames(1, 2, 60);
            registerUpdateHandler(new TimerHandler(0.4f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    // The block can die during the 0.4 s wait; this check stops a dead block from
                    // dropping.
                    if (!isDead()) drop();
                }
            }));
        }
        // Example: a block 32 px high is removed once its y drops below -32.
        if (falling && getY() < -getHeight())
            removeEnemy();
    }
}
