// Stand-in for AndEngine's PhysicsFactory over gdx-box2d 1.13.1 (32 px a metre): box, circle and polygon bodies, static edge line bodies.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import org.andengine.entity.IEntity;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

public class PhysicsFactory {
    private static final float RATIO = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

    public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
        return createFixtureDef(pDensity, pElasticity, pFriction, false);
    }

    public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction, final boolean pSensor) {
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = pDensity;
        fixtureDef.restitution = pElasticity;
        fixtureDef.friction = pFriction;
        fixtureDef.isSensor = pSensor;
        return fixtureDef;
    }

    public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction, final boolean pSensor,
            final short pCategoryBits, final short pMaskBits, final short pGroupIndex) {
        final FixtureDef fixtureDef = createFixtureDef(pDensity, pElasticity, pFriction, pSensor);
        fixtureDef.filter.categoryBits = pCategoryBits;
        fixtureDef.filter.maskBits = pMaskBits;
        fixtureDef.filter.groupIndex = pGroupIndex;
        return fixtureDef;
    }

    public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final IEntity pEntity, final BodyType pBodyType, final FixtureDef pFixtureDef) {
        final float[] center = pEntity.getSceneCenterCoordinates();
        return createBoxBody(pPhysicsWorld, center[0], center[1], pEntity.getWidthScaled(), pEntity.getHeightScaled(), pEntity.getRotation(), pBodyType, pFixtureDef);
    }

    public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pWidth, final float pHeight, final BodyType pBodyType, final FixtureDef pFixtureDef) {
        return createBoxBody(pPhysicsWorld, pCenterX, pCenterY, pWidth, pHeight, 0, pBodyType, pFixtureDef);
    }

    public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pWidth, final float pHeight, final float pRotation, final BodyType pBodyType, final FixtureDef pFixtureDef) {
        final PolygonShape shape = new PolygonShape();
        shape.setAsBox(pWidth * 0.5f / RATIO, pHeight * 0.5f / RATIO);
        return createBody(pPhysicsWorld, pCenterX, pCenterY, pRotation, pBodyType, pFixtureDef, shape);
    }

    public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final IEntity pEntity, final BodyType pBodyType, final FixtureDef pFixtureDef) {
        final float[] center = pEntity.getSceneCenterCoordinates();
        return createCircleBody(pPhysicsWorld, center[0], center[1], pEntity.getWidthScaled() * 0.5f, pEntity.getRotation(), pBodyType, pFixtureDef);
    }

    public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pRadius, final BodyType pBodyType, final FixtureDef pFixtureDef) {
        return createCircleBody(pPhysicsWorld, pCenterX, pCenterY, pRadius, 0, pBodyType, pFixtureDef);
    }

    public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pRadius, final float pRotation, final BodyType pBodyType, final FixtureDef pFixtureDef) {
        final CircleShape shape = new CircleShape();
        shape.setRadius(pRadius / RATIO);
        return createBody(pPhysicsWorld, pCenterX, pCenterY, pRotation, pBodyType, pFixtureDef, shape);
    }

    public static Body createPolygonBody(final PhysicsWorld pPhysicsWorld, final IEntity pEntity, final Vector2[] pVertices, final BodyType pBodyType, final FixtureDef pFixtureDef) {
        final float[] center = pEntity.getSceneCenterCoordinates();
        final PolygonShape shape = new PolygonShape();
        shape.set(pVertices);
        return createBody(pPhysicsWorld, center[0], center[1], pEntity.getRotation(), pBodyType, pFixtureDef, shape);
    }

    public static Body createLineBody(final PhysicsWorld pPhysicsWorld, final float pX1, final float pY1, final float pX2, final float pY2, final FixtureDef pFixtureDef) {
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.StaticBody;
        final Body body = pPhysicsWorld.createBody(bodyDef);
        final EdgeShape shape = new EdgeShape();
        shape.set(pX1 / RATIO, pY1 / RATIO, pX2 / RATIO, pY2 / RATIO);
        pFixtureDef.shape = shape;
        body.createFixture(pFixtureDef);
        shape.dispose();
        return body;
    }

    private static Body createBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pRotation, final BodyType pBodyType, final FixtureDef pFixtureDef, final Shape pShape) {
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = pBodyType;
        bodyDef.position.set(pCenterX / RATIO, pCenterY / RATIO);
        bodyDef.angle = -MathUtils.degreesToRadians * pRotation;
        final Body body = pPhysicsWorld.createBody(bodyDef);
        pFixtureDef.shape = pShape;
        body.createFixture(pFixtureDef);
        pShape.dispose();
        return body;
    }
}
