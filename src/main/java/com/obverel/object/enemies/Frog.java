/*
 * Makes a frog hop toward the player on a timer and stop where it lands. startMovement registers a
 * repeating 1.5 s timer; on each tick an idle frog shows tile 1 and schedules jump 0.2 s later.
 * jump sets the launch velocity, and onManagedUpdate reads the vertical velocity to find the top
 * of the hop and then the landing. The jumping and falling flags carry that state between the
 * timers and the update.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Frog: sits, and every 1.5 s hops towards the player, stopping where it lands. One stomp or
 * bullet kills it. Tiles 0 sitting, 1 about to jump, 2 rising, 3 falling, 4 dead.
 */
public abstract class Frog extends EnemyBase {

    /**
     * Read by jump for the player's x.
     */
    private final GameScene gameScene;
    /**
     * True from jump until landing; ticks of the repeating timer are skipped while it is set, so
     * hops never overlap.
     */
    private boolean jumping;
    /**
     * Set once vy turns negative, so the near-zero vy at the top of the hop is not taken for a
     * landing.
     */
    private boolean falling;

    public Frog(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera, GameScene gameScene) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, pFixtureDef, camera);
        this.gameScene = gameScene;
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
        createCircleBody(physicsWorld, pFixtureDef);
    }

    @Override
    public void startMovement() {
        registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (!isDead() && !jumping) {
                    setCurrentTileIndex(1);
                    registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
                        @Override
                        public void onTimePassed(TimerHandler pTimerHandler) {
                            // The frog can die in the 0.2 s between the wind-up tile and the jump.
                            if (!isDead()) jump();
                        }
                    }));
                }
            }
        }));
    }

    private void jump() {
        jumping = true;
        falling = false;
        setCurrentTileIndex(2);
        // Example: player at x 300 and frog at x 400 gives -4 m/s across and 12 m/s up.
        body.setLinearVelocity(gameScene.player.getX() < getX() ? -4f : 4f, 12f);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (jumping && !isDead()) {
            float vy = body.getLinearVelocity().y;
            if (vy < 0 && !falling) {
                falling = true;
                setCurrentTileIndex(3);
            } else if (falling && Math.abs(vy) < 0.01f) {
                // landed: no friction, so it is stopped here
                jumping = false;
                // Zeroing the velocity keeps the horizontal speed from carrying the frog on.
                body.setLinearVelocity(0, 0);
                setCurrentTileIndex(0);
            }
        }
    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        // Base handling runs first, then the hit kills the frog.
        dieFromHit();
    }
}
