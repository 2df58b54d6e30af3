/*
 * Builds a horizontally scrolling shop overlay whose cards come from ten parallel per-item arrays,
 * all sharing the index i. The constructor loads the coin balance from the "play_games"
 * preferences and then calls createScene. createScene puts one card per listed item on a single
 * entity, and onSceneTouchEvent drags that entity between the bounds createScene computed. Buy
 * buttons either spend coins, saving the new balance and an unlock flag in "in_app_billing_prefs",
 * or hand the item to the activity. The close button detaches the scene from its parent and hands
 * the balance back to the game scene; updateCoins and earnItem let other code refresh the balance
 * or grant an item.
 */
package com.obverel.scene;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.privotix.superMaxWorld.R;
import com.obverel.manager.ResourcesManager;

import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class StoreScene extends Scene {
	float x_space = 20;
	/**
	 * Shared by every buy button: a touch-down sets it true and starts a 0.3 s timer that clears
	 * it, so a release only buys if it comes before the timer fires.
	 */
	private boolean buyInTime = true;
	private int count = 10;
	Activity act = null;
	/**
	 * Field initializers run in source order, so act is assigned inside this first element and is
	 * already set when the later elements and the price array call act.getString.
	 */
	private String[] titles = { (act = ResourcesManager.getInstance().activity).getString(R.string.store_50_coins),
			act.getString(R.string.store_lollipop), act.getString(R.string.store_strawberry),
			act.getString(R.string.store_shield), act.getString(R.string.store_show_hidden),
			act.getString(R.string.store_remove_ads), act.getString(R.string.store_100_coins),
			act.getString(R.string.store_1000_coins), act.getString(R.string.store_5000_coins),
			act.getString(R.string.store_10000_coins) };
	private String[] price = { act.getString(R.string.store_free_invite), act.getString(R.string.store_600_coins),
			act.getString(R.string.store_300_coins), act.getString(R.string.store_450_coins),
			act.getString(R.string.store_450_coins), "0.99$", "0.99$", "1.99$", "2.99$", "3.99$" };
	/**
	 * Entry i of titles, price, SKUS, tileIndexes, coinsPrice and sharedPrefsSuccess all describe
	 * the same item, so the arrays must keep the same length and order.
	 */
	private String[] SKUS = { "INVITE_FRIENDS", "bomb", "mush", "shield", "block", "remove_ads", "coins_20000",
			"coins_60000", "coins_120000", "coins_200000" };
	/**
	 * Frame index into the storeIcons tile region, shown as the card's icon.
	 */
	private int[] tileIndexes = { 8, 2, 1, 3, 4, 0, 8, 8, 8, 8 };
	/**
	 * Coin cost checked and deducted by the coin-purchase branches; items bought another way have
	 * 0 here.
	 */
	private int[] coinsPrice = { 0, 600, 300, 450, 450, 0, 0, 0, 0, 0 };
	/**
	 * Boolean key written to in_app_billing_prefs when item i is bought with coins or granted
	 * through earnItem; a null entry means that item has no such key.
	 */
	private String[] sharedPrefsSuccess = { null, "flower", "mushroom", "star", "hidden_block", null, null, null, null,
			null };

	private BoundCamera camera;
	private ResourcesManager resourcesManager;
	private VertexBufferObjectManager vbom;
	private Engine engine;
	private Scene parentScene;
	private Music music;
	private int moveX;
	private Entity entity;
	/**
	 * entityInitX and entityEndX are the right and left limits for the card strip's X; entityPos
	 * is the strip's X saved at touch-down; newPos is the clamped target computed during a drag.
	 */
	private float newPos = 0, entityInitX, entityEndX, entityPos;
	private int coins;
	private Text coinsTxt;
	private boolean isOutGame;
	private boolean onlyFreeCoins;
	/**
	 * dragStartX holds the X of the touch-down that started a drag. Zero means no drag is in
	 * progress, so a move event only scrolls after a down has set it.
	 */
	private float dragStartX = 0;
	private SharedPreferences prefsGP;
	private int currentLevel;
	private SharedPreferences inAppBillingPreferences;

	/**
	 * onlyFreeCoins limits the cards to the invite and coin packs and changes what closing does;
	 * restoreHud tells the close button to put the camera HUD back at Y 0.
	 */
	public StoreScene(BoundCamera camera, ResourcesManager resourcesManager, VertexBufferObjectManager vbom,
			Scene parentScene, Engine engine, boolean restoreHud, int moveX, Music music, boolean onlyFreeCoins) {

		this.restoreHud = restoreHud;
		this.camera = camera;
		this.resourcesManager = resourcesManager;
		this.vbom = vbom;
		this.parentScene = parentScene;
		this.engine = engine;
		this.moveX = moveX;
		this.music = music;
		// The store flag is set before createScene, and the scene registers itself as storeScene
		// only after its children exist.
		resourcesManager.storeOpened = true;
		prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
		coins = prefsGP.getInt("coinsCollectedGP", 0);
		this.onlyFreeCoins = onlyFreeCoins;
		this.isOutGame = isOutGame;

		createScene();
		resourcesManager.storeScene = this;
		// With binding on touch-down, later move and up events go to the touch area that got the
		// down, even after the finger leaves it, so a button's canBuy logic sees its own release.
		setTouchAreaBindingOnActionDownEnabled(true);
	}

	boolean restoreHud;

	/**
	 * Scrolls the card strip by finger drag, then passes the event on so buttons still get it.
	 */
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionDown()) {
			dragStartX = pSceneTouchEvent.getX();
			entityPos = entity.getX();
		} else if (pSceneTouchEvent.isActionUp()) {
			dragStartX = 0;
		} else if (pSceneTouchEvent.isActionMove()) {
			// dragStartX is 0 until a down sets it, so a move with no matching down is ignored.
			if (dragStartX > 0) {
				// The strip moves by the finger's travel since the down: with entityPos 0, a down
				// at X 500 and a move to X 400 give newPos -100.
				newPos = entityPos - (dragStartX - pSceneTouchEvent.getX());
				// Rightward moves are capped at entityInitX and leftward moves at entityEndX; if
				// entityEndX were -300, a move to X 100 in the example above would stop at -300
				// rather than -400.
				if (newPos >= entityPos) {
					if (newPos <= entityInitX)
						entity.setX(newPos);
					else
						entity.setX(entityInitX);
				} else {
					if (newPos >= entityEndX)
						entity.setX(newPos);
					else
						entity.setX(entityEndX);
				}
			}
		}
		// The base call delivers the event to the registered touch areas (the buy and close
		// buttons).
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

	/**
	 * Builds the whole overlay once: background, coin label, one card per listed item on the
	 * scrollable entity, and the close button.
	 */
	public void createScene() {
		inAppBillingPreferences = resourcesManager.activity
				.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE);
		// The entity is made before setPosition moves the scene, so entityInitX is the scene's X
		// before that move.
		entity = new Entity(getX(), getY());
		entityInitX = entity.getX();
		// Moves the scene so its 704-unit-high layout is centered vertically on the camera and
		// starts half a screen width left of the camera center.
		this.setPosition(camera.getCenterX() - ResourcesManager.getInstance().WIDTH / 2,
				camera.getCenterY() - 352);
		this.setBackgroundEnabled(false);
		Sprite background = new Sprite(ResourcesManager.getInstance().WIDTH / 2, 352,
				ResourcesManager.getInstance().WIDTH, 704,
				resourcesManager.load_screen_region, vbom) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				// Dithering is turned on only while this background is drawn.
				pGLState.enableDither();
			}
		};
		this.attachChild(background);
		this.attachChild(entity);
		// A Text made this way sizes its character buffer to its first string, so the long
		// placeholder leaves room for the shorter real label and later balance updates.
		coinsTxt = new Text(0, 650, resourcesManager.fontSmall,
				resourcesManager.activity.getString(R.string.coins1) + " XXXXXXXXXXXXXXXXX" + String.valueOf(coins),
				resourcesManager.vbom);
		coinsTxt.setText(resourcesManager.activity.getString(R.string.coins1) + " " + String.valueOf(coins));
		// Centers the label horizontally and puts its top 40 units below the top of the 704-unit
		// layout.
		coinsTxt.setPosition(resourcesManager.WIDTH / 2,
				704 - coinsTxt.getHeight() / 2 - 40);

		this.attachChild(coinsTxt);
		int itemIndex = 0;
		// X of the first card's center; later cards are placed to its right.
		int spriteAddX = resourcesManager.isThirdPartyStoreVersion ? 210 : 150;
		for (int i = 0; i < SKUS.length; i++) {
			// In free-coins mode only the invite and coin packs are listed
			if (onlyFreeCoins
					&& !(onlyFreeCoins && (SKUS[i] != null && (SKUS[i].equals("INVITE_FRIENDS")
							|| SKUS[i].equals("coins_20000") || SKUS[i].equals("coins_60000")
							|| SKUS[i].equals("coins_120000") || SKUS[i].equals("coins_200000"))))) {
				continue;
			}
			// When isThirdPartyStoreVersion is true, an item is kept only if its SKU is null;
			// otherwise this check never skips anything.
			if (!(resourcesManager.isThirdPartyStoreVersion && SKUS[i] == null)
					&& resourcesManager.isThirdPartyStoreVersion)
				continue;
			// itemIndex counts only the cards actually listed, so skipped items leave no gap: with
			// spriteAddX 150 the third listed card is centered at 150 + 2 * 260 = 670.
			Rectangle rect = new Rectangle(spriteAddX + itemIndex * 260, 380, 220, 400, vbom);
			rect.setColor(Color.BLACK);
			rect.setAlpha(0.5f);
			itemIndex++;
			entity.attachChild(rect);

			// Children use the card's local coordinates: for a 400-high card the icon is at Y
			// 266.7, the title at 350, the price at 150 and the button at 50.
			TiledSprite ts = new TiledSprite(rect.getWidth() / 2, (rect.getHeight() / 6) * 4,
					resourcesManager.storeIcons, vbom);
			ts.setCurrentTileIndex(tileIndexes[i]);
			ts.setScale(1.4f);
			rect.attachChild(ts);

			Text title = new Text(rect.getWidth() / 2, (rect.getHeight() / 8) * 7, resourcesManager.fontSmall, titles[i],
					new TextOptions(HorizontalAlign.CENTER), vbom);
			title.setScale(0.7f);
			rect.attachChild(title);
			Text itemPrice = new Text(rect.getWidth() / 2, (rect.getHeight() / 8) * 3, resourcesManager.fontSmall,
					price[i], new TextOptions(HorizontalAlign.CENTER), vbom);
			itemPrice.setScale(0.7f);
			rect.attachChild(itemPrice);

			Random r = new Random();

			// The card at index 0 gets the watchButton1 image, and its release calls showVideoAds
			// rather than spending coins.
			if (i == 0) {
				final int j = i;
				ButtonSprite buyButton = new ButtonSprite(rect.getWidth() / 2, (rect.getHeight() / 8) * 1,
						resourcesManager.watchButton1, vbom) {
					boolean canBuy = false;

					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
							float pTouchAreaLocalY) {
						// Down arms this button and restarts the 0.3 s window; up buys only if the
						// same button was armed and the window is still open; outside or cancel
						// disarms it, so a slow press or a drag that started on the card does
						// nothing.
						if (pSceneTouchEvent.isActionDown()) {
							canBuy = true;
							buyInTime = true;
							// Called from inside the anonymous ButtonSprite, so the timer is
							// registered on the button itself, and it removes itself after firing
							// once.
							registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
								@Override
								public void onTimePassed(final TimerHandler pTimerHandler) {
									buyInTime = false;
									unregisterUpdateHandler(pTimerHandler);
								}

							}));
						} else if (pSceneTouchEvent.isActionUp() && canBuy && buyInTime) {
							if (resourcesManager.bubble_sound != null)
								resourcesManager.bubble_sound.play();

							if (SKUS[j] != null) {

								if (SKUS[j].equals("INVITE_FRIENDS")) {
									ResourcesManager.getInstance().activity.showVideoAds(true, false, false, false,
											false);
								} else {
									SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
								}
							} else {
								if (coins >= coinsPrice[j]) {
									coins -= coinsPrice[j];
									prefsGP.edit().putInt("coinsCollectedGP", coins).commit();
									coinsTxt.setText(
											resourcesManager.activity.getString(R.string.coins1) + " " + String.valueOf(coins));
									inAppBillingPreferences.edit().putBoolean(sharedPrefsSuccess[j], true).commit();
									showToast(resourcesManager.activity.getString(R.string.store_purchase_successfull));

								} else {
									showToast(resourcesManager.activity.getString(R.string.store_purchase_no_coins));
								}
							}
						} else if (pSceneTouchEvent.isActionOutside())
							canBuy = false;
						else if(pSceneTouchEvent.isActionCancel())
							canBuy = false;
						return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					}
				};
				this.registerTouchArea(buyButton);
				rect.attachChild(buyButton);
				// Sets the left scroll limit from the card just placed, so after the loop it
				// reflects the last listed card: entityEndX = WIDTH - cardX - WIDTH/8. With a
				// width of 1280 and a last card at 2490 it is -1370, which leaves that card
				// centered at 1120.
				entityEndX = -((rect.getX() - ResourcesManager.getInstance().WIDTH) + ResourcesManager.getInstance().WIDTH / 8);
			} else if (i == 1) {
				// Indexes 1 to 4 are items paid for with coins.
				final int j = i;
				ButtonSprite buyButton = new ButtonSprite(rect.getWidth() / 2, (rect.getHeight() / 8) * 1,
						resourcesManager.buyButton, vbom) {
					boolean canBuy = false;

					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
							float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionDown()) {
							canBuy = true;
							buyInTime = true;
							registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
								@Override
								public void onTimePassed(final TimerHandler pTimerHandler) {
									buyInTime = false;
									unregisterUpdateHandler(pTimerHandler);
								}

							}));
						} else if (pSceneTouchEvent.isActionUp() && canBuy && buyInTime) {
							if (resourcesManager.bubble_sound != null)
								resourcesManager.bubble_sound.play();

							if (SKUS[j] != null) {
								// The purchase goes through only if the balance covers
								// coinsPrice[j]: with 500 coins, the item at index 2 (300) leaves
								// 200, and a 450-coin item would then show the no-coins toast and
								// change nothing.
								if (coins >= coinsPrice[j]) {
									coins -= coinsPrice[j];
									// The new balance is committed synchronously before the label
									// changes, so it is saved even if the scene is closed right
									// away.
									prefsGP.edit().putInt("coinsCollectedGP", coins).commit();
									coinsTxt.setText(
											resourcesManager.activity.getString(R.string.coins1) + " " + String.valueOf(coins));
									// Records the unlock under this item's sharedPrefsSuccess key.
									inAppBillingPreferences.edit().putBoolean(sharedPrefsSuccess[j], true).commit();
									showToast(resourcesManager.activity.getString(R.string.store_purchase_successfull));

								} else {
									showToast(resourcesManager.activity.getString(R.string.store_purchase_no_coins));
								}
							}
						} else if (pSceneTouchEvent.isActionOutside())
							canBuy = false;
						else if(pSceneTouchEvent.isActionCancel())
							canBuy = false;
						return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					}
				};
				this.registerTouchArea(buyButton);
				rect.attachChild(buyButton);
				entityEndX = -((rect.getX() - ResourcesManager.getInstance().WIDTH) + ResourcesManager.getInstance().WIDTH / 8);
			} else if (i == 2) {
				final int j = i;
				ButtonSprite buyButton = new ButtonSprite(rect.getWidth() / 2, (rect.getHeight() / 8) * 1,
						resourcesManager.buyButton, vbom) {
					boolean canBuy = false;

					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
							float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionDown()) {
							canBuy = true;
							buyInTime = true;
							registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
								@Override
								public void onTimePassed(final TimerHandler pTimerHandler) {
									buyInTime = false;
									unregisterUpdateHandler(pTimerHandler);
								}

							}));
						} else if (pSceneTouchEvent.isActionUp() && canBuy && buyInTime) {
							if (resourcesManager.bubble_sound != null)
								resourcesManager.bubble_sound.play();

							if (SKUS[j] != null) {
								if (coins >= coinsPrice[j]) {
									coins -= coinsPrice[j];
									prefsGP.edit().putInt("coinsCollectedGP", coins).commit();
									coinsTxt.setText(
											resourcesManager.activity.getString(R.string.coins1) + " " + String.valueOf(coins));
									inAppBillingPreferences.edit().putBoolean(sharedPrefsSuccess[j], true).commit();
									showToast(resourcesManager.activity.getString(R.string.store_purchase_successfull));

								} else {
									showToast(resourcesManager.activity.getString(R.string.store_purchase_no_coins));
								}
							}
						} else if (pSceneTouchEvent.isActionOutside())
							canBuy = false;
						else if(pSceneTouchEvent.isActionCancel())
							canBuy = false;
						return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					}
				};
				this.registerTouchArea(buyButton);
				rect.attachChild(buyButton);
				entityEndX = -((rect.getX() - ResourcesManager.getInstance().WIDTH) + ResourcesManager.getInstance().WIDTH / 8);
			} else if (i == 3) {
				final int j = i;
				ButtonSprite buyButton = new ButtonSprite(rect.getWidth() / 2, (rect.getHeight() / 8) * 1,
						resourcesManager.buyButton, vbom) {
					boolean canBuy = false;

					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
							float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionDown()) {
							canBuy = true;
							buyInTime = true;
							registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
								@Override
								public void onTimePassed(final TimerHandler pTimerHandler) {
									buyInTime = false;
									unregisterUpdateHandler(pTimerHandler);
								}

							}));
						} else if (pSceneTouchEvent.isActionUp() && canBuy && buyInTime) {
							if (resourcesManager.bubble_sound != null)
								resourcesManager.bubble_sound.play();

							if (SKUS[j] != null) {
								if (coins >= coinsPrice[j]) {
									coins -= coinsPrice[j];
									prefsGP.edit().putInt("coinsCollectedGP", coins).commit();
									coinsTxt.setText(
											resourcesManager.activity.getString(R.string.coins1) + " " + String.valueOf(coins));
									inAppBillingPreferences.edit().putBoolean(sharedPrefsSuccess[j], true).commit();
									showToast(resourcesManager.activity.getString(R.string.store_purchase_successfull));

								} else {
									showToast(resourcesManager.activity.getString(R.string.store_purchase_no_coins));
								}
							}
						} else if (pSceneTouchEvent.isActionOutside())
							canBuy = false;
						else if(pSceneTouchEvent.isActionCancel())
							canBuy = false;
						return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					}
				};
				this.registerTouchArea(buyButton);
				rect.attachChild(buyButton);
				entityEndX = -((rect.getX() - ResourcesManager.getInstance().WIDTH) + ResourcesManager.getInstance().WIDTH / 8);

			} else if (i == 4) {
				final int j = i;
				ButtonSprite buyButton = new ButtonSprite(rect.getWidth() / 2, (rect.getHeight() / 8) * 1,
						resourcesManager.buyButton, vbom) {
					boolean canBuy = false;

					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
							float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionDown()) {
							canBuy = true;
							buyInTime = true;
							registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
								@Override
								public void onTimePassed(final TimerHandler pTimerHandler) {
									buyInTime = false;
									unregisterUpdateHandler(pTimerHandler);
								}

							}));
						} else if (pSceneTouchEvent.isActionUp() && canBuy && buyInTime) {
							if (resourcesManager.bubble_sound != null)
								resourcesManager.bubble_sound.play();

							if (SKUS[j] != null) {
								if (coins >= coinsPrice[j]) {
									coins -= coinsPrice[j];
									prefsGP.edit().putInt("coinsCollectedGP", coins).commit();
									coinsTxt.setText(
											resourcesManager.activity.getString(R.string.coins1) + " " + String.valueOf(coins));
									inAppBillingPreferences.edit().putBoolean(sharedPrefsSuccess[j], true).commit();
									showToast(resourcesManager.activity.getString(R.string.store_purchase_successfull));

								} else {
									showToast(resourcesManager.activity.getString(R.string.store_purchase_no_coins));
								}
							}
						} else if (pSceneTouchEvent.isActionOutside())
							canBuy = false;
						else if(pSceneTouchEvent.isActionCancel())
							canBuy = false;
						return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					}
				};
				this.registerTouchArea(buyButton);
				rect.attachChild(buyButton);
				entityEndX = -((rect.getX() - ResourcesManager.getInstance().WIDTH) + ResourcesManager.getInstance().WIDTH / 8);
			} else {
				final int j = i;

				ButtonSprite buyButton = new ButtonSprite(rect.getWidth() / 2, (rect.getHeight() / 8) * 1,
						resourcesManager.buyButton, vbom) {
					boolean canBuy = false;

					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
							float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionDown()) {
							canBuy = true;
							buyInTime = true;
							registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
								@Override
								public void onTimePassed(final TimerHandler pTimerHandler) {
									buyInTime = false;
									unregisterUpdateHandler(pTimerHandler);
								}

							}));
						} else if (pSceneTouchEvent.isActionUp() && canBuy && buyInTime) {
							if (resourcesManager.bubble_sound != null)
								resourcesManager.bubble_sound.play();

							if (SKUS[j] != null) {

								if (SKUS[j].equals("INVITE_FRIENDS")) {
									ResourcesManager.getInstance().activity.showVideoAds(true, false, false, false,
											false);
								} else {
									SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
									// Items from index 5 on are passed by SKU to the activity's
									// purchases method; any exception it throws is caught and not
									// shown to the player.
									try {
										resourcesManager.activity.purchases(SKUS[j]);
									} catch (Exception e) {
									}
								}
							} else {
								if (coins >= coinsPrice[j]) {
									coins -= coinsPrice[j];
									prefsGP.edit().putInt("coinsCollectedGP", coins).commit();
									coinsTxt.setText(
											resourcesManager.activity.getString(R.string.coins1) + " " + String.valueOf(coins));
									inAppBillingPreferences.edit().putBoolean(sharedPrefsSuccess[j], true).commit();
									showToast(resourcesManager.activity.getString(R.string.store_purchase_successfull));

								} else {
									showToast(resourcesManager.activity.getString(R.string.store_purchase_no_coins));
								}
							}

						} else if (pSceneTouchEvent.isActionOutside())
							canBuy = false;
						else if(pSceneTouchEvent.isActionCancel())
							canBuy = false;
						return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					}
				};
				this.registerTouchArea(buyButton);
				rect.attachChild(buyButton);
				entityEndX = -((rect.getX() - ResourcesManager.getInstance().WIDTH) + ResourcesManager.getInstance().WIDTH / 8);
			}
		}
		// Closes the store on release; the two branches differ by whether the store was opened for
		// free coins only.
		ButtonSprite cancelButton = new ButtonSprite(80, 80, resourcesManager.cancelbutton_region, vbom) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// The base handler runs first so the button shows its pressed state even though
				// this method always returns true.
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				if (pSceneTouchEvent.isActionUp()) {
					// Normal close: hide the banner, detach this scene from its parent, clear the
					// shared store references and resume whichever music was playing before.
					if (!onlyFreeCoins) {
						resourcesManager.activity.hideBanner();
						LevelSelectScene.isShowStore = false;
						parentScene.clearChildScene();
						resourcesManager.storeOpened = false;
						resourcesManager.storeScene = null;
						// Star music is resumed only while the player is protected by a star,
						// otherwise the game music; neither resumes while isMusicPausing is set,
						// and any exception, for example with no game scene, is caught so the
						// close still finishes.
						try {
							if (resourcesManager.gameScene.player.isProtectedByStar()
									&& resourcesManager.star_music != null) {
								if (!resourcesManager.isMusicPausing)
									resourcesManager.star_music.resume();
							} else {
								if (resourcesManager.gameScene.music != null) {
									if (!resourcesManager.isMusicPausing)
										resourcesManager.gameScene.music.resume();
								}
							}
						} catch (Exception e) {
						}
						// The pause flag is cleared after the resume check, so it blocks resuming
						// only for this one close.
						if (resourcesManager.isMusicPausing)
							resourcesManager.isMusicPausing = false;
						{
							// Hands the store's current balance to the live game scene and
							// refreshes its coin display and purchase state, unless the game has
							// already finished.
							if (ResourcesManager.getInstance().gameScene != null
									&& !ResourcesManager.getInstance().gameFinishedInApp) {
								resourcesManager.gameScene.coinsCollected = coins;
								resourcesManager.gameScene.addToCoinNoAnimation();
								resourcesManager.gameScene.updateInAppBillingEvents();

							}
						}
						// Puts the camera HUD back at Y 0 when the opener asked for it.
						if (restoreHud)
							camera.getHUD().setY(0);
						if (resourcesManager.isBossFight)
							try {
								resourcesManager.bossFightSound.resume();
							} catch (Exception e) {
							}
					} else {
						// Free-coins close: the banner is shown, the balance is synced and saved
						// with apply, and the game scene's game-over child is shown again with the
						// updated coin count.
						resourcesManager.activity.showBanner();
						LevelSelectScene.isShowStore = false;
						parentScene.clearChildScene();
						resourcesManager.storeOpened = false;
						resourcesManager.storeScene = null;
						if (ResourcesManager.getInstance().gameScene != null
								&& !ResourcesManager.getInstance().gameFinishedInApp) {
							resourcesManager.gameScene.coinsCollected = coins;
							resourcesManager.gameScene.addToCoinNoAnimation();
							resourcesManager.gameScene.updateInAppBillingEvents();

						}
						prefsGP.edit().putInt("coinsCollectedGP", resourcesManager.gameScene.coinsCollected).apply();
						resourcesManager.gameScene.setChildScene(resourcesManager.gameScene.getGameOverScene(), false,
								true, true);
						resourcesManager.gameScene.getGameOverScene()
								.updateTextCoin(resourcesManager.gameScene.coinsCollected);
					}
				} else if (pSceneTouchEvent.isActionDown()) {
					if (resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
				}
				// Returning true claims every touch on this button, whether it is a down, an up or
				// any other action.
				return true;
			}
		};
		cancelButton.setScale(0.7f);

		this.registerTouchArea(cancelButton);
		this.attachChild(cancelButton);

	}

	/**
	 * Rereads the saved balance so the label and the coins field the buy buttons check match a
	 * count changed outside this scene.
	 */
	public void updateCoins() {
		coins = prefsGP.getInt("coinsCollectedGP", 0);
		coinsTxt.setText(resourcesManager.activity.getString(R.string.coins1) + " " + String.valueOf(coins));
	}

	/**
	 * Grants an item by index without taking coins; itemIndex must be 0 to 9 to be within the
	 * sharedPrefsSuccess array.
	 */
	public void earnItem(int itemIndex) {
		inAppBillingPreferences.edit().putBoolean(sharedPrefsSuccess[itemIndex], true).commit();
		showToast(resourcesManager.activity.getString(R.string.store_purchase_successfull));
	}

	/**
	 * A Toast has to be made on the UI thread, so the work is posted there rather than run on the
	 * calling thread.
	 */
	private void showToast(final String toast) {
		resourcesManager.activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(resourcesManager.activity, toast, Toast.LENGTH_SHORT).show();

			}
		});

	}
}
