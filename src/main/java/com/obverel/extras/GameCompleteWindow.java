/*
 * Completion window for a finished level: display first records the result, then builds the
 * visible dialog. It saves progress in the levels preferences as a world unlock flag and a
 * per-world string of score,stars entries. It adds this run's totals to the play_games
 * preferences, submits the running score total to the leaderboard and shows a full-screen ad.
 * attachButtons adds six hidden buttons, and a 0.3 second timer later registers their touch areas
 * and makes them visible. Each button plays a sound on press and acts on release.
 */
package com.obverel.extras;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.privotix.superMaxWorld.R;
import com.obverel.manager.ResourcesManager;
import com.obverel.manager.SceneManager;
import com.obverel.scene.GameScene;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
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

public class GameCompleteWindow extends Rectangle{
	
	private float center;
	private TiledSprite star1;
	private TiledSprite star2;
	private TiledSprite star3;
	private String bestScore = "0";
	private ButtonSprite restart;
	private ButtonSprite select;
	private ButtonSprite watchButton;
	private ButtonSprite shareButton;
	private ButtonSprite leaderBoardButton;
	private ButtonSprite rateButton;
	private Activity activity;
	public Scene store;
	
	
	@SuppressWarnings("deprecation")
	public GameCompleteWindow(
			VertexBufferObjectManager pVertexBufferObjectManager) 
	{
		super(0, 0, ResourcesManager.getInstance().dialogrectwidth, ResourcesManager.getInstance().dialogrectwidth, pVertexBufferObjectManager);
		setColor(Color.TRANSPARENT);
		
		activity = ResourcesManager.getInstance().activity;
		float dialogWidth = ResourcesManager.getInstance().dialogrectwidth;
		float dialogHeight = ResourcesManager.getInstance().dialogrectheight;
		center = dialogWidth / 2;
		Rectangle rect = new Rectangle(
				this.getWidth()/2, 
				this.getHeight()/2, 
				dialogWidth,
				dialogHeight,
				pVertexBufferObjectManager);
		
		rect.setColor(Color.BLACK);
		rect.setAlpha(0.8f);
		this.attachChild(rect);

		this.setAlpha(0f);
	}

	private void attachStars(VertexBufferObjectManager vbom){
		star1 = new TiledSprite(350, 250, ResourcesManager.getInstance().complete_stars_region, vbom);
		star2 = new TiledSprite(450, 250, ResourcesManager.getInstance().complete_stars_region, vbom);
		star3 = new TiledSprite(550, 250, ResourcesManager.getInstance().complete_stars_region, vbom);
		attachChild(star1);
		attachChild(star2);
		attachChild(star3);
	}
	
