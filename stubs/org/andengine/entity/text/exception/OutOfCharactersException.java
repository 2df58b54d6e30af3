// Stand-in for AndEngine's OutOfCharactersException.
package org.andengine.entity.text.exception;

public class OutOfCharactersException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public OutOfCharactersException(final String pMessage) {
        super(pMessage);
    }
}
