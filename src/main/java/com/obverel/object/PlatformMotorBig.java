/*
 * Builds a box body over a sprite stretched to twice its texture width, tags it "ground", and
 * gives it a wheel child. Each update it checks once whether the level has started and the
 * platform lies in the camera window. At that point it applies the stored body type and sets the
 * body moving right at VEL. From then on it reverses at x_init + DISTANCE and back at x_init, then
 * calls the subclass's Collided hook.
 */
package com.obverel.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;
import com.obverel.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Double-width platform with PlatformMotor's wheel under it: once the level has started and it is
 * near the camera, it shuttles between its start x and DISTANCE px to the right.
 */
public abstract class PlatformMotorBig extends AnimatedSprite {

	/**
	 * The wheel is scaled by 1 / SCALE_X horizontally to undo this stretch.
	 */
	private static final float SCALE_X = 2f;
	private static final float DISTANCE = 200f;
	private static final float VEL = 3f;

	public Body body;
	public boolean started = false;
	private BodyType bodyType;
	private BoundCamera camera;
	private GameScene scene;
	private float x_init;
	private int direction = 1;

	public PlatformMotorBig(float x, float y, ITiledTextureRegion texture_region,
			VertexBufferObjectManager spriteBatch, int a, PhysicsWorld physicsWorld,
			BodyType body_type, FixtureDef fixtureDef, BoundCamera camera, int type, Player player,
			float moveX, GameScene scene, int lvl) {
		super(x, y, texture_region, spriteBatch);
		this.camera = camera;
		this.bodyType = body_type;
		this.scene = scene;
		stopAnimation();
		if (lvl > 0)
			setCurrentTileIndex(scene.underground_level ? 3 : 4);
		// Scaled before the body is made, so the box covers the wider sprite.
		setScaleX(SCALE_X);
		x_init = x;
		// The box takes its size from the sprite, which is already scaled.
		body = PhysicsFactory.createBoxBody(physicsWorld, this, body_type, fixtureDef);
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
		body.setUserData("ground");
		setCullingEnabled(true);

		// The motor wheel under the middle, scaled back so it stays round.
		Sprite wheel = new Sprite(getWidth() / 2, 0, ResourcesManager.getInstance().platform_circle_region, spriteBatch);
		// 0.65 / 2 = 0.325, and the parent's scale of 2 brings it back to 0.65, the same as the
		// vertical scale.
		wheel.setScaleX(0.65f / SCALE_X);
		wheel.setScaleY(0.65f);
		attachChild(wheel);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// The start window is relative to the camera centre. With WIDTH 1200, the platform starts
		// once it is less than 600 * 1.1733333 ≈ 704 px to the right of the centre and no more
		// than 1200 px to the left of it.
		if (!started && scene.gameStarted && getX() - camera.getCenterX() < (ResourcesManager.getInstance().WIDTH / 2f) * 1.1733333f && getX() - camera.getCenterX() >= -ResourcesManager.getInstance().WIDTH) {
			started = true;
			// started is never cleared, so this runs once.
			body.setType(bodyType);
			body.setLinearVelocity(VEL, 0);
		}
		if (started) {
			// The ends are checked once per update, so the platform can pass an end by up to one
			// frame's travel before turning.
			if (direction == 1 && getX() >= x_init + DISTANCE) {
				direction = -1;
				body.setLinearVelocity(-VEL, 0);
			} else if (direction == -1 && getX() <= x_init) {
				direction = 1;
				body.setLinearVelocity(VEL, 0);
			}
		}

		// Called on every update, whether or not the platform has started.
		Collided();
	}

	public abstract void Collided();
}
