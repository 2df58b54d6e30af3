/*
 * Patrols up and down. startMovement gives the body a y velocity of -3, and after the start the
 * update reverses it once the sprite passes 150 px from its home y. There is no setVelocity call,
 * so the stored velocity stays 0 and EnemyBase's stop-and-turn logic stays off.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Bird ("vbird") that flies up and down up to 150 px either side of where it was placed. One
 * stomp or bullet kills it. Tiles 0-3 fly, 4 dead.
 */
public abstract class BirdVertical extends EnemyBase {

    private static final float SPEED = 3f;
    private static final float RANGE = 150f;
    /**
     * Placement y, which is the centre of the patrol band.
     */
    private final float homeY;

    public BirdVertical(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, pFixtureDef, camera);
        homeY = pY;
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
        createCircleBody(physicsWorld, pFixtureDef);
    }

    @Override
    public void startMovement() {
        body.setLinearVelocity(0, -SPEED);
        animateFrames(0, getTileCount() - 2, 100);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (started && !isDead()) {
            float vy = body.getLinearVelocity().y;
            // It reverses only while moving further out, so a bird already heading back is not
            // flipped again on the next frame. With home 400, a bird going down reaches y 249,
            // turns to +3 and does not turn again until y passes 550.
            if ((vy < 0 && getY() < homeY - RANGE) || (vy > 0 && getY() > homeY + RANGE))
                body.setLinearVelocity(0, -vy);
        }
    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        dieFromHit();
    }
}
