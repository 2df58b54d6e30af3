/*
 * Hidden sprite that, when show is called, appears 10 units past the given Y and drifts 25 units
 * back along Y over 0.4 s. Meanwhile it plays its frames once at 100 ms each and hides itself when
 * the animation ends.
 */
package com.obverel.object;

import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Fog extends AnimatedSprite {

	
	public Fog(float pX, float pY, ITiledTextureRegion tile,
			VertexBufferObjectManager vbo) {
		super(pX, pY, tile, vbo);
		this.setVisible(false);
	}
	
	public void show(float x, float y) {
		
		this.setVisible(true);
		this.setPosition(x, y+10);
		// getY here is already y + 10, so the sprite moves from y + 10 to y - 15.
		registerEntityModifier(new MoveYModifier(0.4f, this.getY(),this.getY() - 25));
		this.animate(100, false, new IAnimationListener() {
			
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
				Fog.this.setVisible(false);
				
			}
		});
	}

}
