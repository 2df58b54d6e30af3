package com.obverel.object.bonus;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Direction sign placed from the map's "arrow" group; it has no collision.
 */
public class Arrow extends Sprite {

	public Arrow(float pX, float pY, ITextureRegion region, VertexBufferObjectManager vbo) {
		super(pX, pY, region, vbo);
		// Culled, so a sign off screen is not drawn.
		setCullingEnabled(true);
	}
}
