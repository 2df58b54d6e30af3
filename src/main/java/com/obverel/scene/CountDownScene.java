/*
 * Overlay scene that shows a level caption between two black bars, then opens the bars and starts
 * play. The constructor builds the shapes and turns the ad on. start sets the caption, resets the
 * bars, waits 1.5 s, then moves each bar off by its own height over 1 s. When the bottom bar
 * finishes, the music restarts from zero, the parent drops its child scene, the game scene is
 * flagged as started, the HUD goes back to y 0 and the ad is hidden.
 */
package com.obverel.scene;

import com.privotix.superMaxWorld.R;
import com.obverel.manager.ResourcesManager;

import org.andengine.audio.music.Music;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class CountDownScene extends Scene {
	private int x = 3;
	private Rectangle rect1;
	private Rectangle rect2;
	private Text text;
	/**
	 * Set by start, not by the constructor; the finish listener reads these fields, so start must
	 * run first.
	 */
	private Scene parent;
	private Music music;
	private CountDownScene thisScene;
	
	public CountDownScene(ResourcesManager res, VertexBufferObjectManager vbom, final Scene parent, final Music music) {
		thisScene = this;
		ResourcesManager.getInstance().activity.setAdVisible(true);
		this.setBackgroundEnabled(false);
		// Translucent white backing, centred and 1.2 times the screen width.
		Rectangle rect = new Rectangle(ResourcesManager.getInstance().WIDTH/2f, 350, ResourcesManager.getInstance().WIDTH * 1.2f, 704, vbom);
		rect.setColor(Color.WHITE);
		rect.setAlpha(0.3f);
		this.attachChild(rect);
		// Bars 200 high at y 604 and 100. start puts them back at these heights, so the scene can
		// be run again.
		rect1 = new Rectangle(ResourcesManager.getInstance().WIDTH/2f, 604, ResourcesManager.getInstance().WIDTH * 1.2f, 200, vbom);
		rect1.setColor(Color.BLACK);
		rect2 = new Rectangle(ResourcesManager.getInstance().WIDTH/2f, 100, ResourcesManager.getInstance().WIDTH * 1.2f, 200, vbom);
		rect2.setColor(Color.BLACK);
		this.attachChild(rect1);
		this.attachChild(rect2);
		
		// The long placeholder number sets the Text's glyph capacity, so the caption plus a level
		// number of up to eight digits fits later setText calls.
		text = new Text(ResourcesManager.getInstance().WIDTH/2f, 352, res.font, res.activity.getString(R.string.count_down_scene_text) + " 99999999", new TextOptions(HorizontalAlign.CENTER), vbom);
		this.attachChild(text);
		
	}
	
	public void start(final Scene parentSc, final Music mus, final int level) {
		this.parent = parentSc;
		this.music = mus;
		text.setText(ResourcesManager.getInstance().activity.getString(R.string.count_down_scene_text) + " " + level);
		rect1.setY(604);
		rect2.setY(100);
		registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// The top bar goes from 604 to 804 and the bottom from 100 to -100. Both take 1 s,
				// so the listener on the bottom bar alone marks the end.
				rect1.registerEntityModifier(new MoveYModifier(1, rect1.getY(), rect1.getY() + rect1.getHeight()));
				rect2.registerEntityModifier(new MoveYModifier(1, rect2.getY(), rect2.getY() - rect2.getHeight(), new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}
					
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// Skipped when start got null music; otherwise it becomes the current
						// background track and plays from the beginning.
						if (music != null) {
				    		ResourcesManager.getInstance().musicBackCurrent = music;
				    		music.seekTo(0);
				    		music.play();
				    	}
						parent.clearChildScene();
						ResourcesManager.getInstance().gameScene.gameStarted = true;
						ResourcesManager.getInstance().camera.getHUD().setY(0);
						
						ResourcesManager.getInstance().activity.setAdVisible(false);
					}
				}));
			}
		}));
	}
}
