// Stand-in for AndEngine's EntityModifierList: updates its modifiers in registration order and drops finished ones.
package org.andengine.entity.modifier;

import java.util.ArrayList;

import org.andengine.entity.IEntity;

public class EntityModifierList extends ArrayList<IEntityModifier> {
    private final IEntity mTarget;

    public EntityModifierList(final IEntity pTarget) {
        mTarget = pTarget;
    }

    public void onUpdate(final float pSecondsElapsed) {
        // AndEngine runs modifiers last to first instead.
        for (final IEntityModifier modifier : toArray(new IEntityModifier[size()])) {
            if (contains(modifier)) {
                modifier.onUpdate(pSecondsElapsed, mTarget);
                if (modifier.isFinished() && modifier.isAutoUnregisterWhenFinished()) {
                    remove(modifier);
                }
            }
        }
    }
}
