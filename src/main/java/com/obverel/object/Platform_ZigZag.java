/*
 * Makes a box body tagged "ground" and waits, like the other moving platforms, for the level to
 * start and the camera window to reach it. Once started, each update flips the vertical direction
 * at TOP_Y and at the start height, and flips the horizontal direction at SWING either side of the
 * start x. It then sets both velocity components again, so the two motions combine into a zig-zag
 * path. The subclass's Collided hook runs on every update.
 */
package com.obverel.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Platform that, once near the camera, rises from its start height to TOP_Y and falls back at
 * 6 m/s, swinging 64 px left and right of its start x on the way, so its path is a zig-zag.
 * goUp tells which way it is moving.
 */
public abstract class Platform_ZigZag extends AnimatedSprite {

	/**
	 * An absolute height in scene coordinates, not an offset from the start y.
	 */
	private static final float TOP_Y = 550f;
	private static final float SWING = 64f;
	private static final float VEL_X = 2f;
	private static final float VEL_Y = 6f;

	public Body body;
	public boolean goUp = true;
	/**
	 * Public so other code can read whether the platform moves. startedMovement is the private
	 * guard that makes the start run once.
	 */
	public boolean started = false;
	private boolean startedMovement = false;
	private BodyType bodyType;
	private BoundCamera camera;
	private float x_init, y_init;
	private int directionX = 1;

	public Platform_ZigZag(float x, float y, ITiledTextureRegion texture_region,
			VertexBufferObjectManager spriteBatch, int a, PhysicsWorld physicsWorld,
			BodyType body_type, FixtureDef fixtureDef, BoundCamera camera, int type, Player player, float moveX, int lvl) {
		super(x, y, texture_region, spriteBatch);
		this.camera = camera;
		this.bodyType = body_type;
		stopAnimation();
		if (lvl > 0)
			setCurrentTileIndex(ResourcesManager.getInstance().gameScene.underground_level ? 3 : 4);
		x_init = x;
		y_init = y;
		body = PhysicsFactory.createBoxBody(physicsWorld, this, body_type, fixtureDef);
		setCullingEnabled(true);
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
		body.setUserData("ground");
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// Same start window as MovingPlatform.
		if (ResourcesManager.getInstance().gameScene.gameStarted && !startedMovement && getX() - camera.getCenterX() < (ResourcesManager.getInstance().WIDTH / 2f) * 1.1733333f && getX() - camera.getCenterX() >= -ResourcesManager.getInstance().WIDTH) {
			// The body takes its real type only here. Until then it keeps whatever type it was
			// created with.
			startedMovement = true;
			body.setType(bodyType);
			started = true;
		}
		if (started) {
			// Up and down use different limits: the fixed TOP_Y going up, and the platform's own
			// start height coming down.
			if (goUp && getY() >= TOP_Y)
				goUp = false;
			else if (!goUp && getY() <= y_init)
				goUp = true;
			// Starts moving right, so the path runs from x_init - 64 to x_init + 64, 128 px wide,
			// with the first leg only half that.
			if (directionX == 1 && getX() >= x_init + SWING)
				directionX = -1;
			else if (directionX == -1 && getX() <= x_init - SWING)
				directionX = 1;
			// Both components are set again on every update, so gravity and contacts never build
			// up speed on the body.
			body.setLinearVelocity(directionX * VEL_X, goUp ? VEL_Y : -VEL_Y);
		}

		// Called on every update, started or not.
		Collided();
	}

	public abstract void Collided();
}
