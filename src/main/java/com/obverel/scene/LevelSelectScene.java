/*
 * Builds the level-select screen as a horizontal strip of worlds, twenty levels each, drawn from
 * progress saved in shared preferences. createLevels lays every world out inside one entity, one
 * screen width apart, and the arrow buttons slide that entity by one width. canChangeWorld blocks
 * further slides until slideEnd fires. Tapping an open level waits briefly, unloads this scene and
 * loads the game scene for that level number. The scene is published in
 * resourcesManager.lvlSelectScene, and updateUnlockedWorlds later opens the first level of worlds
 * 1 to 3 once the billing preferences mark them unlocked.
 */
package com.obverel.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;

import com.privotix.superMaxWorld.R;
import com.obverel.base.BaseScene;
import com.obverel.extras.ConfirmWindowBase;
import com.obverel.manager.ResourcesManager;
import com.obverel.manager.SceneManager;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class LevelSelectScene extends BaseScene {
	/**
	 * Cleared by an arrow tap when its slide starts, so a second tap during the 0.35 s animation
	 * cannot move the strip past a page boundary.
	 */
	boolean canChangeWorld = true;
	// A world arrow is taken again once the slide has ended.
	private final IEntityModifier.IEntityModifierListener slideEnd = new IEntityModifier.IEntityModifierListener() {
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		}

		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			canChangeWorld = true;
		}
	};
	private Sprite bg;
	private Sprite splash;
	private Entity entity;
	/**
	 * Index of the world page now shown; arrows change it by one, and createLevels sets it from
	 * saved progress or a requested world.
	 */
	private int currentWorld;
	/**
	 * Holds the first-level button of each world, filled in createLevels; updateUnlockedWorlds
	 * changes these entries in place.
	 */
	private ButtonSprite[] worldButtons; // 0-zero, 1-first etc..
	private SharedPreferences inAppBillingPreferences;

	/**
	 * Root of the back button and the world strip; it is handed to the confirm window, and
	 * cancelButton makes it visible again.
	 */
	private Entity all;
	public static boolean isShowStore = false;
	private ConfirmWindowBase confirm;

	@Override
	public void createScene() {
		// Purchased world unlocks are read from this store, separate from the "levels" progress
		// store.
		inAppBillingPreferences = resourcesManager.activity
				.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE);
		// current world == 0
		currentWorld = 0;
		// Ads are shown while this scene is up; both ways back to the menu hide them again.
		resourcesManager.activity.setAdVisible(true);
		resourcesManager.gameFinishedInApp = true;
		all = new Entity();

		confirm = new ConfirmWindowBase(vbom, this, all);
		createBackground();
		createLevels();
		// Cleared again before the scene unloads, both at the back button and when a level starts.
		resourcesManager.lvlSelectScene = this;
	}

	private void createBackground() {
		bg = new Sprite(ResourcesManager.getInstance().WIDTH / 2f, 352,
				ResourcesManager.getInstance().WIDTH, 704,
				resourcesManager.load_screen_region, vbom){
			@Override
		    protected void preDraw(GLState pGLState, Camera pCamera) {
		        super.preDraw(pGLState, pCamera);
		        pGLState.enableDither();
		    }};
		
		
		attachChild(bg);
	}

	/**
	 * Makes the root entity visible again; nothing in this scene hides it, so the caller is
	 * whoever hid it.
	 */
	public void cancelButton() {
		all.setVisible(true);
	}

	private void createLevels() {
		entity = new Entity();
		// Consumes every touch event; sound plays on down, and on up it unloads textures and this
		// scene before going to the menu.
		ButtonSprite backButon = new ButtonSprite(80, 80,
				resourcesManager.back_button_region, vbom) {
			public boolean onAreaTouched(TouchEvent touchEvent,
					float touchAreaLocalX, float touchAreaLocalY) {
				super.onAreaTouched(touchEvent, touchAreaLocalX,
						touchAreaLocalY);

				if (touchEvent.isActionUp()) {
					resourcesManager.activity.setAdVisible(false);
					ResourcesManager.getInstance()
							.unloadLevelSelectTextures();
					resourcesManager.lvlSelectScene = null;
					resourcesManager.unloadScene(LevelSelectScene.this);
					SceneManager
							.getInstance()
							.loadMenuScene(engine);
					return true;
				} else if (touchEvent.isActionDown()) {
					if (resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
					return true;
				}
				return true;
			}
		};
		backButon.setScale(0.9f);
		all.attachChild(backButon);
		registerTouchArea(backButon);
		SharedPreferences pref = resourcesManager.activity.getSharedPreferences(
				"levels", Context.MODE_PRIVATE);
		// The level count comes from a string resource; a non-numeric value makes parseInt throw
		// here. Worlds round up: 45 levels gives 45/20 = 2, remainder 5, so 3 worlds.
		int lvlsCount = Integer.parseInt(resourcesManager.activity
				.getString(R.string.show_levels_count));
		int worldsCount = lvlsCount / 20;
		if (lvlsCount % 20 > 0)
			worldsCount += 1;
		worldButtons = new ButtonSprite[worldsCount];
		String[] pp;
		Log.d("worlds_count", "worlds_count = " + worldsCount);
		// Each saved entry is separated by ';'. An empty store splits into one empty string, so
		// length 1 still means no progress.
		pp = pref.getString("points6", "").split(";");
		Log.d("pp_length", "ppleng 6 = " + pp.length);

		// Twenty or more saved entries for world 6 writes world_unlocked7 into the progress store;
		// commit writes it synchronously.
		if (pp.length >= 20)
			pref.edit().putBoolean("world_unlocked" + 7, true).commit();

		boolean unlockAll = resourcesManager.activity.getString(R.string.unlock_all_levels)
				.equals("true");
		
		float xZoom = ResourcesManager.getInstance().activity.CAMERA_WIDTH / ResourcesManager.getInstance().activity.CAMERA_HEIGHT;
		// Arrow inset from each page edge, halved when the camera aspect ratio is below 2.
		int nextArrowMargin = 160;
		int prevArrowMargin = 160;
		if(xZoom < 2){
			nextArrowMargin = 80;
			prevArrowMargin = 80;
		}
		
		int currWorld = 0;
		for (int t = 0; t < worldsCount; t++) {

			if (t > 0) {
				// Back arrow for every page but the first, placed prevArrowMargin into page t;
				// moving the strip right by WIDTH shows the previous page.
				ButtonSprite gotToPreWorld = new ButtonSprite(
						t * resourcesManager.WIDTH + prevArrowMargin, 640 - 540 / 2,
						resourcesManager.change_button_region, vbom) {
					public boolean onAreaTouched(TouchEvent touchEvent,
							float touchAreaLocalX, float touchAreaLocalY) {
						super.onAreaTouched(touchEvent, touchAreaLocalX,
								touchAreaLocalY);
						if (touchEvent.isActionUp() && canChangeWorld) {

							currentWorld -= 1;
							canChangeWorld = false;
							entity.registerEntityModifier(new MoveXModifier(
									0.35f, entity.getX(), entity.getX()
											+ ResourcesManager.getInstance().WIDTH,
									slideEnd, EaseStrongOut.getInstance()));

							return true;
						} else if (touchEvent.isActionDown()) {
							if (resourcesManager.bubble_sound != null)
								resourcesManager.bubble_sound.play();
							return true;
						}
						return true;
					}
				};
				gotToPreWorld.setScale(0.9f);
				entity.attachChild(gotToPreWorld);
				registerTouchArea(gotToPreWorld);
			}

			if (t < worldsCount - 1) {
				// Forward arrow for every page but the last, placed nextArrowMargin from the
				// page's right edge and flipped to point the other way.
				ButtonSprite gotToNextWorld = new ButtonSprite(
						t * resourcesManager.WIDTH
								+ (resourcesManager.WIDTH - nextArrowMargin), 640 - 540 / 2,
						resourcesManager.change_button_region, vbom) {
					public boolean onAreaTouched(TouchEvent touchEvent,
							float touchAreaLocalX, float touchAreaLocalY) {
						super.onAreaTouched(touchEvent, touchAreaLocalX,
								touchAreaLocalY);
						if (touchEvent.isActionUp() && canChangeWorld) {

							currentWorld += 1;
							canChangeWorld = false;
							entity.registerEntityModifier(new MoveXModifier(
									0.35f, entity.getX(), entity.getX()
											- resourcesManager.WIDTH,
									slideEnd, EaseStrongOut.getInstance()));

							return true;
						} else if (touchEvent.isActionDown()) {
							if (resourcesManager.bubble_sound != null)
								resourcesManager.bubble_sound.play();
							return true;
						}
						return true;
					}
				};

				gotToNextWorld.setScale(0.9f);
				gotToNextWorld.setFlippedHorizontal(true);
				entity.attachChild(gotToNextWorld);
				registerTouchArea(gotToNextWorld);
			}

			// Page title giving the level range, for example t = 1 shows "21 - 40".
			Text worldName = new Text(ResourcesManager.getInstance().WIDTH
					* t + 385, 640, resourcesManager.font, (t * 20 + 1) + " - "
					+ ((t + 1) * 20), vbom);
			worldName.setScale(0.75f);
			entity.attachChild(worldName);

			String[] pp1;

			// Saved entries for world t; the count of entries decides which levels are open, and
			// each entry's second comma field gives its stars.
			pp1 = pref.getString("points" + t, "").split(";");
			Log.d("worlds_count", "pp.length = " + pp1.length);
			// currWorld is only advanced when no world was requested. Later worlds overwrite it,
			// so it ends one past the last world with twenty entries, never past the last page.
			if (t != worldsCount - 1
					&& !(resourcesManager.setLevelSelectWorld < 0)) {
			} else if (t != worldsCount - 1 && pp1.length >= 20) {
				currWorld = t + 1;
			}
            int off = 150;
			// Grid of four rows by five columns. x = page start + (WIDTH - 600)/2 + 150*i, y = 600
			// - 135*j.
			for (int j = 0; j < 4; j++) {
				for (int i = 0; i < 5; i++) {
					// lvlsCount drops by one per cell, so cells after the configured total get no
					// button and the last page can be partly empty.
					if (lvlsCount > 0) {
						final int world = t, column = i, row = j;
						ButtonSprite levels = new ButtonSprite(
								t * resourcesManager.WIDTH + (resourcesManager.WIDTH - 600f) / 2 + (off * (i)),
								600 - off * j * 0.9f,
								resourcesManager.blank_button_region, vbom) {
							// Set only by a down event on this button, so an up event alone cannot
							// start a level.
							boolean canExecute = false;

							public boolean onAreaTouched(
									TouchEvent touchEvent,
									float touchAreaLocalX,
									float touchAreaLocalY) {
								super.onAreaTouched(touchEvent,
										touchAreaLocalX, touchAreaLocalY);

								switch (touchEvent.getAction()) {
								case TouchEvent.ACTION_DOWN:
									if (resourcesManager.bubble_sound != null)
										resourcesManager.bubble_sound.play();
									canExecute = true;
									return true;
								case TouchEvent.ACTION_UP:
									if (canExecute) {
										// The scene is leaving: no second tap may start a
										// second level.
										clearTouchAreas();
										resourcesManager.activity
												.showFullAds();
										// Loading waits 0.35 s in a one-shot timer. Level number =
										// world*20 + column+1 + row*5, for example world 1, column
										// 2, row 3 gives 20 + 3 + 15 = 38.
										resourcesManager.engine
												.registerUpdateHandler(new TimerHandler(
														0.35f,
														false,
														new ITimerCallback() {
															public void onTimePassed(
																	final TimerHandler pTimerHandler) {
																resourcesManager.lvlSelectScene = null;
																resourcesManager
																		.unloadScene(LevelSelectScene.this);
																resourcesManager
																		.currentLevelForLoading = (world * 20 + (column + 1) + row * 5);
																SceneManager
																		.getInstance()
																		.loadGameScene(
																				engine,
																				(world
																						* 20
																						+ (column + 1) + row * 5),
																				true);
															}
														}));

									}
									return true;
								default:
									return false;
								}
							}
						};

						// The top-left cell holds the first level of world t, t*20+1.
						if (j == 0 && i == 0) {
							worldButtons[t] = levels;
						}
						entity.attachChild(levels);
						levels.setScale(0.9f);
						// Same numbering as the tap handler, so the label, lock state and loaded
						// level agree.
						int nLvl = t * 20 + (i + 1) + j * 5;
						// tile 2 marks a locked level
						if (nLvl != t * 20 + 1 && pp1.length == 1
								&& pp1[0].equals("") && !unlockAll
								&& nLvl > 0) {
							levels.setCurrentTileIndex(2);
						} else {
							// Otherwise the open levels run up to one past the saved count: with 3
							// entries in world 0, levels 1 to 4 open and 5 onward lock.
							if (pp1.length + t * 20 + 1 < nLvl && !unlockAll
									&& nLvl > 0)
								levels.setCurrentTileIndex(2);
							else {
								// World 0 is always open. Later worlds need an unlock flag in
								// either preference store, or unlockAll.
								if (t == 0
										|| pref.getBoolean(
												"world_unlocked" + t, false)
										|| inAppBillingPreferences
												.getBoolean(
														"world_unlocked" + t,
														false) || unlockAll) {
									registerTouchArea(levels);
									// Levels whose number ends a half of the world, such as 10 and
									// 20, show a castle sprite instead of a number.
									if ((nLvl) % 20 != 0 && (nLvl) % 20 != 10) {
										Text levelText = new Text(levels
												.getX(), levels.getY() - 5,
												resourcesManager.font, String
														.valueOf((nLvl)), vbom);

										levelText.setScale(0.75f);
										entity.attachChild(levelText);
									} else {
										Sprite castleLev = new Sprite(
												levels.getX(),
												levels.getY(),
												resourcesManager.castle_lvlselect_region,
												vbom);
										entity.attachChild(castleLev);

									}
									// Only levels with a saved entry get stars. The entry at index
									// i+j*5 must hold a comma and a second field of "1", "2" or
									// "3" to pick tiles 0 to 2.
									if (pp1.length + t * 20 >= nLvl
											&& !pp1[0].equals("")) {
										TiledSprite stars = new TiledSprite(
												levels.getX(),
												levels.getY() - 50,
												resourcesManager.stars_levelselect_region,
												vbom);

										String starsLevelString = pp1[(i + j * 5)]
												.split(",")[1];
										if (starsLevelString.equals("1"))
											stars.setCurrentTileIndex(0);
										else if (starsLevelString.equals("2"))
											stars.setCurrentTileIndex(1);
										else if (starsLevelString.equals("3"))
											stars.setCurrentTileIndex(2);

										entity.attachChild(stars);
									}
								} else {
									// Open by progress but in a world not unlocked, so shown
									// locked and not registered for touch.
									levels.setCurrentTileIndex(2);
								}
							}
						}
					}
					lvlsCount -= 1;

				}
			}
		}
		// With no world requested, the strip jumps to the progress-based page; otherwise it jumps
		// to the requested page. The request is then reset to -1, so the next build falls back to
		// progress.
		if (resourcesManager.setLevelSelectWorld < 0) {
			entity.setX(entity.getX() - currWorld
					* ResourcesManager.getInstance().WIDTH);
			currentWorld = currWorld;
			Log.e("aa", "curr " + currentWorld);
		} else if (resourcesManager.setLevelSelectWorld >= 0) {
			Log.e("", "dd" + resourcesManager.setLevelSelectWorld);
			entity.setX(entity.getX()
					- resourcesManager.setLevelSelectWorld
					* ResourcesManager.getInstance().WIDTH);
			currentWorld = resourcesManager.setLevelSelectWorld;
		}
		resourcesManager.setLevelSelectWorld = -1;
		all.attachChild(entity);

		attachChild(all);
		// AndEngine binds later move and up events to the area touched on down, so the up goes to
		// the same button that got the down.
		setTouchAreaBindingOnActionDownEnabled(true);
	}

	@Override
	public void onBackKeyPressed() {
		// Ignored while the store is shown.
		if (!isShowStore) {
			if (resourcesManager.bubble_sound != null)
				resourcesManager.bubble_sound.play();
			resourcesManager.activity.setAdVisible(false);
			ResourcesManager.getInstance().unloadLevelSelectTextures();
			SceneManager.getInstance()
					.loadMenuScene(engine);

		}
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_LEVELSELECT;
	}

	@Override
	public void disposeScene() {

	}

	/**
	 * Indexes worlds 1 to 3 directly, so worldButtons must hold at least four entries. Only a
	 * first-level button still showing locked tile 2 is changed: it gets tile 0, touch and its
	 * number label (21, 41 or 61).
	 */
	public void updateUnlockedWorlds() {

		if (inAppBillingPreferences.getBoolean("world_unlocked1", false)
				&& worldButtons[1].getCurrentTileIndex() == 2) {
			worldButtons[1].setCurrentTileIndex(0);
			registerTouchArea(worldButtons[1]);
			Text levelText = new Text(worldButtons[1].getX(),
					worldButtons[1].getY() - 5, resourcesManager.font, String
							.valueOf((1) * 20 + 1), vbom);

			levelText.setScale(0.75f);
			entity.attachChild(levelText);
		}
		if (inAppBillingPreferences.getBoolean("world_unlocked2", false)
				&& worldButtons[2].getCurrentTileIndex() == 2) {
			worldButtons[2].setCurrentTileIndex(0);
			registerTouchArea(worldButtons[2]);
			Text levelText = new Text(worldButtons[2].getX(),
					worldButtons[2].getY() - 5, resourcesManager.font, String
							.valueOf((2) * 20 + 1), vbom);

			levelText.setScale(0.75f);
			entity.attachChild(levelText);
		}
		if (inAppBillingPreferences.getBoolean("world_unlocked3", false)
				&& worldButtons[3].getCurrentTileIndex() == 2) {
			worldButtons[3].setCurrentTileIndex(0);
			registerTouchArea(worldButtons[3]);
			Text levelText = new Text(worldButtons[3].getX(),
					worldButtons[3].getY() - 5, resourcesManager.font, String
							.valueOf((3) * 20 + 1), vbom);

			levelText.setScale(0.75f);
			entity.attachChild(levelText);
		}

	}

	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		// Returns false, leaving the key event unconsumed.
		return false;
	}

}
