// Stand-in for AndEngine's TMXLoadException (checked).
package org.andengine.extension.tmx.util.exception;

public class TMXLoadException extends Exception {
    private static final long serialVersionUID = 1L;

    public TMXLoadException(final String pMessage, final Throwable pThrowable) {
        super(pMessage, pThrowable);
    }
}
