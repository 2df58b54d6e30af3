package com.obverel.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.obverel.manager.ResourcesManager;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Spring pad (trampoline.png 1x3: rest, pressed, stretched). start presses it under the player
 * and then throws the player up; the solid body is created and stored by the level loader.
 */
public abstract class Trampoline extends AnimatedSprite {

	/**
	 * Upward speed given to the player, half again a normal jump (20).
	 */
	private static final float JUMP_VELOCITY = 30f;

	public boolean isAnimating = false;
	public Body body;

	public Trampoline(float pX, float pY, ITiledTextureRegion tile, VertexBufferObjectManager vbo) {
		super(pX, pY, tile, vbo);
		setCullingEnabled(true);
		setCurrentTileIndex(0);
	}

	/**
	 * Each call restarts the press. isAnimating is cleared here only after the throw, when the
	 * rest frame is back.
	 */
	public void start(final Player player) {
		if (ResourcesManager.getInstance().trampoline_sound != null)
			ResourcesManager.getInstance().trampoline_sound.play();
		// The 0 ms first frame is skipped: pressed, stretched, then back to rest on the throw.
		animate(new long[] { 0, 100, 100 }, 0, new IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				stopAnimation(0);
				// A dead player is not thrown, but the pad still returns to rest and clears
				// isAnimating.
				if (!player.dead) {
					// Keeps the horizontal speed and replaces only the vertical one.
					player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, JUMP_VELOCITY);
					// Marked as jumping, with the jump frame, as a normal jump would do.
					player.jumped = true;
					player.setJumpTileIndex();
					if (ResourcesManager.getInstance().trampoline_jump_sound != null)
						ResourcesManager.getInstance().trampoline_jump_sound.play();
				}
				isAnimating = false;
			}
		});
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		Collided();
	}

	public abstract void Collided();
}
