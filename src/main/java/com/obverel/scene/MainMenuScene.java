/*
 * Builds and runs the game's main menu: a full-width background, a logo with 17 small animated
 * sprites popping in and out, and a seven-button menu laid out as a large centred play button
 * between two side columns. createScene builds the visuals first, then restores music and effect
 * volumes from stored preferences, bumps launch counters and optionally shows a reward dialog.
 * Button presses reach onMenuItemClicked by their item ID, which starts a level, opens settings or
 * hands off to activity methods. The back key opens a quit dialog. Dialogs are built inside
 * runOnUiThread because Android views must be created on the UI thread.
 */
package com.obverel.scene;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;

import com.privotix.superMaxWorld.R;
import com.obverel.base.BaseScene;
import com.obverel.extras.SoundAdjustScreen;
import com.obverel.manager.ResourcesManager;
import com.obverel.manager.SceneManager;

import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;
import org.andengine.util.modifier.IModifier;

public class MainMenuScene extends BaseScene implements MenuScene.IOnMenuItemClickListener {
	private MenuScene menuChildScene;
	/**
	 * Item IDs run 0 to 6 in the order the items are added; onMenuItemClicked switches on these
	 * same values, so an ID must stay unique and keep matching its item.
	 */
	private final int MENU_PLAY = 0;
	private final int MENU_OPTIONS = MENU_PLAY + 1;
	private final int MENU_RATE = MENU_OPTIONS + 1;
	private final int MENU_LEADER = MENU_RATE + 1;
	private final int MENU_REMOVE = MENU_LEADER + 1;
	private final int MENU_SHARE = MENU_REMOVE + 1;
	private final int MENU_WATCH = MENU_SHARE + 1;

	private Sprite logo;
	private Sprite soundDisabled;
	private boolean isSoundEnabled = true;
	/**
	 * Static flag set when the sound settings child scene is opened from this menu.
	 */
	public static boolean isShowSetting;
	private SharedPreferences prefs;
	private SharedPreferences prefs2;
	SequenceEntityModifier modifier = null;

