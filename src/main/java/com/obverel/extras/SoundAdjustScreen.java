/*
 * Shows a settings dialog with two volume sliders, one for music and one for sound effects, plus a
 * confirm button, over a translucent rectangle. A slider's x maps a volume v from 0 to 1 onto the
 * range xMin to xMax, as x = centerX - 200 + v * 400. Dragging a slider sets the engine's master
 * volume at once, and releasing it saves the value to the "sound" preferences. Confirm calls the
 * activity's showFullAds, and 0.35 s later it clears MainMenuScene.isShowSetting and puts the menu
 * scene back as the host's child. The constructor computes centerX before attachButtons, and
 * display, which sets offsetX, runs last.
 */
package com.obverel.extras;

import android.content.SharedPreferences;

import com.obverel.manager.ResourcesManager;
import com.obverel.scene.MainMenuScene;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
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

public class SoundAdjustScreen extends Scene{
	/**
	 * xMin and xMax are the slider's end positions in the rectangle's local x; they are shared by
	 * both sliders' touch handlers.
	 */
	int xMin;
	int xMax;
	private MenuScene all;
	private Rectangle rect;
	private  float centerX ;
	/**
	 * This is the vertical base from which the tracks, labels and confirm button are offset.
	 */
	private  float centerY = 340;
	// Scene x of the dialog's left edge, where the track's local x starts.
	private float offsetX;
	private TiledSprite star1;
	private TiledSprite star2;
	private TiledSprite star3;
	private Text musicLabel;
	private Text soundLabel;
	private SharedPreferences prefs;
	private ButtonSprite mfx;
	private ButtonSprite sfx;
	
	private String bestScore = "0";

	public SoundAdjustScreen(VertexBufferObjectManager vbom,
			final Scene scene, MenuScene all) {
		xMin = (int) (centerX - 200f);
		xMax = (int) (centerX + 200f);
		this.setBackgroundEnabled(false);
		this.all = all;
		prefs = ResourcesManager.getInstance().activity.getSharedPreferences("sound", ResourcesManager.getInstance().activity.MODE_PRIVATE);
		this.setTouchAreaBindingOnActionDownEnabled(true);
		float dialogWidth =  ResourcesManager.getInstance().dialogrectwidth;
		float dialogHeight = ResourcesManager.getInstance().dialogrectheight;
		// Half the dialog width is the rectangle's horizontal middle in its children's local
		// coordinates, and every slider x is measured from it.
		centerX = (dialogWidth/2);
		centerY = 340;
		rect = new Rectangle(0, 0,dialogWidth, dialogHeight, vbom);
		rect.setColor(Color.BLACK);
		rect.setAlpha(0.5f);
		this.attachChild(rect);
		// The tracks use the same y values as their sliders: with centerY 340, the effects track
		// sits at 690 and the music track at 535.
		Sprite effectsTrack = new Sprite(centerX,centerY+350,ResourcesManager.getInstance().sound_adjust_region,vbom);
		Sprite musicTrack = new Sprite(centerX,centerY+195,ResourcesManager.getInstance().sound_adjust_region,vbom);
		rect.attachChild(effectsTrack);
		rect.attachChild(musicTrack);
		attachButtons(ResourcesManager.getInstance(), scene);
		display( scene,ResourcesManager.getInstance().camera,all);
		
	}

