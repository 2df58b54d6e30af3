package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Flying fish ("ffish"): when started it leaps up from where it was placed towards the player's
 * side and falls back through the level (its fixtures get the given mask and category, which leave
 * the ground out), then it is removed. It splashes when it first shows on screen. It cannot be
 * stomped; a bullet kills it. Tiles 0 flying, 1 dead.
 */
public abstract class FlyingFish extends EnemyBase {

    private final short maskBits;
    private final short categoryBits;
    private boolean splashed;

    /**
     * The mask and category are applied only in startMovement; until then the fixtures keep
     * pFixtureDef's filter.
     */
    public FlyingFish(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera, short maskBits, short categoryBits) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, pFixtureDef, camera);
        this.maskBits = maskBits;
        this.categoryBits = categoryBits;
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
        createCircleBody(physicsWorld, pFixtureDef);
    }

    @Override
    public void startMovement() {
        // Filter first, then dynamic, as in FallingBlockEnemy, so the leap never lands on the
        // ground.
        for (int i = 0; i < body.getFixtureList().size; i++) {
            Filter filter = body.getFixtureList().get(i).getFilterData();
            filter.maskBits = maskBits;
            filter.categoryBits = categoryBits;
            body.getFixtureList().get(i).setFilterData(filter);
        }
        body.setType(BodyDef.BodyType.DynamicBody);
        // 25 m/s up under the world's gravity of 35 peaks about 290 px higher
        body.setLinearVelocity(ResourcesManager.getInstance().gameScene.player.getX() < getX() ? -7f : 7f, 25f);
        setCurrentTileIndex(0);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (started && !isDead()) {
            // Only after start, and only once, however often it leaves and re-enters the screen.
            if (!splashed && isOnScreen()) {
                splashed = true;
                if (ResourcesManager.getInstance().flying_fish_sound != null)
                    ResourcesManager.getInstance().flying_fish_sound.play();
            }
            // Removal waits for the descent, so a fish that starts below y = 0 is not removed on
            // its way up.
            if (body.getLinearVelocity().y < 0 && getY() < -getHeight())
                removeEnemy();
        }
    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        dieFromHit();
    }
}
