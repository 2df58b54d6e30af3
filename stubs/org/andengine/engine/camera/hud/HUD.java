// Stand-in for AndEngine's HUD: a camera scene updated and touched before the scene; its own position counts.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {
}
