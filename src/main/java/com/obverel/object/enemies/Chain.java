package com.obverel.object.enemies;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Castle chain ("chain", "chain2"): turns round its centre for ever at 60 degrees a second,
 * clockwise when the flag is true. It has no body; Collided runs every frame.
 */
public abstract class Chain extends Sprite {

    public Chain(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, BoundCamera camera, boolean clockwise) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
        // Each second it turns by 60 degrees, and the loop repeats for ever. Positive rotation is
        // clockwise.
        registerEntityModifier(new LoopEntityModifier(new RotationByModifier(1f, clockwise ? 60f : -60f)));
    }

    public abstract void Collided();

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // With no body there are no contacts, so Collided is polled every frame.
        Collided();
    }
}
