// Stand-in for AndEngine's IRendererListener: there is no GL surface, so it has no callbacks.
package org.andengine.opengl.view;

public interface IRendererListener {
}
