package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

/**
 * Bone (or snowball) thrown by a boss or the snowman: flies in a spinning arc that comes back down
 * at the player's x one second later, and is removed below the screen. A stomp or a bullet
 * destroys it.
 */
public abstract class BossBone extends EnemyBase {

    private static final float GRAVITY = 20f;
    private static final float RISE = 10f;
    // the contact latch of the throwers' anonymous subclasses (one per bone)
    protected boolean collided = false;
    private float vx;
    private float vy;

    public BossBone(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, pFixtureDef, camera);
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
        // The body is static until setStarted gives it the type passed in. The connector also
        // copies rotation, so the sprite spins with the body.
        body = PhysicsFactory.createCircleBody(physicsWorld, this, BodyDef.BodyType.StaticBody, pFixtureDef);
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true));
    }

    @Override
    public void startMovement() {
        // time in the air back to this height is 2 * RISE / GRAVITY = 1 s
        float dx = (ResourcesManager.getInstance().gameScene.player.getX() - getX()) / PIXEL_TO_METER_RATIO_DEFAULT;
        // Horizontal speed equals the distance in metres, so the bone covers it in the 1 s flight,
        // clamped to 3-12 m/s. At 32 px/m, 320 px gives 10 m/s and 640 px gives 12. With dx 0 it
        // goes right at 3.
        vx = Math.max(3f, Math.min(12f, Math.abs(dx))) * (dx < 0 ? -1 : 1);
        vy = RISE;
        body.setLinearVelocity(vx, vy);
        // Negative angular velocity spins clockwise, so it spins clockwise when moving right.
        body.setAngularVelocity(vx < 0 ? 8f : -8f);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (started && !isDead()) {
            // Velocity is set every frame, so the arc follows GRAVITY here rather than the world's
            // gravity.
            vy -= GRAVITY * pSecondsElapsed;
            body.setLinearVelocity(vx, vy);
            // It is removed once wholly below y 0.
            if (getY() < -getHeight())
                removeEnemy();
        }
    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        dieFromHit();
    }
}
