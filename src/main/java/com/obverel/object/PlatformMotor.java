/*
 * A see-saw platform. Its box body is pinned by a revolute joint to a small static anchor body at
 * the sprite's centre, so it tilts within plus or minus 30 degrees, and a circle sprite is drawn
 * over the pivot. Unlike the other platforms, it marks itself started in the constructor instead
 * of waiting for the camera. Collided, from the subclass, runs every frame.
 */
package com.obverel.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.obverel.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

public abstract class PlatformMotor extends AnimatedSprite {
	float distance1 = 200f;
	float distance2 = 130f;
	private BoundCamera camera;
	private float moveX;
	public Body body;
	private int type;
	private BodyType bodyType;
	private boolean startedMovement;
	public boolean started, goUp;
	int direction = 0;
	public float vel;
	private float x_init, y_init;
	private Player player;

	public PlatformMotor(float x, float y, ITiledTextureRegion texture_region,
			VertexBufferObjectManager spriteBatch, int a,
			PhysicsWorld physicsWorld, BodyType body_type, FixtureDef fixtureDef,
			BoundCamera camera, int type, Player player, float moveX, int lvl) {
		super(x, y, texture_region, spriteBatch);
		this.type = type;
		this.camera = camera;
		this.bodyType = body_type;
		startedMovement = false;
		started = false;
		goUp = true;

		this.setScaleX(1.15f);

		stopAnimation();

		if (lvl > 0) {
			if (ResourcesManager.getInstance().gameScene.underground_level) {
				setCurrentTileIndex(3);
			} else {
				if (lvl % 10 == 0) {
					setCurrentTileIndex(4);
				} else
					setCurrentTileIndex(4);
			}
		}
		x_init = x;
		y_init = y;
		body = PhysicsFactory.createBoxBody(physicsWorld, this, body_type, fixtureDef);
		// Both position and rotation are synced, so the sprite shows the body's tilt.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body,
				true, true));

		// The 5 by 5 invisible rectangle sits at the sprite's local centre. Its static body,
		// created below, is the fixed pivot.
		Rectangle anchorRect = new Rectangle(getWidth() / 2, getHeight() / 2, 5, 5,
				this.getVertexBufferObjectManager());
		anchorRect.setVisible(false);
		attachChild(anchorRect);

		Sprite sp = new Sprite(getWidth() / 2, getHeight() / 2,
				ResourcesManager.getInstance().platform_circle_region, spriteBatch);
		// The circle's y is scaled by 1.18 from the centre. A height of 40 moves it from 20 to
		// 23.6.
		sp.setY(sp.getY() * 1.18f);
		attachChild(sp);

		sp.setScaleX(0.65f);

		sp.setScaleY(0.7475f);

		// A zero density, friction and restitution fixture; the body is static, so it only anchors
		// the joint.
		Body anchorBody = PhysicsFactory.createBoxBody(physicsWorld, anchorRect,
				BodyType.StaticBody,
				PhysicsFactory.createFixtureDef(0f, 0f, 0f));

		setCullingEnabled(true);
		body.setUserData("ground");

		// pivot the platform around the static anchor, limited to +/-30 degrees
		final RevoluteJointDef jointDef = new RevoluteJointDef();
		// The joint is anchored at the anchor body's world centre, so the platform turns about
		// that point.
		jointDef.initialize(anchorBody, body, anchorBody.getWorldCenter());

		jointDef.enableLimit = true;
		jointDef.lowerAngle = (float) Math.toRadians(-30);
		jointDef.upperAngle = (float) Math.toRadians(30);
		physicsWorld.createJoint(jointDef);

		this.player = player;
		this.moveX = moveX * 32f;

		// Shifts the sprite left by half of distance2, which is 65 pixels.
		setX(getX() - distance2 / 2);

		// Starting here means the activation flag is already set before the first update.
		startedMovement = true;
		body.setType(bodyType);
		startMovement();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		Collided();
	}

	public abstract void Collided();

	/**
	 * Moves the body to x_init (pass true) or to x_init + distance2, both converted to meters. It
	 * keeps the current sprite y and resets the angle to 0.
	 */
	private void update(boolean pass) {
		if (pass) {
			body.setTransform(x_init / PIXEL_TO_METER_RATIO_DEFAULT, getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
		} else {
			body.setTransform((x_init + distance2) / PIXEL_TO_METER_RATIO_DEFAULT, getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
		}
	}

	public void startMovement() {
		// On underground levels, tile 3 replaces the frame picked from lvl in the constructor.
		if (ResourcesManager.getInstance().gameScene.underground_level) {
			setCurrentTileIndex(3);
		}
		started = true;
	}
}
