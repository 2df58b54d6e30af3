package com.obverel.object.bonus;

import com.obverel.manager.ResourcesManager;

import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Fire flower (flower_shot.png 4x1): it rises 64 px out of its block and then stays there,
 * animating, until the player takes it.
 */
public abstract class Flower_shot extends AnimatedSprite {

	public Flower_shot(float pX, float pY, ITiledTextureRegion tile, VertexBufferObjectManager vbo) {
		super(pX, pY, tile, vbo);
		setCullingEnabled(true);
		animate(new long[] { 120, 120, 120, 120 });
		// Rises for 0.5 s and then stays at pY + 64.
		registerEntityModifier(new MoveYModifier(0.5f, pY, pY + 64f));
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		Collided();
	}

	public abstract void Collided();

	public void collidedStart() {
		// Stops a rise in progress, so the hidden flower is not moved before it is detached.
		clearEntityModifiers();
		setVisible(false);
		ResourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				detachSelf();
			}
		});
	}
}
