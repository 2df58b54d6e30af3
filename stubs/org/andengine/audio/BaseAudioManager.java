// Stand-in for AndEngine's BaseAudioManager: keeps its entities and a master volume.
package org.andengine.audio;

import java.util.ArrayList;

public abstract class BaseAudioManager<T extends BaseAudioEntity> {
    protected final ArrayList<T> mAudioEntities = new ArrayList<T>();
    protected float mMasterVolume = 1;

    public float getMasterVolume() { return mMasterVolume; }
    /**
     * Unlike AndEngine, entities are not told.
     */
    public void setMasterVolume(final float pMasterVolume) { mMasterVolume = pMasterVolume; }
    public void add(final T pAudioEntity) { mAudioEntities.add(pAudioEntity); }
}
