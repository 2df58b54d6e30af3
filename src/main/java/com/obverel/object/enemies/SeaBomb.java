/*
 * Defines a sea bomb enemy with a kinematic circle body and a sprite that bobs 20 units up and
 * down. On collision it loses a life, plays the explosion sound if one is loaded, runs a one-shot
 * explosion animation and, only when that finishes, hides and finishes itself.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class SeaBomb extends EnemyBase {

    public SeaBomb(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsworld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsworld, pBodyType, pFixtureDef, camera);
        // The base flag is turned off; the explosion sound is played directly in ManageCollision
        // instead.
        playSound = false;
    }

    float vel = 3.5f;

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixdef) {
        // No PhysicsConnector is registered, so the body does not drive the sprite, and the
        // bobbing modifier moves only the sprite.
        body = PhysicsFactory.createCircleBody(physicsWorld, this, BodyDef.BodyType.KinematicBody, pFixdef);
    }

    @Override
    public void startMovement() {
        // The start Y is read once when this runs: 1 s to getY() + 20, 1 s back, repeated forever.
        registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(1, getY(), getY() + 20), new MoveYModifier(1, getY() + 20, getY()))));
    }


    @Override
    public void ManageCollision() {
        super.ManageCollision();
        decreaseLife(1);
        // The first frame lasts 0 ms, so the explosion shows frames 1 to 4 for 100 ms each, 400 ms
        // in all.
        final long[] EXPLOSION_ANIMATE = new long[] { 0L, 100L, 100L, 100L, 100L };
        if (ResourcesManager.getInstance().expolosion_sound != null)
            ResourcesManager.getInstance().expolosion_sound.play();

        // Passing false plays it once, so onAnimationFinished fires once, and removal waits until
        // the explosion has played.
        animate(EXPLOSION_ANIMATE, false, new IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                setVisible(false);
                FinishCollided();
            }
        });
    }

}
