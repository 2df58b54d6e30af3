/*
 * Abstract breakable block with a main static body and an inactive copy, body2. Collided runs on
 * every frame. afterCollision either bounces the block or destroys it, and afterCollisionMe only
 * returns body2 to rest. In each case body2 ends back at initPos, the Y that body had at
 * construction.
 */
package com.obverel.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class DestroyableBlock extends BlockBase {

	public Body body;
	public Body body2;
	public int type;
	/**
	 * -999 marks that the rest Y has not been taken yet; the first hit stores getY here, so later
	 * hits, even mid-bounce, animate from the resting position.
	 */
	public float py = -999;
	public float initPos;
	public DestroyableBlock(float pX, float pY, ITiledTextureRegion tile,
			VertexBufferObjectManager vbo,PhysicsWorld world,FixtureDef Wall) {
		
		super(pX, pY, tile, vbo);
		setCullingEnabled(true);
	
		createPhysicsBody(world,Wall);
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

public void  afterCollisionMe() {
	
	
	if(py==-999) {
		py =  this.getY();
		
	}
	// Returns body2 to initPos and switches it off without any animation; py is still captured if
	// this is the first call.
	body2.setTransform(body2.getPosition().x, initPos, 0);
	body2.setActive(false);
}

public void afterCollision(boolean destroy) {
	
	
	if(py==-999) {
		py =  this.getY();
		
	}
	if(!destroy) {
	
	body2.setActive(true);
	
	IEntityModifier.IEntityModifierListener modifierListener = new IEntityModifier.IEntityModifierListener() {
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			
			body2.setTransform(body2.getPosition().x, initPos, 0);
			body2.setActive(false);
		}

		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			
		}

		
	};


	// Bounce hit: body2 is shifted by 0.3125 physics units while the sprite moves 20 units along Y
	// and back over 0.2 s; the listener on the return leg restores body2 when the bounce ends.
	body2.setTransform(body2.getPosition().x,
			body2.getPosition().y + 0.3125f, 0);
	this.registerEntityModifier(new SequenceEntityModifier(
			new MoveYModifier(0.1f, py, py + 20f),new MoveYModifier(0.1f, py + 20f, py,
					modifierListener)));
	}
	else {
		// Destroy hit: the sprite is hidden at once and body2 is shifted by 0.46875, a larger step
		// than a bounce; after a 0.1 s DelayModifier body2 is reset and switched off, while body
		// stays active until its own 0.2 s timer fires.
		this.setVisible(false);
		body2.setActive(true);
		body2.setTransform(body2.getPosition().x,
				body2.getPosition().y + 0.46875f, 0);

		IEntityModifier.IEntityModifierListener modifierListener = new IEntityModifier.IEntityModifierListener() {
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				
				body2.setTransform(body2.getPosition().x, initPos, 0);
				// the block stays solid a little longer before its body is switched off
				DestroyableBlock.this.registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
					
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						body.setActive(false);
						
					}
				}));
				body2.setActive(false);
				
			}

			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}

			
		};
		
		this.registerEntityModifier(new DelayModifier(0.1f, modifierListener));
		
	}
	
}

@Override
protected void onManagedUpdate(float pSecondsElapsed) {

	super.onManagedUpdate(pSecondsElapsed);
	Collided();
}
public abstract void Collided() ;
}
