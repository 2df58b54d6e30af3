package com.obverel.object.bonus;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Invincibility star (bstar.png 4x1). It rises 64 px out of its block, then becomes a dynamic
 * circle body tagged "star" that bounces away; the fixture's elasticity keeps it bouncing.
 * The contact listener turns the fixture into a sensor while the star is below a ground body.
 */
public abstract class Star extends AnimatedSprite {

	public Body body;
	private PhysicsWorld world;
	private FixtureDef fixture;
	private PhysicsConnector connector;

	public Star(float pX, float pY, ITiledTextureRegion tile, VertexBufferObjectManager vbo,
			PhysicsWorld world, FixtureDef fixture) {
		super(pX, pY, tile, vbo);
		this.world = world;
		this.fixture = fixture;
		setCullingEnabled(true);
		animate(new long[] { 100, 100, 100, 100 });
		// The rise runs from pY to pY + 64 over 0.5 s, and the body is created only when it
		// finishes. Until then body is null, which is why collidedStart checks it.
		registerEntityModifier(new MoveYModifier(0.5f, pY, pY + 64f, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				createPhysicsBody();
			}
		}));
	}

	private void createPhysicsBody() {
		body = PhysicsFactory.createCircleBody(world, this, BodyDef.BodyType.DynamicBody, fixture);
		body.setUserData("star");
		// The connector copies position but not rotation, so the sprite stays upright while the
		// body bounces.
		connector = new PhysicsConnector(this, body, true, false);
		world.registerPhysicsConnector(connector);
		// 5 m/s to the right and 15 m/s up: about 100 px high bounces under gravity 35.
		body.setLinearVelocity(5f, 15f);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// This runs every frame, including during the rise when body is still null.
		Collided();
	}

	public abstract void Collided();

	/**
	 * Picked up: the body goes away at once and the sprite is removed on the next update.
	 */
	public void collidedStart() {
		// Clearing the modifiers stops a pickup during the rise from creating a body afterwards.
		clearEntityModifiers();
		if (body != null) {
			world.unregisterPhysicsConnector(connector);
			world.destroyBody(body);
			body = null;
		}
		setVisible(false);
		// This may run from Collided inside this sprite's own update, so the detach waits for a
		// run on the update thread.
		ResourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				detachSelf();
			}
		});
	}
}
