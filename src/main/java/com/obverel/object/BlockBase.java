/*
 * Animated block sprite that adds public fields for a Box2D body, lineBody, and two integers,
 * rowArray and colArray, for callers to fill in.
 */
package com.obverel.object;

import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BlockBase extends AnimatedSprite {

	public Body lineBody;
	
	public int rowArray,colArray;
	
	
	public BlockBase(float pX, float pY, ITiledTextureRegion tile,
			VertexBufferObjectManager vbo) {
		
		
		super(pX, pY, tile, vbo);
	}
	

}