	private void attachButtons( final ResourcesManager rmanager,final Scene scene ) {
		final VertexBufferObjectManager vbom = rmanager.vbom;
		ButtonSprite confirm = new ButtonSprite(centerX, centerY + 10, rmanager.confirmbutton_region,
				vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// super runs first for the pressed-state visuals, but its result is ignored; every
				// path returns true, so the touch is consumed.
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionUp()){
					rmanager.engine.runOnUpdateThread(new Runnable(){					
						@Override
						public void run() {
							ResourcesManager.getInstance().activity.showFullAds();
							 
							// The timer's autoReset is false, so it fires once; the callback still
							// unregisters it, which removes it from the engine's update handlers.
							ResourcesManager.getInstance().engine.registerUpdateHandler(new TimerHandler(
						              0.35f, false, new ITimerCallback() {

						                  @Override
						                  public void onTimePassed(TimerHandler pTimerHandler) {
						                	  MainMenuScene.isShowSetting = false;
						                	  scene.setChildScene(all);
						                	  ResourcesManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
						                  }
						                  
						              }));
						}
					});
					return true;
				}
				else if(pSceneTouchEvent.isActionDown()){
					if(ResourcesManager.getInstance().bubble_sound!=null)
						ResourcesManager.getInstance().bubble_sound.play();
				}
				return true;
		}};
		// These are computed again now that centerX holds half the dialog width; for example,
		// width 480 gives centerX 240, xMin 40 and xMax 440.
		xMin = (int) (centerX - 200f);
		xMax = (int) (centerX + 200f);
		
		
		// The saved effects volume becomes a starting x: with centerX 240, a value of 0.5 gives
		// 240, and the default of 1 puts the knob at xMax.
		sfx = new ButtonSprite(centerX-200+prefs.getFloat("sound_effects",1)*400, centerY+350,ResourcesManager.getInstance().slider_button_region,
				 ResourcesManager.getInstance().vbom) 
		{
			            // canMove is set on down and cleared on any other non-move action, so a
			            // drag only counts after this knob has taken the down event.
			            private boolean canMove = false;
			            @Override
			            public boolean onAreaTouched( TouchEvent pSceneTouchEvent,
			                                          float pTouchAreaLocalX, float pTouchAreaLocalY) {
			             
			                if(pSceneTouchEvent.isActionDown()){
			                        canMove = true;
			                }else if(pSceneTouchEvent.isActionMove()){
			                    // The range check on getX holds as long as setX clamps to xMin
			                    // through xMax.
			                    if(canMove&&getX()>=xMin&&getX()<=xMax){
			                    	 // The touch x is taken into the dialog's x and then clamped to the range
			                    	 // xMin to xMax.
			                    	 if (pSceneTouchEvent.getX()-offsetX < xMin )
				                     {
				                         // keep the slider within its track
				                         setX(xMin);

				                     }else if(pSceneTouchEvent.getX()-offsetX > xMax ){
				                    	 setX(xMax);
				                     }else{
			                             setX(pSceneTouchEvent.getX()-offsetX);
				                     }
			                         // The position becomes a volume from 0 to 1: x = xMin + 100
			                         // gives 0.25.
			                         ResourcesManager.getInstance().engine.getSoundManager().setMasterVolume((getX()-xMin)/400f);
			                    }
			                }else {
			                    canMove = false;
			                    prefs.edit().putFloat("sound_effects", (getX()-xMin)/400f).commit();
			                }
			                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			            }
		};
		// The music slider starts from the saved "sound_music" value, which defaults to 0.6, so by
		// default it sits 40 right of centerX.
		mfx= new ButtonSprite(centerX-200+prefs.getFloat("sound_music",0.6f)*400, centerY+195,ResourcesManager.getInstance().slider_button_region,
				 ResourcesManager.getInstance().vbom) 
		{ private boolean canMove = false;
        @Override
        public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

            if(pSceneTouchEvent.isActionDown())
            {
                canMove = true;
            }
            else if(pSceneTouchEvent.isActionMove())
           {

                    if(canMove&&getX()>=xMin&&getX()<=xMax){
                    	
                    	 if (pSceneTouchEvent.getX()-offsetX < xMin )
	                     {
	                         // keep the slider within its track
	                         setX(xMin);

	                     }else if(pSceneTouchEvent.getX()-offsetX > xMax ){
	                    	 setX(xMax);
	                     }else{
                             setX(pSceneTouchEvent.getX()-offsetX);
	                     }
                         // This sets the music manager's volume; the effects slider sets the sound
                         // manager's volume instead.
                         ResourcesManager.getInstance().engine.getMusicManager().setMasterVolume((getX()-xMin)/400f);
                    }
                
            }
           else
            {
                canMove = false;
                // The music volume is saved on release just as the effects volume is, using the
                // same x-to-volume mapping.
                prefs.edit().putFloat("sound_music", (getX()-xMin)/400f).commit();
            }
             return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
        }
    };
    
        // Attaching the buttons to rect makes them move with the dialog; registering them on this
        // scene is what routes touches to them.
        rect.attachChild(sfx);
        rect.attachChild(mfx);
        
        registerTouchArea(sfx);
        registerTouchArea(mfx);
        rect.attachChild(confirm);
        registerTouchArea(confirm);
			}
	
	/**
	 * The sliders are repositioned from the saved preferences, so reopening the dialog shows the
	 * stored volumes; each call also creates and attaches a new pair of labels.
	 */
	public void display(Scene scene, Camera camera,MenuScene all){
		
		this.all = all;
		
		
		
		mfx.setX(centerX-200+prefs.getFloat("sound_music",0.6f)*400);
		sfx.setX(centerX-200+prefs.getFloat("sound_effects",1)*400);
		scene.setTouchAreaBindingOnActionDownEnabled(true);
		 // Removing the HUD and the chase entity keeps the camera center fixed, and offsetX below
		 // depends on it.
		 camera.setHUD(null);
		 camera.setChaseEntity(null);
		 
		 
		 
		 	    musicLabel = new Text(centerX-160, 252+centerY, ResourcesManager.getInstance().font, "Music",
									new TextOptions(HorizontalAlign.LEFT), ResourcesManager.getInstance().vbom);
		 	   musicLabel.setScale(.55f);
		 	  rect.attachChild(musicLabel);
		 	 soundLabel = new Text(centerX-160, 416+centerY, ResourcesManager.getInstance().font, "Sound",
								new TextOptions(HorizontalAlign.LEFT), ResourcesManager.getInstance().vbom);
	 	   soundLabel.setScale(.55f);
	 	  rect.attachChild(soundLabel);
	 	 
	
		
	 	 
		 this.setPosition(camera.getCenterX(), camera.getCenterY()+20);
		 // rect is centered on this scene's origin, so its left edge is at the camera center minus
		 // centerX; for example, camera center 400 and centerX 240 give 160, and a touch at scene
		 // x 300 maps to local x 140.
		 offsetX = camera.getCenterX() - centerX;
		
	}
}
