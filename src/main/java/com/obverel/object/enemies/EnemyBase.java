package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.extras.UserDataCustom;
import com.obverel.manager.ResourcesManager;

import java.util.Arrays;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Base of every enemy with a body. The body is built static; when the game has started and the enemy
 * comes into range it gets the body type given here and startMovement runs. Walkers keep moving at
 * the speed given to setVelocity and turn when something stops them. The last tile of a sheet is
 * the dead frame.
 */
public abstract class EnemyBase extends AnimatedSprite {

    protected Body body;
    protected int life;
    protected int isKilledByBullet;
    protected float velocitySlide = -12f;
    public boolean isKillable = true;
    public boolean playSound = true;
    public boolean canSlide;
    public int slideDirection;
    public boolean isSliding;
    public boolean isProtected;
    public boolean started;

    private final BoundCamera mCamera;
    private final BodyDef.BodyType mBodyType;
    // Kept with the opposite sign to the body's x velocity: it is the velocity taken on the next turn.
    private float velocity;
    private boolean dead;
    private boolean suspended;
    private boolean finished;
    private boolean knockPending;
    private int knockDir;

    public EnemyBase(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
        this.life = life;
        this.mCamera = camera;
        this.mBodyType = bodyType;
        // This runs before the subclass constructor body, so createPhysicsBody must not read
        // subclass fields such as homeX.
        createPhysicsBody(physicsWorld, fixtureDef);
        // Skeleton builds its body after this constructor and tags it itself.
        if (body != null)
            body.setUserData(new UserDataCustom("enemy", this));
    }

