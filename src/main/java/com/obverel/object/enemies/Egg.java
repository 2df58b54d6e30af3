/*
 * A projectile with no steering after it is thrown. startMovement gives the body a single
 * velocity: 2 m/s in the facing direction and -6 m/s on y. After that, the update only checks
 * whether it has left the screen. There is no setVelocity call, so EnemyBase never turns it round.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Egg dropped by a Bird: falls forward the way it faces (flipped = right) and is removed below
 * the screen. A bullet breaks it. Tiles 0 egg, 1 broken.
 */
public abstract class Egg extends EnemyBase {

    public Egg(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, pFixtureDef, camera);
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
        createCircleBody(physicsWorld, pFixtureDef);
    }

    @Override
    public void startMovement() {
        // The facing must be set before the start: a flipped egg moves right and an unflipped one
        // moves left.
        body.setLinearVelocity(isFlippedHorizontal() ? 2f : -2f, -6f);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // It is removed once the whole sprite is below y 0; a 32 px egg, for example, goes at y
        // -33. removeEnemy does not count it as killed.
        if (started && !isDead() && getY() < -getHeight())
            removeEnemy();
    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        // A hit with a bullet direction knocks it away; otherwise it shows the broken tile and is
        // removed after 0.5 s.
        dieFromHit();
    }
}
