// Stand-in for AndEngine's Line: two points in the parent's coordinates, (x, y) the first; collides as a segment.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {
    protected float mX2, mY2;

    public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth, final VertexBufferObjectManager pVertexBufferObjectManager) {
        // The line width argument is ignored in this stub, unlike AndEngine's Line, which keeps it
        // for getLineWidth and for drawing.
        super(pX1, pY1, 0, 0, pVertexBufferObjectManager);
        mX2 = pX2;
        mY2 = pY2;
    }

    public float getX1() { return mX; }
    public float getY1() { return mY; }
    public float getX2() { return mX2; }
    public float getY2() { return mY2; }

    @Override
    public void setPosition(final float pX, final float pY) {
        mX2 += pX - mX;
        mY2 += pY - mY;
        super.setPosition(pX, pY);
    }

    public void setPosition(final float pX1, final float pY1, final float pX2, final float pY2) {
        super.setPosition(pX1, pY1);
        mX2 = pX2;
        mY2 = pY2;
    }

    @Override
    protected float[] getSceneVertices() {
        if (mParent == null) return new float[] {mX, mY, mX2, mY2};
        final float[] a = mParent.convertLocalToSceneCoordinates(mX, mY), b = mParent.convertLocalToSceneCoordinates(mX2, mY2);
        return new float[] {a[0], a[1], b[0], b[1]};
    }
}
