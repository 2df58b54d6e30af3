// Stand-in for AndEngine's TMXObjectGroup: its objects in file order.
package org.andengine.extension.tmx;

import java.util.ArrayList;

public class TMXObjectGroup {
    /**
     * Group properties are not kept, unlike AndEngine's TMXObjectGroup.
     */
    private final String mName;
    private final ArrayList<TMXObject> mTMXObjects = new ArrayList<TMXObject>();

    public TMXObjectGroup(final String pName) {
        mName = pName;
    }

    public String getName() { return mName; }
    public ArrayList<TMXObject> getTMXObjects() { return mTMXObjects; }
}
