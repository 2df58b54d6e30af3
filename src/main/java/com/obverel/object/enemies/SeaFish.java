/*
 * Defines a sea fish enemy that swims at a fixed speed along negative x with a looping animation.
 * Each update it hides and finishes itself when its x falls below maxXBounds, or when the player
 * is to its left and its x is within maxXBounds plus two widths. Any collision takes a life and
 * finishes it, by the destroyable-block path for bullet hits.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class SeaFish extends EnemyBase {

    public SeaFish(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsworld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsworld, pBodyType, pFixtureDef, camera);
        // The sprite is flipped to face the negative-x direction it swims in.
        setFlippedHorizontal(true);
        // Field initializers run before this line, so vel is already 3.5f here.
        setVelocity(vel);
    }

    float vel = 3.5f;

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixdef) {
        body = PhysicsFactory.createCircleBody(physicsWorld, this, BodyDef.BodyType.StaticBody, pFixdef);
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
    }

    @Override
    public void startMovement() {
        body.setLinearVelocity(new Vector2(-vel, 0));
        // The last frame has 0 ms, so only the first four frames show, for 100 ms each.
        animate(new long[] { 100L, 100L, 100L, 100L, 0 });
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {

        super.onManagedUpdate(pSecondsElapsed);
        //destroy when out of screen
        if (ResourcesManager.getInstance().gameScene.player.getX() < getX() && getX() < ResourcesManager.getInstance().maxXBounds + getWidth() + getWidth()) {
            setVisible(false);
            FinishCollided();
        }
        // Together the two checks remove the fish whenever x < maxXBounds, whatever the player's
        // position, and also when the player is left of it and x < maxXBounds + 2 * width.
        if (ResourcesManager.getInstance().gameScene.player.getX() >= getX() && getX() < ResourcesManager.getInstance().maxXBounds) {
            setVisible(false);
            FinishCollided();
        }

    }

    @Override
    public void ManageCollision() {
        super.ManageCollision();
        // Both paths take one life; only the finishing call differs, by whether a bullet caused
        // the hit.
        if (isKilledByBullet != 0) {
            decreaseLife(1);
            FinishCollidedFromDestroyableBlock(isKilledByBullet);
        } else {
            decreaseLife(1);
            FinishCollided();
        }
    }
}