    public abstract void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fixtureDef);

    /** Round static body that does not turn, carrying the sprite. */
    protected void createCircleBody(PhysicsWorld physicsWorld, FixtureDef fixtureDef) {
        // The body is static so nothing moves before setStarted changes its type.
        body = PhysicsFactory.createCircleBody(physicsWorld, this, BodyDef.BodyType.StaticBody, fixtureDef);
        body.setFixedRotation(true);
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
    }

    /** Loops tiles first..last at ms each. */
    protected void animateFrames(int first, int last, long ms) {
        // The range is inclusive; first 0 and last 6 give seven durations.
        long[] durations = new long[last - first + 1];
        Arrays.fill(durations, ms);
        animate(durations, first, last, true);
    }

    public abstract void startMovement();

    public abstract void Collided();

    /** Called every frame before Collided; an enemy that tests bullets apart from Collided overrides it. */
    public void CollidedBullet() {
    }

    public void setStarted() {
        // It runs only once; later calls do nothing.
        if (started) return;
        started = true;
        if (body != null)
            body.setType(mBodyType);
        startMovement();
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Deferred knock-away runs here, at the start of this entity's update.
        if (knockPending) {
            knockPending = false;
            knockAway();
        }
        // Same start window as MovingPlatform.
        ResourcesManager rm = ResourcesManager.getInstance();
        // The start window runs from WIDTH left of the camera centre to 1.1733333 half-widths
        // right of it. With WIDTH 800, it starts when x - centreX is at least -800 and below
        // 469.33.
        if (!started && rm.gameScene.gameStarted && getX() - mCamera.getCenterX() < (rm.WIDTH / 2f) * 1.1733333f && getX() - mCamera.getCenterX() >= -rm.WIDTH)
            setStarted();
        // Turning is done only for dynamic bodies that are alive and started.
        if (started && !dead && body != null && body.getType() == BodyDef.BodyType.DynamicBody) {
            float vx = body.getLinearVelocity().x;
            // velocity holds the opposite sign to vx. A speed under 0.1 m/s counts as stopped and
            // takes velocity; matching signs mean something else turned it, so velocity is flipped
            // back.
            if (velocity != 0 && !suspended) {
                if (Math.abs(vx) < 0.1f) {
                    // stopped by an obstacle, a wall or another enemy: turn round
                    body.setLinearVelocity(velocity, body.getLinearVelocity().y);
                    vx = velocity;
                    // The flip keeps velocity opposite to the new vx, ready for the next turn.
                    velocity = -velocity;
                    if (isSliding && isOnScreen() && rm.sliding_bounce_sound != null)
                        rm.sliding_bounce_sound.play();
                } else if (vx * velocity > 0) {
                    // turned round by someone else (the contact listener)
                    velocity = -velocity;
                }
            }
            // At vx 0 the facing is left as it was.
            if (vx > 0) setFlippedHorizontal(true);
            else if (vx < 0) setFlippedHorizontal(false);
        }
        // CollidedBullet always runs before Collided.
        CollidedBullet();
        Collided();
    }

    /** A hit: plays the kill sound and scores a bullet kill. Subclasses decide what the hit does. */
    public void ManageCollision() {
        ResourcesManager rm = ResourcesManager.getInstance();
        if (playSound && rm.killed_by_bullet_sound != null)
            rm.killed_by_bullet_sound.play();
        // A bullet score is added only when a nonzero direction was set with setKilledByBullet.
        if (isKilledByBullet != 0)
            rm.gameScene.addToScore(100);
    }

    /** The usual end of a hit for a one-life enemy. */
    protected void dieFromHit() {
        decreaseLife(1);
        // A nonzero direction knocks the enemy away; otherwise it dies in place.
        if (isKilledByBullet != 0)
            FinishCollidedFromDestroyableBlock(isKilledByBullet);
        else
            FinishCollided();
    }

    /** Dies where it is: dead frame, body off, gone after half a second. Also removes enemies that left the screen. */
    public void FinishCollided() {
        // The finished latch makes a second hit do nothing.
        if (finished) return;
        finished = true;
        dead = true;
        isSliding = false;
        clearEntityModifiers();
        stopAnimation(getTileCount() - 1);
        if (body != null)
            body.setActive(false);
        registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                removeEnemy();
            }
        }));
    }

    /** Killed from below, by a bullet, a star or a sliding shell: knocked away from dir (player x - enemy x) and falls out. */
    public void FinishCollidedFromDestroyableBlock(int dir) {
        if (finished) return;
        finished = true;
        // dead may already be set by decreaseLife; the kill is counted only once.
        if (!dead) {
            dead = true;
            ResourcesManager.getInstance().gameScene.enemiesKilled++;
        }
        isSliding = false;
        clearEntityModifiers();
        stopAnimation(getTileCount() - 1);
        // Body changes wait for the next update: this may run inside a physics step.
        knockDir = dir;
        knockPending = true;
    }

    private void knockAway() {
        if (body != null) {
            for (int i = 0; i < body.getFixtureList().size; i++) {
                Filter filter = body.getFixtureList().get(i).getFilterData();
                // Mask 0 makes every fixture collide with nothing, so the body falls through the
                // level.
                filter.maskBits = 0;
                body.getFixtureList().get(i).setFilterData(filter);
            }
            body.setType(BodyDef.BodyType.DynamicBody);
            body.setActive(true);
            // A negative dir (player to the left) pushes it right at 5 m/s and up at 10. A dir of
            // 0 only drops it, with no spin.
            float vx = knockDir == 0 ? 0 : (knockDir < 0 ? 5f : -5f);
            body.setLinearVelocity(vx, knockDir == 0 ? 0 : 10f);
            body.setAngularVelocity(vx);
        }
        // It is removed 2.5 s after the knock, which gives it time to fall away.
        registerUpdateHandler(new TimerHandler(2.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                removeEnemy();
            }
        }));
    }

    /** Takes the enemy out of the game without counting it. */
    protected void removeEnemy() {
        // The sprite is hidden and stops updating but stays attached.
        if (body != null)
            body.setActive(false);
        setVisible(false);
        setIgnoreUpdate(true);
    }

    protected boolean isOnScreen() {
        return !isCulled(mCamera);
    }

    public void decreaseLife(int n) {
        life -= n;
        // The kill is counted once, the first time life reaches 0 or below on a living enemy.
        if (life <= 0 && !dead) {
            dead = true;
            ResourcesManager.getInstance().gameScene.enemiesKilled++;
        }
    }

    /** Walking speed with the opposite sign to the body's x velocity (see Snail, Hedgehog); 0 stops turning. */
    public void setVelocity(float velocity) {
        this.velocity = velocity;
    }

    /** A shell kicked into a slide; the subclass sets the speed from slideDirection and velocitySlide. */
    public void setRunningFast() {
        ResourcesManager rm = ResourcesManager.getInstance();
        if (isOnScreen() && rm.sliding_bounce_sound != null)
            rm.sliding_bounce_sound.play();
    }

    public boolean isDead() {
        return dead;
    }

    public void setDead() {
        dead = true;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setKilledByBullet(int dir) {
        isKilledByBullet = dir;
    }
}
