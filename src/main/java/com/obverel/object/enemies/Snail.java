/*
 * Defines a snail enemy that walks slowly, hides in its shell on its last life and can then be
 * kicked into a fast slide. ManageCollision moves it between three states: walking, shelled
 * (suspended on the last tile, woken after 4 seconds) and sliding. setRunningFast clears pending
 * timers, sets the slide speed and swaps every fixture's collision filter to the sliding bits
 * given to the constructor. Each update it adds 100 points once when its y drops below 0 while
 * alive.
 */
package com.obverel.object.enemies;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

public abstract class Snail extends EnemyBase {

    public Snail(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsworld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, short MASKBITS_ENEMY_SLIDING, short CATEGORYBIT_ENEMY_SLIDING, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsworld, pBodyType, pFixtureDef, camera);
        // Kept for setRunningFast, which applies them to every fixture when the slide starts.
        this.MASKBITS_ENEMY_SLIDING = MASKBITS_ENEMY_SLIDING;
        this.CATEGORYBIT_ENEMY_SLIDING = CATEGORYBIT_ENEMY_SLIDING;


        // velocitySlow is already -3f from its initializer, so setVelocity receives 3.
        setVelocity(-velocitySlow);
        canSlide = true;
    }

    /**
     * Walking x velocity that the slide timer restores when the slide ends.
     */
    private float velocitySlow = -3f;
    /**
     * Current x velocity used by startMovement; it is saved on shelling and zeroed when a slide is
     * stopped.
     */
    private float velocityX = -3f;
    short MASKBITS_ENEMY_SLIDING;
    short CATEGORYBIT_ENEMY_SLIDING;

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixdef) {
        float  blockWidth = (getWidth() * 0.48f / PIXEL_TO_METER_RATIO_DEFAULT);
        float  blockHeight = (getHeight() * 0.48f / PIXEL_TO_METER_RATIO_DEFAULT);
        // The outline is not symmetric: the right side is at 0.8 * blockWidth, the left at -0.9 *
        // blockWidth. The top is at 0.6 * blockHeight, the shoulders at 0.36 * blockHeight and the
        // bottom at -0.76 * blockHeight.
        float yPos = ((blockHeight * 3f) / 5);
        float yPos1  = (-(blockHeight * (3.8f)) / 5) ;
        float xPosR = ((blockWidth * (4f)) / 5);
        float xPosL = (-(blockWidth * 4.5f / 5));
        Vector2[] VERTICES = { new Vector2(xPosR, yPos1),  new Vector2(xPosR, (yPos * 3f) / 5), new Vector2(0, yPos), new Vector2(xPosL, (yPos * 3f) / 5), new Vector2(xPosL, yPos1) };

        body = PhysicsFactory.createPolygonBody(physicsWorld, this, VERTICES, BodyDef.BodyType.StaticBody, pFixdef);
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
        // A second circle fixture 0.34 m below the centre is built by reusing and overwriting the
        // caller's pFixdef; the shape is disposed once Box2D has copied it.
        CircleShape circle = new CircleShape();
        circle.setRadius(0.5f);
        Vector2 position = new Vector2(0, -0.34f); // specific to sprite
        circle.setPosition(position);
        pFixdef.shape = circle;
        pFixdef.isSensor = false;
        body.createFixture(pFixdef);
        circle.dispose();
    }

    @Override
    public void startMovement() {
        // Reactivated here because the shelled and stopped paths toggle the body's active state.
        body.setActive(true);
        body.setLinearVelocity(new Vector2(velocityX, 0));
        animate(new long[] { 200L, 200L, 200L, 200L });
    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        if (life > 1) decreaseLife(1);
        if (life == 1 && isKilledByBullet == 0) {
            if (getCurrentTileIndex() != getTileCount() - 1) {
                // Suspended while shelled; the timer below or setRunningFast resumes it.
                setSuspended(true);
                velocityX = body.getLinearVelocity().x;
                body.setLinearVelocity(0, body.getLinearVelocity().y);
                body.setActive(true);
                stopAnimation();
                setCurrentTileIndex(getTileCount() - 1);
                // After 4 seconds a living snail goes from life 1 to 2 and walks again at the
                // saved velocity.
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
                // A hit while shelled and not sliding starts the slide. setRunningFast clears the
                // pending wake timer, and the new timer ends the slide after 4 seconds at
                // velocitySlow.
                if (!isSliding) {
                    setRunningFast();

                    registerUpdateHandler(new TimerHandler(4f, new ITimerCallback() {

                        @Override
                        public void onTimePassed(TimerHandler pTimerHandler) {
                            if (!isDead()) {
                                life++;
                                setSuspended(false);
                                isSliding = false;
                                setVelocity(-velocitySlow);
                                body.setActive(true);
                                body.setLinearVelocity(new Vector2(velocitySlow, 0));
                                animate(new long[] { 200L, 200L, 200L, 200L });
                            }

                        }
                    }));
                } else {
                    // A hit while sliding stops the snail in place. Any slide timer still
                    // registered will restore the slow walk when it fires.
                    velocityX = 0;
                    setVelocity(0);
                    body.setActive(false);
                    body.setLinearVelocity(new Vector2(velocityX, 0));
                    isSliding = false;
                    body.setActive(true);
                }

            }


        } else {
            if (isKilledByBullet != 0) {
                decreaseLife(1);
                FinishCollidedFromDestroyableBlock(isKilledByBullet);
                setCurrentTileIndex(getTileCount() - 1);
            }

        }
    }

    /**
     * One-shot guard so the 100-point bonus is added only once per snail.
     */
    private boolean addedScore;

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {

        super.onManagedUpdate(pSecondsElapsed);
        if (getY() < 0 && !isDead()) {
            if (!addedScore) {
                addedScore = true;
                ResourcesManager.getInstance().gameScene.addToScore(100);
                Log.d("TestScore", "them 100 diem snail roi");
            }
        }
    }

    @Override
    public void setRunningFast() {
        super.setRunningFast();
        // Removes every update handler on this entity, including a pending 4 s wake timer, so it
        // cannot restart the walk mid-slide.
        clearUpdateHandlers();
        setSuspended(false);
        body.setActive(true);
        // The sign comes from slideDirection: if slideDirection is -1 and velocitySlide is 10,
        // velocityX becomes -10.
        velocityX = slideDirection * velocitySlide;
        setVelocity(-velocitySlide);
        body.setLinearVelocity(new Vector2(velocityX, 0));
        // The first fixture's filter is edited and then applied to every fixture, polygon and
        // circle alike, so both collide by the sliding bits.
        Filter filterData = body.getFixtureList().get(0).getFilterData();
        filterData.maskBits = MASKBITS_ENEMY_SLIDING;
        filterData.categoryBits = CATEGORYBIT_ENEMY_SLIDING;
        for (int i = 0; i < body.getFixtureList().size; i++)
            body.getFixtureList().get(i).setFilterData(filterData);
        // Read by the next ManageCollision to choose between stopping the slide and starting one.
        isSliding = true;
    }
}
