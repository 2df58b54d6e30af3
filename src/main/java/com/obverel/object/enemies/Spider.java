/*
 * Enemy hanging on a thread that moves up and down on a looping path, then comes loose once a hit
 * leaves it with one life. The constructor attaches the thread as a child line. createPhysicsBody
 * makes a static box, and onManagedUpdate drags that box along with the sprite every frame while
 * the spider is alive. startMovement picks a random drop distance and loops the sprite between its
 * start height and that drop. ManageCollision makes the body dynamic, hides the thread and swaps
 * the collision filter on the hit that leaves one life, and finishes the enemy on a later hit.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;
import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

public abstract class Spider extends EnemyBase{
	private boolean startedWalk = false;
	/**
	 * Filter bits from the caller; ManageCollision writes them into every fixture once the spider
	 * is left with one life.
	 */
	short MASKBITS_ENEMY_SLIDING;
	short CATEGORYBIT_ENEMY_SLIDING;
	/**
	 * The thread drawn from the spider; as a child it moves with the sprite, and ManageCollision
	 * empties it out.
	 */
	private Line line;

    public Spider(float pX, float pY, ITiledTextureRegion tiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixtureDef,
    		short MASKBITS_ENEMY_SLIDING, short CATEGORYBIT_ENEMY_SLIDING, BoundCamera boundCamera, boolean isBackgroundHasLineBonus) {
        super(pX, pY, tiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, boundCamera);
        this.MASKBITS_ENEMY_SLIDING = MASKBITS_ENEMY_SLIDING;
        this.CATEGORYBIT_ENEMY_SLIDING = CATEGORYBIT_ENEMY_SLIDING;
        // Runs at the horizontal centre, in local coordinates, from 85% of the sprite's height to
        // 700 px past its full height, 2 px wide.
        line = new Line(getWidth()/2, getHeight()*0.85f, getWidth()/2, getHeight() + 700f, 2f, pVertexBufferObjectManager);
        
        // Light grey (195/255 per channel) on backgrounds flagged for it, black otherwise.
        if (isBackgroundHasLineBonus)
        	line.setColor(195f / 255, 195f / 255, 195f / 255);
        else
        	line.setColor(Color.BLACK);
        
        this.attachChild(line);
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef physicsFixture)
    {
        // The vertices form a box, not a head shape: x spans ±0.7·width and y runs from
        // -0.63·height to 0.8·height. For a 64 x 64 sprite at 32 px per metre: width 1.4, rightX
        // 0.98, height 0.96, headHeight 0.768, neck -0.672, bottomY -0.6048.
        float width = 0.7f * getWidth() / PIXEL_TO_METER_RATIO_DEFAULT;
        float height = 0.48f * getHeight() / PIXEL_TO_METER_RATIO_DEFAULT;
        float headHeight = 4f * height / 5f;
        float neck = -3.5f * height / 5f;
        float bottomY = neck * 4.5f / 5f;
        float rightX = 3.5f * width / 5f;
        float leftX = -rightX;
        // Physics never moves a static body, so onManagedUpdate has to carry it along with the
        // sprite until ManageCollision makes it dynamic.
        body = PhysicsFactory.createPolygonBody(physicsWorld, this, new Vector2[] {new Vector2(rightX, bottomY), new Vector2(rightX, headHeight), new Vector2(leftX, headHeight), new Vector2(leftX, bottomY)}, BodyDef.BodyType.StaticBody, physicsFixture);
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, this.body,  true, true));
    }

    public Line getLine()
    {
    	return line;
    }

	@Override
	public void startMovement() {
		animate(new long[]{150, 150, 0});
		Random random = new Random();
		// The drop is drawn from [0, 704 - y - 40). That bound must be positive, so y must be
		// below 664 or nextInt throws IllegalArgumentException.
		int drop = random.nextInt((int)(704 - getY()) - 40);

		// Short drops are raised to 240, then the next check caps y + height/2 + drop at 704, so
		// the cap wins. Example: at y = 500 with a 64 px sprite, the drop goes up to 240, then
		// down to 704 - 500 - 32 = 172.
		if (drop < 240)
		{
			drop = 240;
		}

		if (getY() + getHeight()/2 + drop > 704)
		{
			drop = (int)(704 - getY() - getHeight()/2);
		}

		// Both legs start from getY() as read now, so a second call stacks another loop on top of
		// the first.
		float duration = 1.5f + random.nextFloat();
		// Down then back up with the same duration, looped forever; the duration lies between
		// 1.5 and 2.5 seconds.
		registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new IEntityModifier[]{new MoveYModifier(duration, getY(), getY() + drop), new MoveYModifier(duration, getY() + drop, getY())})));
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
        // Copies the sprite's position onto the body each frame with zero angle, so the collision
        // shape follows the looping modifier.
        if (!isDead())
        {
        	body.setTransform((getX()/PIXEL_TO_METER_RATIO_DEFAULT), (getY()/PIXEL_TO_METER_RATIO_DEFAULT), 0);
        }
	}


	@Override
	public void ManageCollision()
	{
		super.ManageCollision();
        
		decreaseLife(1);
        
        // The hit that leaves one life knocks the spider off its thread; a later hit that leaves
        // zero or less finishes it.
        if (life == 1)
        {
        	// switch every fixture to the sliding collision filter
            Filter collisionFilter = body.getFixtureList().get(0).getFilterData();
            collisionFilter.maskBits = MASKBITS_ENEMY_SLIDING;
            collisionFilter.categoryBits = CATEGORYBIT_ENEMY_SLIDING;
            int i = 0;
            
            for (int j = body.getFixtureList().size ; i < j ; i++) {
                body.getFixtureList().get(i).setFilterData(collisionFilter);
            }

            line.setVisible(false);
            // The thread is collapsed to a point at the origin as well as hidden, and its
            // modifiers and handlers are cleared so nothing moves it again.
            line.setPosition(0.0F, 0.0F, 0.0F, 0.0F);
            line.clearEntityModifiers();
            line.clearUpdateHandlers();
            // Stops the loop, then places the body where the sprite stopped before making it
            // dynamic, so physics takes over from that spot.
            clearEntityModifiers();
            body.setTransform((getX()/PIXEL_TO_METER_RATIO_DEFAULT), (getY()/PIXEL_TO_METER_RATIO_DEFAULT), 0);
            body.setType(BodyDef.BodyType.DynamicBody);
            setKilledByBullet(0);
        } else
        if (life <= 0)
        {
            // A nonzero isKilledByBullet is passed on as the direction.
            if (isKilledByBullet != 0)
            {
                FinishCollidedFromDestroyableBlock(isKilledByBullet);
            } else
            {
                FinishCollided();
            }
        }
	}

	
	@Override
	public void FinishCollidedFromDestroyableBlock(int dir) {
		super.FinishCollidedFromDestroyableBlock(dir);
		// After the base handling, the thread is also hidden through alpha.
		line.setAlpha(0.0F);
	}
}
