/*
 * Walking enemy that stops and shows its last tile when hit, slides when hit again in that state,
 * and walks again after a delay. startMovement pushes the body at velocityX. ManageCollision
 * chooses between stunning, sliding and stopping from the current tile, isSliding and life, using
 * 4 s timers that add one life back. setRunningFast launches the slide and swaps every fixture to
 * the sliding collision filter. onManagedUpdate awards 100 points once, when the sprite goes below
 * y = 0 while alive.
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

public abstract class Turtle extends EnemyBase
{
    /**
     * Keeps the 100-point award in onManagedUpdate to a single time.
     */
    private boolean addedScore;
    short MASKBITS_ENEMY_SLIDING;
    short CATEGORYBIT_ENEMY_SLIDING;

    /**
     * Horizontal velocity used when walking resumes after a slide.
     */
    private float velocitySlow = -4;
    /**
     * Current horizontal velocity. A stun saves it, so that startMovement resumes at it; slides
     * and stops overwrite it.
     */
    private float velocityX = -4;

    public Turtle(float pX, float pY, ITiledTextureRegion tiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixtureDef,
    		short MASKBITS_ENEMY_SLIDING, short CATEGORYBIT_ENEMY_SLIDING, BoundCamera boundCamera)
    {
        super(pX, pY, tiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, boundCamera);
        setScale(1.1f);
        this.MASKBITS_ENEMY_SLIDING = MASKBITS_ENEMY_SLIDING;
        this.CATEGORYBIT_ENEMY_SLIDING = CATEGORYBIT_ENEMY_SLIDING;
        // Hands the base class the positive value 4, the negation of the walking velocity.
        setVelocity(-velocityX);
        canSlide = true;
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef physicsFixture)
    {
        float halfWidth = 0.48f * getWidth() / PIXEL_TO_METER_RATIO_DEFAULT;
        float halfHeight = 0.48f * getHeight() / PIXEL_TO_METER_RATIO_DEFAULT;
        // Pentagon with its peak at peakY on top; its flat bottom sits at -halfHeight.
        float peakY = 3.4f * halfHeight / 5f;
        float bottomY = -1f * halfHeight / 1f;
        // The left side reaches 0.9 of halfWidth and the right only 0.8, so the pentagon sits
        // slightly off-centre. With halfHeight = 1 m, the shoulders are at 0.408 and the peak at
        // 0.68.
        float leftX = -halfWidth * 4.5f / 5f;
        float rightX = halfWidth * 4f / 5f;
        float shoulderY = peakY * 3f / 5f;

        // Vertices run counter-clockwise from the bottom right, the winding that Box2D polygons
        // require.
        body = PhysicsFactory.createPolygonBody(physicsWorld, this, new Vector2[] {new Vector2(rightX, bottomY), new Vector2(rightX, shoulderY), new Vector2(0f, peakY), new Vector2(leftX, shoulderY), new Vector2(leftX, bottomY)}, BodyDef.BodyType.StaticBody, physicsFixture);
        
        // The default connector makes the sprite follow both the body's position and its rotation.
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
        // Adds a second fixture, a 0.5 m circle centred 0.1 m below the body origin, built from
        // the same FixtureDef. Its shape and isSensor stay changed for any later use of that def.
        CircleShape circleshape = new CircleShape();
    	float radius = 0.5f;
    	circleshape.setRadius(radius);
    	Vector2 position = new Vector2(0, -0.1f);
    	circleshape.setPosition(position);
		physicsFixture.shape = circleshape;
		physicsFixture.isSensor = false;
		body.createFixture(physicsFixture);
		// Box2D copies the shape into the fixture, so the native shape can be freed here.
		circleshape.dispose();
    }

	@Override
	public void startMovement() {
		// Uses velocityX, which after a stun holds the velocity saved in ManageCollision rather
		// than the initial -4.
		body.setActive(true);
        body.setLinearVelocity(new Vector2(velocityX, 0f));
        animate(new long[]{200, 200, 200});
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Fires on the first frame the sprite is below y = 0 while alive.
		if(getY() < 0 && !isDead() && !addedScore) {
			addedScore = true;
			ResourcesManager.getInstance().gameScene.addToScore(100);
			Log.d("TestScore", "them 100 diem turtle roi");
		}
	}

	@Override
	public void ManageCollision()
	{	
		super.ManageCollision();
		

        // Life is only lowered while above 1. Trace: at life 2 a hit drops it to 1 and stuns; the
        // timer raises it to 2; a hit during the stun keeps it at 1 and starts a slide.
        if (life > 1)
        {
        	decreaseLife(1);
        }

        if (life == 1 && isKilledByBullet == 0)
        {
        	// Not yet showing the last tile: stun in place.
        	if (getCurrentTileIndex() != getTileCount() - 1)
            {
                setSuspended(true);
                // Keeps the walking velocity, so startMovement in the timer resumes at the same
                // speed and direction.
                velocityX = body.getLinearVelocity().x;
                body.setLinearVelocity(0.0F, body.getLinearVelocity().y);
                body.setActive(true);
                stopAnimation();
                setCurrentTileIndex(getTileCount() - 1);
                // resume walking after a delay
                registerUpdateHandler(new TimerHandler(4f, new ITimerCallback() {
					
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						// Skipped if the turtle died during the 4 s. Otherwise life++ undoes the
						// hit, and startMovement changes the tile, so the next hit stuns again.
						if (!isDead())
                        {
							life++;
							startMovement();
							setSuspended(false);
                        }
					}
				}));
            } else
            if (!isSliding)
            {
                // Already stunned and not sliding: start a slide. setRunningFast clears the
                // pending stun timer first, so only this timer resumes walking.
                setRunningFast();
                registerUpdateHandler(new TimerHandler(4f, new ITimerCallback() {
					
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						if (!isDead())
                        {
							life++;
                            setSuspended(false);
                            isSliding = false;
                            setVelocity(-velocitySlow);
                            // After the slide, walking resumes at velocitySlow with life raised by
                            // one.
                            body.setActive(true);
                            body.setLinearVelocity(new Vector2(velocitySlow, 0f));
                            animate(new long[]{200, 200, 200});
                        }
					}
				}));
            } else
            {
                // Hit while sliding: the slide halts here. The timer registered when the slide
                // began is not cleared, so it still resumes walking.
                velocityX = 0.0f;
                setVelocity(velocityX);
                body.setActive(false);
                body.setLinearVelocity(new Vector2(velocityX, 0f));
                isSliding = false;
                body.setActive(true);
            }
        } else
        if (isKilledByBullet != 0)
        {
        	// A hit flagged by a bullet calls decreaseLife a second time when life started above
        	// 1, then finishes with the stored direction.
        	decreaseLife(1);
            FinishCollidedFromDestroyableBlock(isKilledByBullet);
            setCurrentTileIndex(getTileCount() - 1);
        }
	}

	
	@Override
	public void setRunningFast() {
		super.setRunningFast();
      	// Cancels pending timers, including a stun's resume timer, so walking cannot restart
      	// mid-slide.
      	clearUpdateHandlers();
        setSuspended(false);
        body.setActive(true);
        velocityX = slideDirection * velocitySlide;
        setVelocity(-velocitySlide);
        body.setLinearVelocity(new Vector2(velocityX, 0f));
        // Edits the filter read from the first fixture and writes it to every fixture, including
        // the circle added in createPhysicsBody.
        Filter collisionFilter = body.getFixtureList().get(0).getFilterData();
        collisionFilter.maskBits = MASKBITS_ENEMY_SLIDING;
        collisionFilter.categoryBits = CATEGORYBIT_ENEMY_SLIDING;
        
        for (int j = 0; j < body.getFixtureList().size; j++) {
            body.getFixtureList().get(j).setFilterData(collisionFilter);
        }
        isSliding = true;
	}
}
