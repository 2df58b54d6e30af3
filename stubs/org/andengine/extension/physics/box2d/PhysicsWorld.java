// Stand-in for AndEngine's PhysicsWorld: wraps gdx-box2d's final World; each update steps it, then runs the connectors.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Iterator;

import org.andengine.engine.handler.IUpdateHandler;

public class PhysicsWorld implements IUpdateHandler {
    public static final int VELOCITY_ITERATIONS_DEFAULT = 8;
    public static final int POSITION_ITERATIONS_DEFAULT = 8;

    protected final World mWorld;
    protected final ArrayList<PhysicsConnector> mPhysicsConnectors = new ArrayList<PhysicsConnector>();
    protected int mVelocityIterations, mPositionIterations;
    protected boolean mDisposed;

    public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep) {
        this(pGravity, pAllowSleep, VELOCITY_ITERATIONS_DEFAULT, POSITION_ITERATIONS_DEFAULT);
    }

    public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
        mWorld = new World(pGravity, pAllowSleep);
        mVelocityIterations = pVelocityIterations;
        mPositionIterations = pPositionIterations;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        if (mDisposed) return;
        mWorld.step(pSecondsElapsed, mVelocityIterations, mPositionIterations);
        updatePhysicsConnectors(pSecondsElapsed);
    }

    protected void updatePhysicsConnectors(final float pSecondsElapsed) {
        for (final PhysicsConnector connector : mPhysicsConnectors.toArray(new PhysicsConnector[mPhysicsConnectors.size()])) {
            if (mPhysicsConnectors.contains(connector)) {
                connector.onUpdate(pSecondsElapsed);
            }
        }
    }

    @Override
    public void reset() {
    }

    public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) { mPhysicsConnectors.add(pPhysicsConnector); }
    public void unregisterPhysicsConnector(final PhysicsConnector pPhysicsConnector) { mPhysicsConnectors.remove(pPhysicsConnector); }
    public void clearPhysicsConnectors() { mPhysicsConnectors.clear(); }

    public Body createBody(final BodyDef pDef) { return mWorld.createBody(pDef); }
    public void destroyBody(final Body pBody) { mWorld.destroyBody(pBody); }
    public Joint createJoint(final JointDef pDef) { return mWorld.createJoint(pDef); }
    public void setContactListener(final ContactListener pListener) { mWorld.setContactListener(pListener); }
    public void clearForces() { mWorld.clearForces(); }

    /** Iterates a copy, so destroying bodies on the way is safe. */
    public Iterator<Body> getBodies() {
        final Array<Body> bodies = new Array<Body>(mWorld.getBodyCount());
        mWorld.getBodies(bodies);
        return bodies.iterator();
    }

    public void dispose() {
        if (!mDisposed) {
            mDisposed = true;
            mWorld.dispose();
        }
    }
}