	private void attachButtons(final ResourcesManager rmanager, final GameScene scene, final int currentLevel){
		VertexBufferObjectManager vbom = rmanager.vbom;
		//SELECT LEVEL
		float sy = -20;
		select = new ButtonSprite(center+120, sy, rmanager.selectlevel_button_region, vbom) {
			// Set by the first press on this button, and a release acts only after that, so a
			// release that did not follow a press here does nothing; the flag is not cleared
			// afterwards.
			boolean canExecute = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound!=null)ResourcesManager.getInstance().bubble_sound.play();
					canExecute = true;
					return true;
				} else if (pSceneTouchEvent.isActionUp()){
					if(canExecute){
						rmanager.camera.setHUD(null);
						rmanager.camera.setBounds(0, 0, ResourcesManager.getInstance().WIDTH, 704);
						rmanager.camera.setChaseEntity(null);
						rmanager.camera.setCenter(ResourcesManager.getInstance().WIDTH/2f, 240);
						// Opens level select on the world of the finished level:
						// (currentLevel-1)/20 maps levels 1 to 20 to world 0 and 21 to 40 to world
						// 1, so level 40 gives 39/20 = 1.
						ResourcesManager.getInstance().setLevelSelectWorld = (currentLevel-1)/20;
						// Textures and the scene are released and both camera bound markers are
						// reset to -1 before the level-select scene is loaded.
						rmanager.unloadGameTextures();
						scene.unloadScene();
						ResourcesManager.getInstance().checkpointBoundCamera=-1;
						ResourcesManager.getInstance().revivalBoundCamera=-1;
						SceneManager.getInstance().loadLevelSelectScene(rmanager.engine,true);
					}
				}
				return true;
			} };

			select.setVisible(false);

			//RESTART
			restart = new ButtonSprite(center-120, sy, rmanager.restart_button_region, vbom) {
				boolean canExecute = false;
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					if (pSceneTouchEvent.isActionDown()) {
						if (ResourcesManager.getInstance().bubble_sound!=null)ResourcesManager.getInstance().bubble_sound.play();
						canExecute = true;
						return true;
					} else if (pSceneTouchEvent.isActionUp()) {
						if (canExecute) {
							rmanager.camera.setBounds(0, 0, ResourcesManager.getInstance().WIDTH, 704);
							rmanager.camera.setChaseEntity(null);
							// 352 is half of the 704 bound height, so the camera starts vertically
							// centred in those bounds; level select above uses 240 instead.
							rmanager.camera.setCenter(ResourcesManager.getInstance().WIDTH/2f, 352);
							scene.unloadScene();
							ResourcesManager.getInstance().checkpointBoundCamera=-1;
							ResourcesManager.getInstance().revivalBoundCamera=-1;
							SceneManager.getInstance().restartGameScene(rmanager.engine,currentLevel);
							return true;
						}
					}
					return true;
				} 
			};
			restart.setVisible(false);



			//LEADERBOARD
			float lby = 510;
			leaderBoardButton = new ButtonSprite(center+60, lby, rmanager.leaderboard_button_region, vbom) {
				boolean canExecute = false;
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, 
						float pTouchAreaLocalY) {
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					if (pSceneTouchEvent.isActionDown()) {
						if (ResourcesManager.getInstance().bubble_sound!=null)ResourcesManager.getInstance().bubble_sound.play();
						canExecute = true;
						return true;
					}else
						if (pSceneTouchEvent.isActionUp()) {
							if(canExecute){
								rmanager.activity.showLeaderboard();
								
							}
						}
					return true;
				}
			}; 
			leaderBoardButton.setVisible(false);

			//RATE
			rateButton = new ButtonSprite(center-60, lby, rmanager.rate_button_region, vbom) {
				boolean canExecute = false;
				@Override 
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, 
						float pTouchAreaLocalY) {
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					if (pSceneTouchEvent.isActionDown()) {
						if (ResourcesManager.getInstance().bubble_sound!=null)ResourcesManager.getInstance().bubble_sound.play();
						canExecute = true;
						return true;
					}else
						if (pSceneTouchEvent.isActionUp()) {
							if(canExecute){//rate
								try{
									// Opens the store page for this app's package through the
									// market scheme. If starting it fails, for example because no
									// app handles that scheme, the exception is caught and the
									// window stays as it is.
									ResourcesManager.getInstance().activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ResourcesManager.getInstance().activity.getPackageName())));
								}catch(Exception e){
								}
							}
						}
					return true;
				}
			}; 
			rateButton.setVisible(false);

			//WATCH VIDEO
			watchButton = new ButtonSprite(center+190, lby + 4, rmanager.addCoinsBonus_button_region, vbom) {
				boolean canExecute = false;
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, 
						float pTouchAreaLocalY) {
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					if (pSceneTouchEvent.isActionDown()) {
						if (ResourcesManager.getInstance().bubble_sound!=null)ResourcesManager.getInstance().bubble_sound.play();
						canExecute = true;
						return true;
					} else if (pSceneTouchEvent.isActionUp()) {
						if(canExecute){
							
							rmanager.activity.showVideoAds(true,false,false,false,false);
						}
					}
							
							
						
					return true;
				}
			};
			// Pulses forever between scale 0.64 and 0.7, half a second each way, so one cycle
			// takes a second.
			watchButton.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
					new ScaleModifier(0.5f, 0.64f, 0.7f), new ScaleModifier(0.5f, 0.7f, 0.64f))));
			watchButton.setVisible(false);
			
			//SHARE
			shareButton = new ButtonSprite(center-190, lby, rmanager.share_button_region, vbom) {
				boolean canExecute = false;
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, 
						float pTouchAreaLocalY) {
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					if (pSceneTouchEvent.isActionDown()) {
						if (ResourcesManager.getInstance().bubble_sound!=null)ResourcesManager.getInstance().bubble_sound.play();
						canExecute = true;
						return true;
					} else if (pSceneTouchEvent.isActionUp()) {
						if(canExecute){
							rmanager.activity.shareLinkGame();
						}
					}
					return true;
				}
			};
			// Same one-second pulse as the watch button, here between 0.6 and 0.56.
			shareButton.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
					new ScaleModifier(0.5f, 0.6f, 0.56f), new ScaleModifier(0.5f, 0.56f, 0.6f))));
			shareButton.setVisible(false);



			attachChild(select);
			attachChild(restart);
			attachChild(watchButton);
			attachChild(rateButton);
			attachChild(leaderBoardButton);
			attachChild(shareButton);
						
			// These two have no modifier and keep a fixed 0.7 scale.
			leaderBoardButton.setScale(0.7f);
			rateButton.setScale(0.7f);
			
			//show the buttons after a short delay
			registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback(){
				// The TimerHandler fires once after 0.3 s. As an update handler of this window it
				// counts time only while the window is updated, which begins once display attaches
				// it to the scene.
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					// Touch areas are registered only now: a hidden button would take touches too.
					scene.registerTouchArea(select); 
					scene.registerTouchArea(restart);
					scene.registerTouchArea(watchButton);
					scene.registerTouchArea(rateButton);
					scene.registerTouchArea(leaderBoardButton);
					scene.registerTouchArea(shareButton);
					select.setVisible(true);
					restart.setVisible(true);
					watchButton.setVisible(true);
					rateButton.setVisible(true);
					leaderBoardButton.setVisible(true);
					shareButton.setVisible(true);
				}
			}));
	}
	
	public void display(GameScene scene, Camera camera,final int level, final int score, final int maxScore, final int coins, final int enemiesKilled,final int blocksDestroyed, final int totalHiddenBlocks) 
	{
		// Clears the checkpoint flag and marks the game as finished in the app before anything is
		// saved.
		ResourcesManager.getInstance().checkpointReached = false;
		ResourcesManager.getInstance().gameFinishedInApp = true;
		bestScore = "0";
		SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
		
		//UNLOCK WORLD
		int nextWorld = 0; 
			// Every twentieth level unlocks the next world: level 20 gives 20/21+1 = 1, level 40
			// gives 1+1 = 2 and level 80 gives 3+1 = 4, stored as world_unlocked1 and so on. Other
			// levels leave nextWorld at 0 and write nothing.
			if(level%20==0){
				nextWorld = (level/21)+1;  
				prefs.edit().putBoolean("world_unlocked"+nextWorld, true).commit();
			}
			
		//UNLOCK LEVEL
		int levelToUnlock = level;
		// Zero-based world of this level: levels 1 to 20 are world 0, so level 21 gives 20/20 = 1.
		int world = (levelToUnlock-1)/20; 
		
		String savePoints = prefs.getString("points"+world, "");
		String newSavePoints = "";
		// Points are stored per world as score,stars entries, each followed by a semicolon, in
		// level order. An empty string splits into a single empty element, which the check below
		// treats as nothing saved.
		String[] pointsArray = savePoints.split(";");	
		
		SharedPreferences prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsGP.edit();
		// Score, enemies, blocks and hidden blocks are added to the stored totals; coins is stored
		// as passed, replacing the previous value.
		int totalScoreGP = prefsGP.getInt("totalScoreGP", 0);
		int _totalScore = totalScoreGP+score;
		int enemiesKilledGP = prefsGP.getInt("enemiesKilledGP", 0);
		int _enemiesKilled = enemiesKilledGP+enemiesKilled;
		int blocksDestroyedGP = prefsGP.getInt("blocksDestroyedGP", 0);
		int _blocksDestroyed = blocksDestroyedGP+blocksDestroyed;
		int hiddenBlocksGP = prefsGP.getInt("hiddenBlocksGP", 0);
		int _hiddenBlocks = hiddenBlocksGP+totalHiddenBlocks;
		int totalLevelsFinished=0;
		// Counts saved entries in worlds 0 to 3: a points string of 120,3;80,2; splits into two
		// entries, since split drops the trailing empty string. It reads the preferences before
		// this level's entry is written near the end of the method.
		for(int i=0; i<4;i++){
			if(!prefs.getString("points"+i, "").equals(""))
					totalLevelsFinished+=prefs.getString("points"+i, "").split(";").length;
		}
		Log.e("aa", totalLevelsFinished+"");
		editor.putInt("levelsFinishedGP", totalLevelsFinished);
		editor.putInt("totalScoreGP", _totalScore);
		editor.putInt("coinsCollectedGP", coins);
		editor.putInt("enemiesKilledGP", _enemiesKilled);
		editor.putInt("blocksDestroyedGP", _blocksDestroyed);
		editor.putInt("hiddenBlocksGP", _hiddenBlocks);
		editor.commit();
		
		// Turns the level into a zero-based index within its world: level 23 gives 3 and then 2,
		// and level 40 gives 20 and then 19.
		if(levelToUnlock%20!=0) levelToUnlock = levelToUnlock%20;
		else levelToUnlock = 20;
		levelToUnlock = levelToUnlock-1;

		// Stars start at 3 and drop by threshold: with a maxScore of 1000 the cut-offs are 750 and
		// 500, so a score of 800 keeps 3, 600 gets 2 and 400 gets 1.
		String stars = "3";
				//LEVEL HAS NOT BEEN FINISHED AND SAVED BEFORE
				if(pointsArray.length<levelToUnlock+1 || pointsArray[0].equals("")){ 
					if(score >= (5f*maxScore/10f)){
						if(!(score >= (maxScore*7.5f/10f))){ //STAR2
							stars = "2";
						}
					}
					else{ //STAR1
						stars = "1";
					}
					newSavePoints = savePoints + score + "," + stars + ";";

				}else{
					// A replay overwrites the entry only with a strictly higher score; an equal or
					// lower score keeps the saved string unchanged, stars included.
					bestScore = pointsArray[levelToUnlock].split(",")[0];
					if(score > Integer.valueOf(bestScore)){
						if(score >= (5f*maxScore/10f)){
							if(!(score >= (maxScore*7.5f/10f))){ //STAR2
								stars = "2";
							}
						}
						else{ //STAR1
							stars = "1";
						}
						
						pointsArray[levelToUnlock] = ""+score + "," + stars; //SCORE,STARS
						// Rebuilds the string with a semicolon after every entry, the same format
						// that appending produces.
						for(String points : pointsArray) newSavePoints += points + ";";
					}else{ //USE OLD SCORE (IF NEW SCORE IS NOT HIGHER)
						newSavePoints = savePoints;

					}

				}
				// commit writes the updated points synchronously before the leaderboard is updated
				// and the dialog is built.
				prefs.edit().putString("points"+world, newSavePoints).commit();

		
		//leaderboard score
		ResourcesManager.getInstance().activity.submitLeaderboard(_totalScore);
		
		final Text labelText = new Text(center, 390, ResourcesManager.getInstance().font,
				ResourcesManager.getInstance().activity.getString(R.string.game_finished_title), 
				new TextOptions(HorizontalAlign.CENTER), ResourcesManager.getInstance().vbom);
		labelText.setScale(1f);
		attachChild(labelText);
		
		final Text labelText2 = new Text(center, 210, ResourcesManager.getInstance().font,
				ResourcesManager.getInstance().activity.getString(R.string.game_finished), 
				new TextOptions(HorizontalAlign.CENTER), ResourcesManager.getInstance().vbom);
		labelText2.setScale(0.6f);
		attachChild(labelText2);

		
		attachButtons(ResourcesManager.getInstance(), scene,level);

		ResourcesManager.getInstance().activity.showFullAds();
		
		camera.setHUD(null);
		camera.setChaseEntity(null);
		Log.e("a",camera.getCenterX() +"  " + camera.getCenterY());
		// Placed at the camera centre with y offset by 80, after the HUD and chase entity are
		// cleared so the camera stays put.
		this.setPosition(camera.getCenterX(),camera.getCenterY() + 80);
		scene.attachChild(this);
	}
}
