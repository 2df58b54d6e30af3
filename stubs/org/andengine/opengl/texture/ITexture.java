// Stand-in for AndEngine's ITexture: no GL; load/unload only flip a flag.
package org.andengine.opengl.texture;

public interface ITexture {
    int getWidth();

    int getHeight();

    void load();

    void unload();

    boolean isLoadedToHardware();
}
