// Stand-in for AndEngine's TMXObject: x, y (from the map's top), width and height as in the file.
package org.andengine.extension.tmx;

public class TMXObject {
    /**
     * No name or type is kept; AndEngine's TMXObject reads both from the file.
     */
    private final int mX, mY, mWidth, mHeight;
    private final TMXProperties<TMXObjectProperty> mTMXObjectProperties = new TMXProperties<TMXObjectProperty>();

    public TMXObject(final int pX, final int pY, final int pWidth, final int pHeight) {
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public int getX() { return mX; }
    public int getY() { return mY; }
    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }
    public TMXProperties<TMXObjectProperty> getTMXObjectProperties() { return mTMXObjectProperties; }
}
