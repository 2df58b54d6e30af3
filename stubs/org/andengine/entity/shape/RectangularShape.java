// Stand-in for AndEngine's RectangularShape: a width x height box whose scene outline is used for touches, collisions and culling.
package org.andengine.entity.shape;

import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class RectangularShape extends Shape {
    public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
    }

    @Override
    protected float[] getSceneVertices() {
        final float[] a = convertLocalToSceneCoordinates(0, 0), b = convertLocalToSceneCoordinates(mWidth, 0);
        final float[] c = convertLocalToSceneCoordinates(mWidth, mHeight), d = convertLocalToSceneCoordinates(0, mHeight);
        return new float[] {a[0], a[1], b[0], b[1], c[0], c[1], d[0], d[1]};
    }
}
