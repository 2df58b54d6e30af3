/*
 * Runs a stationary enemy that throws on a timer and takes two stomps. startMovement registers a
 * repeating 2 s timer that calls throwBone while both sides live. onManagedUpdate makes its own
 * stomp test each frame and calls ManageCollision when it passes. ManageCollision removes one life
 * and adds score, then either blinks the sprite or fades it out and removes it. isProtected is
 * shared by the stomp test and the blink: it stays set for the second the blink runs, so one
 * landing cannot count twice.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;
import com.obverel.object.Player;
import com.obverel.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Snowman: once started it calls throwBone every 2 s while the player is alive. Touching it does
 * no harm; the player stomps it (the same test as GameScene's): each stomp scores 100, the first
 * one also blinks it for a second and stops the throwing (throwBone needs life > 1), the second
 * melts it. Tiles 0-4 throw.
 */
public abstract class Golem_Small extends EnemyBase {

    /**
     * Used for the alive check in the timer and for the stomp test.
     */
    private final Player player;
    private final GameScene gameScene;

    public Golem_Small(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera, int type, Player player, GameScene gameScene) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, pFixtureDef, camera);
        this.player = player;
        this.gameScene = gameScene;
        // it plays its own sounds
        playSound = false;
    }

    public abstract void throwBone();

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
        // Static body, so the sprite never moves.
        body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, pFixtureDef);
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
    }

    @Override
    public void startMovement() {
        registerUpdateHandler(new TimerHandler(2f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (!player.dead && !isDead())
                    throwBone();
            }
        }));
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // The player must be falling faster than 8 m/s. Rearranged, the last test asks that the
        // player's bottom edge be above a point 5 px below this sprite's bottom edge. Example: a
        // sprite 64 px high at y 100 and a player 64 px high at y 140 give 108 + 32 + 5 = 145 >
        // 100.
        if (started && !isDead() && !isProtected && player.collidesWith(this)
                && player.getBody().getLinearVelocity().y < -8f
                && player.getY() - player.getHeight() / 2 + getHeight() / 2 + 5 > getY()) {
            // Bounces the player before the hit is handled, so the next frame's stomp test sees a
            // player moving up.
            player.enemyBounce();
            ManageCollision();
        }
    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        decreaseLife(1);
        gameScene.addToScore(100);
        ResourcesManager rm = ResourcesManager.getInstance();
        if (isDead()) {
            // melts away
            if (body != null)
                body.setActive(false);
            if (rm.iceblock3_sound != null)
                rm.iceblock3_sound.play();
            // Removal waits for the 0.8 s fade to finish.
            registerEntityModifier(new AlphaModifier(0.8f, 1f, 0f, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    removeEnemy();
                }
            }));
        } else {
            if (rm.snowman_sound != null)
                rm.snowman_sound.play();
            isProtected = true;
            // Five loops of 0.2 s each make the one-second blink.
            registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(.1f, 1f, 0f), new AlphaModifier(.1f, 0f, 1f)), 5,
                    new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            // Stomps count again only after the blink ends.
                            isProtected = false;
                        }
                    }));
        }
    }
}
