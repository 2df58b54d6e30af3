/*
 * Drives the player character: an animated sprite tied to a Box2D body, with subclasses supplying
 * onDie. The constructor sets the scale from playerState and builds the body. The body has a hull
 * fixture, a "foot" fixture, and a separate vertical line body that updateLineBody keeps at the
 * camera's left bound. A PhysicsConnector copies the body's position to the sprite on every
 * update. The same connector handles the death check, the fall pull and damping, and the
 * horizontal run velocity. Pipe, balloon, cloud and level-finish sequences switch the body to
 * kinematic or inactive and move the sprite with modifiers. Those that continue after
 * makeTransition wait a 0.3 s timer, then teleport the body and swap scene music through
 * ResourcesManager. Shared flags such as footContacts, jumpedCount, canRun, resizing, pausedBody
 * and isInPipe2 gate which of these paths run.
 */
package com.obverel.object;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.obverel.manager.ResourcesManager;
import com.obverel.scene.GameScene;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;
import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

public abstract class Player extends AnimatedSprite
{

	/**
	 * Speeds are written straight into the body's linear velocity, so they are in Box2D units per
	 * second. setRunFast and setRunSlow switch moveSpeed between RUN_SPEED and WALK_SPEED.
	 */
	private static final int RUN_SPEED = 22;
	/**
	 * Swimming speed used while the foot has ground contact; SWIM_SPEED_2 is used while floating
	 * free.
	 */
	private static final int SWIM_SPEED_1 = 8;
	private static final int SWIM_SPEED_2 = 11;
	private static final int WALK_SPEED = 15;
	/**
	 * Scene music saved on entering a bonus area by pipe or balloon, and put back by
	 * animateExitPipe and animateExitClouds.
	 */
	public Music gameMusicBack;
	/**
	 * Set true once the pipe-exit sequence in animateExitPipe completes.
	 */
	public boolean bonusExit = false;
	/**
	 * While true (and lifes > 0), the connector rewrites the horizontal velocity on every update.
	 */
	private boolean canRun = false;
	/**
	 * true moves right with the sprite unflipped; false moves left with the sprite flipped
	 * horizontally.
	 */
	private boolean direction = true;
	/**
	 * Adds a boost of 4 to every horizontal speed for 15 s after setRunFaster.
	 */
	private boolean fastRun = false;
	/**
	 * While set, enemyBounce swaps jumpVelocity for highJumpVelocity.
	 */
	private boolean highJump = false;
	/**
	 * True during startStateUpAnimation. It blocks startAnimation's running branch, addJump, and
	 * the damping reset in the connector.
	 */
	public boolean resizing = false;
	/**
	 * The methods here only ever set this to 0 or 1, never count up. It is 1 while standing and 0
	 * in the air.
	 */
	public int footContacts = 0;
	/**
	 * Reset to 0 only by increaseFootContacts. jump() starts a ground jump only at 0.
	 */
	private long jumpedCount = 0;
	/**
	 * The constructor sets 2. Run, jump, bounce and the running animation all require a value
	 * above 0.
	 */
	private int lifes = 0;
	private boolean isProtected = false;
	private boolean isProtectedStar = false;
	public boolean jumped = false;
	/**
	 * Read by cancelRun to decide whether to show the idle frame.
	 */
	public boolean onGround = false;
	public boolean dead = false;
	public boolean runFast = false;
	private Body body;
	private Body body2;
	private Body lineBody;
	/**
	 * moveSpeed is set to 0 while a state-change animation plays, which makes the connector hold
	 * the player in place.
	 */
	private int swimmoveSpeed = SWIM_SPEED_1;
	private int swimmoveSpeed2 = SWIM_SPEED_2;
	private int moveSpeed = WALK_SPEED;
	PhysicsConnector connector;
	/**
	 * 0 is small, 1 is big, 2 is big using the second half of the tile sheet (tiles 11–21 instead
	 * of 0–10).
	 */
	public int playerState = 0;
	public boolean wasBodyInactive = false;
	/**
	 * Sprite scale factors: 0.69 for the small state and 0.9 for both big states.
	 */
	private float smallXScale = 0.69f;
	private float smallYScale = 0.69f;
	private float bigScale = 0.9f;
	public boolean isSwimming = false;
	private boolean isInPipe = false;
	/**
	 * Set during pipe, balloon and cloud sequences. It suspends the fall-death check and blocks a
	 * second pipe sequence from starting.
	 */
	public boolean isInPipe2 = false;
	/**
	 * Set when shrinking while afloat, so the next startAnimation restarts the swim loop even if
	 * an animation is already running.
	 */
	private boolean lowered = false;
	private BoundCamera camera;
	/**
	 * The hull fixture. ResizePlayerBody destroys it and stores the replacement here.
	 */
	Fixture bodyFixture;
	float velTest = 1;
	long aDur = 40;
	/**
	 * animate(long[]) plays tiles 0 up to length-1. dur1 has 9 entries, so tile 0 gets 0 ms and
	 * tiles 1–8 cycle at 40 ms each.
	 */
	long dur1[] = new long[]
	{ 0, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur };
	/**
	 * 20 entries with the first 12 at 0 ms, so only tiles 12–19 play. This is the big-state-2
	 * counterpart of dur1.
	 */
	long dur2[] = new long[]
	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur };
	/**
	 * bDur frames (20 ms) are used while moveSpeed is not WALK_SPEED, so running animates twice as
	 * fast as walking.
	 */
	long bDur = 20;
	long dur3[] = new long[]
	{ 0, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur };
	long dur4[] = new long[]
	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur };
	/**
	 * cDur frames (50 ms) are used for swimming while in ground contact.
	 */
	long cDur = 50;
	long dur5[] = new long[]
	{ 0, cDur, cDur, cDur, cDur, cDur, cDur, cDur, cDur };
	long dur6[] = new long[]
	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, cDur, cDur, cDur, cDur, cDur, cDur, cDur, cDur };
	/**
	 * Once set, startAnimation always uses the walking durations.
	 */
	boolean levelFinished = false;
	/**
	 * Upward jump velocity. enemyBounce replaces it with highJumpVelocity while highJump is set, and
	 * the end of the high jump sets it back.
	 */
	int jumpVelocity = 20;
	/**
	 * Vertical velocity given by each swim stroke in jump(). Strokes are not limited by foot
	 * contact.
	 */
	int swimJumpVelocity = 17;
	int highJumpVelocity = 40;
	/**
	 * Sprite Y at take-off. addJump measures the climb from here.
	 */
	float jumpStart = 0;
	/**
	 * True only right after a ground jump. A failed jump or an enemy bounce clears it, which stops
	 * addJump from extending the rise.
	 */
	boolean canJumpHigh = false;
	public boolean jumpReleased = false;
	/**
	 * Filled by stopBody; resumeBody restores only its y part.
	 */
	private Vector2 velocityOnStop = new Vector2();
	private boolean pausedBody = false;
	/**
	 * Filter bits kept so that ResizePlayerBody can rebuild the hull with the same collision
	 * rules.
	 */
	private short MASKBITS;
	private short CATEGORYBIT;

	/**
	 * Builds the sprite, sets its scale from playerState, and attaches an invisible rectangle. It
	 * then creates the physics bodies and connector, and makes the camera chase this sprite.
	 */
	public Player(float pX, float pY, VertexBufferObjectManager vbo, BoundCamera camera, PhysicsWorld physicsWorld,
			FixtureDef FIXTURE_DEF, FixtureDef M_FIXTURE_DEF, FixtureDef FOOT_FIXTURE_DEF, short maskBits, short categoryBits, int playerState)
	{
		super(pX, pY, ResourcesManager.getInstance().player_region, vbo);
		// Kept in a field because unregisterPhysicsConnector needs the world later.
		this.physicsWorld = physicsWorld;
		MASKBITS = maskBits;
		CATEGORYBIT = categoryBits;
		this.playerState = playerState;
		// Scaling is anchored at the sprite's bottom edge, so growing or shrinking keeps the feet
		// in place.
		setScaleCenterY(0);
		if (playerState > 0)
			setScale(bigScale);
		else
		{
			setScaleX(smallXScale);
			setScaleY(smallYScale);
		}
		// Child rectangle half as wide and 70% as tall as the sprite, centred 10 px below the
		// sprite's middle. Alpha 0 keeps it invisible; it is reachable through the public
		// playerRect field.
		playerRect = new Rectangle(getWidth() / 2, getHeight() / 2 - 10, getWidth() * 0.5f, getHeight() * 0.7f, vbo);
		playerRect.setAlpha(0);
		attachChild(playerRect);
		createPhysics(camera, physicsWorld, FIXTURE_DEF, M_FIXTURE_DEF, FOOT_FIXTURE_DEF);

		camera.setChaseEntity(this);

		// Overrides the field default; setLifeStart can replace it after construction.
		this.lifes = 2;

	}

	public void setLifeStart(int count)
	{
		lifes = count;
	}

	/**
	 * Creates the hull, the foot fixture, the line body and the connector, then registers the
	 * connector with the world.
	 */
	private void createPhysics(BoundCamera camera, PhysicsWorld physicsWorld, FixtureDef FIXTURE_DEF, FixtureDef M_FIXTURE_DEF,
			FixtureDef FOOT_FIXTURE_DEF)
	{
		this.camera = camera;
		// A playerState of 0 builds the low, small hull; any higher state builds the tall one.
		body = createPhysicsBody(physicsWorld, FIXTURE_DEF, playerState > 0 ? false : true);
		// These user-data strings are what contact handling can match on to tell player, hull and
		// foot apart.
		body.setUserData("player");
		body.setFixedRotation(true);
		body.getFixtureList().get(0).setUserData("playerBody");
		// Bullet mode enables continuous collision, so the fast body does not tunnel through thin
		// platforms.
		body.setBullet(true);
		PolygonShape shape = new PolygonShape();
		// Box with half extents 0.606 × 0.3125 m, centred 1.36 m below the body origin, under the
		// hull.
		shape.setAsBox(0.606f, 0.3125f, new Vector2(0, -1.36f), 0.00f);
		// The caller's FOOT_FIXTURE_DEF has its shape field overwritten here. The shape can be
		// disposed once createFixture has copied it.
		FOOT_FIXTURE_DEF.shape = shape;
		Fixture fixture = body.createFixture(FOOT_FIXTURE_DEF);
		fixture.setUserData("foot");
		shape.dispose();
		// Vertical line from y 0 to 2000 px. updateLineBody slides it to the camera's left bound
		// so it acts as a wall there.
		lineBody = PhysicsFactory.createLineBody(physicsWorld, 0f, 0f, 0f, 2000f, M_FIXTURE_DEF);
		lineBody.setUserData("line");
		// The flags make the connector copy position but not rotation. Rotation is fixed anyway.
		connector = new PhysicsConnector(this, body, true, false)
		{
			@Override
			public void onUpdate(float pSecondsElapsed)
			{
				super.onUpdate(pSecondsElapsed);
				int boost = 0;
				// Advances the camera with a fixed 0.1 s each step, independent of
				// pSecondsElapsed.
				camera.onUpdate(0.1f);
				if (!isInPipe2)
					if (!dead)
					{
						// Dies once the sprite centre is half a height below y 0, meaning it has
						// dropped out of the bottom of the world. Skipped while in a pipe or
						// already dead.
						if (getY() <= (0 - getHeight() / 2))
						{
							onDie();
						}
					}
				// extra downward pull while falling, except under water
				if (body.getLinearVelocity().y < 0 && body.isActive() && body.getType() == BodyType.DynamicBody)
				{

					// While falling, damping is removed and 1.5 is subtracted from vy on every
					// step. For example, -10 becomes -11.5 on the next step. When not falling,
					// damping goes back to 3, except during a resize.
					body.setLinearDamping(0);
					if (!isSwimming)
						body.setLinearVelocity(body.getLinearVelocity().x, body.getLinearVelocity().y - 1.5f);
				}
				else
				{
					if (resizing == false)
						body.setLinearDamping(3);
				}
				// The horizontal speed is re-imposed each frame. Walking right with fastRun gives
				// 15+4 = 19; running gives 22+4 = 26. Swimming gives 8 with ground contact and 11
				// when floating free.
				if (canRun && lifes > 0)
				{

					if (fastRun)
						boost = 4;
					else
						boost = 0;
					// Kinematic or inactive bodies, as used during pipes and level finish, are not
					// driven here.
					if (body.isActive() && body.getType() == BodyType.DynamicBody)
					{
						if (direction == false)
						{
							if (isSwimming)
							{
								if (footContacts > 0)
									body.setLinearVelocity(new Vector2(-(swimmoveSpeed + boost), body.getLinearVelocity().y));
								else
									body.setLinearVelocity(new Vector2(-(swimmoveSpeed2 + boost), body.getLinearVelocity().y));
							}
							else
								body.setLinearVelocity(new Vector2(-(moveSpeed + boost), body.getLinearVelocity().y));
							Player.this.setFlippedHorizontal(true);
						}
						else
						{
							if (isSwimming)
							{
								if (footContacts > 0)
									body.setLinearVelocity(new Vector2(swimmoveSpeed + boost, body.getLinearVelocity().y));
								else
									body.setLinearVelocity(new Vector2(swimmoveSpeed2 + boost, body.getLinearVelocity().y));
							}
							else
								body.setLinearVelocity(new Vector2(moveSpeed + boost, body.getLinearVelocity().y));
							Player.this.setFlippedHorizontal(false);
						}
					}
				}
			}
		};
		physicsWorld.registerPhysicsConnector(connector);
	}

	/**
	 * Converts the camera's left bound from pixels to metres and moves the line body there,
	 * keeping its y.
	 */
	public void updateLineBody()
	{
		lineBody.setTransform(new Vector2(camera.getBoundsXMin() / PIXEL_TO_METER_RATIO_DEFAULT, lineBody.getWorldCenter().y), 0);
	}

	/**
	 * Builds the rectangular hull in metres from the unscaled sprite size. At the default 32 px
	 * per metre, a 100 px wide sprite gives x2 = 100·0.6/32·1.7/5 ≈ 0.64 m.
	 */
	private Body createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef FIXTURE_DEF, boolean small)
	{
		float yPos = 0;
		// The small hull tops out at the body origin. The big hull extends up by 0.56 of the
		// 0.45·height span; for a height of 128 px that is 0.56·1.8 ≈ 1.01 m.
		if (small)
			yPos = 0f;
		else
			yPos = 0.56f;

		final float x1 = (-getWidth() * 0.6f / PIXEL_TO_METER_RATIO_DEFAULT) * 1.7f / 5;
		final float x2 = (getWidth() * 0.6f / PIXEL_TO_METER_RATIO_DEFAULT) * 1.7f / 5;
		final float y1 = -(getHeight() * 0.45f / PIXEL_TO_METER_RATIO_DEFAULT) * 4.9f / 5;
		final float y2 = yPos * (getHeight() * 0.45f / PIXEL_TO_METER_RATIO_DEFAULT) + 0;
		final Vector2[] VERTICES =
		{ new Vector2(x2, y1), new Vector2(x2, y2), new Vector2(x1, y2), new Vector2(x1, y1) };

		// Positions the body at this sprite's current position.
		Body body = PhysicsFactory.createPolygonBody(physicsWorld, this, VERTICES, BodyType.DynamicBody, FIXTURE_DEF);
		bodyFixture = body.getFixtureList().get(0);
		return body;
	}

	/**
	 * A moveSpeed of 0 means a state-change animation is running, so it is left alone and the
	 * animation's own saved speed is restored later. Restarting the animation picks up the new
	 * frame durations.
	 */
	public void setRunFast()
	{
		if (moveSpeed != 0)
			moveSpeed = RUN_SPEED;

		if (isAnimationRunning())
			startAnimation();
	}

	/**
	 * Returns 1 only at walking speed; RUN_SPEED and 0 both give 2.
	 */
	public int getMoveSpeed()
	{
		return moveSpeed == WALK_SPEED ? 1 : 2;
	}

	public void setRunSlow()
	{
		if (moveSpeed != 0)
			moveSpeed = WALK_SPEED;

		if (isAnimationRunning())
			startAnimation();
	}

	/**
	 * newState is the state being entered. Entering 1 grows the hull;
	 * entering 2 only flashes tiles and keeps the big hull.
	 */
	public void increasePlayerState(int newState)
	{

		if (ResourcesManager.getInstance().mushroom_catch_sound != null)
			ResourcesManager.getInstance().mushroom_catch_sound.play();

		if (newState == 1)
		{
			// The shot arrow shows tile 3 once coinsCollected reaches coin_bullet, and tile 2
			// otherwise.
			if (ResourcesManager.getInstance().gameScene.coinsCollected >= ResourcesManager.getInstance().gameScene.coin_bullet)
				ResourcesManager.getInstance().gameScene.getShotArrow().setCurrentTileIndex(3);
			else
				ResourcesManager.getInstance().gameScene.getShotArrow().setCurrentTileIndex(2);
			// ResizePlayerBody(false) builds the tall hull and plays the grow pulse before
			// playerState changes.
			ResizePlayerBody(false);
			playerState = 1;
		}
		else if (newState == 2)
		{
			ResourcesManager.getInstance().gameScene.getShotArrow().setCurrentTileIndex(0);
			// Runs before playerState is updated, so the flash count sees the old state: 5 flips
			// coming from 1, 4 if already 2.
			startStateUpAnimation(2);
			playerState = 2;
		}
	}

	/**
	 * Only an argument of 1 acts. It drops straight to state 0 from either big state and rebuilds
	 * the small hull.
	 */
	public void decreasePlayerState(int i)
	{
		if (i == 1)
		{
			if (ResourcesManager.getInstance().player_decrease_size != null)
				ResourcesManager.getInstance().player_decrease_size.play();
			if (ResourcesManager.getInstance().gameScene.coinsCollected >= ResourcesManager.getInstance().gameScene.coin_bullet)
				ResourcesManager.getInstance().gameScene.getShotArrow().setCurrentTileIndex(3);
			else
				ResourcesManager.getInstance().gameScene.getShotArrow().setCurrentTileIndex(2);
			playerState = 0;
			ResizePlayerBody(true);
		}
	}

	/**
	 * Sinks the player 150 px into a pipe over 1.5 s and starts the scene transition. After 0.3 s
	 * it swaps to the bonus music and camera bounds, and drops the body in at x.
	 */
	public void animateEnterPipe(final float x, final float minXBounds, final GameScene gameScene, final float maxXBounds)
	{
		if (!isInPipe2)
		{

			if (ResourcesManager.getInstance().pipe_enter_sound != null)
				ResourcesManager.getInstance().pipe_enter_sound.play();

			// Kinematic stops gravity and collisions from moving the body, and the connector skips
			// its run logic for it.
			body.setType(BodyType.KinematicBody);
			setProtectedInfinite(true);
			isInPipe2 = true;
			isInPipe = true;
			MoveYModifier move = new MoveYModifier(1.5f, this.getY(), this.getY() - 150, new IEntityModifierListener()
			{

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
				{
					setSquatTileIndex();
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
				{
					// Puts the body where the sprite ended so the two agree before the transition.
					body.setTransform(getX() / PIXEL_TO_METER_RATIO_DEFAULT, getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
					ResourcesManager.getInstance().gameScene.makeTransition();
					registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback()
					{

						@Override
						public void onTimePassed(TimerHandler pTimerHandler)
						{
							ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(true);
							// Saved so that the exit paths can restore it.
							gameMusicBack = ResourcesManager.getInstance().gameScene.music;
							if (ResourcesManager.getInstance().gameScene.music != null)
								ResourcesManager.getInstance().gameScene.music.pause();
							// bonusType 0 selects underground music and 2 selects water music. For
							// any other value the previous scene music stays selected and is
							// restarted from 0 below.
							if (gameScene.bonusType == 0)
							{
								ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().underground_music;
								ResourcesManager.getInstance().musicBackCurrent = ResourcesManager.getInstance().underground_music;
							}
							else if (gameScene.bonusType == 2)
							{
								ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().water_music;
								ResourcesManager.getInstance().musicBackCurrent = ResourcesManager.getInstance().water_music;
							}
							if (ResourcesManager.getInstance().gameScene.music != null)
								ResourcesManager.getInstance().gameScene.music.seekTo(0);
							// While the star is active its own music is playing, so the scene
							// music stays silent.
							if (!dead && !isProtectedByStar() && ResourcesManager.getInstance().gameScene.music != null)
								ResourcesManager.getInstance().gameScene.music.play();
							body.setType(BodyType.DynamicBody);
							Log.e("", minXBounds + " " + maxXBounds);
							// The camera's left bound moves to 64 px past minXBounds. The right
							// and top bounds stay as they were.
							camera.setBounds(minXBounds + 64, 0, camera.getBoundsXMax(), camera.getBoundsYMax());
							Log.e("aa", x + "");
							Log.d("bound", "setbound1");
							// Places the body at x and 23.4375 m, which is 750 px at the default
							// ratio of 32.
							body.setTransform(x / PIXEL_TO_METER_RATIO_DEFAULT, 23.4375f, 0);

							gameScene.sortLayersBack();
							isInPipe2 = false;
							if (isSwimming)
							{
								setJumpTileIndex();
							}
							else
							{
								// When not swimming, contact is forced to 1 so the landing counts
								// as grounded before any contact event arrives.
								footContacts = 1;
								setJumpTileIndex();
							}
							setProtectedInfinite(false);
						}
					}));
				}
			});
			registerEntityModifier(move);
		}
	}

	/**
	 * Sinks into the exit pipe, restores the saved music, and teleports to (x, y). It then raises
	 * the sprite 192 px out of the pipe before handing control back.
	 */
	public void animateExitPipe(float x, float y, float minYCamera, final GameScene gameScene)
	{
		if (!isInPipe2)
		{

			if (ResourcesManager.getInstance().pipe_enter_sound != null)
				ResourcesManager.getInstance().pipe_enter_sound.play();
			body.setType(BodyType.KinematicBody);
			// Clears running first so that the connector does not push the kinematic body
			// sideways.
			cancelRun();
			setSquatTileIndex();
			isInPipe2 = true;
			setProtectedInfinite(true);
			Log.e("aa", "exiting");
			gameScene.sortLayers();
			MoveYModifier move = new MoveYModifier(1.5f, this.getY(), this.getY() - 150, new IEntityModifierListener()
			{

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
				{
					setSquatTileIndex();
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
				{
					if (ResourcesManager.getInstance().gameScene.music != null)
						ResourcesManager.getInstance().gameScene.music.pause();
					// Restores the music saved by animateEnterPipe or animateBaloon. If nothing
					// was saved, this is null and nothing plays.
					ResourcesManager.getInstance().gameScene.music = gameMusicBack;
					ResourcesManager.getInstance().musicBackCurrent = gameMusicBack;
					if (ResourcesManager.getInstance().gameScene.music != null)
						ResourcesManager.getInstance().gameScene.music.seekTo(0);
					if (!dead && !isProtectedByStar() && ResourcesManager.getInstance().gameScene.music != null)
						ResourcesManager.getInstance().gameScene.music.play();
					body.setTransform(getX() / PIXEL_TO_METER_RATIO_DEFAULT, getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
					ResourcesManager.getInstance().gameScene.makeTransition();
					registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback()
					{

						@Override
						public void onTimePassed(TimerHandler pTimerHandler)
						{
							body.setTransform(x / PIXEL_TO_METER_RATIO_DEFAULT, y / PIXEL_TO_METER_RATIO_DEFAULT, 0);
							// The exit's camera-left edge is x - WIDTH/2. With x 1000 and WIDTH
							// 800 that edge is 600; a checkpoint bound of 700 would then be
							// cleared along with the revival bound.
							if (x - ResourcesManager.getInstance().WIDTH / 2 < ResourcesManager.getInstance().checkpointBoundCamera)
							{
								ResourcesManager.getInstance().checkpointBoundCamera = -1;
								ResourcesManager.getInstance().revivalBoundCamera = -1;
							}
							// Every branch below sets the same bounds (0, 0, current max X,
							// current max Y). They differ only in clearing the stored values and
							// the log tag.
							if (ResourcesManager.getInstance().revivalBoundCamera >= 0)
							{
								if (x - ResourcesManager.getInstance().WIDTH / 2 < ResourcesManager.getInstance().revivalBoundCamera)
								{
									ResourcesManager.getInstance().checkpointBoundCamera = -1;
									ResourcesManager.getInstance().revivalBoundCamera = -1;
									camera.setBounds(0, 0, camera.getBoundsXMax(), camera.getBoundsYMax());
									Log.d("bound", "setbound2");
								}
								else
								{
									camera.setBounds(0, 0, camera.getBoundsXMax(), camera.getBoundsYMax());
									Log.d("bound", "setbound2.1");
								}
							}
							else
							{
								camera.setBounds(0, 0, camera.getBoundsXMax(), camera.getBoundsYMax());
								Log.d("bound", "setbound3");
							}
							updateLineBody();
							// The sprite rises from 572-y to 704-y+60, which is 192 px. With y 300
							// it moves from 272 to 464.
							MoveYModifier moveY = new MoveYModifier(1.5f, 572 - y, 704 - y + 60,
									new IEntityModifierListener()
							{

								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
								{
									ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(false);
									setIdleTileIndex();
								}

								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
								{
									ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(false);
									// The body stays at the pipe's x and takes the sprite's final
									// y. Only then is it made dynamic again.
									body.setTransform(x / PIXEL_TO_METER_RATIO_DEFAULT, getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
									body.setType(BodyType.DynamicBody);
									gameScene.sortLayersBack();
									setProtectedInfinite(false);
									isInPipe = false;
									isInPipe2 = false;
									// Forces grounded contact so the player can move and jump
									// immediately.
									footContacts = 1;
									setIdleTileIndex();
									setProtectedInfinite(false);
									ResourcesManager.getInstance().gameScene.player.bonusExit = true;
								}
							});
							registerEntityModifier(moveY);
						}
					}));
				}
			});
			registerEntityModifier(move);
		}
	}

	/**
	 * Starts the transition immediately, with no sinking animation. After 0.3 s it teleports to
	 * (x, y), stops all motion, and restores the saved music.
	 */
	public void animateExitClouds(float x, float y, float minYCamera)
	{
		isInPipe2 = true;
		final float pipeEndX = x;
		final float pipeEndY = y;
		body.setTransform(getX() / PIXEL_TO_METER_RATIO_DEFAULT, getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
		ResourcesManager.getInstance().gameScene.makeTransition();
		registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback()
		{

			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(false);
				body.setTransform(pipeEndX / PIXEL_TO_METER_RATIO_DEFAULT, pipeEndY / PIXEL_TO_METER_RATIO_DEFAULT, 0);
				cancelRun();
				body.setLinearVelocity(0, 0);

				if (ResourcesManager.getInstance().gameScene.music != null)
					ResourcesManager.getInstance().gameScene.music.pause();
				ResourcesManager.getInstance().gameScene.music = gameMusicBack;
				ResourcesManager.getInstance().musicBackCurrent = gameMusicBack;
				if (ResourcesManager.getInstance().gameScene.music != null)
					ResourcesManager.getInstance().gameScene.music.seekTo(0);
				if (!dead && !isProtectedByStar() && ResourcesManager.getInstance().gameScene.music != null)
					ResourcesManager.getInstance().gameScene.music.play();

				// Both branches set the same bounds; only the log tag differs.
				if (ResourcesManager.getInstance().revivalBoundCamera >= 0)
				{
					camera.setBounds(0, 0, camera.getBoundsXMax(), camera.getBoundsYMax());
					Log.d("bound", "setbound4");
				}
				else
				{
					camera.setBounds(0, 0, camera.getBoundsXMax(), camera.getBoundsYMax());
					Log.d("bound", "setbound5");
				}
				updateLineBody();
				isInPipe2 = false;
				footContacts = 1;
			}
		}));
	}

	private PhysicsWorld physicsWorld;

	/**
	 * After this the sprite no longer follows the body. The run, fall and death logic in the
	 * connector also stops.
	 */
	public void unregisterPhysicsConnector()
	{
		physicsWorld.unregisterPhysicsConnector(connector);
	}

	/**
	 * Ends any star and removes the HUD. It slides the sprite down to finishY at 300 px/s, then
	 * walks it right for 1 s and fades it out over 1.5 s. After another 1.5 s it hands off to
	 * levelFinishPlayer.
	 */
	public void animateLevelFinish(float finishY, final GameScene gameScene)
	{
		finishProtectByStarNow();
		camera.setHUD(null);
		levelFinished = true;
		cancelRun();
		// The inactive body no longer collides or simulates. The connector's velocity code checks
		// isActive and skips it.
		body.setActive(false);
		// The duration is the drop in pixels divided by 300. Sliding from y 600 to 150 takes 1.5
		// s.
		float animationDuration = (getY() - finishY) / 300;
		Log.e("aa", finishY + " " + getY());
		MoveYModifier move = new MoveYModifier(animationDuration, getY(), finishY, new IEntityModifierListener()
		{

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				// Grounded contact plus levelFinished let startAnimation play the walk cycle.
				footContacts = 1;
				startAnimation();
				float distance = 0;
				// The walk-off distance depends on size: 423 px small, 431 px big.
				if (playerState < 1)
					distance = 423;
				else
					distance = 431;
				if (ResourcesManager.getInstance().levelcomplete_sound != null)
					ResourcesManager.getInstance().levelcomplete_sound.play();
				MoveXModifier moveX = new MoveXModifier(1, getX(), getX() + distance, new IEntityModifierListener()
				{

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						AlphaModifier alphaModifier = new AlphaModifier(1.5f, 1.0f, 0.0f);
						registerEntityModifier(alphaModifier);
						stopAnimation();
						setIdleTileIndex();
						registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback()
						{

							@Override
							public void onTimePassed(TimerHandler pTimerHandler)
							{
								gameScene.levelFinishPlayer();
							}
						}));
					}
				});

				registerEntityModifier(moveX);

			}
		});
		registerEntityModifier(move);
	}

	/**
	 * Pins the player under the balloon and raises it with the balloon for the given duration.
	 * After the transition, 0.3 s later, it switches to cloud music and drops the body at (newX,
	 * newY).
	 */
	public void animateBaloon(Sprite baloon, float duration, final float newX, final float newY, final float minXBounds,
			final float maxXBounds)
	{
		float balloonXCorrection;
		float balloonYCorrection;

		setProtectedInfinite(true);

		if (ResourcesManager.getInstance().baloon_sound != null)
			ResourcesManager.getInstance().baloon_sound.play();

		isInPipe = true;
		isInPipe2 = true;
		body.setType(BodyType.KinematicBody);
		cancelRun();
		// These offsets place the player under the balloon. For a small player 128 px tall, the y
		// offset is -64+37 = -27.
		if (playerState < 1)
		{
			balloonXCorrection = 29;
			balloonYCorrection = -getHeight() / 2 + 37;
		}
		else
		{
			balloonXCorrection = 31;
			balloonYCorrection = -getHeight() / 2 + 16;
		}
		body.setTransform((baloon.getX() - balloonXCorrection) / PIXEL_TO_METER_RATIO_DEFAULT,
				(baloon.getY() + balloonYCorrection) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
		setY(baloon.getY() + balloonYCorrection);
		setX(baloon.getX() - balloonXCorrection);

		setFlippedHorizontal(false);
		// After setY, baloon.getY() - getY() equals minus the y offset, so endY is 900 plus that
		// offset. In the small example above that is 873.
		final float endY = 900 - (baloon.getY() - getY());
		MoveYModifier move = new MoveYModifier(duration, this.getY(), endY, new IEntityModifierListener()
		{

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{
				setJumpTileIndex();
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				body.setTransform(getX() / PIXEL_TO_METER_RATIO_DEFAULT, getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
				ResourcesManager.getInstance().gameScene.makeTransition();
				registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback()
				{

					@Override
					public void onTimePassed(TimerHandler pTimerHandler)
					{
						gameMusicBack = ResourcesManager.getInstance().gameScene.music;
						if (ResourcesManager.getInstance().gameScene.music != null)
							ResourcesManager.getInstance().gameScene.music.pause();
						ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().clouds_music;
						ResourcesManager.getInstance().musicBackCurrent = ResourcesManager.getInstance().clouds_music;
						if (ResourcesManager.getInstance().gameScene.music != null)
							ResourcesManager.getInstance().gameScene.music.seekTo(0);
						if (!dead && !isProtectedByStar() && ResourcesManager.getInstance().gameScene.music != null)
							ResourcesManager.getInstance().gameScene.music.play();
						ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(true);
						body.setTransform(newX / PIXEL_TO_METER_RATIO_DEFAULT, newY / PIXEL_TO_METER_RATIO_DEFAULT, 0);
						body.setType(BodyType.DynamicBody);
						Log.e("a", minXBounds + "  " + maxXBounds);
						camera.setBounds(minXBounds + 64, 0, camera.getBoundsXMax(), camera.getBoundsYMax());
						Log.d("bound", "setbound6");
						isInPipe = false;
						isInPipe2 = false;
						setProtectedInfinite(false);
					}
				}));

			}
		});
		registerEntityModifier(move);
	}

	/**
	 * Replaces the hull fixture in place; the foot fixture is untouched. It also starts the
	 * matching scale pulse: state-up animation 1 shrinks, 0 grows.
	 */
	public void ResizePlayerBody(boolean toSmall)
	{
		body.destroyFixture(bodyFixture);
		float yPos = 0;
		// With yPos 0 the hull top sits at the body origin, giving the small hull. With 0.56 it
		// gets the tall hull, using the same formula as createPhysicsBody.
		if (toSmall)
		{
			startStateUpAnimation(1);
		}
		else
		{
			yPos = 0.56f;
			startStateUpAnimation(0);
		}
		final float x1 = (-getWidth() * 0.6f / PIXEL_TO_METER_RATIO_DEFAULT) * 1.7f / 5;
		final float x2 = (getWidth() * 0.6f / PIXEL_TO_METER_RATIO_DEFAULT) * 1.7f / 5;
		final float y1 = -(getHeight() * 0.45f / PIXEL_TO_METER_RATIO_DEFAULT) * 4.9f / 5;
		final float y2 = yPos * (getHeight() * 0.45f / PIXEL_TO_METER_RATIO_DEFAULT) + 0;
		final Vector2[] VERTICES =
		{ new Vector2(x2, y1), new Vector2(x2, y2), new Vector2(x1, y2), new Vector2(x1, y1) };
		PolygonShape polygonShape = new PolygonShape();
		polygonShape.set(VERTICES);
		FixtureDef FIXTURE_DEF = new FixtureDef();
		FIXTURE_DEF.shape = polygonShape;
		// The collision filter comes from the bits passed to the constructor, not from the
		// original FixtureDef.
		FIXTURE_DEF.filter.categoryBits = CATEGORYBIT;
		FIXTURE_DEF.filter.maskBits = MASKBITS;
		FIXTURE_DEF.isSensor = false;
		FIXTURE_DEF.friction = 1f;
		FIXTURE_DEF.restitution = 0f;
		bodyFixture = body.createFixture(FIXTURE_DEF);
		// The user data must be set again, because the new fixture does not carry the old one's
		// tag.
		bodyFixture.setUserData("playerBody");

		polygonShape.dispose();
	}

	/**
	 * Freezes a mid-air body by making it kinematic with zero velocity. The velocity is saved
	 * first so that resumeBody can continue the fall or rise.
	 */
	private void stopBody()
	{
		pausedBody = true;
		velocityOnStop = new Vector2(body.getLinearVelocity());
		body.setType(BodyType.KinematicBody);
		body.setLinearVelocity(0, 0);
	}

	/**
	 * Only vertical speed is restored. The connector reapplies horizontal speed on its next update
	 * if running.
	 */
	private void resumeBody()
	{
		body.setLinearVelocity(0, velocityOnStop.y);
		body.setType(BodyType.DynamicBody);
		pausedBody = false;
	}

	/**
	 * Plays a size or colour pulse while freezing movement. State 0 ends big, state 1 ends small,
	 * and state 2 flips the tile range 4 or 5 times 0.1 s apart. Protection lasts a fixed 1 s from
	 * the call.
	 */
	public void startStateUpAnimation(final int state)
	{
		resizing = true;
		setProtectedInfinite(true);
		if (state == 0)
		{
			// One cycle is big→small→big over 0.12 s. Three loops take 0.36 s and end at bigScale.
			SequenceEntityModifier gumModifier = new SequenceEntityModifier(new ScaleModifier(0.06f, bigScale, smallXScale, bigScale,
					smallYScale), new ScaleModifier(0.06f, smallXScale, bigScale, smallYScale, bigScale));
			final LoopEntityModifier loopEntityModifier = new LoopEntityModifier(gumModifier, 3, new IEntityModifierListener()
			{
				// Captured when the listener is built, at call time, so the speed from before the
				// pulse is what gets restored.
				int lastMove = moveSpeed;

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
				{
					moveSpeed = 0;
					Log.e("", body.getLinearVelocity().y + "");
					// Tiles 9 and 20 are the jump frames. Mid-air the body itself is frozen;
					// otherwise only the animation is held on its current frame.
					if (getCurrentTileIndex() == 9 || getCurrentTileIndex() == 20)
					{
						stopBody();
					}
					else
					{
						stopAnimation(getCurrentTileIndex());
					}
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
				{
					if (pausedBody)
						resumeBody();
					moveSpeed = lastMove;
					resizing = false;
					// The run animation restarts only if the player is not on a jump frame and is
					// still set to run.
					if (getCurrentTileIndex() != 9 && getCurrentTileIndex() != 20 && canRun)
						startAnimation();
				}
			});
			registerEntityModifier(loopEntityModifier);
		}
		else if (state == 1)
		{
			// Shrinking while afloat skips the pulse. It rescales at once and lets startAnimation
			// restart the swim loop on the small-state tiles.
			if (isSwimming && footContacts <= 0)
			{
				setScaleX(smallXScale);
				setScaleY(smallYScale);
				lowered = true;
				startAnimation();
				resizing = false;
			}
			else
			{

				// The reverse pulse, small→big→small, ends at the small scale.
				SequenceEntityModifier gumModifier = new SequenceEntityModifier(new ScaleModifier(0.06f, smallXScale, bigScale,
						smallYScale, bigScale), new ScaleModifier(0.06f, bigScale, smallXScale, bigScale, smallYScale));
				final LoopEntityModifier loopEntityModifier = new LoopEntityModifier(gumModifier, 3, new IEntityModifierListener()
				{
					int lastMove = moveSpeed;

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{
						moveSpeed = 0;
						// Maps a state-2 tile onto the small-state range, for example 20 to 9, so
						// the jump-frame check below still matches.
						setCurrentTileIndex(getCurrentTileIndex() % 11);
						Log.e("", body.getLinearVelocity().y + "");
						if (getCurrentTileIndex() == 9 || getCurrentTileIndex() == 20)
						{
							stopBody();
						}
						else
						{
							stopAnimation(getCurrentTileIndex());
						}
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						if (pausedBody)
							resumeBody();
						moveSpeed = lastMove;
						resizing = false;
						if (getCurrentTileIndex() != 9 && getCurrentTileIndex() != 20 && canRun)
							startAnimation();
					}
				});
				registerEntityModifier(loopEntityModifier);
			}
		}
		else if (state == 2)
		{
			// Each flip adds 11 modulo 22. An odd count of 5 leaves the tile in the other half of
			// the sheet, while 4 returns it to where it started. For example, 3 ends on 14 after 5
			// flips.
			int loops = 5;
			if (playerState == 2)
				loops = 4;
			DelayModifier colorModifier = new DelayModifier(0.1f, new IEntityModifierListener()
			{
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
				{
					setCurrentTileIndex((getCurrentTileIndex() + 11) % 22);
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
				{

				}
			});
			final LoopEntityModifier loopEntityModifier = new LoopEntityModifier(colorModifier, loops, new IEntityModifierListener()
			{
				int lastMove = moveSpeed;

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
				{
					moveSpeed = 0;
					Log.e("", body.getLinearVelocity().y + "");
					if (getCurrentTileIndex() == 9 || getCurrentTileIndex() == 20)
					{
						stopBody();
					}
					else
					{
						stopAnimation(getCurrentTileIndex());
					}
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
				{

					if (pausedBody)
						resumeBody();
					moveSpeed = lastMove;
					resizing = false;
					if (getCurrentTileIndex() != 9 && getCurrentTileIndex() != 20 && canRun)
						startAnimation();
				}
			});
			registerEntityModifier(loopEntityModifier);
		}

		// Protection ends after 1 s, even if a pulse or flash is still running.
		registerUpdateHandler(new TimerHandler(1, new ITimerCallback()
		{

			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				setProtectedInfinite(false);
			}
		}));
	}

	public abstract void onDie();

	/**
	 * Plays the hit sound only when the body is moving downward.
	 */
	public void playLandSound()
	{

		if (body.getLinearVelocity().y < 0)
		{
			if (ResourcesManager.getInstance().hit_sound != null)
				ResourcesManager.getInstance().hit_sound.play();
		}
	}

	public void setRun(boolean dir)
	{
		direction = dir;
		canRun = true;
	}

	public boolean runEnabled()
	{
		return canRun;
	}

	/**
	 * Does nothing once lifes is 0. Horizontal velocity is zeroed, and the idle frame is shown
	 * only when on the ground.
	 */
	public void cancelRun()
	{
		if (lifes > 0)
		{
			canRun = false;
			if (onGround)
			{
				if (playerState == 2)
					stopAnimation(11);
				else
					stopAnimation(0);
			}

			body.setLinearVelocity(new Vector2(0, body.getLinearVelocity().y));

		}
	}

	public void setRunning()
	{
		canRun = true;
	}

	/**
	 * Shows the shot frame (10, or 21 in state 2) for 0.16 s, then picks the next frame from the
	 * current velocity. Skipped while swimming without ground contact.
	 */
	public void startShotAnimation()
	{
		if (!isSwimming || footContacts == 1)
		{
			final int tileInd = getCurrentTileIndex();
			stopAnimation();
			if (playerState == 2)
				setCurrentTileIndex(21);
			else
				setCurrentTileIndex(10);

			registerUpdateHandler(new TimerHandler(0.16f, new ITimerCallback()
			{
				@Override
				public void onTimePassed(TimerHandler pTimerHandler)
				{
					// Moving horizontally: resume the run cycle if vy is exactly 0, otherwise show
					// the jump frame.
					if (body.getLinearVelocity().x != 0)
					{
						if (body.getLinearVelocity().y == 0)
						{
							startAnimation();
						}
						else
						{
							setJumpTileIndex();
						}

					}
					else
					{
						// Standing still: a shot frame before the shot becomes idle. Otherwise the
						// player goes idle if vy is 0, or keeps the earlier frame while airborne.
						if (tileInd == 21 || tileInd == 10)
						{
							if (playerState == 2)
								setCurrentTileIndex(11);
							else
								setCurrentTileIndex(0);
						}
						else
						{
							if (body.getLinearVelocity().y == 0)
							{
								if (playerState == 2)
									setCurrentTileIndex(11);
								else
									setCurrentTileIndex(0);
							}
							else
								setCurrentTileIndex(tileInd);
						}
					}
				}

			}));
		}
	}

	/**
	 * On the ground it picks frame durations by state, swimming and speed. In the air it only
	 * starts the non-looping swim stroke: tiles 28–31 in state 2, 24–27 otherwise, 120 ms each.
	 * The swim stroke starts when nothing else is animating or after a shrink.
	 */
	public void startAnimation()
	{
		if (footContacts >= 1 && lifes > 0 && !resizing)
		{
			if (playerState == 2)
			{
				if (isSwimming)
				{
					animate(dur6);
				}
				else
				{
					if (moveSpeed != WALK_SPEED && !levelFinished)
						animate(dur4);
					else
						animate(dur2);
				}
			}
			else
			{
				if (isSwimming)
				{
					animate(dur5);
				}
				else
				{
					if (moveSpeed != WALK_SPEED && !levelFinished)
						animate(dur3);
					else
						animate(dur1);
				}
			}
		}
		else
		{
			if (isSwimming)
			{
				if (playerState == 2)
				{
					long dur[] = new long[] { 120, 120, 120, 120 };
					if (!isAnimationRunning() || lowered)
					{
						animate(dur, 28, 31, false);
						lowered = false;
					}
				}
				else
				{
					long dur[] = new long[] { 120, 120, 120, 120 };
					if (!isAnimationRunning() || lowered)
					{
						animate(dur, 24, 27, false);
						lowered = false;
					}
				}
			}
		}
	}

	/**
	 * While swimming it loops the stroke frames if nothing is already animating. On land it shows
	 * the jump frame, but only for a dynamic body.
	 */
	public void animateJump()
	{
		if (isSwimming)
		{
			if (playerState == 2)
			{
				long dur[] = new long[] { 120, 120, 120, 120 };
				if (!isAnimationRunning())
				{
					animate(dur, 28, 31, true);
				}
			}
			else
			{
				long dur[] = new long[] { 120, 120, 120, 120 };
				if (!isAnimationRunning())
				{
					animate(dur, 24, 27, true);
				}
			}
		}
		else
		{
			if (body.getType() == BodyType.DynamicBody)
			{
				if (playerState == 2)
					setCurrentTileIndex(20);
				else
					setCurrentTileIndex(9);
			}
		}
	}

	/**
	 * Returns true only when on land with foot contact but jumpedCount not yet reset. A fresh jump
	 * and every swim stroke return false. playSound equal to 1 plays the jump sound.
	 */
	public boolean jump(int playSound)
	{
		boolean res = false;

		if (isSwimming)
		{
			{
				float bubbleStartX;
				if (isFlippedHorizontal())
					bubbleStartX = getX() - getWidth() / 3;
				else
					bubbleStartX = getX() + getWidth() / 3;
				// The bubble is added to the scene, then hidden and detached after rising 600 px.
				final Sprite bubble = new Sprite(bubbleStartX, getY() + getHeight(),
						ResourcesManager.getInstance().swim_bubble_region, ResourcesManager.getInstance().vbom);
				bubble.setCullingEnabled(true);
				MoveYModifier bubbleModifier = new MoveYModifier(2, getY(), getY() + 600, new IEntityModifierListener()
				{
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						bubble.setVisible(false);
						// Detaching is posted to the update thread rather than done inside the
						// modifier callback.
						ResourcesManager.getInstance().engine.runOnUpdateThread(new Runnable()
						{
							@Override
							public void run()
							{
								bubble.detachSelf();
							}
						});
					}
				});
				bubble.setScale(0.9f);
				ResourcesManager.getInstance().gameScene.attachChild(bubble);
				bubble.registerEntityModifier(bubbleModifier);
			}

			// Each stroke sets vy to 17 whatever the current vertical speed.
			body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, swimJumpVelocity));
			animateJump();
			if (ResourcesManager.getInstance().jump_water_sound != null)
				ResourcesManager.getInstance().jump_water_sound.play();
		}
		else
		{
			// Airborne after a jump: refuse, and stop addJump from extending it.
			if (footContacts < 1 && jumpedCount > 0)
			{
				canJumpHigh = false;
				return false;
			}

			if (jumpedCount > 0)
				res = true;
			// A ground jump needs jumpedCount 0, contact and a life left. It records the take-off
			// Y for addJump.
			if (jumpedCount == 0 && footContacts > 0 && lifes > 0)
			{
				jumpStart = getY();
				jumped = true;
				body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, jumpVelocity));
				jumpedCount++;
				canJumpHigh = true;
				if (playSound == 1)
					if (ResourcesManager.getInstance().jump_sound != null)
						ResourcesManager.getInstance().jump_sound.play();
			}
		}
		return res;
	}

	/**
	 * Called while jump is held. It keeps the upward speed at jumpVelocity until the player is 163 px
	 * above the take-off Y or begins to slow below 3.
	 */
	public void addJump()
	{
		if (isSwimming)
		{

		}
		else
		{
			if (!resizing)
			{
				if (!pausedBody)
				{
					// With take-off at y 200, the speed is held until the sprite reaches 363, or
					// until vy has dropped to 3 or below.
					if (canJumpHigh && getY() - jumpStart < 163)
					{
						if (body.getLinearVelocity().y > 3)
						{
							body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, jumpVelocity));
						}
					}
				}
			}
		}
	}

	/**
	 * Bounces off an enemy, unless dead or star-protected. It counts as a jump, so a ground jump
	 * stays blocked until increaseFootContacts resets the count.
	 */
	public void enemyBounce()
	{
		if (lifes > 0 && isProtectedStar == false)
		{
			jumpedCount++;
			canJumpHigh = false;
			// jumpVelocity stays at 40 until setJumpHigh's timer puts it back to 20, so ordinary
			// jumps in that window are high as well.
			if (highJump)
				jumpVelocity = highJumpVelocity;
			body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, jumpVelocity));
			if (playerState == 2)
				stopAnimation(20);
			else
				stopAnimation(9);
		}
	}

	/**
	 * Squat frames are 32 for small or state 1 and 33 for state 2, shown only when on the ground.
	 */
	public void setSquatTileIndex()
	{
		Log.e("aa", "foot " + footContacts);
		if (footContacts > 0)
		{
			if (playerState == 2)
				setCurrentTileIndex(33);
			else
				setCurrentTileIndex(32);
		}

	}

	/**
	 * Sets contact to 1 rather than counting, and allows the next ground jump.
	 */
	public void increaseFootContacts()
	{
		footContacts = 1;
		jumpedCount = 0;
	}

	public void decreaseFootContacts()
	{
		footContacts = 0;
	}

	public boolean isRunning()
	{
		return canRun;
	}

	public void setIdleTileIndex()
	{
		if (playerState == 2)
			setCurrentTileIndex(11);
		else
			setCurrentTileIndex(0);
	}

	public void setJumpTileIndex()
	{
		if (isSwimming == false)
		{
			if (body.getType() == BodyType.DynamicBody)
			{
				if (playerState == 2)
					setCurrentTileIndex(20);
				else
					setCurrentTileIndex(9);
			}
		}
		else
		{
			if (body.getType() == BodyType.DynamicBody)
			{
				animateJump();
			}
		}
	}

	/**
	 * Each call adds its own 15 s timer. The earliest one to fire clears fastRun, so a repeat call
	 * does not extend the boost.
	 */
	public void setRunFaster()
	{
		fastRun = true;
		registerUpdateHandler(new TimerHandler(15, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler arg0)
			{
				fastRun = false;
			}
		}));

	}

	public void setJumpHigh()
	{
		highJump = true;
		registerUpdateHandler(new TimerHandler(15, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler arg0)
			{
				// Resets to the literal 20, matching the field's initial value.
				highJump = false;
				jumpVelocity = 20;
			}
		}));

	}

	public void setDynamicBody()
	{
		body.setType(BodyType.DynamicBody);
	}

	public Body getBody()
	{
		return body;
	}

	/**
	 * With lifes at 0, running, jumping, bouncing and the running animation are all disabled.
	 */
	public void setDead()
	{
		lifes = 0;
		dead = true;
	}

	public Rectangle playerRect;

	/**
	 * Returns 1 when a big player was shrunk to state 0, and 0 when already small. lifes is never
	 * changed here.
	 */
	public int decreaseLife()
	{
		if (playerState > 0)
		{
			decreasePlayerState(1);
			return 1;
		}
		else
			return 0;
	}

	/**
	 * Returns the new count.
	 */
	public int increseLife()
	{
		lifes++;
		return lifes;
	}

	public int getLifes()
	{
		return lifes;
	}

	public boolean isProtected()
	{
		return isProtected;
	}

	/**
	 * Blinks alpha 1→0.5→1, taking 0.2 s per cycle, so 10 cycles give 2 s of protection.
	 */
	public void setProtected(int cycles)
	{
		isProtected = true;
		LoopEntityModifier modifier = new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.1f, 1, 0.5f),
				new AlphaModifier(0.1f, 0.5f, 1)), cycles, new IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				isProtected = false;
			}
		});
		this.registerEntityModifier(modifier);
	}

	/**
	 * Pauses the scene music and tints the sprite to pink and back, 0.3 s per cycle, while star
	 * music plays from the start. Ignored if a star is already active.
	 */
	public void setProtectedByStar(int cycles)
	{
		if (!isProtectedByStar())
		{
			if (ResourcesManager.getInstance().gameScene.music != null)
				ResourcesManager.getInstance().gameScene.music.pause();
			isProtected = true;
			isProtectedStar = true;
			ColorModifier modifier1 = new ColorModifier(0.15f, getColor(), Color.PINK);
			final ColorModifier modifier2 = new ColorModifier(0.15f, Color.PINK, getColor());
			final LoopEntityModifier loopModifier = new LoopEntityModifier(new SequenceEntityModifier(modifier1, modifier2), cycles,
					new IEntityModifierListener()
			{
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
				{
					if (ResourcesManager.getInstance().star_music != null)
					{
						ResourcesManager.getInstance().star_music.seekTo(0);
						ResourcesManager.getInstance().star_music.play();
					}
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
				{
					// Skipped if finishProtectByStarNow already ended the star. When
					// gameFinishedInApp is set, the general protection flag stays on.
					if (isProtectedStar)
					{
						isProtectedStar = false;
						if (!ResourcesManager.getInstance().gameFinishedInApp)
						{
							isProtected = false;
						}
						registerUpdateHandler(new TimerHandler(0.6f, new ITimerCallback()
						{
							@Override
							public void onTimePassed(TimerHandler pTimerHandler)
							{
								// After 0.6 s the music in musicBackCurrent restarts from 0,
								// unless the level has finished or the player is dead. Nothing
								// restarts if the scene music is null.
								if (!ResourcesManager.getInstance().gameScene.levelFinished && !dead)
								{
									if (ResourcesManager.getInstance().gameScene.music != null)
									{
										ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().musicBackCurrent;
										ResourcesManager.getInstance().gameScene.music.seekTo(0);
										ResourcesManager.getInstance().gameScene.music.play();
									}
								}
							}
						}));

					}
				}
			});
			this.registerEntityModifier(loopModifier);
		}
	}

	/**
	 * Ends the star early by clearing both flags and pausing star music. The colour loop keeps
	 * running, but its finish handler then does nothing. Scene music is only rewound, not played.
	 */
	public void finishProtectByStarNow()
	{
		if (isProtectedStar)
		{
			if (ResourcesManager.getInstance().star_music != null)
				ResourcesManager.getInstance().star_music.pause();
			isProtectedStar = false;
			isProtected = false;
			if (ResourcesManager.getInstance().gameScene.music != null)
				ResourcesManager.getInstance().gameScene.music.seekTo(0);
		}
	}

	public boolean isProtectedByStar()
	{
		return this.isProtectedStar;
	}

	/**
	 * Sets the general protection flag directly and leaves the star flag untouched.
	 */
	public void setProtectedInfinite(boolean val)
	{
		isProtected = val;
	}
}
