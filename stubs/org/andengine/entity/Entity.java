// Stand-in for AndEngine's Entity (GLES2-AnchorCenter): (x, y) is the anchor (centre) in the parent, y up; scale, rotation and parents give scene coordinates.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.UpdateHandlerList;
import org.andengine.entity.modifier.EntityModifierList;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.color.Color;

public class Entity implements IEntity {
    private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>() {
        @Override
        public int compare(final IEntity pA, final IEntity pB) {
            return Integer.compare(pA.getZIndex(), pB.getZIndex());
        }
    };

    protected float mX, mY, mWidth, mHeight;
    protected float mAnchorCenterX = 0.5f, mAnchorCenterY = 0.5f;
    protected float mScaleX = 1, mScaleY = 1, mScaleCenterX = 0.5f, mScaleCenterY = 0.5f;
    protected float mRotation, mRotationCenterX = 0.5f, mRotationCenterY = 0.5f;
    protected final Color mColor = new Color(1, 1, 1, 1);
    protected boolean mVisible = true;
    protected boolean mIgnoreUpdate;
    protected boolean mCullingEnabled;
    protected boolean mDisposed;
    protected int mZIndex;
    protected IEntity mParent;
    protected ArrayList<IEntity> mChildren;
    private EntityModifierList mEntityModifiers;
    private UpdateHandlerList mUpdateHandlers;

    public Entity() {
        this(0, 0);
    }

    public Entity(final float pX, final float pY) {
        this(pX, pY, 0, 0);
    }

    public Entity(final float pX, final float pY, final float pWidth, final float pHeight) {
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    // ---- update ----

    @Override
    public final void onUpdate(final float pSecondsElapsed) {
        if (!mIgnoreUpdate) {
            onManagedUpdate(pSecondsElapsed);
        }
    }

    protected void onManagedUpdate(final float pSecondsElapsed) {
        if (mEntityModifiers != null) {
            mEntityModifiers.onUpdate(pSecondsElapsed);
        }
        if (mUpdateHandlers != null) {
            mUpdateHandlers.onUpdate(pSecondsElapsed);
        }
        if (mChildren != null) {
            for (final IEntity child : mChildren.toArray(new IEntity[mChildren.size()])) {
                if (child.getParent() == this) {
                    child.onUpdate(pSecondsElapsed);
                }
            }
        }
    }

    @Override
    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        if (mUpdateHandlers == null) mUpdateHandlers = new UpdateHandlerList();
        mUpdateHandlers.add(pUpdateHandler);
    }

