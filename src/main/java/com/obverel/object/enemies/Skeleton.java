/*
 * Drives a boss enemy whose int type picks its scale, hitbox shape, life, music, attack pattern
 * and death frames. The constructor builds an inactive Box2D polygon body sized from the sprite.
 * startMovement activates that body and, through startAttack, installs the timers, update handlers
 * and entity modifiers for the type 0.8 s later. Hits arrive through ManageCollision, which drains
 * life, can grant a one-second blinking invulnerability, and at zero calls skeltonDie. skeltonDie
 * stops the fight, saves player progress to the scene's preferences and plays the death frames,
 * after which the subclass receives onDie.
 */
package com.obverel.object.enemies;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.extras.UserDataCustom;
import com.obverel.manager.ResourcesManager;
import com.obverel.object.Player;
import com.obverel.scene.GameScene;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

/**
 * Abstract boss base: subclasses supply only onDie and throwBone, and everything else, from hitbox
 * to death sequence, is chosen by the type value passed in.
 */
public abstract class Skeleton extends EnemyBase {

    /**
     * Frame durations for the death animation, filled in by skeltonDie for the current type just
     * before it is played.
     */
    private long[] dieDurations;
    Random rand = new Random();
    private GameScene gameScene;
    private Player player;
    private int type;
    /**
     * Frame durations of this type's walking or idle loop, set when the attack starts; the type 3
     * and 4 landing handler reuses them to restart the same loop after each jump.
     */
    long[] dur;
    /**
     * Jump heading for types 3 and 4: -1 when the player was left of the skeleton at the last
     * attack tick, otherwise 1. It scales both the tiny wind-up velocity and the jump's horizontal
     * speed.
     */
    int dir = 1;
    long[] dur2;
    /**
     * When true, each hit the skeleton survives starts a blink period in which further hits cost
     * no life.
     */
    private boolean protect;
    /**
     * Set between the crouch and the jump of types 3 and 4. During the crouch the vertical speed
     * is zero, and this flag stops the landing handler from restarting the walk loop at that
     * point.
     */
    boolean isPaused = false;

    /**
     * The life passed here is only the starting value; startAttack overwrites it per type 0.8 s
     * after startMovement.
     */
    public Skeleton(float pX, float pY, ITiledTextureRegion tiledTextureRegion,
                    VertexBufferObjectManager vertexBufferObjectManager,
                    int life, PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixtureDef,
                    BoundCamera boundCamera, int type, Player player, GameScene gameScene, boolean protect) {
        super(pX, pY, tiledTextureRegion, vertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, boundCamera);
        this.gameScene = gameScene;
        this.player = player;
        this.type = type;
        this.protect = protect;

        // Scaling is anchored at local y 0 rather than the middle, so that edge stays in place
        // while the rest grows or shrinks.
        setScaleCenterY(0);
        // Types 7 to 12 shrink to 80% and types 2 and 4 grow to 120%; every other type keeps its
        // texture size.
        switch (type) {
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                setScale(0.8f);
                break;
            case 2:
            case 4:
                setScale(1.2f);
                break;


        }

        // Built here rather than through createPhysicsBody because the vertex choice reads type,
        // which is only assigned a few lines above.
        createPhysicsBody2(physicsWorld, fixtureDef);
        // Tags the body so contact handling can tell it is an enemy and reach this sprite from the
        // body.
        body.setUserData(new UserDataCustom("enemy", this));
        // An inactive Box2D body neither collides nor moves; this one stays that way until
        // startMovement turns it on.
        body.setActive(false);

        // Keeps the polygon upright: collisions can push the body but never spin it.
        body.setFixedRotation(true);
    }

