/*
 * Shows a dimmed dialog, centered on the camera, with a title and confirm and cancel buttons,
 * which it lays over a host scene. The constructor builds the backdrop and title, adds the
 * buttons, then calls display, which sets the mode and the title text. In rate mode, confirm
 * records the rating, opens the app's store page, restores the saved child scene and adds 300
 * coins. Otherwise, confirm writes the "connected" preference in the "facebook" store. Cancel only
 * restores the saved child scene. Both buttons play a bubble sound when pressed.
 */
package com.obverel.extras;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.privotix.superMaxWorld.R;
import com.obverel.manager.ResourcesManager;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class RateWindow extends Scene{
	private MenuScene all;
	private TiledSprite star1;
	private TiledSprite star2;
	private TiledSprite star3;
	private boolean connected = false;
	private boolean displayed = false;
	private Text Titletext;
	private SharedPreferences prefs;
	private Scene childScene;
	private Music music;
	private Sprite frame;
	private Entity entity;
	
	private String bestScore = "0";
	
	private ButtonSprite cancel;
	private ButtonSprite confirm;
	
	private boolean type = false;
	
	private SharedPreferences facebookPrefs;

	public RateWindow(VertexBufferObjectManager vbom, Scene scene,
			BoundCamera camera, boolean type, Music music, Scene childScene) {
		this.all = all;
		this.setBackgroundEnabled(false);
		this.childScene = childScene;
		this.music = music;
		facebookPrefs = ResourcesManager.getInstance().activity.getSharedPreferences("facebook", ResourcesManager.getInstance().activity.MODE_PRIVATE);
		prefs = ResourcesManager.getInstance().activity.getSharedPreferences("sound", ResourcesManager.getInstance().activity.MODE_PRIVATE);
		// Once a button takes the down event, the following move and up events go to that button
		// even if the finger slides off it, so the up branch still runs.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.entity = new Entity();
		// Children are placed relative to this entity, so the button offsets below are measured
		// from the camera's center.
		entity.setPosition(camera.getCenterX(), camera.getCenterY());
		entity.setAlpha(0);
		float dialogWidth = ResourcesManager.getInstance().dialogrectwidth;
		float dialogHeight =ResourcesManager.getInstance().dialogrectheight;
		final Rectangle rect = new Rectangle( 0, 0,dialogWidth, dialogHeight, vbom);
		rect.setColor(Color.BLACK);
		rect.setAlpha(0.65f);
		entity.attachChild(rect);
		
		// The placeholder's length sets how many characters this Text can hold, so any title
		// passed to setText later must be no longer than it.
		Titletext = new Text(0, 25,ResourcesManager.getInstance().font, "##############################################################################################", new TextOptions(HorizontalAlign.CENTER),
				ResourcesManager.getInstance().vbom);
		Titletext.setScale(.58f);
		entity.attachChild(Titletext);
				
		attachButtons(ResourcesManager.getInstance(), scene);
		this.attachChild(entity);
		display(scene, ResourcesManager.getInstance().camera,type);
		
	}

	private void attachButtons(final ResourcesManager rmanager,final Scene scene ) {
		final VertexBufferObjectManager vbom = rmanager.vbom;
		
				// The confirm button sits at x 120 and the cancel button at x -120, so the two are
				// mirrored about the dialog's center, 250 below it.
				confirm = new ButtonSprite(120, -250,rmanager.confirmbutton_region,
						vbom) {
					private boolean canExecute = false;
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						// All of the work runs on release; a press only plays the sound.
						if(pSceneTouchEvent.isActionUp()){
							if (type) {
								// The "gameRated" flag is kept in the "sound" preferences, not in
								// a store of its own; commit writes it before the store intent is
								// built.
								prefs.edit()
										.putBoolean(
												"gameRated",
												true)
										.commit();
								// If no app handles the "market:" link, startActivity throws; the
								// exception is swallowed, so the scene is still restored and the
								// coins are still granted.
								try {
									ResourcesManager
											.getInstance().activity
											.startActivity(new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("market://details?id="
															+ ResourcesManager
																	.getInstance().activity
																	.getPackageName())));
								} catch (Exception e) {

								}
								scene.clearChildScene();
								scene.setChildScene(childScene);
								 SharedPreferences prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences(
					                      "play_games",ResourcesManager.getInstance().activity. MODE_PRIVATE);
					               // This reads, adds and writes the count, so each rate-mode
					               // confirm adds another 300: for example 0 becomes 300, then
					               // 600.
					               prefsGP.edit().putInt("coinsCollectedGP", prefsGP.getInt("coinsCollectedGP", 0) + 300).commit();
								}else if (connected) {
									
									facebookPrefs.edit().putBoolean("connected",false)
											.commit();
									scene.setChildScene(childScene);
								}
								else{
									facebookPrefs.edit().putBoolean("connected",true)
									.commit();
									scene.setChildScene(childScene);
						        }
										
						}else if(pSceneTouchEvent.isActionDown()){
							if(ResourcesManager.getInstance().bubble_sound!=null)
								ResourcesManager.getInstance().bubble_sound.play();
						}
						// Calling super keeps the ButtonSprite's own pressed-state handling and
						// returns its result.
						return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					}
				};
				
				cancel = new ButtonSprite(-120, -250,rmanager.cancelbutton_region,
						vbom) {
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if(pSceneTouchEvent.isActionUp()){
							// The scene swap is queued to the engine's update thread rather than
							// done inside the touch callback.
							rmanager.engine.runOnUpdateThread(new Runnable(){					
								@Override
								public void run() {
									scene.clearChildScene();
									scene.setChildScene(childScene);
								}
							});
						}
						else if(pSceneTouchEvent.isActionDown()){
							if(ResourcesManager.getInstance().bubble_sound!=null)
								ResourcesManager.getInstance().bubble_sound.play();
						}
						return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					}
				};
				entity.attachChild(confirm);
				entity.attachChild(cancel);
				// Attaching a button only draws it; registering it as a touch area on this scene
				// is what routes touches to onAreaTouched.
				this.registerTouchArea(confirm);
				this.registerTouchArea(cancel);
			}
	
	/**
	 * Sets the mode and clears connected, so the same window can be shown again in either mode;
	 * the rate title comes from a string resource, and the other mode gets an empty title.
	 */
	public void display(Scene scene, Camera camera,boolean type){
		this.type = type;
		connected  = false;
		String  title= type ? ResourcesManager.getInstance().activity.getString(R.string.rate):"";
		Titletext.setText(title);
	}
}
