// Stand-in for AndEngine's ITextureAtlasBuilder.
package org.andengine.opengl.texture.atlas.buildable.builder;

/**
 * Declares no build method, unlike AndEngine's.
 */
public interface ITextureAtlasBuilder<T, A> {
    class TextureAtlasBuilderException extends Exception {
        private static final long serialVersionUID = 1L;

        public TextureAtlasBuilderException(final String pMessage) {
            super(pMessage);
        }
    }
}
