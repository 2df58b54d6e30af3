/*
 * Abstract bullet sprite driven by a dynamic Box2D body that starts inactive and hidden; the
 * PhysicsConnector copies the body's position, but not its rotation, to the sprite. Each frame
 * calls the subclass's update and then adds to any negative Y speed. deactivateBullet plays a hit
 * animation and keeps canUpdate false until the animation's first loop ends.
 */
package com.obverel.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class FlameBullet extends AnimatedSprite {

	public Body body;
	public float initVelocity;
	private boolean canUpdate = true;
	public FlameBullet(float pX, float pY, ITiledTextureRegion tile,
			VertexBufferObjectManager vbo,PhysicsWorld world,FixtureDef WallFixture) {
		super(pX, pY, tile, vbo);
	    setCullingEnabled(true);
	    setVisible(false);
	   

		body=PhysicsFactory.createBoxBody(world, this, BodyDef.BodyType.DynamicBody, WallFixture);
	   
	   body.setUserData("bullet");
     
	   body.setActive(false);
	   world.registerPhysicsConnector(new PhysicsConnector(this,body,true,false));
	}
	
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		
		
			   
		   update();
		   
		   // Only a body already moving with negative Y velocity is pushed further, by 1.5 per
		   // frame rather than per second: -2 becomes -3.5, then -5. A zero or positive Y speed is
		   // left alone.
		   if(body.getLinearVelocity().y <0) {
			   body.setLinearVelocity(body.getLinearVelocity().x, body.getLinearVelocity().y - 1.5f);
		   }

		
	
	
	}
	
	
	
	public abstract void update() ;
	
	public void startRotation(float angle) {
	}

	public void deactivateBullet() {
		// The first frame lasts 0 ms and the next three last 100 ms each; the sprite is drawn at
		// scale 2 while they play.
		final long[] ANI =  new  long[] { 0, 100, 100, 100};
		this.body.setActive(false);
		this.clearEntityModifiers();
		this.animate(ANI,new IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
				
				canUpdate = false;
				FlameBullet.this.setScale(2.0f);
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
				
				// When the first loop ends, the animation stops, the sprite rewinds to tile 0,
				// hides at scale 0.1 and sets canUpdate back to true, which callers read through
				// canUpdate().
				FlameBullet.this.stopAnimation();
				FlameBullet.this.setCurrentTileIndex(0);
				FlameBullet.this.setVisible(false);
				FlameBullet.this.setScale(0.1f);
				canUpdate=true;
			
				
				
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
				
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				
				
			}
		});
		
	}


	public boolean canUpdate() {
		return canUpdate;
	}


	public void setCanUpdate() {
		this.canUpdate = true;
	}

}
