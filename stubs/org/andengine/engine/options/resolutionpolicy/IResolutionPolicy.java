// Stand-in for AndEngine's IResolutionPolicy: the surface always fills its view here.
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
