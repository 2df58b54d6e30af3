// Stand-in for AndEngine's TextureOptions: named constants only.
package org.andengine.opengl.texture;

/**
 * Carries no filter, wrap or premultiply settings, unlike AndEngine's, which hold GL parameters.
 */
public class TextureOptions {
    public static final TextureOptions NEAREST = new TextureOptions();
    public static final TextureOptions BILINEAR = new TextureOptions();
    public static final TextureOptions REPEATING_NEAREST = new TextureOptions();
    public static final TextureOptions REPEATING_BILINEAR = new TextureOptions();
    public static final TextureOptions NEAREST_PREMULTIPLYALPHA = new TextureOptions();
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
    public static final TextureOptions DEFAULT = NEAREST;
}
