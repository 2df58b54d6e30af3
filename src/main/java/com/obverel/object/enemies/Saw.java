/*
 * Defines a saw hazard that cannot be killed: it has a static circle body and a sprite that spins
 * forever once movement starts, and its collision handling only calls the base class.
 */
package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Saw extends EnemyBase {

    public Saw(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsworld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsworld, pBodyType, pFixtureDef, camera);
        isKillable = false;
    }

    @Override
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixdef) {
        // The radius is 40% of the sprite width, taken at the sprite's current position.
        body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(), getWidth() * 4 / 10, BodyDef.BodyType.StaticBody, pFixdef);
        // PhysicsConnector's two false flags stop the body from updating the sprite's position and
        // rotation, so the spin from startMovement is not overwritten each step.
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, false, false));
    }

    @Override
    public void startMovement() {
        // Turns -20 degrees every 0.15 s with no end, about 133 degrees per second.
        registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.15f, -20)));
    }


    @Override
    public void ManageCollision() {
        super.ManageCollision();

    }

}
