// Stand-in for AndEngine's TMXTileProperty.
package org.andengine.extension.tmx;

public class TMXTileProperty extends TMXProperty {
    public TMXTileProperty(final String pName, final String pValue) {
        super(pName, pValue);
    }
}
