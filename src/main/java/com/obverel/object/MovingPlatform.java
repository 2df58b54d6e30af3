/*
 * A moving platform sprite with a Box2D body that waits until the game has started and the sprite
 * is inside a horizontal window around the camera centre, then starts moving once. startMovement
 * picks a random speed and registers an update handler that reverses the platform at the ends of
 * its path. Type 1 runs vertically between y_init and moveX, type 2 gets no motion, and any other
 * type uses the horizontal bounce between x_init and x_init + moveX. Subclasses supply Collided,
 * which runs every frame after the activation check.
 */
package com.obverel.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class MovingPlatform extends AnimatedSprite {

	private float moveX;
	public Body body;
	private int type ;	
	private boolean startedMovement;
	private BodyType bodyType;
	public boolean started ;
	private int direction;
	public float vel;
	private float x_init, y_init;
	private BoundCamera camera;				
	private Player player;
	private int lvl;
	public MovingPlatform(float x, float y, ITiledTextureRegion texture_region,					
			VertexBufferObjectManager spriteBatch, int a,PhysicsWorld physicsWorld,
			 BodyType body_type, FixtureDef fixtureDef, BoundCamera camera, int type, Player player,float moveX,int lvl) {
		super(x, y, texture_region, spriteBatch);
		this.type = type;	 
		this.camera = camera;
		this.bodyType = body_type;
		this.lvl = lvl;
		
		// When lvl is above 0, underground levels show tile 3 and all other levels show tile 4;
		// when lvl is 0 or below, the default frame is kept.
		if(lvl > 0){
			if(ResourcesManager.getInstance().gameScene.underground_level){
				setCurrentTileIndex(3);
			}else{ 
				if(lvl%10 == 0){
					setCurrentTileIndex(4);
				}else
					setCurrentTileIndex(4);
			}
		}
		startedMovement = false;
		started = false;
		direction  = 1;
		stopAnimation();		
		x_init = x;
		y_init = y;
		body = PhysicsFactory.createBoxBody(physicsWorld, this, body_type, fixtureDef);		
		setCullingEnabled(true);		
		// The connector makes the sprite follow the body, so the platform is moved by setting
		// velocities, not sprite positions.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
		body.setUserData("ground");
		this.player = player;
		// moveX arrives in 32-pixel tiles, so 3 becomes 96. The vertical branch compares it
		// directly with getY, so there it is an absolute y, not an offset from y_init.
		this.moveX = moveX * 32f;
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		// Activation window: the x offset from the camera centre must be at least -WIDTH and below
		// WIDTH/2 * 1.1733333. With WIDTH 800 that is -800 up to 469.33. startedMovement makes
		// this fire only once.
		if(ResourcesManager.getInstance().gameScene.gameStarted && !startedMovement && getX()-camera.getCenterX() < (ResourcesManager.getInstance().WIDTH/2f)*1.1733333f && getX()-camera.getCenterX() >= -ResourcesManager.getInstance().WIDTH ){
				startedMovement =  true;			
			body.setType(bodyType);
			startMovement();
		}
		
		Collided();		
	}
	public abstract void Collided();
	
	
	public void startMovement() {
		if(ResourcesManager.getInstance().gameScene.underground_level){
			setCurrentTileIndex(3);
		}
		started = true;
		if(type != 2){
			// vel falls in [6, 8), and the same value is used for every later reversal.
			vel = 6f+new Random().nextFloat()*2f;			
			if(type == 1){
				body.setLinearVelocity(new Vector2(0f, vel));	
			}else if(type == 0){
				body.setLinearVelocity(new Vector2(vel, 0f));	
			}			
			this.registerUpdateHandler(new IUpdateHandler() {

				// Lets the stop-and-carry step at the top run once per arrival; it is re-armed
				// when the platform goes back below y_init.
				boolean can = true;

				@Override
				public void reset() {
				}

				@Override
				public void onUpdate(float pSecondsElapsed) {
					
					if(type == 1){
						if(getY()>=moveX && direction == 1){
							if(can){
								body.setLinearVelocity(0, 0);
								if(player.collidesWith(MovingPlatform.this)){
									// A player touching the platform loses its vertical speed and
									// keeps its horizontal one, so it is not flung when the
									// platform stops.
									player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x,0);
								}
								can = false;
							}
							// After 0.02 s the platform turns to -vel and the timer unregisters
							// itself. Because direction becomes -1 in the same pass, only one
							// timer is registered per turn.
							MovingPlatform.this.registerUpdateHandler(new TimerHandler(0.02f,
									new ITimerCallback() {
										@Override
										public void onTimePassed(
												TimerHandler pTimerHandler) {
											MovingPlatform.this.body.setLinearVelocity(new Vector2(0f, -vel));		
											MovingPlatform.this.unregisterUpdateHandler(pTimerHandler);
											if(player.collidesWith(MovingPlatform.this)){
										 		// A player still touching the platform gets the same
										 		// downward speed, so it rides along.
										 		player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x,-vel);
										 	}
										}
									}));
							direction = -1;
						}else if(getY()<y_init  && direction == -1){
							can = true;
							body.setLinearVelocity(new Vector2(0f, vel));
							direction = 1;
						}
					}else{
						// Each end flips the velocity only when direction matches, so the turn
						// happens once, even if the body overshoots the bound for several frames.
						if(getX() < x_init && direction == -1){
							body.setLinearVelocity(new Vector2(vel, 0f));
							direction = 1;
						}else if(getX() >= x_init + moveX  && direction == 1){
							body.setLinearVelocity(new Vector2(-vel, 0f));
							direction = -1;
						}
					}		

				}
			});
		}				
	}

}
