package com.obverel.scene;

import android.content.SharedPreferences;
import com.badlogic.gdx.physics.box2d.Body;
import com.privotix.superMaxWorld.R;
import com.obverel.base.BaseScene;
import com.obverel.manager.ResourcesManager;
import com.obverel.object.FlameBullet;
import com.obverel.object.Player;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class GameScene extends BaseScene {

	private HUD gameHUD;

	private TiledSprite rightArrow, leftArrow;
	private TiledSprite jumpArrow, shotArrow;
	private ButtonSprite downArrow;
	private Text scoreText;
	private Text levelText;
	private Text timeText;
	private Text coinText;
	public int coinsCollected = 0;

	public Player player;

	private PauseScene pauseScene;

	private boolean pipeTypeDownArrowEnter = false;
	private float pipeEnterX;
	private float maxXBounds;
	private float maxXBounds2;
	private float pipeEndX;
	private float pipeEndY;
	private boolean canEnterPipe = false;
	private ArrayList<FlameBullet> activeBullets;
	private boolean isWaterBonus = false;
	private int score = 0;
	private int currentLevel;
	/**
	 * Coin cost of one shot while playerState is below 2.
	 */
	public int coin_bullet = 30;

	private int time = 400;
	public Music music;
	private SharedPreferences prefs;
	SharedPreferences prefsGP;

	float buttonAlpha = 0.5f;
	float buttonAlpha1 = 1.0f;
	float buttonScale = 1.1f;

	private void createHUD() {
		gameHUD = new HUD();

		// DPAD
		final Rectangle dpadArea = new Rectangle(0, 0, 540, 480, vbom) {
			// 0 means no side is held, 1 means left and 2 means right. Run and animation restart
			// only when the side changes, not on every MOVE.
			int area = 0;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
					case TouchEvent.ACTION_MOVE:
						// The dpad is split at two thirds of its width, 540 * 2 / 3 = 360. The
						// left arrow sits at x 260 and the right arrow at x 460.
						if (pTouchAreaLocalX < getWidth() / 3 * 2) // LEFT
						{
							if (area == 2 || area == 0) {
								rightArrow.setCurrentTileIndex(0);
								leftArrow.setCurrentTileIndex(1);
								area = 1;

								player.setRun(false);
								player.startAnimation();
							}

						} else // RIGHT
						{
							if (area == 1 || area == 0) {
								rightArrow.setCurrentTileIndex(1);
								leftArrow.setCurrentTileIndex(0);
								area = 2;

								player.setRun(true);
								player.startAnimation();

							}
						}
						break;
					case TouchEvent.ACTION_UP:
						area = 0;
						player.cancelRun();
						rightArrow.setCurrentTileIndex(0);
						leftArrow.setCurrentTileIndex(0);
						break;
				}
				return true;
			}
		};
		// Centre at (270 + 50 - 180, 240 + 15 - 160) = (140, 95), so part of the rectangle lies
		// off the left edge of the screen.
		dpadArea.setPosition(dpadArea.getWidth() / 2 + 50 - 180, dpadArea.getHeight() / 2 + 15 - 160);
		dpadArea.setColor(Color.TRANSPARENT);

		// RIGHT ARROW
		rightArrow = new TiledSprite(dpadArea.getWidth() / 6 * 5 + 10,
				dpadArea.getHeight() / 2,
				resourcesManager.dpad_button, vbom);

		rightArrow.setAlpha(buttonAlpha);
		rightArrow.setScale(buttonScale);

		// LEFT ARROW
		leftArrow = new TiledSprite(
				dpadArea.getWidth() / 2 - 10,
				dpadArea.getHeight() / 2,
				resourcesManager.dpad_button, vbom);

		leftArrow.setFlippedHorizontal(true);
		leftArrow.setAlpha(buttonAlpha);
		leftArrow.setScale(buttonScale);

		downArrow = new ButtonSprite(ResourcesManager.getInstance().WIDTH
				/ 2, dpadArea.getY(),
				resourcesManager.down_button_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						player.setSquatTileIndex();

						// For a down-arrow pipe, layers are sorted before the enter animation. Any
						// other pipe runs the exit animation. In a water bonus, swimming starts on
						// entry and ends on exit.
						if (canEnterPipe) {
							if (pipeTypeDownArrowEnter) {
								sortLayers();
								player.animateEnterPipe(
										pipeEnterX,
										maxXBounds, GameScene.this, maxXBounds2);

								if (isWaterBonus) {
									player.isSwimming = true;
								}
							} else {
								player.animateExitPipe(pipeEndX, pipeEndY,
										maxXBounds, GameScene.this);
								if (isWaterBonus) {
									player.isSwimming = false;
								}
							}
						}


						break;

					case TouchEvent.ACTION_UP:
						// Idle is restored on release only outside a pipe and while standing,
						// meaning footContacts > 0.
						if (!player.isInPipe2) {
							if (player.footContacts > 0) {
								player.setIdleTileIndex();
							}
						}
					break;
				}

				return true;
			}
		};

		downArrow.setAlpha(buttonAlpha);
		downArrow.setScale(buttonScale);
		downArrow.setIgnoreUpdate(true);
		downArrow.setVisible(false);

		// ACTION
		final Rectangle actionArea = new Rectangle(
				ResourcesManager.getInstance().WIDTH - 180, 110, 540,
				480, vbom) {
			int area = 0;
			boolean touched = false;
			// Reset only on ACTION_UP, so each press fires at most one bullet, even when sliding
			// between the two halves.
			boolean canShot = true;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
					case TouchEvent.ACTION_MOVE:
						// The action area is split at one third, 540 / 3 = 180. The shot button is
						// at x 80 and the jump button at x 280.
						if (pTouchAreaLocalX < getWidth() / 3) // SHOT
						{
							if (area == 2 || area == 0) {
								jumpArrow.setCurrentTileIndex(0);

								// With playerState 2 or more, shooting is free. Below that, each
								// shot costs coin_bullet coins, and it works only if that many
								// have been collected.
								if(player.playerState >= 2) {
									shotArrow.setCurrentTileIndex(1);
								}
								else
								{
									if (coinsCollected >= coin_bullet) {
										shotArrow.setCurrentTileIndex(1);
									}
								}

								// Clears every handler on this rectangle, including the repeating
								// jump timer. Without this, addJump would keep firing every 0.01 s
								// after the thumb slides from jump to shot.
								clearUpdateHandlers();

								area = 1;
								touched = true;
								// If the shot side is still held after 0.7 s and the player is not
								// swimming, the player switches to fast running. Touching jump or
								// releasing sets touched to false, which cancels this.
								TimerHandler timer = new TimerHandler(
										0.7f,
										new ITimerCallback() {
											public void onTimePassed(
													final TimerHandler pTimerHandler) {
												if (touched && !player.isSwimming) {
													player.setRunFast();
												}
											}
										});

								registerUpdateHandler(timer);

								if(player.playerState >= 2 && canShot )
								{
									canShot = false;

									// fire the first inactive bullet
									for (int i = 0; i < activeBullets.size(); i++) {
										final Body bb = activeBullets.get(i).body;

										if (bb.isActive() == false) {
											player.startShotAnimation();

											int temp = -25;

											if (resourcesManager.shot_sound != null){
												resourcesManager.shot_sound.play();
											}

											activeBullets.get(i).setVisible(true);

												activeBullets.get(i).body.setActive(true);

											activeBullets.get(i).setScale(0.9f);

											// the bullet leaves on the side the player faces
											activeBullets.get(i).setFlippedHorizontal(false);
											if (player.isFlippedHorizontal() == true) {
												activeBullets.get(i).setFlippedHorizontal(true);
											} else {
												temp = 25;
											}

											// The pixel position is divided by 32 to get the
											// physics-world position. temp puts the bullet 25 px
											// to the side the player faces, and the same value is
											// used as its horizontal velocity.
											activeBullets.get(i).body.setTransform(
											(player.getX() + temp) / 32,
													(player.getY()) / 32, 0);

											activeBullets.get(i).setCanUpdate();
											activeBullets.get(i).initVelocity = temp;
											activeBullets.get(i).stopAnimation();
											activeBullets.get(i).setCurrentTileIndex(0);

											activeBullets.get(i).body.setLinearVelocity(temp, 0);
											activeBullets.get(i).startRotation(temp);

											changeBullets(-1);

											break;
										}

									}
								}
								else
								{
									if(player.playerState < 2 && canShot) {
										if (coinsCollected >= coin_bullet) {
											canShot = false;

											if (ResourcesManager.getInstance().gameScene != null && !ResourcesManager.getInstance().gameFinishedInApp) {
												ResourcesManager.getInstance().gameScene.coinsCollected -= coin_bullet;
												ResourcesManager.getInstance().gameScene.addToCoin();
											}

											for (int i = 0; i < activeBullets.size(); i++) {
												final Body bb = activeBullets.get(i).body;

												if (bb.isActive() == false) {
													player.startShotAnimation();

													int temp = -25;

													if (resourcesManager.shot_sound != null){
														resourcesManager.shot_sound.play();
													}

													activeBullets.get(i).setVisible(true);

													activeBullets.get(i).body.setActive(true);

													activeBullets.get(i).setScale(0.9f);

													activeBullets.get(i).setFlippedHorizontal(false);
													if (player.isFlippedHorizontal() == true) {
														activeBullets.get(i).setFlippedHorizontal(true);
													} else {
														temp = 25;
													}

													activeBullets.get(i).body.setTransform(
															(player.getX() + temp) / 32,
															(player.getY()) / 32, 0);

													activeBullets.get(i).setCanUpdate();
													activeBullets.get(i).initVelocity = temp;
													activeBullets.get(i).stopAnimation();
													activeBullets.get(i).setCurrentTileIndex(0);

													activeBullets.get(i).body.setLinearVelocity(temp, 0);
													activeBullets.get(i).startRotation(temp);

													changeBullets(-1);

													break;
												}

											}
										}
									}
								}
							}

						} else // JUMP
						{
							// Jump input is ignored while the player is resizing.
							if ((area == 1 || area == 0) && !player.resizing) {
								jumpArrow.setCurrentTileIndex(1);

								if (player.playerState >= 2) {
									shotArrow.setCurrentTileIndex(0);
								} else {
									if (coinsCollected >= coin_bullet) {
										// When not powered up, tile 3 shows a shot is affordable
										// and tile 2 that it is not.
										shotArrow.setCurrentTileIndex(3);
									}
									else {
										shotArrow.setCurrentTileIndex(2);
									}
								}

								area = 2;
								touched = false;

								TimerHandler timer = new TimerHandler(0.7f, new ITimerCallback() {
									public void onTimePassed(final TimerHandler pTimerHandler) {

										if (!touched) {
											player.setRunSlow();
											touched = true;
										}

									}
								});

								registerUpdateHandler(timer);
								// Calls addJump every 0.01 s for as long as the jump side is held.
								// It stops only when clearUpdateHandlers runs on UP or on a move
								// to the shot side.
								TimerHandler timerJump = new TimerHandler(
										0.01f, true, new ITimerCallback() {
									public void onTimePassed(final TimerHandler pTimerHandler) {
										player.addJump();
									}
								});
								registerUpdateHandler(timerJump);

								player.jump(1);
							}
						}
						break;
					case TouchEvent.ACTION_UP:
						canShot = true;
						area = 0;
						jumpArrow.setCurrentTileIndex(0);

						if (player.playerState >= 2) {
							shotArrow.setCurrentTileIndex(0);
						} else {
							if (coinsCollected >= coin_bullet) {
								shotArrow.setCurrentTileIndex(3);
							} else {
								shotArrow.setCurrentTileIndex(2);
							}
						}

						// Release stops all timers, then sets slow running after 0.7 s unless a
						// new touch arrives first.
						clearUpdateHandlers();
						touched = false;
						TimerHandler timer = new TimerHandler(0.7f,
								new ITimerCallback() {
									public void onTimePassed(
											final TimerHandler pTimerHandler) {
										if (touched == false) {
											player.setRunSlow();
											touched = true;
										}
									}
								});

						registerUpdateHandler(timer);
						break;
				}
				return true;
			}

		};

		// ---------------------
		actionArea.setPosition(ResourcesManager.getInstance().WIDTH
				- actionArea.getWidth() / 2 - 50 + 180, actionArea.getHeight() / 2 + 15 - 160);
		actionArea.setColor(Color.TRANSPARENT);

		jumpArrow = new TiledSprite(actionArea.getWidth() / 6 * 3 + 10,
				actionArea.getHeight() / 2,
				resourcesManager.jump_arrow_button_region, vbom);

		jumpArrow.setAlpha(buttonAlpha);
		jumpArrow.setScale(buttonScale);

		shotArrow = new TiledSprite(actionArea.getWidth() / 6 - 10,
				actionArea.getHeight() / 2,
				resourcesManager.shot_button_region, vbom);

		shotArrow.setAlpha(buttonAlpha);
		shotArrow.setScale(buttonScale);

		ButtonSprite pause = new ButtonSprite(ResourcesManager.getInstance().WIDTH - 55, 650, resourcesManager.pause_button_region, vbom){
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

			if (pSceneTouchEvent.isActionUp()) {
				resourcesManager.activity.showBanner();

				// The HUD is moved off-screen instead of detached, so the pause scene shows
				// without the game buttons on top.
				gameHUD.setY(-1000f);

				if(resourcesManager.isBossFight)
				{
					try {
						resourcesManager.bossFightSound.pause();
					}catch (Exception e){
						//NOTHING
					}
				}

				pauseScene = new PauseScene(camera, resourcesManager, vbom, GameScene.this, engine, currentLevel, music);
				// Arguments are modalDraw false, modalUpdate true and modalTouch true. The game
				// stays drawn behind the pause scene but is frozen and gets no touches.
				GameScene.this.setChildScene(pauseScene, false, true, true);

				if (music != null) {
					music.pause();
				}

				if(ResourcesManager.getInstance().gameScene.player.isProtectedByStar()) {
					if(ResourcesManager.getInstance().star_music != null) {
						ResourcesManager.getInstance().star_music.pause();
					}
				}
			}
			else if (pSceneTouchEvent.isActionDown()) {
				if(resourcesManager.bubble_sound != null)
				{
					resourcesManager.bubble_sound.play();
				}
			}

			// Called after the handling above so the ButtonSprite still updates its pressed state.
			return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		}
	};

		pause.setScale(0.9f);
		pause.setAlpha(buttonAlpha1);


		ButtonSprite store = new ButtonSprite(55, 650, resourcesManager.store_small_button_region, vbom){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionUp()) {
					camera.getHUD().setY(-5000f);

					if(resourcesManager.isBossFight)
					{
						try {
							resourcesManager.bossFightSound.pause();
						}catch (Exception e){
							//NOTHING
						}
					}

					// Stops the pulse and resets the scale to the button's resting 0.9.
					clearEntityModifiers();
					this.setScale(0.9f);

					prefs.edit().putBoolean("storeClicked", true).apply();
					// The current coin count is saved before the store opens.
					prefsGP.edit().putInt("coinsCollectedGP", coinsCollected).apply();

					if (music != null) {
						music.pause();
					}

					if(ResourcesManager.getInstance().gameScene.player.isProtectedByStar()) {
						if(ResourcesManager.getInstance().star_music != null) {
							ResourcesManager.getInstance().star_music.pause();
						}
					}

					resourcesManager.activity.showBanner();

					// Integer division groups levels by twenty. Levels 1 to 20 give 0 and level 21
					// gives 1.
					GameScene.this.setChildScene(new StoreScene(camera, resourcesManager, vbom, GameScene.this, engine, true, (currentLevel - 1) / 20, null, false), false, true, true);
				}
				else if(pSceneTouchEvent.isActionDown()) {
					if(resourcesManager.bubble_sound != null)
					{
						resourcesManager.bubble_sound.play();
					}
				}

				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};

		store.setScale(0.9f);
		store.setAlpha(buttonAlpha1);

		// The store button pulses until it has been clicked once. The click stores storeClicked.
		if(prefs.getBoolean("storeClicked", false) == false) {
			store.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
					new ScaleModifier(1, 0.9f, 1.0f),
					new ScaleModifier(1, 1.0f, 0.9f)
			)));
		}

		// The sample text sets the size of the Text buffer, so later setText calls must not be
		// longer. The 20 Xs on coinText do the same for the coin count.
		scoreText = new Text(resourcesManager.WIDTH / 2 - 100, 622,
				resourcesManager.fontSmall, "SCORE\n0123456789", new TextOptions(
				HorizontalAlign.CENTER), vbom);
		// The anchor is at the bottom centre, so two-line text grows upward from y 622.
		scoreText.setAnchorCenter(scoreText.getOffsetCenterX(), 0);
		scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n0");
		scoreText.setScale(0.7f);
		scoreText.setAlpha(buttonAlpha1);
		gameHUD.attachChild(scoreText);

		levelText = new Text(scoreText.getX() - 200, 622,
				resourcesManager.fontSmall, "LEVEL\n0123456789", new TextOptions(
				HorizontalAlign.CENTER), vbom);
		levelText.setAnchorCenter(levelText.getOffsetCenterX(), 0);
		levelText.setText("LEVEL\n" + currentLevel);
		levelText.setScale(0.7f);
		levelText.setAlpha(buttonAlpha1);
		gameHUD.attachChild(levelText);

		timeText = new Text(resourcesManager.WIDTH / 2 + 100,
				622, resourcesManager.fontSmall, resourcesManager.activity.getString(R.string.time)+"\n" + time,
				new TextOptions(HorizontalAlign.CENTER), vbom);
		timeText.setAnchorCenter(timeText.getOffsetCenterX(), 0);

		timeText.setScale(0.7f);
		timeText.setAlpha(buttonAlpha1);
		gameHUD.attachChild(timeText);

		coinText = new Text(timeText.getX() + 200, 622,
				resourcesManager.fontSmall, "COINS\nXXXXXXXXXXXXXXXXXXXX"+coinsCollected, new TextOptions(
				HorizontalAlign.CENTER), vbom);
		coinText.setText(resourcesManager.activity.getString(R.string.coins)+"\n" + coinsCollected);
		coinText.setAnchorCenter(coinText.getOffsetCenterX(), 0);
		coinText.setScale(0.7f);
		coinText.setAlpha(buttonAlpha1);
		gameHUD.attachChild(coinText);

		// Once an ACTION_DOWN lands on a touch area, the following MOVE and UP events go to that
		// same area even after the finger leaves it. This lets a thumb slide across the dpad, and
		// it makes sure the UP that resets the arrows arrives.
		gameHUD.setTouchAreaBindingOnActionDownEnabled(true);

		gameHUD.registerTouchArea(pause);
		gameHUD.registerTouchArea(actionArea);
		gameHUD.registerTouchArea(dpadArea);
		gameHUD.registerTouchArea(downArrow);
		gameHUD.registerTouchArea(store);

		// The arrows are children of their areas, so their positions are local to each rectangle.
		dpadArea.attachChild(leftArrow);
		dpadArea.attachChild(rightArrow);
		gameHUD.attachChild(downArrow);

		actionArea.attachChild(jumpArrow);
		actionArea.attachChild(shotArrow);

		gameHUD.attachChild(store);
		gameHUD.attachChild(pause);
		gameHUD.attachChild(actionArea);
		gameHUD.attachChild(dpadArea);

		camera.setHUD(gameHUD);
	}
}
