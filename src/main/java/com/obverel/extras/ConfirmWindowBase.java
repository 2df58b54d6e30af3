/*
 * Confirmation dialog for clearing saved level progress: a transparent rectangle holding a
 * half-transparent black panel with confirm and cancel buttons. The constructor builds the panel
 * and registers both buttons as touch areas on the given scene. display then adds a label, drops
 * the camera's HUD and chase target, centres the dialog on the camera and attaches it. Confirm
 * wipes the levels preferences and switches to level select, while cancel detaches the dialog and
 * moves the shared all entity back to y 0.
 */
package com.obverel.extras;

import com.obverel.manager.ResourcesManager;
import com.obverel.manager.SceneManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class ConfirmWindowBase extends Rectangle{
	
	private float center;
	private float centerY;
	private TiledSprite star1;
	private TiledSprite star2;
	private TiledSprite star3;
	private String bestScore = "0";
	private Entity all;
	public ConfirmWindowBase(
			VertexBufferObjectManager pVertexBufferObjectManager, Scene scene, Entity all) 
	{
		super(0, 0, ResourcesManager.getInstance().dialogrectwidth, ResourcesManager.getInstance().dialogrectwidth, pVertexBufferObjectManager);
		setColor(Color.TRANSPARENT);
		
		float dialogWidth = ResourcesManager.getInstance().dialogrectwidth;
		float dialogHeight = ResourcesManager.getInstance().dialogrectheight;
		// center and centerY are half the dialog size and anchor the buttons; with a width of 600,
		// center is 300, so the buttons sit at x 180 and 420, both at centerY minus 400.
		center = dialogWidth / 2;
		centerY = dialogHeight / 2;
		Rectangle rect = new Rectangle(
				this.getWidth()/2, 
				this.getHeight()/2, 
				dialogWidth,
				dialogHeight,
				pVertexBufferObjectManager);
		
		rect.setColor(Color.BLACK);
		rect.setAlpha(0.5f);
		this.attachChild(rect);
		
		// Kept so that cancel can move this entity back to y 0 when the dialog closes.
		this.all = all;

		attachButtons(ResourcesManager.getInstance(), scene);
	}

	private void attachButtons(ResourcesManager rmanager, final Scene scene){
		VertexBufferObjectManager vbom = rmanager.vbom;
		//CONFIRM BUTTON (clears saved level progress)
		ButtonSprite confirm = new ButtonSprite(center+120, centerY-400, rmanager.confirmbutton_region, vbom) {
			boolean canExecute = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX, pTouchAreaLocalY);
				// Release does the work and press only plays the sound, so a touch that begins
				// elsewhere and ends on the button still clears progress. Its touch area stays
				// registered after cancel, so only a dialog that is shown may clear anything.
				if(pSceneTouchEvent.isActionUp() && ConfirmWindowBase.this.hasParent()){
					// Mode 0 is Context.MODE_PRIVATE, and clear removes every key in the file that
					// GameCompleteWindow fills with world unlock flags and per-world points.
					// commit writes synchronously, so the level-select scene loaded next already
					// reads the emptied data.
					ResourcesManager.getInstance().activity.getSharedPreferences("levels", 0).edit().clear().commit();
					ResourcesManager.getInstance().unloadScene(scene);
					SceneManager.getInstance().loadLevelSelectScene(rmanager.engine, false);
					return true;
				}else if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound!=null)ResourcesManager.getInstance().bubble_sound.play();
					return true;
				}
				return true;
			}
		};

		//CANCEL BUTTON
		ButtonSprite cancel = new ButtonSprite(center-120, centerY-400, rmanager.cancelbutton_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionUp()){
					// Detaching is posted to the engine's update thread instead of running inside
					// the touch callback, so the scene graph is not changed from touch handling.
					rmanager.engine.runOnUpdateThread(new Runnable() {

						@Override
						public void run() {
							scene.detachChild(ConfirmWindowBase.this);		
							ConfirmWindowBase.this.all.setY(0f);
						}
					});

					return true;
				}
				else if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound!=null)ResourcesManager.getInstance().bubble_sound.play();
					return true;
				}
				return true;
			}
		};

		this.attachChild(confirm);
		this.attachChild(cancel);
		scene.registerTouchArea(confirm);
		scene.registerTouchArea(cancel);
	}

	public void display(Scene scene, Camera camera) 
	{
		Text labelText = new Text(
				296,
				centerY-100, 
				ResourcesManager.getInstance().font, 
				"",
				new TextOptions(HorizontalAlign.CENTER), 
				ResourcesManager.getInstance().vbom);
		
		labelText.setScale(0.85f);
		this.attachChild(labelText);

		// Removing the HUD and the chase entity hides the game overlay and stops the camera from
		// following anything, so the dialog stays at the camera centre where it is placed.
		camera.setHUD(null);
		camera.setChaseEntity(null);
		
		this.setPosition(camera.getCenterX(),camera.getCenterY());
		scene.attachChild(this);
	}
}
