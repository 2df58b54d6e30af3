package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Spiked walker ("gai"): walks at 2.5 m/s and turns when something stops it. It cannot be stomped;
 * a bullet kills it. Tiles 0-5 walk, the last tile is dead.
 */
public abstract class Gai extends EnemyBase {

    private static final float SPEED = 2.5f;

    public Gai(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, pFixtureDef, camera);
        // Same value as the starting speed in startMovement; keep the two equal.
        setVelocity(SPEED);
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
        createCircleBody(physicsWorld, pFixtureDef);
    }

    @Override
    public void startMovement() {
        // Starts walking left.
        body.setLinearVelocity(-SPEED, 0);
        // Loops tiles 0-5 only; the last tile is left for the dead frame.
        animateFrames(0, 5, 120);
    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        dieFromHit();
    }
}
