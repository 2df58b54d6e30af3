package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Bird: flies left and right up to 300 px either side of where it was placed; GameScene makes a
 * started bird throw an egg every 4 s. One stomp or bullet kills it. Tiles 0-3 fly, 4-7 throw,
 * the last tile is dead.
 */
public abstract class Bird extends EnemyBase {

    private static final float SPEED = 3f;
    private static final float RANGE = 300f;
    private final float homeX;

    public Bird(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, pFixtureDef, camera);
        homeX = pX;
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
        createCircleBody(physicsWorld, pFixtureDef);
    }

    @Override
    public void startMovement() {
        body.setLinearVelocity(-SPEED, 0);
        // Four durations loop tiles 0-3 only, the flying frames.
        animate(new long[] { 100L, 100L, 100L, 100L });
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // There is no setVelocity here, so EnemyBase never turns the bird; it turns only at homeX
        // ± 300.
        if (started && !isDead()) {
            float vx = body.getLinearVelocity().x;
            // It reverses only while heading further out, so a bird still past the limit after
            // turning does not flip back again.
            if ((vx < 0 && getX() < homeX - RANGE) || (vx > 0 && getX() > homeX + RANGE)) {
                body.setLinearVelocity(-vx, 0);
                // It faces right (flipped) when the old vx was negative, that is, now moving
                // right.
                setFlippedHorizontal(vx < 0);
            }
        }
    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        dieFromHit();
    }
}
