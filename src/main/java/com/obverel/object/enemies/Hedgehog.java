/*
 * Defines a hedgehog enemy that walks along x and curls up instead of dying on its last life.
 * createPhysicsBody builds a five-sided body plus a circle fixture, and startMovement sets the
 * stored x velocity and loops a three-frame walk. ManageCollision takes lives down to one, then
 * shows the last tile and halts for 4 seconds before regaining a life and walking again. A hit
 * while curled stops it for good, and a bullet hit finishes it.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

public abstract class Hedgehog extends EnemyBase {

    public Hedgehog(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsworld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsworld, pBodyType, pFixtureDef, camera);
        // Field initializers run after super() but before this line, so vel is already -4f and
        // setVelocity receives 4.
        setVelocity(-vel);
        canSlide = false;
    }


    private float vel = -4f;
    private float velocityX = -4f;

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixdef) {
        // Half-extents in meters are 35% of the sprite size over the pixel-to-meter ratio; with a
        // ratio of 32, a 64 px wide sprite gives 64 * 0.35 / 32 = 0.7.
        float  blockWidth = (getWidth() * 0.35f / PIXEL_TO_METER_RATIO_DEFAULT);
        float  blockHeight = (getHeight() * 0.35f / PIXEL_TO_METER_RATIO_DEFAULT);
        float yPos = ((blockHeight * 3.5f) / 5);
        float yPos1  = (-(blockHeight * (6.5f)) / 5) ;
        float xPosR = (blockWidth);
        float xPosL = (-(blockWidth));
        // The shape has a flat base at -1.3 * blockHeight, shoulders at 0.35 * blockHeight (yPos *
        // 2.5 / 5) and an apex at 0.7 * blockHeight on the centre line, spanning ±blockWidth.
        Vector2[] VERTICES = { new Vector2(xPosR, yPos1),  new Vector2(xPosR, (yPos * 2.5f) / 5), new Vector2(0, yPos), new Vector2(xPosL, (yPos * 2.5f) / 5), new Vector2(xPosL, yPos1) };

        body = PhysicsFactory.createPolygonBody(physicsWorld, this, VERTICES, BodyDef.BodyType.StaticBody, pFixdef);
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
        // The circle becomes a second fixture on the same body, 0.3 m below the centre; it
        // overwrites the caller's pFixdef shape and sensor flag, which stay changed after return.
        CircleShape circle = new CircleShape();
        circle.setRadius(0.5f);
        Vector2 position = new Vector2(0, -0.3f); // specific to sprite
        circle.setPosition(position);
        pFixdef.shape = circle;
        pFixdef.isSensor = false;
        body.createFixture(pFixdef);
        // Box2D copies the shape into the fixture, so the CircleShape can be disposed once
        // createFixture has run.
        circle.dispose();
    }

    @Override
    public void startMovement() {
        // velocityX starts at -4f and is the value saved by ManageCollision, so a restart after
        // curling resumes the speed the hedgehog had when hit.
        body.setLinearVelocity(new Vector2(velocityX, 0));
        animate(new long[] { 200L, 200L, 200L });
    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();

        // Life trace: at 3, a stomp leaves 2 and falls to the else branch; at 2, it leaves 1 and
        // the hedgehog curls. A bullet hit at life above 1 takes two lives here, one on this line
        // and one in the else branch.
        if (life > 1) decreaseLife(1);
        if (life == 1 && isKilledByBullet == 0) {
            if (getCurrentTileIndex() != getTileCount() - 1) {
                setSuspended(false);
                // Saved before zeroing so the timer's startMovement can restore it.
                velocityX = body.getLinearVelocity().x;
                body.setLinearVelocity(0, body.getLinearVelocity().y);
                setVelocity(0);
                body.setActive(true);
                stopAnimation();
                setCurrentTileIndex(getTileCount() - 1);
                // After 4 seconds a still-living hedgehog goes from life 1 to 2, so the next hit
                // curls it again rather than skipping the curl.
                registerUpdateHandler(new TimerHandler(4f, new ITimerCallback() {

                    @Override
                    public void onTimePassed(TimerHandler pTimerHandler) {
                        if (!isDead()) {
                            life++;
                            startMovement();
                            setSuspended(false);
                        }

                    }
                }));
            } else {

                // Already curled, so the stored velocity is zeroed; when the pending timer calls
                // startMovement it animates but moves at 0.
                velocityX = 0;
                setVelocity(0);
                body.setActive(false);
                body.setLinearVelocity(new Vector2(velocityX, 0));
                body.setActive(true);

            }
        } else {
            // Reached when life is above 1 after the decrement or a bullet hit applies; only
            // bullet hits take a life and finish here.
            if (isKilledByBullet != 0) {
                decreaseLife(1);
                FinishCollidedFromDestroyableBlock(isKilledByBullet);
                setCurrentTileIndex(getTileCount() - 1);
            }

        }
    }

}