    @Override
    public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        return mUpdateHandlers != null && mUpdateHandlers.remove(pUpdateHandler);
    }

    @Override
    public void clearUpdateHandlers() {
        if (mUpdateHandlers != null) mUpdateHandlers.clear();
    }

    @Override
    public void registerEntityModifier(final IEntityModifier pEntityModifier) {
        if (mEntityModifiers == null) mEntityModifiers = new EntityModifierList(this);
        mEntityModifiers.add(pEntityModifier);
    }

    @Override
    public void clearEntityModifiers() {
        if (mEntityModifiers != null) mEntityModifiers.clear();
    }

    @Override public boolean isIgnoreUpdate() { return mIgnoreUpdate; }
    @Override public void setIgnoreUpdate(final boolean pIgnoreUpdate) { mIgnoreUpdate = pIgnoreUpdate; }

    // ---- tree ----

    @Override public IEntity getParent() { return mParent; }
    @Override public void setParent(final IEntity pEntity) { mParent = pEntity; }
    @Override public boolean hasParent() { return mParent != null; }

    @Override
    public void attachChild(final IEntity pEntity) {
        if (pEntity.hasParent()) {
            throw new IllegalStateException("pEntity '" + pEntity.getClass().getSimpleName() + "' already has a parent: '"
                    + pEntity.getParent().getClass().getSimpleName() + "'. New parent: '" + getClass().getSimpleName() + "'!");
        }
        if (mChildren == null) mChildren = new ArrayList<IEntity>();
        mChildren.add(pEntity);
        pEntity.setParent(this);
    }

    @Override
    public boolean detachChild(final IEntity pEntity) {
        if (mChildren != null && mChildren.remove(pEntity)) {
            pEntity.setParent(null);
            return true;
        }
        return false;
    }

    @Override
    public void detachChildren() {
        if (mChildren == null) return;
        for (final IEntity child : mChildren) {
            child.setParent(null);
        }
        mChildren.clear();
    }

    @Override
    public boolean detachSelf() {
        final IEntity parent = mParent;
        return parent != null && parent.detachChild(this);
    }

    @Override public int getChildCount() { return mChildren == null ? 0 : mChildren.size(); }
    @Override public IEntity getChildByIndex(final int pIndex) { return mChildren.get(pIndex); }

    @Override
    public void sortChildren() {
        if (mChildren != null) Collections.sort(mChildren, Z_INDEX_COMPARATOR);
    }

    @Override public int getZIndex() { return mZIndex; }
    @Override public void setZIndex(final int pZIndex) { mZIndex = pZIndex; }

    @Override public void dispose() { mDisposed = true; }
    @Override public boolean isDisposed() { return mDisposed; }

    // ---- state ----

    @Override public boolean isVisible() { return mVisible; }
    @Override public void setVisible(final boolean pVisible) { mVisible = pVisible; }
    /**
     * Only stored here; AndEngine skips drawing culled entities, but nothing in this stub draws.
     */
    public void setCullingEnabled(final boolean pCullingEnabled) { mCullingEnabled = pCullingEnabled; }

    @Override public float getAlpha() { return mColor.getAlpha(); }
    @Override public void setAlpha(final float pAlpha) { mColor.setAlpha(pAlpha); }
    @Override public Color getColor() { return mColor; }
    @Override public void setColor(final Color pColor) { mColor.set(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha()); }
    @Override public void setColor(final float pRed, final float pGreen, final float pBlue) { mColor.set(pRed, pGreen, pBlue); }

    // ---- geometry ----

    @Override public float getX() { return mX; }
    @Override public float getY() { return mY; }
    @Override public void setX(final float pX) { mX = pX; }
    @Override public void setY(final float pY) { mY = pY; }

    @Override
    public void setPosition(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }

    @Override public float getWidth() { return mWidth; }
    @Override public float getHeight() { return mHeight; }
    @Override public float getWidthScaled() { return getWidth() * mScaleX; }
    @Override public float getHeightScaled() { return getHeight() * mScaleY; }

    @Override public float getScaleX() { return mScaleX; }
    @Override public float getScaleY() { return mScaleY; }
    @Override public void setScale(final float pScale) { mScaleX = pScale; mScaleY = pScale; }
    @Override public void setScale(final float pScaleX, final float pScaleY) { mScaleX = pScaleX; mScaleY = pScaleY; }
    @Override public void setScaleX(final float pScaleX) { mScaleX = pScaleX; }
    @Override public void setScaleY(final float pScaleY) { mScaleY = pScaleY; }
    public void setScaleCenterY(final float pScaleCenterY) { mScaleCenterY = pScaleCenterY; }

    @Override public float getRotation() { return mRotation; }
    @Override public void setRotation(final float pRotation) { mRotation = pRotation; }

    public void setAnchorCenter(final float pAnchorCenterX, final float pAnchorCenterY) { mAnchorCenterX = pAnchorCenterX; mAnchorCenterY = pAnchorCenterY; }
    public float getOffsetCenterX() { return mAnchorCenterX; }
    public void setOffsetCenter(final float pOffsetCenterX, final float pOffsetCenterY) { setAnchorCenter(pOffsetCenterX, pOffsetCenterY); }

    private void localToParent(final float[] pPoint) {
        float x = pPoint[0], y = pPoint[1];
        if (mScaleX != 1 || mScaleY != 1) {
            final float cx = mScaleCenterX * mWidth, cy = mScaleCenterY * mHeight;
            x = cx + (x - cx) * mScaleX;
            y = cy + (y - cy) * mScaleY;
        }
        if (mRotation != 0) {
            final float cx = mRotationCenterX * mWidth, cy = mRotationCenterY * mHeight;
            final double rad = Math.toRadians(mRotation);
            final float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad), dx = x - cx, dy = y - cy;
            x = cx + dx * cos + dy * sin;
            y = cy - dx * sin + dy * cos;
        }
        pPoint[0] = x + mX - mAnchorCenterX * mWidth;
        pPoint[1] = y + mY - mAnchorCenterY * mHeight;
    }

    private void parentToLocal(final float[] pPoint) {
        float x = pPoint[0] - (mX - mAnchorCenterX * mWidth), y = pPoint[1] - (mY - mAnchorCenterY * mHeight);
        if (mRotation != 0) {
            final float cx = mRotationCenterX * mWidth, cy = mRotationCenterY * mHeight;
            final double rad = Math.toRadians(mRotation);
            final float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad), dx = x - cx, dy = y - cy;
            x = cx + dx * cos - dy * sin;
            y = cy + dx * sin + dy * cos;
        }
        if (mScaleX != 1 || mScaleY != 1) {
            final float cx = mScaleCenterX * mWidth, cy = mScaleCenterY * mHeight;
            x = cx + (x - cx) / mScaleX;
            y = cy + (y - cy) / mScaleY;
        }
        pPoint[0] = x;
        pPoint[1] = y;
    }

    @Override
    public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
        // Allocates a new array on each call, and so does getSceneCenterCoordinates, whereas
        // AndEngine returns one shared array that later calls overwrite.
        final float[] point = {pX, pY};
        for (Entity entity = this; entity != null; entity = (Entity) entity.mParent) {
            entity.localToParent(point);
        }
        return point;
    }

    @Override
    public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
        final float[] point = {pX, pY};
        sceneToLocal(point);
        return point;
    }

    private void sceneToLocal(final float[] pPoint) {
        if (mParent != null) ((Entity) mParent).sceneToLocal(pPoint);
        parentToLocal(pPoint);
    }

    @Override
    public float[] getSceneCenterCoordinates() {
        return convertLocalToSceneCoordinates(mWidth * 0.5f, mHeight * 0.5f);
    }

    /** The outline in scene coordinates (x0, y0, x1, y1, ...), or null when the entity has none. */
    protected float[] getSceneVertices() {
        return null;
    }

    @Override
    public boolean contains(final float pX, final float pY) {
        final float[] vertices = getSceneVertices();
        return vertices != null && polygonContains(vertices, pX, pY);
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        return false;
    }

    @Override
    public boolean collidesWith(final IEntity pOtherEntity) {
        final float[] a = getSceneVertices(), b = ((Entity) pOtherEntity).getSceneVertices();
        if (a == null || b == null) return false;
        final int na = a.length / 2, nb = b.length / 2;
        for (int i = 0; i < (na == 2 ? 1 : na); i++) {
            final int i2 = (i + 1) % na;
            for (int j = 0; j < (nb == 2 ? 1 : nb); j++) {
                final int j2 = (j + 1) % nb;
                if (segmentsIntersect(a[2 * i], a[2 * i + 1], a[2 * i2], a[2 * i2 + 1], b[2 * j], b[2 * j + 1], b[2 * j2], b[2 * j2 + 1])) {
                    return true;
                }
            }
        }
        return (nb > 2 && polygonContains(b, a[0], a[1])) || (na > 2 && polygonContains(a, b[0], b[1]));
    }

    @Override
    public boolean isCulled(final Camera pCamera) {
        final float[] v = getSceneVertices();
        if (v == null) return false;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < v.length; i += 2) {
            minX = Math.min(minX, v[i]);
            maxX = Math.max(maxX, v[i]);
            minY = Math.min(minY, v[i + 1]);
            maxY = Math.max(maxY, v[i + 1]);
        }
        return maxX < pCamera.getXMin() || minX > pCamera.getXMax() || maxY < pCamera.getYMin() || minY > pCamera.getYMax();
    }

    private static float cross(final float pOX, final float pOY, final float pAX, final float pAY, final float pBX, final float pBY) {
        return (pAX - pOX) * (pBY - pOY) - (pAY - pOY) * (pBX - pOX);
    }

    private static boolean polygonContains(final float[] pPolygon, final float pX, final float pY) {
        final int n = pPolygon.length / 2;
        if (n < 3) return false;
        boolean positive = false, negative = false;
        for (int i = 0; i < n; i++) {
            final int j = (i + 1) % n;
            final float c = cross(pPolygon[2 * i], pPolygon[2 * i + 1], pPolygon[2 * j], pPolygon[2 * j + 1], pX, pY);
            if (c > 0) positive = true;
            if (c < 0) negative = true;
        }
        return positive != negative;
    }

    private static boolean onSegment(final float pAX, final float pAY, final float pBX, final float pBY, final float pX, final float pY) {
        return Math.min(pAX, pBX) <= pX && pX <= Math.max(pAX, pBX) && Math.min(pAY, pBY) <= pY && pY <= Math.max(pAY, pBY);
    }

    private static boolean segmentsIntersect(final float x1, final float y1, final float x2, final float y2,
            final float x3, final float y3, final float x4, final float y4) {
        final float d1 = cross(x3, y3, x4, y4, x1, y1), d2 = cross(x3, y3, x4, y4, x2, y2);
        final float d3 = cross(x1, y1, x2, y2, x3, y3), d4 = cross(x1, y1, x2, y2, x4, y4);
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) return true;
        return (d1 == 0 && onSegment(x3, y3, x4, y4, x1, y1)) || (d2 == 0 && onSegment(x3, y3, x4, y4, x2, y2))
                || (d3 == 0 && onSegment(x1, y1, x2, y2, x3, y3)) || (d4 == 0 && onSegment(x1, y1, x2, y2, x4, y4));
    }
}
