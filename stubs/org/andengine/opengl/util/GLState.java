// Stand-in for AndEngine's GLState: no GL; enableDither changes nothing.
package org.andengine.opengl.util;

public class GLState {
    public boolean enableDither() {
        // Always false; AndEngine returns whether dither was already enabled.
        return false;
    }
}
