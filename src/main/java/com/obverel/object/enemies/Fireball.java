package com.obverel.object.enemies;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Castle fireball: leaps 250 px up from where it was placed and falls back, then waits 1.2 s, for
 * ever, flickering through its tiles. It has no body; Collided runs every frame.
 */
public abstract class Fireball extends AnimatedSprite {

    public Fireball(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
        animate(100);
        // One cycle is 2.8 s: 0.8 s up 250 px (y grows upward), 0.8 s back to pY, 1.2 s rest,
        // repeated without end.
        registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.8f, pY, pY + 250), new MoveYModifier(0.8f, pY + 250, pY), new DelayModifier(1.2f))));
    }

    public abstract void Collided();

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Runs after super, so the hit test sees this frame's moved position.
        Collided();
    }
}
