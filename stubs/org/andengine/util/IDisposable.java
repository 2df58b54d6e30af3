// Stand-in for AndEngine's IDisposable.
package org.andengine.util;

public interface IDisposable {
    void dispose();

    boolean isDisposed();
}
