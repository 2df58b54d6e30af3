package com.obverel.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;
import com.obverel.scene.GameScene;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Block that crumbles once the player stands on it (stand_dest_block.png 3x1: whole, cracked,
 * crumbling). When the last frame ends it vanishes and frees its grid cells and line body.
 */
public abstract class StandDestroyableBlock extends BlockBase {

	public Body body;
	/**
	 * Set by the first afterCollision; the caller calls it on every frame the player stands here.
	 */
	private boolean crumbling = false;

	public StandDestroyableBlock(float pX, float pY, ITiledTextureRegion tile,
			VertexBufferObjectManager vbo, PhysicsWorld world, FixtureDef Wall) {
		super(pX, pY, tile, vbo);
		setCullingEnabled(true);
		setCurrentTileIndex(0);
		// A static body, so the block never moves. At the end it is switched off rather than
		// destroyed.
		body = PhysicsFactory.createBoxBody(world, this, BodyDef.BodyType.StaticBody, Wall);
		body.setUserData("ground");
	}

	public void afterCollision(final GameScene scene) {
		// Later calls end here, so standing on the block does not restart the crumble.
		if (crumbling)
			return;
		crumbling = true;
		// Three frames of 250 ms, played once: the block vanishes 0.75 s after the first touch.
		animate(new long[] { 250, 250, 250 }, false, new IAnimationListener() {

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
				setVisible(false);
				// The body stays in the world but inactive, so nothing collides with it any more.
				body.setActive(false);
				if (ResourcesManager.getInstance().block_destroyed_sound != null)
					ResourcesManager.getInstance().block_destroyed_sound.play();
				// Replaces the row's line body and clears the block's four cells.
				scene.editLineBodies(StandDestroyableBlock.this, false);
				// Stops the block's updates, Collided included, once it is gone.
				setIgnoreUpdate(true);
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
