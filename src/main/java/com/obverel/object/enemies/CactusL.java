package com.obverel.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Cactus that grows out of a wall to the left ("cactusL"): like Cactus, but it goes in by moving
 * right by its own width. Tiles 0-2 sway, 3 dead.
 */
public abstract class CactusL extends Cactus {

    public CactusL(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera, GameScene gameScene) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, pFixtureDef, camera, gameScene);
    }

    @Override
    void move(boolean show, IEntityModifier.IEntityModifierListener listener) {
        // In is one width to the right of outX; for example, outX 100 and width 48 give 148. The
        // player's 100 px test still uses outX.
        float inX = outX + getWidth();
        registerEntityModifier(show ? new MoveXModifier(0.8f, inX, outX, listener) : new MoveXModifier(0.8f, outX, inX, listener));
    }
}
