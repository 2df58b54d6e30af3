/*
 * Flies by path modifiers rather than physics. startMovement loops the flight tiles and starts a
 * repeating 1.5 s timer that calls fly, which picks a swoop or a patrol and sets flying until the
 * path ends. Each frame, onManagedUpdate moves the body to the sprite and sets the facing. The
 * timer and the path listener share the flying flag, so a new path is never started while one is
 * running.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.object.Player;
import com.obverel.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

/**
 * Bee: flies by path modifiers from where it was placed. When the player is within 400 px and
 * below, it swoops at the player and back; otherwise it patrols 150 px to each side. It rests up to
 * 1.5 s between flights. The kinematic body follows the sprite. One stomp or bullet kills it.
 * Tiles 0-5 fly, 6 dead.
 */
public abstract class Bee extends EnemyBase {

    private final GameScene gameScene;
    /**
     * Every path starts and ends here, so the bee comes back to this point after each flight.
     */
    private final float homeX;
    private final float homeY;
    /**
     * Sprite x from the previous frame, used to choose the facing. Starting at pX means the sprite
     * is not flipped on the first frame.
     */
    private float lastX;
    private boolean flying;

    public Bee(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera, GameScene gameScene) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, pFixtureDef, camera);
        this.gameScene = gameScene;
        homeX = pX;
        homeY = pY;
        lastX = pX;
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
        createCircleBody(physicsWorld, pFixtureDef);
    }

    @Override
    public void startMovement() {
        // Loops tiles 0 to tileCount-2 at 60 ms each, leaving out the last (dead) tile. With 7
        // tiles, for example, it loops tiles 0-5.
        animateFrames(0, getTileCount() - 2, 60);
        registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                // A tick that falls during a 3 s flight is skipped, so the rest after a flight
                // lasts between 0 and 1.5 s.
                if (!isDead() && !flying) fly();
            }
        }));
    }

    private void fly() {
        Player player = gameScene.player;
        PathModifier.Path path;
        // Swoops when the player is within 400 px on x and has a smaller y than home. For example,
        // with home (1000, 500) and the player at (700, 300), the path goes out to (700, 300) and
        // back.
        if (Math.abs(player.getX() - homeX) < 400 && player.getY() < homeY)
            path = new PathModifier.Path(3).to(homeX, homeY).to(player.getX(), player.getY()).to(homeX, homeY);
        else
            path = new PathModifier.Path(5).to(homeX, homeY).to(homeX - 150, homeY + 40).to(homeX, homeY).to(homeX + 150, homeY + 40).to(homeX, homeY);
        flying = true;
        // Either path takes 3 s whatever its length, so a distant swoop moves faster than a near
        // one.
        registerEntityModifier(new PathModifier(3f, path, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                flying = false;
            }
        }));
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (!isDead()) {
            // Only the body follows the sprite, so physics never steers the bee. Skipping this
            // once dead lets the body that EnemyBase knocks away move freely.
            body.setTransform(getX() / PIXEL_TO_METER_RATIO_DEFAULT, getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
            // If x grew since the last frame, the sprite is flipped to face right. If x did not
            // change, the facing stays as it was.
            if (getX() > lastX) setFlippedHorizontal(true);
            else if (getX() < lastX) setFlippedHorizontal(false);
            lastX = getX();
        }
    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        dieFromHit();
    }
}
