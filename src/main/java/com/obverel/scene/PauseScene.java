/*
 * Builds a translucent pause panel that sits over the game scene and offers resume, restart, level
 * select, leaderboard, store rating, a coins video and sharing. The constructor stores its
 * collaborators and calls createScene. createScene saves the coin count, shows the ad banner, lays
 * out the panel at the camera centre and fades it in over one second. Resume removes the overlay
 * and restarts the right music track. Restart and level select first drop this scene's touch areas
 * and show a full-screen ad, then tear down inside a one-shot 0.35 s engine timer.
 */
package com.obverel.scene;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.privotix.superMaxWorld.R;
import com.obverel.manager.ResourcesManager;
import com.obverel.manager.SceneManager;

import org.andengine.audio.music.Music;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

//Pause Scene: This class is where we put pause scene over game scene, denoting that there is “pause” layer added over the game scene
public class PauseScene extends Scene{

	private BoundCamera camera;
	private ResourcesManager resourcesManager;
	private VertexBufferObjectManager vbom;
	private GameScene parentScene;
	private Engine engine;
	/**
	 * Level being played: restart reloads it and level select derives the world page from it.
	 */
	private int currentLevel;
	/**
	 * Track resumed by the resume button unless star music takes precedence.
	 */
	private Music music;
	private SharedPreferences prefs;

	public PauseScene(BoundCamera camera, ResourcesManager resourcesManager, VertexBufferObjectManager vbom, GameScene scene, Engine engine, int currentLevel, Music music) {
		this.camera = camera;
		this.resourcesManager = resourcesManager;
		this.vbom = vbom;
		this.parentScene = scene;
		this.engine = engine;
		this.currentLevel = currentLevel;
		// createScene runs before music and prefs are assigned, so it must not read them; the
		// resume handler reads music only at tap time, when it is already set.
		createScene();
		this.music = music;
		prefs = ResourcesManager.getInstance().activity.getSharedPreferences("sound", Context.MODE_PRIVATE);
	}

	public void createScene() {
		// Persists the game scene's current coin count with a synchronous commit as soon as the
		// game is paused.
		resourcesManager.gameScene.prefsGP.edit().putInt("coinsCollectedGP", resourcesManager.gameScene.coinsCollected).commit();
		resourcesManager.activity.setAdVisible(true);
		// With the background disabled, the paused game scene stays visible behind the dimmed
		// panel.
		setBackgroundEnabled(false);

		// All panel parts are children of this entity, so their coordinates are offsets from the
		// camera centre it is placed at.
		Entity pauseEntity = new Entity();
		pauseEntity.setPosition(this.camera.getCenterX(), this.camera.getCenterY());
		// Starts invisible; the AlphaModifier registered at the end raises it from 0 to 1 over one
		// second.
		pauseEntity.setAlpha(0.0f);

		Rectangle rect = new Rectangle(0.0f, 0.0f, this.resourcesManager.dialogrectwidth, this.resourcesManager.dialogrectheight, vbom);
		rect.setColor(Color.BLACK);
		// A black rectangle at 80% opacity dims the game behind the buttons.
		rect.setAlpha(0.8f);
		pauseEntity.attachChild(rect);

		Text pausetext = new Text(0.0f, 0.0f, this.resourcesManager.font, resourcesManager.activity.getString(R.string.pause), vbom);
		pausetext.setPosition(0f, 60f);
		pauseEntity.attachChild(pausetext);
		pausetext.setScale(1.2f);


		ButtonSprite resumebutton = new ButtonSprite(-200f, -140f, resourcesManager.resume_button_region, vbom) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionUp()) {
					// On release, the banner is hidden and this overlay is unloaded and detached
					// from the game scene.
					resourcesManager.activity.hideBanner();
					resourcesManager.unloadScene(PauseScene.this);
					parentScene.clearChildScene();
					// Puts the HUD back at y = 0 for play.
					camera.getHUD().setY(0);
					// Star music is resumed instead of the level music while the player is
					// star-protected and that track exists. Any exception from resume() is
					// ignored, so tapping resume still returns to the game.
					if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null) {
						try {
							ResourcesManager.getInstance().star_music.resume();
						} catch (Exception e) {
						}
					} else {
						if (music != null) {
							try {
								music.resume();
							} catch (Exception e) {
							}
						}
					}

