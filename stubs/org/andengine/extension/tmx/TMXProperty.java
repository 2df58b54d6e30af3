// Stand-in for AndEngine's TMXProperty.
package org.andengine.extension.tmx;

public class TMXProperty {
    private final String mName, mValue;

    public TMXProperty(final String pName, final String pValue) {
        mName = pName;
        mValue = pValue;
    }

    public String getName() { return mName; }
    public String getValue() { return mValue; }

    @Override
    public String toString() {
        return mName + "='" + mValue + "'";
    }
}