	@Override
	public void createScene() {
		resourcesManager.activity.setAdVisible(false);

		// Lets a touch area that received the down event keep getting the rest of that gesture, so
		// a menu press is not lost when the finger drifts.
		setTouchAreaBindingOnActionDownEnabled(true);
		createBackground();
		createMenuChildScene();

		// Clears any entity the shared camera was following, so the menu is drawn with a fixed
		// camera.
		camera.setChaseEntity(null);

		prefs = ResourcesManager.getInstance().activity.getSharedPreferences(
				"sound", Context.MODE_PRIVATE);
		// Counts how many times the menu has been built; an absent key starts from 0, so the first
		// run stores 1.
		prefs.edit()
				.putInt("firstStart", prefs.getInt("firstStart", 0) + 1)
				.commit();;

		// -100 is a missing-key sentinel: any negative stored value, or none, is replaced with the
		// 0.6 default before the volume is applied below.
		if (prefs.getFloat("sound_music", -100f) < 0f) {
			prefs.edit().putFloat("sound_music", 0.6f).commit();
		}
		if (prefs.getFloat("sound_effects", -100f) < 0f) {
			prefs.edit().putFloat("sound_effects", 1f).commit();
		}
		// Applies the stored volumes to the engine's music and sound managers, so volumes are
		// restored each time the menu is built.
		ResourcesManager
				.getInstance()
				.engine
				.getMusicManager()
				.setMasterVolume(prefs.getFloat("sound_music", 0.6f));
		ResourcesManager
				.getInstance()
				.engine
				.getSoundManager()
				.setMasterVolume(prefs.getFloat("sound_effects", 1f));

		if (resourcesManager.showAppGratisInfo) {

			resourcesManager.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							resourcesManager.activity);
					alertBuilder.setTitle("Congrats!");
					alertBuilder.setMessage(resourcesManager.reward_message);
					alertBuilder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

					alertBuilder.show();
				}

			});
		}

		// facebook
		prefs2 = this.activity.getSharedPreferences("facebook",
				Context.MODE_PRIVATE);

		// Creates the countdown scene ahead of time and stores it on the shared ResourcesManager,
		// where other scenes can reach it.
		resourcesManager.countDownScene = new CountDownScene(this.resourcesManager, this.vbom, this, null);

		// Separate counter, kept in its own preferences file, that rises once per menu build.
		SharedPreferences play_games_prefs = ResourcesManager.getInstance().activity
				.getSharedPreferences("play_games",
						Context.MODE_PRIVATE);
		play_games_prefs.edit()
				.putInt("timesPlayedGP",
						play_games_prefs.getInt("timesPlayedGP", 0) + 1)
				.commit();
	}

	private void showQuitDialog() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				AlertDialog.Builder alert_builder = new AlertDialog.Builder(
						activity);
				alert_builder.setTitle(activity.getString(R.string.quit_game));
				// Shows three choices: cancel closes the dialog, quit ends the process, and the
				// neutral button opens this app's store page through a web URL built from the
				// package name.
				alert_builder.setMessage(activity.getString(R.string.rate));
				alert_builder.setNegativeButton(
						activity.getString(R.string.cancel_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
							}
						});
				alert_builder.setPositiveButton(
						activity.getString(R.string.quit_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								System.exit(0);
							}
						});

				alert_builder.setNeutralButton(
						activity.getString(R.string.rate_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String value = activity.getPackageName();
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id="
												+ value));
								activity.startActivity(intent);
							}
						});

				android.app.AlertDialog alert = alert_builder.create();
				alert.show();

			}
		});

	}

	@Override
	public void onBackKeyPressed() {
		// Back on the menu never leaves directly; the user must confirm in the dialog.
		showQuitDialog();
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_MENU;
	}

	@Override
	public void disposeScene() {

	}

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem,
			float pMenuItemLocalX, float pMenuItemLocalY) {

		// The click sound is optional and plays only once it has been loaded, before the action is
		// dispatched.
		if (resourcesManager.bubble_sound != null) {
			resourcesManager.bubble_sound.play();
		}
		switch (pMenuItem.getID()) {
		case MENU_PLAY:
			// Menu textures are released before moving to level selection; returning here needs
			// them loaded again.
			resourcesManager.unloadMenuTextures();
			SceneManager.getInstance().loadLevelSelectScene(
					ResourcesManager.getInstance().engine, false);
			return true;
		case MENU_OPTIONS:
			// Replaces the button menu with the settings screen as this scene's child; the button
			// menu is passed in so the settings screen holds a reference to it.
			setChildScene(new SoundAdjustScreen(vbom, this, menuChildScene));
			isShowSetting = true;
			return true;
		case MENU_RATE:
			// Uses a market: URI for the store app; startActivity throws if no app handles it, and
			// the exception is ignored so a press does nothing instead of crashing.
			try {
				Intent rate = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ activity.getPackageName()));
				activity.startActivity(rate);
			} catch (Exception e) {
			}
			return true;
		case MENU_LEADER:
			resourcesManager.activity.showLeaderboard();
			return true;
		case MENU_REMOVE:
			resourcesManager.activity.purchases("remove_ads");
			return true;
		case MENU_SHARE:
			resourcesManager.activity.shareLinkGame();
			return true;
		case MENU_WATCH:
			resourcesManager.activity.showVideoAds(true, false, false, false, false);
			return true;
		default:
			break;
		}
		// False tells the menu the item was not handled; only IDs outside 0 to 6 reach this.
		return false;
	}

	private void createBackground() {
		// Centred at x = WIDTH/2 and y = 352 with height 704, so the sprite spans y 0 to 704 and
		// the full scene width.
		attachChild(new Sprite(ResourcesManager.getInstance().WIDTH / 2f,
				352f,
				ResourcesManager.getInstance().WIDTH,
				704f,
				resourcesManager.loadingregion, vbom) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				// Dithering is turned on for this sprite's draw to soften colour banding in the
				// background image.
				pGLState.enableDither();
			}
		});

		createLogo();
	}

	private void createLogo() {
		logo = new Sprite(ResourcesManager.getInstance().WIDTH / 2f,
				520f,
				resourcesManager.logoregion, vbom);

		// Local positions on the logo for the 17 animated sprites; both arrays need at least 17
		// entries for the loop below.
		float xPos[] = { 92, 166, 131, 64.7f, 190.0f, 268.6f, 268.6f,
				229.6f, 305.6f, 345.6f, 345.6f, 382, 422, 422, 536, 536, 467 };

		float yPos[] = { 110.6f, 110.6f, 154, 194, 202, 163, 91, 128, 128,
				164, 95, 160, 200, 90, 200, 90, 125 };

		for (int i = 0; i < 17; i++) {
			AnimatedSprite flyingObject = new AnimatedSprite(xPos[i], yPos[i],
					resourcesManager.menu_effects_region, vbom);
			// Starting at scale 0 keeps each sprite hidden until its first scale-up.
			flyingObject.setScale(0f);
			logo.attachChild(flyingObject);

			final Random random = new Random();

			// random delay, then pop in and out, repeated forever
			LoopEntityModifier flyingEntityModifier = new LoopEntityModifier(
					new SequenceEntityModifier(new DelayModifier(
							(random.nextInt(2) + 1)
									* (random.nextFloat() + 1)),
							new ScaleModifier(0.6f, 0, 0.35f),
							new ScaleModifier(0.6f, 0.35f, 0,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {

										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {

										}
									})));
			// Spins each sprite forever by 1 to just under 3 degrees every 0.06 s, with a random
			// speed per sprite.
			flyingObject.registerEntityModifier(new LoopEntityModifier(
					new RotationByModifier(0.06f, random.nextInt(2) + 1
							+ random.nextFloat())));
			flyingObject.registerEntityModifier(flyingEntityModifier);
		}

		attachChild(logo);
	}

	private void createMenuChildScene() {
		menuChildScene = new MenuScene(camera);

		final IMenuItem playMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_PLAY, resourcesManager.play_region,
						vbom), 1.24f, 1.1f);
		final IMenuItem checkSoundMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_OPTIONS, resourcesManager.sound_region,
						vbom), 0.77f, 0.68f);
		final IMenuItem rateMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_RATE, resourcesManager.rate_menu_region,
						vbom), 0.77f, 0.68f);
		final IMenuItem leaderMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_LEADER, resourcesManager.leader_region,
						vbom), 0.77f, 0.68f);
		
		final IMenuItem remove_adsMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_REMOVE, resourcesManager.remove_region,
						vbom), 0.77f, 0.68f);
		final IMenuItem shareMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_SHARE, resourcesManager.share_region,
						vbom), 0.77f, 0.68f);
		final IMenuItem watch_videoMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_WATCH, resourcesManager.watch_region,
						vbom), 0.80f, 0.72f);

		// Order of addMenuItem does not set positions here, since each item is placed by hand
		// below after buildAnimations.
		menuChildScene.addMenuItem(playMenuItem);
		menuChildScene.addMenuItem(checkSoundMenuItem);
		menuChildScene.addMenuItem(rateMenuItem);
		menuChildScene.addMenuItem(leaderMenuItem);
		menuChildScene.addMenuItem(remove_adsMenuItem);
		menuChildScene.addMenuItem(shareMenuItem);
		menuChildScene.addMenuItem(watch_videoMenuItem);

		menuChildScene.buildAnimations();
		menuChildScene.setBackgroundEnabled(false);

		// The play button is shown at 1.2; the decorator scales it to 1.24 while pressed and 1.1
		// when released.
		playMenuItem.setPosition(ResourcesManager.getInstance().WIDTH / 2f,
				230f);
		playMenuItem.setScale(1.2f);

		final float WIDTH = ResourcesManager.getInstance().WIDTH;
		// getWidth returns the unscaled size, so it is multiplied by 0.68 to match the scale the
		// side buttons are shown at.
		final float checkSoundItemWidth = checkSoundMenuItem.getWidth() * 0.68f;
		final float remove_ads_ItemWidth = remove_adsMenuItem.getWidth() * 0.68f;

		// left column: sound, rate, leaderboard stacked upwards
		final float setX = checkSoundItemWidth / 2 + 25f;

		checkSoundMenuItem.setPosition(setX, setX);
		checkSoundMenuItem.setScale(0.68f);

		rateMenuItem.setPosition(checkSoundMenuItem.getX(),
				checkSoundMenuItem.getY() + checkSoundItemWidth + 20f);
		rateMenuItem.setScale(0.68f);

		leaderMenuItem.setPosition(checkSoundMenuItem.getX(),
				rateMenuItem.getY() + checkSoundItemWidth + 20f);
		leaderMenuItem.setScale(0.68f);

		// right column: remove ads, share, watch video stacked upwards
		final float setX2 = WIDTH - remove_ads_ItemWidth / 2 - 25f;
		float setY2 = remove_ads_ItemWidth / 2 + 20f;
		remove_adsMenuItem.setPosition(setX2, setY2);
		remove_adsMenuItem.setScale(0.68f);

		shareMenuItem.setPosition(remove_adsMenuItem.getX(), remove_adsMenuItem.getY() + remove_ads_ItemWidth + 20f);
		shareMenuItem.setScale(0.68f);

		// Three extra units of gap, since this button is shown slightly larger at 0.72.
		watch_videoMenuItem.setPosition(remove_adsMenuItem.getX(), shareMenuItem.getY() + remove_ads_ItemWidth + 20f + 3f);
		watch_videoMenuItem.setScale(0.72f);
		
		// Listener must be registered before the menu is attached, or presses would not reach
		// onMenuItemClicked.
		menuChildScene.setOnMenuItemClickListener(this);
		setChildScene(menuChildScene);

	}

	@Override
	public boolean onKeyPressed(final int pKeyCode, final KeyEvent pEvent) {
		// Returning false leaves every key, back included, unconsumed at this level.
		return false;
	}
}