    /**
     * Builds a four-corner hitbox from fractions of the sprite's half-size converted to metres,
     * with the proportions picked by type. Example with the default ratio of 32 and a 64 by 64
     * pixel sprite: the half-extents are 1 m, so up is 0.6, down -0.88, left -0.6 and right 0.6.
     */
    private void createPhysicsBody2(PhysicsWorld physicsWorld, FixtureDef fixtureDef) {
        float pixelToMeter = PIXEL_TO_METER_RATIO_DEFAULT;
        float halfWidth = getWidth() * 0.5f / pixelToMeter;
        float halfHeight = getHeight() * 0.5f / pixelToMeter;

        // The base box reaches 60% of the half-width to each side, 60% of the half-height on the
        // up side and 88% on the down side, so it sits off-centre toward the down side.
        float up = halfHeight * 3 / 5;
        float down = -halfHeight * 4.4f / 5;
        float left = -halfWidth * 3 / 5;
        float right = halfWidth * 3 / 5;
        Vector2[] verts;
        Log.e("aa", type + "");
        switch (type) {
            // Types 1 and 2 widen the box by a fifth and trim the top to 70%. In the 64 px example
            // x runs from -0.72 to 0.72 and y from -0.88 to 0.42.
            case 1:
            case 2:
                verts = new Vector2[]{
                        new Vector2(right * 6 / 5, down),
                        new Vector2(right * 6 / 5, up * 0.7f),
                        new Vector2(left * 6 / 5, up * 0.7f),
                        new Vector2(left * 6 / 5, down),

                };
                break;
            // Types 3 and 4 keep the base width and use the same 70% top: x ±0.6 and y -0.88 to
            // 0.42 in the example.
            case 3:
            case 4:
                verts = new Vector2[]{
                        new Vector2(right, down),
                        new Vector2(right, up * 0.7f),
                        new Vector2(left, up * 0.7f),
                        new Vector2(left, down),

                };
                break;
            // Type 5 doubles the down extent, to -1.76 in the example, which reaches past the
            // sprite's own half-height of 1.
            case 5:
                verts = new Vector2[]{
                        new Vector2(right, down * 2),
                        new Vector2(right, up),
                        new Vector2(left, up),
                        new Vector2(left, down * 2),
                };
                break;
            // Type 6 shrinks both vertical extents by 10%: y runs from -0.792 to 0.54 in the
            // example.
            case 6:
                verts = new Vector2[]{
                        new Vector2(right, down * 0.9f),
                        new Vector2(right, up * 0.9f),
                        new Vector2(left, up * 0.9f),
                        new Vector2(left, down * 0.9f),

                };
                break;
            // Every other type, 7 to 12 included, narrows to 80% of the base width and stretches
            // the down side by 5%: x ±0.48 and y -0.924 to 0.42 in the example.
            default:
                verts = new Vector2[]{
                        new Vector2(right * 4 / 5, down * 1.05f),
                        new Vector2(right * 4 / 5, up * 0.7f),
                        new Vector2(left * 4 / 5, up * 0.7f),
                        new Vector2(left * 4 / 5, down * 1.05f),

                };

        }


        // Created static here. startMovement turns type 6 kinematic, and skeltonDie turns types 5
        // and 6 dynamic.
        final Body skeletonBody = PhysicsFactory.createPolygonBody(physicsWorld,
                this, verts, BodyDef.BodyType.StaticBody, fixtureDef);

        // The connector copies the body's position onto the sprite each physics step but not its
        // rotation, which the fixed rotation keeps at zero anyway.
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, skeletonBody, true, false));

        // Stored in the inherited body field that every other method here works through.
        this.body = skeletonBody;
    }

    /**
     * Called once the death animation started by skeltonDie has played through.
     */
    public abstract void onDie();

    /**
     * Left empty; the body comes from createPhysicsBody2 in the constructor instead.
     */
    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fixtureDef) {
    }

    /**
     * Called by the attack timers of types 7 to 12 to launch one bone.
     */
    public abstract void throwBone();

    /**
     * Starts the fight: activates the body, raises the boss-fight flag on the ResourcesManager
     * singleton, then hands over to startAttack.
     */
    @Override
    public void startMovement() {
        // Type 6 is moved by setting its transform along a path rather than by physics, so it
        // becomes kinematic before it is activated.
        if (type == 6) {
            body.setType(BodyDef.BodyType.KinematicBody);
        }
        body.setActive(true);
        ResourcesManager.getInstance().isBossFight = true;
        registerUpdateHandler(new TimerHandler(.6f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {

            }
        }));
        startAttack();

    }

    /**
     * Flags the scene's time as paused. After 0.8 s it sets life, animation, music and the
     * recurring attack logic for this type, and records in bossFightSound the track that
     * skeltonDie later pauses.
     */
    private void startAttack() {
        gameScene.pauseTime = true;
        registerUpdateHandler(new TimerHandler(.8f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                switch (type) {
                    // Types 1 and 2 walk toward negative x at a constant 9 or 13 m/s with the walk
                    // music looped. They differ only in life (7 or 10), speed and, through the
                    // constructor, scale.
                    case 1:
                        life = 7;

                        dur = new long[]{100, 100, 100, 100, 100};
                        animate(dur);
                        body.setLinearVelocity(new Vector2(-9, 0));
                        // Recorded so skeltonDie can pause whichever track this type started.
                        ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss1_walk_music;
                        if (ResourcesManager.getInstance().boss1_walk_music != null&&!player.dead) {
                            ResourcesManager.getInstance().boss1_walk_music.setLooping(true);
                            ResourcesManager.getInstance().boss1_walk_music.play();
                        }
                        break;
                    case 2:
                        life = 10;
                        dur = new long[]{100, 100, 100, 100, 100};
                        animate(dur);
                        body.setLinearVelocity(new Vector2(-13, 0));
                        ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss1_walk_music;
                        if (ResourcesManager.getInstance().boss1_walk_music != null&&!player.dead) {
                            ResourcesManager.getInstance().boss1_walk_music.setLooping(true);
                            ResourcesManager.getInstance().boss1_walk_music.play();
                        }
                        break;
                    // Types 3 and 4 walk and then hop toward the player. An update handler keeps
                    // the animation in step with being airborne, and a repeating timer triggers
                    // each jump.
                    case 3:
                        life = 8;
                        dur = new long[]{80, 80, 80, 80};
                        animate(dur);
                        body.setLinearVelocity(new Vector2(-8, 0));
                        ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss2_walk_music;
                        if (ResourcesManager.getInstance().boss2_walk_music != null&&!player.dead)
                            ResourcesManager.getInstance().boss2_walk_music.play();
                        // Runs each frame. While the vertical speed is non-zero the body is
                        // airborne, so the walk loop stops on tile 4. Once the speed is zero again
                        // and no jump is pending, the walk loop restarts with landing and walk
                        // sounds. Restarting only when no animation is running makes those sounds
                        // play once per landing, not every frame.
                        registerUpdateHandler(new IUpdateHandler() {
                            @Override
                            public void onUpdate(float pSecondsElapsed) {
                                if (body.getLinearVelocity().y != 0) {
                                    if (isAnimationRunning()) {
                                        stopAnimation();
                                        setCurrentTileIndex(4);
                                    }
                                } else {
                                    if (!isAnimationRunning() && !isPaused) {

                                        // Faces the sprite the other way when the last jump
                                        // heading was toward positive x.
                                        if (dir == 1)
                                            setFlippedHorizontal(true);
                                        if (!player.dead) {
                                            if (ResourcesManager.getInstance().boss2_plant_music != null)
                                                ResourcesManager.getInstance().boss2_plant_music.play();
                                            if (ResourcesManager.getInstance().boss2_walk_music != null)
                                                ResourcesManager.getInstance().boss2_walk_music.play();
                                        }
                                        animate(dur);
                                    }
                                }
                            }

                            @Override
                            public void reset() {

                            }
                        });
                        // First fires 1.5 s after registration. The callback then stretches the
                        // period to 4.5 s, so jumps come at 1.5, 6.0, 10.5 s and so on. While the
                        // player is dead the timer keeps repeating but does nothing.
                        registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                            boolean flip = false;

                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                if (!player.dead) {
                                    pTimerHandler.setTimerSeconds(4.5f);
                                    // The heading points toward the player: with the player at x
                                    // 100 and the skeleton at x 400, dir becomes -1.
                                    if (player.getX() < getX()) {

                                        dir = -1;
                                    } else {

                                        dir = 1;
                                        setFlippedHorizontal(true);
                                    }
                                    // Crouch: the walk stops on tile 4, and isPaused keeps the
                                    // landing handler from restarting it during the half-second
                                    // wind-up.
                                    stopAnimation();
                                    isPaused = true;
                                    setCurrentTileIndex(4);
                                    //pause jump
                                    if (ResourcesManager.getInstance().boss2_walk_music != null)
                                        ResourcesManager.getInstance().boss2_walk_music.stop();
                                    if (ResourcesManager.getInstance().boss2_start_attack_music != null)
                                        ResourcesManager.getInstance().boss2_start_attack_music.play();
                                    // The near-zero horizontal speed keeps the sign of dir while
                                    // the body waits. The vertical speed is zero, so the landing
                                    // handler treats the body as grounded.
                                    body.setLinearVelocity(dir * 0.001f, 0);
                                    // After 0.5 s the jump launches at 8 m/s toward the player
                                    // with a vertical speed of 20. Clearing isPaused lets the
                                    // landing handler resume the walk once the vertical speed is
                                    // zero again.
                                    registerUpdateHandler(new TimerHandler(.5f, new ITimerCallback() {
                                        @Override
                                        public void onTimePassed(TimerHandler pTimerHandler) {
                                            if (ResourcesManager.getInstance().boss2_jump_music != null)
                                                ResourcesManager.getInstance().boss2_jump_music.play();
                                            body.setLinearVelocity(dir * 8, 20);
                                            isPaused = false;
                                        }
                                    }));
                                }
                            }
                        }));
                        break;
                    // Type 4 repeats the type 3 pattern with life 12, a shorter 3.5 s jump period
                    // and a higher vertical jump speed of 26.
                    case 4:
                        life = 12;
                        dur = new long[]{80, 80, 80, 80};
                        animate(dur);
                        ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss2_walk_music;
                        if (ResourcesManager.getInstance().boss2_walk_music != null&&!player.dead)
                            ResourcesManager.getInstance().boss2_walk_music.play();
                        body.setLinearVelocity(new Vector2(-8, 0));
                        registerUpdateHandler(new IUpdateHandler() {
                            @Override
                            public void onUpdate(float pSecondsElapsed) {
                                if (body.getLinearVelocity().y != 0) {
                                    if (isAnimationRunning()) {
                                        stopAnimation();
                                        setCurrentTileIndex(4);
                                    }
                                } else {
                                    if (!isAnimationRunning() && !isPaused) {
                                        if (dir == 1)
                                            setFlippedHorizontal(true);
                                        if(!player.dead)
                                        {
                                            if (ResourcesManager.getInstance().boss2_plant_music != null)
                                                ResourcesManager.getInstance().boss2_plant_music.play();
                                            if (ResourcesManager.getInstance().boss2_walk_music != null)
                                                ResourcesManager.getInstance().boss2_walk_music.play();
                                        }

                                        animate(dur);
                                    }
                                }
                            }

                            @Override
                            public void reset() {

                            }
                        });
                        // Jumps come at 1.5, 5.0, 8.5 s after registration, because the period
                        // becomes 3.5 s after the first firing.
                        registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                            boolean flip = false;

                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                if (!player.dead) {
                                    pTimerHandler.setTimerSeconds(3.5f);
                                    if (player.getX() < getX()) {
                                        dir = -1;
                                    } else {
                                        dir = 1;
                                        setFlippedHorizontal(true);
                                    }
                                    stopAnimation();
                                    isPaused = true;
                                    setCurrentTileIndex(4);
                                    //pause jump
                                    if (ResourcesManager.getInstance().boss2_walk_music != null)
                                        ResourcesManager.getInstance().boss2_walk_music.stop();
                                    if (ResourcesManager.getInstance().boss2_start_attack_music != null)
                                        ResourcesManager.getInstance().boss2_start_attack_music.play();
                                    body.setLinearVelocity(dir * 0.001f, 0);
                                    registerUpdateHandler(new TimerHandler(.5f, new ITimerCallback() {
                                        @Override
                                        public void onTimePassed(TimerHandler pTimerHandler) {
                                            if (ResourcesManager.getInstance().boss2_jump_music != null)
                                                ResourcesManager.getInstance().boss2_jump_music.play();
                                            body.setLinearVelocity(dir * 8, 26);
                                            isPaused = false;
                                        }
                                    }));
                                }
                            }
                        }));
                        break;
                    // Type 5 only walks: a looped sound, five 60 ms frames and a speed of 8 toward
                    // negative x, keeping whatever vertical speed the body already had.
                    case 5:
                        life = 8;
                        ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss5_sound_music;
                        if (ResourcesManager.getInstance().boss5_sound_music != null&&!player.dead) {
                            ResourcesManager.getInstance().boss5_sound_music.setLooping(true);
                            ResourcesManager.getInstance().boss5_sound_music.play();
                        }
                        dur = new long[]{60, 60, 60, 60, 60};
                        body.setLinearVelocity(new Vector2(-8, body.getLinearVelocity().y));
                        animate(dur);
                        break;
                    // Type 6 does not walk. It jumps back and forth along a fixed arc driven by
                    // entity modifiers, and the body is dragged after the sprite.
                    case 6:
                        life = 8;
                        dur = new long[]{80, 80, 80, 80};
                        ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss6_sound_music;
                        // arc-shaped jump to the left, and the same arc in reverse to come back
                        float x = getX();
                        float y = getY();
                        // Nine points measured from the sprite's position when the attack starts.
                        // They span 700 px in x, and the middle point lies 350 px off in y from
                        // both ends, which share the starting y.
                        final PathModifier.Path path = new PathModifier.Path(9).to(x, y)
                                .to(x - 50, y - 100)
                                .to(x - 100, y - 200)
                                .to(x - 200, y - 300)
                                .to(x - 350, y - 350)
                                .to(x - 500, y - 300)
                                .to(x - 600, y - 200)
                                .to(x - 650, y - 100)
                                .to(x - 700, y);
                        // The return path is the same points copied last to first, so it ends
                        // exactly where the outward path began.
                        final PathModifier.Path path2 = new PathModifier.Path(path.getSize());
                        for (int i = path.getSize() - 1; i >= 0; i--) {
                            path2.to(path.getCoordinatesX()[i], path.getCoordinatesY()[i]);
                        }
                        // An endless 8 s cycle of two 4 s delays. The end of the first delay
                        // starts the 2 s outward move, and the end of the second starts the 2 s
                        // return. Each move is registered as its own modifier, so it runs during
                        // the next delay. Trace: it leaves at 4 s, lands at 6 s, returns at 8 s
                        // and is back at 10 s, which is 2 s into the next cycle.
                        registerEntityModifier(new LoopEntityModifier(
                                new SequenceEntityModifier(
                                        new DelayModifier(4, new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                            }

                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                // No jump starts while the player is dead, but the
                                                // cycle keeps running.
                                                if (!player.dead) {
                                                    registerEntityModifier(
                                                            new PathModifier(2, path, new IEntityModifier.IEntityModifierListener() {
                                                                @Override
                                                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                                    if (ResourcesManager.getInstance().boss6_sound_music!=null)
                                                                    {
                                                                        ResourcesManager.getInstance().boss6_sound_music.play();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                                    body.setLinearVelocity(0.001f, 0);
                                                                }
                                                            }));
                                                }
                                            }
                                        })
                                        ,
                                        new DelayModifier(4, new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                            }

                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                if (!player.dead) {
                                                    registerEntityModifier(new PathModifier(2, path2, new IEntityModifier.IEntityModifierListener() {
                                                        @Override
                                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                            if (ResourcesManager.getInstance().boss6_sound_music!=null)
                                                            {
                                                                ResourcesManager.getInstance().boss6_sound_music.play();
                                                            }
                                                        }

                                                        @Override
                                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                            body.setLinearVelocity(-0.001f, 0);
                                                        }
                                                    }));
                                                }

                                            }
                                        })))

                        );
                        // Each frame, while alive, places the body at the sprite's pixel position
                        // divided by the pixel-to-metre ratio, with angle 0, so the hitbox follows
                        // where the path modifiers move the sprite.
                        registerUpdateHandler(new IUpdateHandler() {
                            @Override
                            public void onUpdate(float pSecondsElapsed) {
                                if (!isDead())
                                    body.setTransform(getX() / PIXEL_TO_METER_RATIO_DEFAULT, getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
                            }

                            @Override
                            public void reset() {

                            }
                        });

                        // The walk frames loop the whole time, whether the skeleton is moving or
                        // waiting.
                        animate(dur);

                        break;
                    // Types 7 to 12 stand on a two-frame 160 ms idle loop and attack at range
                    // through throwBone. The odd types throw one bone at 1.5 s and then every 4 s;
                    // their lives are 8, 9 and 10 for types 7, 9 and 11.
                    case 7:
                        dur = new long[]{160, 160};
                        animate(dur);
                        life = 8;
                        registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                if (!player.dead) {
                                    pTimerHandler.setTimerSeconds(4f);
                                    throwBone();
                                }

                            }
                        }));
                        break;

                    // The even types throw volleys at 1.5 s and then every 4.8 s. In each volley a
                    // 0.8 s delay loops three times and calls throwBone as each pass starts, so
                    // bones leave at 0, 0.8 and 1.6 s. The volley ends at 2.4 s, well before the
                    // next one. Lives are 10, 11 and 12 for types 8, 10 and 12.
                    case 8:
                        dur = new long[]{160, 160};
                        animate(dur);
                        life = 10;
                        registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                if (!player.dead) {
                                    pTimerHandler.setTimerSeconds(4.8f);
                                    registerEntityModifier(new LoopEntityModifier(
                                            new DelayModifier(.8f,
                                                    new IEntityModifier.IEntityModifierListener() {
                                                        @Override
                                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                            throwBone();
                                                        }

                                                        @Override
                                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                                        }
                                                    }), 3));
                                }

                            }
                        }));
                        break;
                    // Same single-throw pattern as type 7, with life 9.
                    case 9:
                        dur = new long[]{160, 160};
                        animate(dur);
                        life = 9;
                        registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                if (!player.dead) {
                                    pTimerHandler.setTimerSeconds(4f);
                                    throwBone();
                                }

                            }
                        }));
                        break;
                    // Same volley pattern as type 8, with life 11.
                    case 10:
                        dur = new long[]{160, 160};
                        animate(dur);
                        life = 11;
                        registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                if (!player.dead) {
                                    pTimerHandler.setTimerSeconds(4.8f);
                                    registerEntityModifier(new LoopEntityModifier(
                                            new DelayModifier(.8f,
                                                    new IEntityModifier.IEntityModifierListener() {
                                                        @Override
                                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                            throwBone();
                                                        }

                                                        @Override
                                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                                        }
                                                    }), 3));
                                }

                            }
                        }));

                        break;
                    // Same single-throw pattern as type 7, with life 10.
                    case 11:
                        dur = new long[]{160, 160};
                        animate(dur);
                        life = 10;
                        registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                if (!player.dead) {
                                    pTimerHandler.setTimerSeconds(4f);
                                    throwBone();
                                }

                            }
                        }));
                        break;
                    // Same volley pattern as type 8, with life 12.
                    case 12:
                        dur = new long[]{160, 160};
                        animate(dur);
                        life = 12;
                        registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                if (!player.dead) {
                                    pTimerHandler.setTimerSeconds(4.8f);
                                    registerEntityModifier(new LoopEntityModifier(
                                            new DelayModifier(.8f,
                                                    new IEntityModifier.IEntityModifierListener() {
                                                        @Override
                                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                            throwBone();
                                                        }

                                                        @Override
                                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                                        }
                                                    }), 3));
                                }

                            }
                        }));

                        break;

                }
            }

        }));
    }

    @Override
    public void FinishCollidedFromDestroyableBlock(int dir) {
        // A hit from a destroyable block counts as one ordinary hit, and the dir argument is
        // ignored.
        ManageCollision();
    }

    /**
     * Handles one hit. Damage is skipped while the inherited isProtected flag is set, but the
     * death check runs every time. Example: type 1 with protect on starts at life 7 and needs
     * seven counted hits, each at least 1 s after the previous counted one.
     */
    @Override
    public void ManageCollision() {
        // The base class runs its own collision handling before any life is taken.
        super.ManageCollision();
        if (!isProtected)
            decreaseLife(1);
        if (life <= 0) {
            skeltonDie();
        } else if (protect) {
            isProtected = true;
            // Five passes of a 0.1 s fade-out and a 0.1 s fade-in make 1 s of blinking, after
            // which hits count again.
            registerEntityModifier(new LoopEntityModifier(
                    new SequenceEntityModifier(
                            new AlphaModifier(.1f, 1.0f, 0.0f),
                            new AlphaModifier(.1f, 0.0f, 1.0f)),
                    5,
                    new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            isProtected = false;
                        }
                    }));
        }
    }

    /**
     * Runs the death sequence once life reaches zero. It stops this type's music and freezes
     * horizontal motion. It removes every timer, update handler and modifier, so no attack or jump
     * can fire again. It then saves progress, plays the death frames and calls onDie when they
     * end.
     */
    private void skeltonDie() {
        // Pauses whichever track startAttack recorded for this type.
        if (ResourcesManager.getInstance().bossFightSound != null)
            ResourcesManager.getInstance().bossFightSound.pause();
        switch (type) {
            case 1:
            case 2:
                // Errors from stopping, such as a track that never loaded, are swallowed so the
                // death sequence still continues.
                try {
                    ResourcesManager.getInstance().boss1_walk_music.stop();
                } catch (Exception w) {
                }
                // Zero-length entries pass straight over the first five frames. Frames 5 to 8 show
                // for 150 ms each and the last is held 2 s, so onDie comes about 2.6 s after
                // death.
                dieDurations = new long[]{0, 0, 0, 0, 0, 150, 150, 150, 150, 2000};
                break;
            case 3:

            case 4:
                try {
                    ResourcesManager.getInstance().boss2_walk_music.stop();
                } catch (Exception w) {
                }
                // Here three frames show, 150 + 150 + 2000 ms, about 2.3 s in all.
                dieDurations = new long[]{0, 0, 0, 0, 0, 150, 150, 2000};
                break;
            case 5:
            case 6:
                // Types 5 and 6 become dynamic, so the world's gravity and collisions act on the
                // body while the death frames play.
                body.setType(BodyDef.BodyType.DynamicBody);
                dieDurations = new long[]{0, 0, 0, 0, 0, 150, 150, 2000};
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                // Eight skipped frames, then 4 × 150 ms and a 2 s hold: about 2.6 s.
                dieDurations = new long[]{0, 0, 0, 0, 0, 0, 0, 0, 150, 150, 150, 150, 2000};
                break;

        }
        setDead();
        // Horizontal speed is zeroed but vertical speed is kept, so a skeleton killed in mid-air
        // still finishes its vertical motion.
        body.setLinearVelocity(0, body.getLinearVelocity().y);
        // Clearing the modifiers can end a blink part-way through, so alpha is reset to fully
        // opaque just after.
        clearEntityModifiers();
        // Removes the attack timers and the landing and transform handlers registered in
        // startAttack.
        clearUpdateHandlers();
        setAlpha(1.0f);
        gameScene.pauseTime = true;
        Log.d("TestPlayerState","commit playerState = "+player.playerState);
        // Each value is written with commit, which writes to storage synchronously. The player
        // state, current level and bullet count are therefore stored before the death animation
        // starts.
        gameScene.getPrefs().edit().putInt("playerState", player.playerState).commit();
        gameScene.getPrefs().edit().putInt("playerStateInLevel", gameScene.getCurrentLevel()).commit();
        gameScene.getPrefs().edit().putInt("bullets", gameScene.getBulletCount()).commit();
        // The running walk or idle loop is stopped before the one-shot death animation replaces
        // it.
        stopAnimation();

        // Plays once without looping. Only the finish callback does anything: it hands over to the
        // subclass through onDie.
        animate(dieDurations, false, new AnimatedSprite.IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                onDie();
            }
        });
    }

}