					resourcesManager.activity.setAdVisible(false);
					// During a boss fight the boss sound is resumed as well as the chosen music
					// track.
					if(resourcesManager.isBossFight) {
						try {
							resourcesManager.bossFightSound.resume();
						} catch (Exception e) {
						}
					}
				}  else if (pSceneTouchEvent.isActionDown()) {
					// A press only plays the click sound; the action itself happens on release.
					if(resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};


		ButtonSprite restartbutton = new ButtonSprite(0f, -140f, resourcesManager.restart_button_region, vbom) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionUp()) {	
					// The scene is on its way out: a second tap must not start a second restart.
					clearTouchAreas();
					//show full ads
					resourcesManager.activity.showFullAds();	
					// The 0.35 s one-shot timer (false means it does not repeat) lets the
					// full-screen ad start before the scene is torn down.
					resourcesManager.engine.registerUpdateHandler(new TimerHandler(0.35f, false, new ITimerCallback() {
						public void onTimePassed(final TimerHandler pTimerHandler) {
							resourcesManager.activity.hideBanner();
							// Resets the camera to a WIDTH by 704 world with no chase target. It
							// is centred at y = 352, half of 704, before the level is rebuilt.
							camera.setBounds(0, 0,ResourcesManager.getInstance().WIDTH, 704f);
							camera.setChaseEntity(null);
							camera.setCenter(ResourcesManager.getInstance().WIDTH/2.0f,352f);
							parentScene.unloadScene();
							resourcesManager.unloadScene(PauseScene.this);
							Log.d("TestPlayerState", "reset playerState = 0");
							// Clears checkpoint and revival camera state, so the restarted level
							// begins from its start rather than a saved checkpoint.
							resourcesManager.checkpointReached = false;
							resourcesManager.checkpointBoundCamera = -1;
							resourcesManager.revivalBoundCamera = -1;
							SceneManager.getInstance().restartGameScene(engine, currentLevel);        	    								
						}
					}));					
				}  else if (pSceneTouchEvent.isActionDown()) {
					if(resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};



		ButtonSprite selectLevelbutton = new ButtonSprite(200f, -140f, resourcesManager.selectlevel_button_region, vbom) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionUp()) {
					// Removes every touch area of this scene, so a second tap during the timer
					// cannot queue another transition.
					clearTouchAreas();
					//show full ads
					resourcesManager.activity.showFullAds();	
					resourcesManager.engine.registerUpdateHandler(new TimerHandler(0.35f, false, new ITimerCallback() {

						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {
							// Level select has no HUD, so it is removed before leaving; the camera
							// is centred at y = 240 here instead of 352.
							camera.setHUD(null);
							camera.setBounds(0, 0,ResourcesManager.getInstance().WIDTH, 704f);
							camera.setChaseEntity(null);
							camera.setCenter(ResourcesManager.getInstance().WIDTH/2.0f,240f);	

							// Integer division picks the world page for level select: levels 1 to
							// 20 give 0, and level 21 gives 1.
							resourcesManager.setLevelSelectWorld = (currentLevel-1)/20;

							// Game textures are unloaded before the scenes, since level select
							// does not use them.
							ResourcesManager.getInstance().unloadGameTextures();	
							parentScene.unloadScene();        								
							resourcesManager.unloadScene(PauseScene.this);
							Log.d("TestPlayerState", "reset playerState = 0");
							resourcesManager.checkpointReached = false;
							resourcesManager.checkpointBoundCamera = -1;
							resourcesManager.revivalBoundCamera = -1;	
							// Marks that play ended inside the app before the level-select scene
							// is loaded.
							resourcesManager.gameFinishedInApp = true;							

							SceneManager.getInstance().loadLevelSelectScene(engine, true);
						}
					}));
				} else if (pSceneTouchEvent.isActionDown()) {
					if(resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};

		ButtonSprite watchbutton =  new ButtonSprite(60f, 260f, resourcesManager.leaderboard_button_region, vbom) {
			// Set on a press of this button and never cleared. It keeps a release from acting
			// unless this button received a press first.
			boolean canExecute = false;
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionDown()) {					
					if(ResourcesManager.getInstance().bubble_sound != null)
						ResourcesManager.getInstance().bubble_sound.play();
					canExecute = true;
					// Returning true consumes the press; with binding on action down enabled, the
					// matching release comes back to this button.
					return true;
				} else if(pSceneTouchEvent.isActionUp() && canExecute) {
					resourcesManager.activity.showLeaderboard();
				}
				return true;
			}
		};


		ButtonSprite ratebutton =  new ButtonSprite(-60f, 260f, resourcesManager.rate_button_region, vbom) {
			boolean canExecute = false;
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionDown()) {					
					if(ResourcesManager.getInstance().bubble_sound != null)
						ResourcesManager.getInstance().bubble_sound.play();

					canExecute = true;

					return true;
				} else if(pSceneTouchEvent.isActionUp() && canExecute) {
					// Opens the app's own store page via a market: URI built from the package
					// name. Exceptions, such as when no activity handles the intent, are ignored.
					try {
						ResourcesManager.getInstance().activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id="+ResourcesManager.getInstance().activity.getPackageName())));

					} catch (Exception e) {
					}
				}
				return true;
			}
		};

		ButtonSprite addCoinsBonusButton = new ButtonSprite(190f, 264f, resourcesManager.addCoinsBonus_button_region, vbom) {
			boolean canExecute = false;
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionDown()) {					
					if(ResourcesManager.getInstance().bubble_sound != null)
						ResourcesManager.getInstance().bubble_sound.play();

					canExecute = true;

					return true;
				} else if(pSceneTouchEvent.isActionUp() && canExecute) {
					// The booleans select ad behaviour inside the activity; their meaning is
					// defined there.
					ResourcesManager.getInstance().activity.showVideoAds(true, false, false, false, false);
				}
				return true;
			}
		};

		// Loops forever, growing from 0.64 to 0.7 in 0.5 s and back, giving a one-second pulse.
		addCoinsBonusButton.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.5f, 0.64f,0.7f), new ScaleModifier(0.5f, 0.7f,0.64f))));

		ButtonSprite shareButton = new ButtonSprite(-190f, 260f, resourcesManager.share_button_region, vbom) {
			boolean canExecute = false;
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionDown()) {					
					if(ResourcesManager.getInstance().bubble_sound != null)
						ResourcesManager.getInstance().bubble_sound.play();

					canExecute = true;

					return true;
				} else if(pSceneTouchEvent.isActionUp() && canExecute) {
					resourcesManager.activity.shareLinkGame();
				}
				return true;
			}
		};

		// Same one-second pulse as the coins button, shrinking from 0.6 to 0.56 and back.
		shareButton.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.5f, 0.6f,0.56f), new ScaleModifier(0.5f, 0.56f,0.6f))));

		watchbutton.setScale(0.7f);
		ratebutton.setScale(0.7f);		

		pauseEntity.attachChild(watchbutton);
		pauseEntity.attachChild(ratebutton);

		// Every button is registered as a touch area; being attached only to the panel would not
		// make them receive touches.
		registerTouchArea(watchbutton);
		registerTouchArea(ratebutton);
		registerTouchArea(addCoinsBonusButton);
		registerTouchArea(shareButton);


		registerTouchArea(resumebutton);
		registerTouchArea(restartbutton);
		registerTouchArea(selectLevelbutton);

		pauseEntity.attachChild(resumebutton);
		pauseEntity.attachChild(restartbutton);
		pauseEntity.attachChild(selectLevelbutton);
		pauseEntity.attachChild(addCoinsBonusButton);
		pauseEntity.attachChild(shareButton);


		// Routes later move and up events to the area that got the down event, which the
		// canExecute checks rely on.
		this.setTouchAreaBindingOnActionDownEnabled(true);

		attachChild(pauseEntity);
		// The fade-in is registered after attaching, so the panel appears over one second from
		// when the scene is shown.
		pauseEntity.registerEntityModifier(new AlphaModifier(1.0f, 0.0f, 1.0f));


	}
}
