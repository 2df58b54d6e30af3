package com.obverel.object.bonus;

import com.obverel.manager.ResourcesManager;
import com.obverel.scene.GameScene;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Spinning map coin (coin.png 4x1). Every other coin starts its spin a little later, so rows of
 * coins don't turn in step. collidedStart counts the coin and removes it.
 */
public abstract class Coin extends AnimatedSprite {

	private static final long[] SPIN = new long[] { 100, 100, 100, 100 };

	public Coin(float pX, float pY, ITiledTextureRegion tile,
			VertexBufferObjectManager vbo, boolean firstPhase) {
		super(pX, pY, tile, vbo);
		setCullingEnabled(true);
		// A spin is 4 frames of 100 ms. The delayed coins start on tile 2 and wait 0.2 s (two
		// frames), so they turn half a spin out of step.
		if (firstPhase) {
			animate(SPIN);
		} else {
			setCurrentTileIndex(2);
			// Without auto-reset, this timer fires once.
			registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					animate(SPIN);
				}
			}));
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		Collided();
	}

	public abstract void Collided();

	/**
	 * Adds the coin to the HUD count (sound and score come from the caller), then floats it up
	 * 60 px while fading it out over 0.3 s and removes it.
	 */
	public void collidedStart() {
		GameScene scene = ResourcesManager.getInstance().gameScene;
		// Counted before the check, so the coin that reaches coin_bullet lights the shot arrow at
		// once.
		scene.coinsCollected++;
		if (scene.player.playerState < 2 && scene.coinsCollected >= scene.coin_bullet)
			scene.getShotArrow().setCurrentTileIndex(3);
		scene.addToCoin();

		// Fade and rise both take 0.3 s and run together. The end of the rise hides and removes
		// the coin.
		registerEntityModifier(new AlphaModifier(0.3f, 1f, 0f));
		registerEntityModifier(new MoveYModifier(0.3f, getY(), getY() + 60f, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				setVisible(false);
				// Detached on the next update, outside the parent's pass over its children.
				ResourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						detachSelf();
					}
				});
			}
		}));
	}
}
