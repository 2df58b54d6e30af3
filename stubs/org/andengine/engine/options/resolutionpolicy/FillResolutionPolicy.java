// Stand-in for AndEngine's FillResolutionPolicy.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy implements IResolutionPolicy {
}
