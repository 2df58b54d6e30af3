/*
 * Moves a ghost sideways at a fixed speed under a looping fade, and plays one sound the first time
 * it is on screen after starting. startMovement sets the walk, the frames and the fade.
 * onManagedUpdate does the one-time sound, and ManageCollision restores full opacity before the
 * hit kills it.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Ghost: walks at 2 m/s, turns when stopped and keeps fading in and out; it wails once when it
 * first shows on screen. One stomp or bullet kills it. Tiles 0-6 float, 7 dead.
 */
public abstract class Ghost extends EnemyBase {

    private static final float SPEED = 2f;
    /**
     * Keeps the sound to a single play per ghost.
     */
    private boolean wailed;

    public Ghost(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, pFixtureDef, camera);
        setVelocity(SPEED);
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
        createCircleBody(physicsWorld, pFixtureDef);
    }

    @Override
    public void startMovement() {
        body.setLinearVelocity(-SPEED, 0);
        // Leaves out the last tile, the dead one; with 8 tiles this loops frames 0 to 6.
        animateFrames(0, getTileCount() - 2, 120);
        // Each half takes 1 s, so alpha cycles between 1 and 0.3 every 2 s.
        registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(1f, 1f, 0.3f), new AlphaModifier(1f, 0.3f, 1f))));
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (started && !wailed && !isDead() && isOnScreen()) {
            wailed = true;
            if (ResourcesManager.getInstance().ghost_sound != null)
                ResourcesManager.getInstance().ghost_sound.play();
        }
    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        // Sets full opacity before dieFromHit, whatever point the fade loop had reached.
        setAlpha(1f);
        dieFromHit();
    }
}
