/*
 * Ground walker that leaves turning to EnemyBase. startMovement sends the body left at 3 m/s, and
 * each frame EnemyBase reverses it when the x speed drops below 0.1, using the +3 stored by
 * setVelocity.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Beetle ("worm"): walks at 3 m/s and turns when something stops it. One stomp or bullet kills it.
 * Tiles 0-7 walk, 8 dead.
 */
public abstract class Beetle extends EnemyBase {

    private static final float SPEED = 3f;

    public Beetle(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, pFixtureDef, camera);
        // This is positive while the body starts moving left, because EnemyBase expects the stored
        // value to have the opposite sign and takes it as the velocity on the next turn.
        setVelocity(SPEED);
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
        createCircleBody(physicsWorld, pFixtureDef);
    }

    @Override
    public void startMovement() {
        body.setLinearVelocity(-SPEED, 0);
        // Loops every tile except the last (dead) one at 100 ms each.
        animateFrames(0, getTileCount() - 2, 100);
    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        // A hit that has a bullet direction knocks it away; any other hit leaves it on the dead
        // tile.
        dieFromHit();
    }
}
