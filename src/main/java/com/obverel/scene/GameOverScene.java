package com.obverel.scene;

import android.util.Log;

import com.privotix.superMaxWorld.R;
import com.obverel.manager.ResourcesManager;
import com.obverel.manager.SceneManager;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

//Game over scene: shown over the game scene when the player dies or time runs out; play on by video or coins, or give up
public class GameOverScene extends Scene {

	/**
	 * Coins a play-on costs: the 300 a rewarded video pays, since a video also buys a play-on.
	 */
	public static final int REVIVAL_PRICE = 300;

	private BoundCamera camera;
	private ResourcesManager resourcesManager;
	private VertexBufferObjectManager vbom;
	private GameScene parentScene;
	private Engine engine;
	private int currentLevel;
	private String text;
	private Text coinsText;

	/**
	 * createScene runs last, so every field it reads is already set.
	 */
	public GameOverScene(BoundCamera camera, ResourcesManager resourcesManager, VertexBufferObjectManager vbom, GameScene scene, Engine engine, int currentLevel, String text) {
		this.camera = camera;
		this.resourcesManager = resourcesManager;
		this.vbom = vbom;
		this.parentScene = scene;
		this.engine = engine;
		this.currentLevel = currentLevel;
		this.text = text;
		createScene();
	}

	public void createScene() {
		setBackgroundEnabled(false);

		Entity gameOverEntity = new Entity();
		// Centred on the camera, so the dialog shows wherever the level was scrolled; children are
		// placed relative to this centre.
		gameOverEntity.setPosition(camera.getCenterX(), camera.getCenterY());
		gameOverEntity.setAlpha(0.0f);

		Rectangle rect = new Rectangle(0.0f, 0.0f, resourcesManager.dialogrectwidth, resourcesManager.dialogrectheight, vbom);
		rect.setColor(Color.BLACK);
		rect.setAlpha(0.8f);
		gameOverEntity.attachChild(rect);

		Text gameOverText = new Text(0f, 170f, resourcesManager.font, text, vbom);
		gameOverEntity.attachChild(gameOverText);

		// Made with room for long counts, since a Text cannot outgrow its first string.
		coinsText = new Text(0f, 70f, resourcesManager.fontSmall, resourcesManager.activity.getString(R.string.coins1) + " XXXXXXXXXXXX", vbom);
		gameOverEntity.attachChild(coinsText);
		// Shows the current count at once.
		updateTextCoin(parentScene.coinsCollected);

		// Play on after a rewarded video; VideoAdsController calls revival(false) on the reward.
		ButtonSprite playOnVideoButton = new ButtonSprite(-150f, -90f, resourcesManager.playOn_button_region, vbom) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				// Acts on release; a press only plays the sound. Returning true keeps the touch
				// from reaching anything beneath.
				if (pSceneTouchEvent.isActionUp()) {
					resourcesManager.activity.showVideoAds(false, false, false, false, false);
				} else if (pSceneTouchEvent.isActionDown()) {
					if (resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
				}
				return true;
			}
		};

		// Play on for REVIVAL_PRICE coins, or the free-coins store when there are too few.
		ButtonSprite playOnCoinsButton = new ButtonSprite(150f, -90f, resourcesManager.playOn_button_region2, vbom) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionUp()) {
					// Exactly REVIVAL_PRICE coins is enough.
					if (parentScene.coinsCollected >= REVIVAL_PRICE)
						revival(true);
					else
						parentScene.showStoreRevival();
				} else if (pSceneTouchEvent.isActionDown()) {
					if (resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
				}
				return true;
			}
		};

		// Give up: back to level select, as PauseScene's select-level button does.
		ButtonSprite giveUpButton = new ButtonSprite(0f, -240f, resourcesManager.giveUp_button_region, vbom) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionUp()) {
					// Stops further taps during the 0.35 s wait before leaving.
					clearTouchAreas();
					resourcesManager.activity.showFullAds();
					// Registered on the engine, not on this scene, which the callback unloads.
					resourcesManager.engine.registerUpdateHandler(new TimerHandler(0.35f, false, new ITimerCallback() {
						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {
							camera.setHUD(null);
							// Camera goes back to the level-select frame: bounds WIDTH by 704,
							// centre y 240, nothing chased.
							camera.setBounds(0, 0, ResourcesManager.getInstance().WIDTH, 704f);
							camera.setChaseEntity(null);
							camera.setCenter(ResourcesManager.getInstance().WIDTH / 2.0f, 240f);

							// Levels are 1-based, 20 per world: levels 1-20 give world 0, and 21
							// gives world 1.
							resourcesManager.setLevelSelectWorld = (currentLevel - 1) / 20;

							ResourcesManager.getInstance().unloadGameTextures();
							parentScene.unloadScene();
							resourcesManager.unloadScene(GameOverScene.this);
							Log.d("TestPlayerState", "reset playerState = 0");
							// -1 means no checkpoint. Clearing these stops a later start from
							// level select reusing this run's checkpoint.
							resourcesManager.checkpointReached = false;
							resourcesManager.checkpointBoundCamera = -1;
							resourcesManager.revivalBoundCamera = -1;
							resourcesManager.gameFinishedInApp = true;

							SceneManager.getInstance().loadLevelSelectScene(engine, true);
						}
					}));
				} else if (pSceneTouchEvent.isActionDown()) {
					if (resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
				}
				return true;
			}
		};

		registerTouchArea(playOnVideoButton);
		registerTouchArea(playOnCoinsButton);
		registerTouchArea(giveUpButton);
		gameOverEntity.attachChild(playOnVideoButton);
		gameOverEntity.attachChild(playOnCoinsButton);
		gameOverEntity.attachChild(giveUpButton);

		// A pressed button keeps receiving the touch until release, even if the finger slides off
		// it.
		setTouchAreaBindingOnActionDownEnabled(true);

		attachChild(gameOverEntity);
		gameOverEntity.registerEntityModifier(new AlphaModifier(1.0f, 0.0f, 1.0f));
	}

	public void updateTextCoin(int coins) {
		// Must fit within the length of the string coinsText was made with: the label plus 12
		// characters.
		coinsText.setText(resourcesManager.activity.getString(R.string.coins1) + " " + coins);
	}

	/**
	 * Rebuilds the level from the last checkpoint, or from its start when none was reached.
	 * byCoins (the coin button) first takes REVIVAL_PRICE coins; false is the rewarded-video
	 * revival. Runs on the update thread, since the video reward arrives on the UI thread.
	 */
	public void revival(final boolean byCoins) {
		engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if (byCoins) {
					// Only the coin path pays; the video path leaves the count as it is.
					parentScene.coinsCollected -= REVIVAL_PRICE;
				}
				// The rebuilt scene reads its coins from here.
				parentScene.prefsGP.edit().putInt("coinsCollectedGP", parentScene.coinsCollected).commit();

				resourcesManager.activity.hideBanner();
				camera.setBounds(0, 0, ResourcesManager.getInstance().WIDTH, 704f);
				camera.setChaseEntity(null);
				// 352 is half of the 704-high bounds.
				camera.setCenter(ResourcesManager.getInstance().WIDTH / 2.0f, 352f);
				// Both scenes are unloaded before the restart. revivalBoundCamera is set just
				// before it, and the rebuilt level reads it.
				parentScene.unloadScene();
				resourcesManager.unloadScene(GameOverScene.this);
				// Objects left of the checkpoint's camera bound are skipped or come back used.
				resourcesManager.revivalBoundCamera = resourcesManager.checkpointBoundCamera;
				SceneManager.getInstance().restartGameSceneAftervideo(engine, currentLevel);
			}
		});
	}
}
