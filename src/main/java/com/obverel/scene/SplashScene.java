/*
 * Shows one splash sprite, centred across the width at y 352, and ignores keys; disposeScene
 * detaches and disposes the sprite, then the scene itself.
 */
package com.obverel.scene;

import android.view.KeyEvent;

import com.obverel.base.BaseScene;
import com.obverel.manager.SceneManager;

import org.andengine.entity.sprite.Sprite;

public class SplashScene extends BaseScene {
	// No initializer: createScene runs from the BaseScene constructor, before field initializers.
	private Sprite splash;

	@Override
	public void createScene() {
		splash = new Sprite(resourcesManager.WIDTH / 2f, 352f, resourcesManager.splash_region, vbom);
		attachChild(splash);
	}

	@Override
	public void onBackKeyPressed() {
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_SPLASH;
	}

	@Override
	public void disposeScene() {
		// The sprite is freed before the scene that holds it.
		splash.detachSelf();
		splash.dispose();
		detachSelf();
		dispose();
	}

	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		return false;
	}
}
