/*
 * A hazard that hides and comes back on a timer. startMovement loops the sway tiles and starts a 2
 * s timer that switches between two states: it sends the cactus in when it is out, and brings it
 * out when it is in unless the player is within 100 px of outX. move starts a 0.8 s slide whose
 * listener clears moving and records the new state. onManagedUpdate moves the static body to the
 * sprite each frame so the body follows the slide.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

/**
 * Cactus: stands where it was placed (behind the map) and every 2 s sinks into the ground by its
 * own height or comes back out; it stays in while the player is within 100 px. It is harmless
 * while in. It cannot be stomped; a bullet kills it. Tiles 0-2 sway, 3 dead.
 */
public abstract class Cactus extends EnemyBase {

    /**
     * Read on each tick to get the player's x.
     */
    private final GameScene gameScene;
    /**
     * These are package-visible so that CactusL's move can slide along x from the same resting
     * point.
     */
    final float outX;
    final float outY;
    /**
     * Starts true because the cactus begins out, at the position it was placed.
     */
    private boolean out = true;
    /**
     * True while a slide runs; ticks during the 0.8 s slide return early, so two move modifiers
     * never overlap.
     */
    private boolean moving;

    public Cactus(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera, GameScene gameScene) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, pFixtureDef, camera);
        this.gameScene = gameScene;
        outX = pX;
        outY = pY;
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
        // It is a static box that nothing pushes, and it is moved only by setTransform in the
        // update.
        body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, pFixtureDef);
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
    }

    @Override
    public void startMovement() {
        // Loops every tile except the dead one at 200 ms each.
        animateFrames(0, getTileCount() - 2, 200);
        registerUpdateHandler(new TimerHandler(2f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (isDead() || moving) return;
                // Going in always happens on the first tick after it comes out; only coming out
                // waits for the player.
                if (out) {
                    moving = true;
                    move(false, new Listener() {
                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            moving = false;
                            out = false;
                            // Suspended is set only after it is fully in and is cleared before the
                            // slide out starts, so it is true exactly while the cactus is hidden.
                            setSuspended(true);
                        }
                    });
                } else if (Math.abs(gameScene.player.getX() - outX) > 100) {
                    moving = true;
                    setSuspended(false);
                    move(true, new Listener() {
                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            moving = false;
                            out = true;
                        }
                    });
                }
            }
        }));
    }

    /** Comes out (show) or goes in over 0.8 s: down into the ground. */
    void move(boolean show, IEntityModifier.IEntityModifierListener listener) {
        // inY is one sprite height below outY. For example, outY 300 with a 64 px sprite gives inY
        // 236.
        float inY = outY - getHeight();
        // Both slides use the same two end points, so repeated cycles never drift from the resting
        // position.
        registerEntityModifier(show ? new MoveYModifier(0.8f, inY, outY, listener) : new MoveYModifier(0.8f, outY, inY, listener));
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Stops once dead, leaving the body to EnemyBase's knock-away.
        if (!isDead())
            body.setTransform(getX() / PIXEL_TO_METER_RATIO_DEFAULT, getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        dieFromHit();
    }

    /**
     * Leaves onModifierStarted empty so that each move listener only has to supply its finish
     * step.
     */
    private abstract static class Listener implements IEntityModifier.IEntityModifierListener {
        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        }
    }
}
