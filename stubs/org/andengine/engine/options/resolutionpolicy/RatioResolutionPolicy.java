// Stand-in for AndEngine's RatioResolutionPolicy (no letterboxing here).
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
    public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
    }

    public RatioResolutionPolicy(final float pRatio) {
    }
}
