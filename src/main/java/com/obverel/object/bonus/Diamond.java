/*
 * Gives the sprite a two-frame animation and a dynamic circle body with fixed rotation, launched
 * upward at creation. The fixture's restitution settles it with bounces. collidedStart removes the
 * connector and the body, hides the sprite and detaches it on the next update.
 */
package com.obverel.object.bonus;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Sparkling diamond (diamond.png 2x1) that pops up from above its block on a dynamic body and
 * bounces to rest with the fixture's elasticity.
 */
public abstract class Diamond extends AnimatedSprite {

	public Body body;
	private PhysicsWorld world;
	private PhysicsConnector connector;

	public Diamond(float pX, float pY, ITiledTextureRegion tile, VertexBufferObjectManager vbo,
			PhysicsWorld world, FixtureDef fixture) {
		super(pX, pY, tile, vbo);
		this.world = world;
		setCullingEnabled(true);
		animate(new long[] { 200, 200 });
		body = PhysicsFactory.createCircleBody(world, this, BodyDef.BodyType.DynamicBody, fixture);
		body.setUserData("diamond");
		body.setFixedRotation(true);
		// Syncs position only, not rotation; rotation is fixed anyway.
		connector = new PhysicsConnector(this, body, true, false);
		world.registerPhysicsConnector(connector);
		// The upward pop; gravity brings it back down onto the block.
		body.setLinearVelocity(0f, 12f);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		Collided();
	}

	public abstract void Collided();

	public void collidedStart() {
		// Box2D cannot destroy a body while the world is stepping, so this must not run inside a
		// contact callback. The connector is removed first so it never reads the destroyed body.
		world.unregisterPhysicsConnector(connector);
		world.destroyBody(body);
		setVisible(false);
		ResourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				detachSelf();
			}
		});
	}
}
