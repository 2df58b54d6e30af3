/*
 * Rises with a MoveYModifier first and creates its dynamic circle body only when that modifier
 * finishes, so body is null during the rise. Each update afterwards it turns round if its
 * horizontal speed has dropped to nearly zero. It then sets the x speed again at SPEED while
 * keeping the physics-driven y speed, and calls the subclass's Collided hook. collidedStart
 * handles being taken either during the rise or after the body exists.
 */
package com.obverel.object.bonus;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Grow mushroom. It rises 64 px out of its block, then slides along the ground on a dynamic
 * body at a steady speed, turning round when a wall stops it.
 */
public abstract class Mushroom extends Sprite {

	private static final float SPEED = 4f;

	public Body body;
	private PhysicsWorld world;
	private FixtureDef fixture;
	private PhysicsConnector connector;
	private int direction = 1;

	public Mushroom(float pX, float pY, ITextureRegion region, VertexBufferObjectManager vbo,
			PhysicsWorld world, FixtureDef fixture) {
		super(pX, pY, region, vbo);
		this.world = world;
		this.fixture = fixture;
		setCullingEnabled(true);
		// Rises from pY to pY + 64 in 0.5 s.
		registerEntityModifier(new MoveYModifier(0.5f, pY, pY + 64f, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// A round, non-rotating body slides over the seams between ground boxes.
				body = PhysicsFactory.createCircleBody(Mushroom.this.world, Mushroom.this, BodyDef.BodyType.DynamicBody, Mushroom.this.fixture);
				body.setUserData("mushroom");
				body.setFixedRotation(true);
				connector = new PhysicsConnector(Mushroom.this, body, true, false);
				Mushroom.this.world.registerPhysicsConnector(connector);
				body.setLinearVelocity(SPEED, 0f);
			}
		}));
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Skipped during the rise, and again after collidedStart clears the body.
		if (body != null) {
			// A wall has eaten the horizontal speed during the last step.
			if (Math.abs(body.getLinearVelocity().x) < 0.1f)
				direction = -direction;
			// For example, after hitting a wall the x speed reads 0, direction becomes -1, and the
			// body is set to -4. The y speed is kept, so gravity still acts.
			body.setLinearVelocity(direction * SPEED, body.getLinearVelocity().y);
		}
		Collided();
	}

	public abstract void Collided();

	public void collidedStart() {
		// Clearing the modifiers stops the rise listener from creating a body after the mushroom
		// has been taken.
		clearEntityModifiers();
		if (body != null) {
			world.unregisterPhysicsConnector(connector);
			world.destroyBody(body);
			// Nulling the body keeps onManagedUpdate from using it before the detach runs.
			body = null;
		}
		setVisible(false);
		ResourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				detachSelf();
			}
		});
	}
}
