// Stand-in for AndEngine's UpdateHandlerList: registration order; handlers added during a run wait, removed ones are skipped.
package org.andengine.engine.handler;

import java.util.ArrayList;

public class UpdateHandlerList extends ArrayList<IUpdateHandler> implements IUpdateHandler {
    @Override
    public void onUpdate(final float pSecondsElapsed) {
        final IUpdateHandler[] handlers = toArray(new IUpdateHandler[size()]);
        for (final IUpdateHandler handler : handlers) {
            if (contains(handler)) {
                handler.onUpdate(pSecondsElapsed);
            }
        }
    }

    @Override
    public void reset() {
        for (final IUpdateHandler handler : toArray(new IUpdateHandler[size()])) {
            handler.reset();
        }
    }
}
