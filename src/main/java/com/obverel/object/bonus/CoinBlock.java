package com.obverel.object.bonus;

import com.obverel.manager.ResourcesManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Coin that pops out of a hit block: it spins fast, jumps 100 px, drops back 40 px and is
 * removed. The coin itself is counted by the block that spawned it.
 */
public class CoinBlock extends AnimatedSprite {

	public CoinBlock(float pX, float pY, ITiledTextureRegion tile, VertexBufferObjectManager vbo) {
		super(pX, pY, tile, vbo);
		// Four frames of 50 ms, twice the map coin's spin speed.
		animate(new long[] { 50, 50, 50, 50 });
		// 0.25 s up 100 px, then 0.15 s down to 60 px above the start. That is 0.4 s in all before
		// it is hidden.
		registerEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(0.25f, pY, pY + 100f),
				new MoveYModifier(0.15f, pY + 100f, pY + 60f, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						setVisible(false);
						// Removed on the next update, not inside the modifier pass.
						ResourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								detachSelf();
							}
						});
					}
				})));
	}
}
