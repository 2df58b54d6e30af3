/*
 * Defines a leaping octopus enemy that stays put until startMovement sets started. Each update
 * then damps its fall, records where the fall began and re-arms the leap after 50 units of
 * descent. When it is far enough below the player, or near the bottom, it leaps upward with an x
 * speed scaled by its horizontal distance from the player. Any collision takes one life and
 * finishes it, by the destroyable-block path for bullet hits. It also hides and finishes itself by
 * an x test against the player and maxXBounds.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;
import com.obverel.object.Player;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

public abstract class Octopus extends EnemyBase {

    public Octopus(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsworld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsworld, pBodyType, pFixtureDef, camera);

    }

    float vel = 3.5f;
    /**
     * Armed leap flag: cleared on each leap and set again once the octopus has fallen more than 50
     * units from posFall.
     */
    boolean canJump = true;
    boolean started;

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixdef) {
        float blockWidth = (getWidth() * 0.48f / PIXEL_TO_METER_RATIO_DEFAULT);
        // Half-extents are 48% of the sprite size in meters.
        float blockHeight = (getHeight() * 0.48f / PIXEL_TO_METER_RATIO_DEFAULT);
        float yPos = ((blockHeight * 1.5f) / 5);
        float xPos = ((blockWidth * (3f)) / 5);
        float xPosR = (blockWidth * 3f / 5);
        float xPosL = (-(xPos));
        // The shape has a base at -0.3 * blockHeight, shoulders at 0, an apex at blockHeight and
        // width ±0.6 * blockWidth.
        Vector2[] VERTICES = { new Vector2(xPosR, -yPos), new Vector2(xPosR, 0), new Vector2(0, blockHeight), new Vector2(xPosL, 0), new Vector2(xPosL, -yPos) };

        body = PhysicsFactory.createPolygonBody(physicsWorld, this, VERTICES, BodyDef.BodyType.StaticBody, pFixdef);
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));

    }

    @Override
    public void startMovement() {
        started = true;
    }

    /**
     * Fetched from gameScene on the first live update and then cached.
     */
    Player player;

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        if (isKilledByBullet != 0) {
            decreaseLife(1);
            FinishCollidedFromDestroyableBlock(isKilledByBullet);
        } else {
            decreaseLife(1);
            FinishCollided();
        }
    }

    /**
     * Y position where the current descent began, set when the leap frame switches back to tile 0.
     */
    float posFall;

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (!isDead()) {
            if (player == null) player = ResourcesManager.getInstance().gameScene.player;
            // Until started, only the player lookup runs, so the octopus neither falls-damps nor
            // leaps.
            if (!started) return; //not started moving yet

            // Leaps use a y velocity of +21, so a negative y marks the descent.
            if (body.getLinearVelocity().y < 0) {
                // Tile 1 is set on every leap, so this runs once per descent: it records posFall
                // and shows tile 0.
                if (getCurrentTileIndex() == 1) {
                    posFall = getY();
                    setCurrentTileIndex(0);
                }
                // While descending, the x speed is cut to a near-zero value whose sign follows the
                // flip, and y is scaled by 0.9 each update, for example -10, -9, -8.1.
                if (isFlippedHorizontal())
                    body.setLinearVelocity(0.000001f, body.getLinearVelocity().y * .9f);
                else
                    body.setLinearVelocity(-0.000001f, body.getLinearVelocity().y * .9f);
                if (posFall - getY() > 50) canJump = true;
            }
            // Leaps when more than 128 below the player, below y 400 and armed, or unconditionally
            // when y is under half its height plus 64. It never leaps while the player's bonusExit
            // is set.
            if (((getY() < player.getY() - 128 && getY() < 400 && canJump == true) || (getY() < getHeight() / 2 + 64)) && !ResourcesManager.getInstance().gameScene.player.bonusExit) {
                double distanceX = Math.abs(player.getX() - getX());

                // Distance is capped at 250, so leapSpeedX runs from 0 to 11: 100 px gives 4.4,
                // and 400 px is clamped to give 11.
                if (distanceX > 250) distanceX = 250;
                float leapSpeedX = (float) ((11 * distanceX) / 250);
                if (getX() < player.getX()) {
                    body.setLinearVelocity(leapSpeedX, 21f);
                    setCurrentTileIndex(1);
                } else {
                    body.setLinearVelocity(-leapSpeedX, 21f);
                    setCurrentTileIndex(1);
                }
                canJump = false;
            }
            //destroy when out of screen
            if (ResourcesManager.getInstance().gameScene.player.getX() < getX() && getX() < ResourcesManager.getInstance().maxXBounds + getWidth() + getWidth()) {
                setVisible(false);
                FinishCollided();
            }

        }
    }
}
