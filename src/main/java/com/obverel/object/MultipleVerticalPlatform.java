/*
 * A platform sprite with a Box2D body that stays still until the game has started and the sprite
 * is inside a horizontal window around the camera centre. It then applies its body type and a
 * constant downward velocity once. It never reverses; MultiplePlatformsController moves it back to
 * the top when it leaves the screen. Collided, from the subclass, runs every frame after the
 * activation check.
 */
package com.obverel.object;

import com.badlogic.gdx.math.Vector2;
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

public abstract class MultipleVerticalPlatform extends AnimatedSprite {
	private BoundCamera camera;
	private float moveX;
	public Body body;
	private int type;
	private BodyType bodyType;
	private boolean startedMovement;
	public boolean started;
	public float vel;
	private float x_init, y_init;
	private Player player;

	public MultipleVerticalPlatform(float x, float y,
			ITiledTextureRegion texture_region,
			VertexBufferObjectManager spriteBatch, int a,
			PhysicsWorld physicsWorld, BodyType body_type, FixtureDef fixtureDef,
			BoundCamera camera, int type, Player player, float moveX) {
		super(x, y, texture_region, spriteBatch);
		this.type = type;
		this.camera = camera;
		this.bodyType = body_type;
		startedMovement = false;
		started = false;
		stopAnimation();
		// The frame starts at tile 0; the controller may replace it after construction depending
		// on the level.
		setCurrentTileIndex(0);
		x_init = x;
		y_init = y;
		body = PhysicsFactory.createBoxBody(physicsWorld, this, body_type, fixtureDef);

		setCullingEnabled(true);

		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
		body.setUserData("ground");
		this.player = player;
		this.moveX = moveX * 32f;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// Activation window: the x offset from the camera centre must be at least -WIDTH and below
		// WIDTH/2 * 1.1733333. With WIDTH 480 that is -480 up to 281.6. startedMovement keeps this
		// to a single trigger.
		if (ResourcesManager.getInstance().gameScene.gameStarted
				&& !startedMovement
				&& getX() - camera.getCenterX() < (ResourcesManager
						.getInstance().WIDTH / 2f) * 1.1733333f
				&& getX() - camera.getCenterX() >= -ResourcesManager
						.getInstance().WIDTH) {
			startedMovement = true;
			body.setType(bodyType);
			startMovement();
		}

		Collided();
	}

	public abstract void Collided();

	public void startMovement() {
		// On underground levels, tile 3 is set at start, replacing whatever frame the controller
		// picked.
		if (ResourcesManager.getInstance().gameScene.underground_level) {
			setCurrentTileIndex(3);
		}
		started = true;

		// The speed is fixed at 6 m/s downward with no random part. Every platform in a column
		// therefore moves together, which keeps the spacing even.
		body.setLinearVelocity(new Vector2(0f, -6f));
	}
}
