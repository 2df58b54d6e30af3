package com.obverel.scene;

import android.view.KeyEvent;

import com.obverel.base.BaseScene;
import com.obverel.manager.SceneManager;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

/**
 * Everything is placed in local coordinates from the left edge, so GameScene can shift the scene
 * with setX to the left of its camera bounds and use it as a child scene.
 */
public class LoadingScene extends BaseScene {

	@Override
	public void createScene() {
		final float width = resourcesManager.WIDTH;
		// Centred at width/2 with the full width and 704 height, so it spans x 0 to WIDTH and y 0
		// to 704 in local coordinates.
		attachChild(new Sprite(width / 2f, 352f, width, 704f, resourcesManager.load_screen_region, vbom));
		attachChild(new Text(width / 2f, 352f, resourcesManager.fontLoad, "LOADING...", vbom));
	}

	@Override
	public void onBackKeyPressed() {
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_LOADING;
	}

	@Override
	public void disposeScene() {
	}

	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		// Keys are not consumed.
		return false;
	}
}
