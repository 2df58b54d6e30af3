/*
 * Abstract bonus block that calls the subclass's Collided on every frame. When afterCollision is
 * called, the block plays a short bounce while a second static body is shifted under it and then
 * reset.
 */
package com.obverel.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class BlockBonus extends BlockBase {

	public float initPos;
	public Body body;
	public Body body2;
	
	public BlockBonus(float pX, float pY, ITiledTextureRegion tile,
			VertexBufferObjectManager vbo,PhysicsWorld world,FixtureDef Wall) {
		super(pX, pY, tile, vbo);
		setCullingEnabled(true);
		// Six looping frames: four at 110 ms, one held for 1000 ms and a sixth with zero duration,
		// which afterCollision later shows directly with setCurrentTileIndex(5).
		final long[] DURATION_JUMPING_TOP = new long[] { 110, 110,  110, 110, 1000,0 };
		

			animate(DURATION_JUMPING_TOP);
			
		createPhysicsBody(world,Wall);
		// Both bodies are built from the same box, so this Y, in physics units, is where body2 is
		// returned after the bounce.
		initPos = body.getPosition().y;
		
	}
	
	public void createPhysicsBody(PhysicsWorld world,FixtureDef Wall)
	{
		body = PhysicsFactory.createBoxBody(world, this, BodyDef.BodyType.StaticBody, Wall);
		body.setUserData("ground");
		body2 = PhysicsFactory.createBoxBody(world, this, BodyDef.BodyType.StaticBody, Wall);
		body2.setUserData("ground");
		body2.setActive(false);
		
		
	}

	public void afterCollision() {
		
		
		float py =  this.getY();
		body2.setActive(true);
		
		
		
		// The listener sits on the second MoveYModifier, so onModifierStarted fires as the return
		// leg begins, 0.1 s in; onModifierFinished sets ignore-update on the block, which also
		// stops the per-frame Collided calls.
		IEntityModifier.IEntityModifierListener modifierListener = new IEntityModifier.IEntityModifierListener() {
			public void onModifierFinished(
					IModifier<IEntity> pEntityModifier, IEntity pEntity) {
				
				pEntity.setIgnoreUpdate(true);
				
			  body2.setTransform(body2.getPosition().x, initPos, 0);
			  body2.setActive(false);
	
			}
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				BlockBonus.this.stopAnimation();
				BlockBonus.this.body.setActive(true);
				BlockBonus.this.setVisible(true);
				BlockBonus.this.setCurrentTileIndex(5);
			}
		};
		// body2 is shifted by +0.46875 in physics units, and then the sprite moves 20 units along
		// Y and back over 0.2 s in total.
		body2.setTransform(body2.getPosition().x,
				body2.getPosition().y + 0.46875f, 0);
		this.registerEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(0.1f, py, py + 20f),new MoveYModifier(0.1f, py + 20f, py,
						modifierListener)));
	
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
	
		super.onManagedUpdate(pSecondsElapsed);
		Collided();
	}

	public abstract void Collided() ;
	
	
}
