package com.obverel.scene;

import android.content.SharedPreferences;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.privotix.superMaxWorld.R;
import com.obverel.base.BaseScene;
import com.obverel.manager.ResourcesManager;
import com.obverel.object.Player;
import com.obverel.object.enemies.EnemyBase;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class GameScene extends BaseScene 
{
	public Player player;
	public int coinsCollected = 0;
	private HUD gameHUD;
	private boolean collidedWithEnemy = false;
	
	public Music music;
	private GameOverScene gameOverScene;
	
	SharedPreferences prefsGP;
	
	private int currentLevel;
	
	
	enum COLLISION_STATE
	{
		PLAYER_DIE,
		ENEMY_DIE,
		NO_COLLISION,
		DEFAULT
	};
	
	private COLLISION_STATE EnemyCollisionDetection(Player obj1, EnemyBase obj2, boolean isBlock, boolean mustTestCollisionFromAbove)
	{
		if(obj2 == null || obj1 == null) return COLLISION_STATE.NO_COLLISION;
		
		if(obj1.collidesWith(obj2) && !obj2.isProtected)
		{
			if(!obj2.isProtected)
			{
				if(collidedWithEnemy && !isBlock && !obj2.isDead() && !obj1.dead)
				{
					boolean collisionFromAbove = false;
					if(mustTestCollisionFromAbove)
					{
						// Stomp test: the player's Y minus half its height, plus half the enemy's
						// height, plus a 5 margin must exceed the enemy's Y while falling faster
						// than -8. Example: Y 200, heights 40 and 30 gives 200 - 20 + 15 + 5 =
						// 200.
						float test = obj1.getY() - (obj1.getHeight() / 2) + (obj2.getHeight() / 2) + 5;
						if(test > obj2.getY() && obj1.getBody().getLinearVelocity().y < -8f)
							collisionFromAbove = true;
					}
					
					if(obj1.isProtectedByStar() || collisionFromAbove)
					{ 		
						if(collisionFromAbove) 
						{ 
							obj1.enemyBounce();
							// After a stomp, this method ignores further contacts until
							// collidedWithEnemy is set true again.
							collidedWithEnemy = false;
						}
						
						// SET SLIDE DIRECTION
						if(obj2.canSlide)
						{
							if(obj1.getX() < obj2.getX())
								obj2.slideDirection = -1;
							else obj2.slideDirection = 1;
						}
						
						if(obj1.isProtectedByStar())
							obj2.FinishCollidedFromDestroyableBlock(-1);
						else obj2.ManageCollision();
						
						if(!obj2.canSlide)		
						{
							addToScore(100);
							Log.d("TestScore", "them 100 diem 16");
						}
						
						if(obj2.isKillable) return COLLISION_STATE.ENEMY_DIE;
						else return COLLISION_STATE.NO_COLLISION;
					}
					else 
					{
						// An enemy that can slide, shows its last frame and is not sliding yet
						// gets kicked instead of hurting the player.
						if(obj2.canSlide && obj2.getCurrentTileIndex() == obj2.getTileCount() - 1 && !obj2.isSliding)
						{
							if(obj1.getX() < obj2.getX())
								obj2.slideDirection = -1;
							else obj2.slideDirection = 1;
							obj2.ManageCollision();
							return COLLISION_STATE.ENEMY_DIE;
						} 
						else if(!obj2.isSuspended() && !obj1.isProtected())
						{
							// Zero lives left ends the run; otherwise the HUD is refreshed and the
							// player gets temporary protection.
							if(obj1.decreaseLife() == 0)
							{
								if(music != null) music.pause();
								if(ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null) 
									ResourcesManager.getInstance().star_music.pause();
								
								playerDie(true, false);
							}
							else 
							{
								changeLifes();
								obj1.setProtected(10);
							}
							// PLAYER_DIE is returned even when the player still has lives.
							return COLLISION_STATE.PLAYER_DIE;
						}
					}
				}
			} else obj1.enemyBounce();
			
			// The bodies overlap, but no stomp, kick or hit applied.
			return COLLISION_STATE.DEFAULT;
		}
		
		return COLLISION_STATE.NO_COLLISION;
	}
	
	
	private void playerDie(boolean jump, boolean timeOut)
	{
		// Repeated calls while already dead do nothing.
		if(!player.dead)
		{
			if(resourcesManager.bossFightSound != null)
				resourcesManager.bossFightSound.pause();
			
			player.isSwimming = false;
			player.setDead();
			
			resourcesManager.camera.setChaseEntity(null);
			
			if(music != null) music.pause();
			if(ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null) 
				ResourcesManager.getInstance().star_music.pause();
			if(resourcesManager.gameover_sound != null)
				resourcesManager.gameover_sound.play();
			
			// Moves the HUD off screen rather than detaching it.
			gameHUD.setY(-1000f);
			
			player.getBody().setLinearVelocity(0, 0);
			// Captured as final so the delayed impulse can use it.
			final int direction = player.isFlippedHorizontal() ? -1 : 1;
			
			// Set protection infinity
			player.setProtectedInfinite(true);
			
			// Disable collision
			for(int i = 0; i < player.getBody().getFixtureList().size(); i++)
				player.getBody().getFixtureList().get(i).setSensor(true);
			// All fixtures become sensors and the body is inactive, so the falling player passes
			// through the level.
			player.getBody().setActive(false);
			
			// Die animation
			if(player.playerState == 2)
				player.stopAnimation(23);
			else player.stopAnimation(22);
			
			if(jump)
			{
				// After 0.8 s the body is reactivated and pushed up and opposite its facing; game
				// over follows at 2.5 s, or at 1.5 s without the jump.
				registerUpdateHandler(new TimerHandler(0.8f, new ITimerCallback()
				{ 
					public void onTimePassed(final TimerHandler pTimerHandler) 
					{  
						player.getBody().setActive(true);
						player.getBody().applyLinearImpulse(new Vector2(direction * -30f, 40f), player.getBody().getWorldCenter());
					}
				}));
				
				registerUpdateHandler(new TimerHandler(2.5f, new ITimerCallback() 
		        {                                               			
		            public void onTimePassed(final TimerHandler pTimerHandler) 
		            { 						
		            	String gameOverTxt =  resourcesManager.activity.getString(R.string.gameover);
		            	if(timeOut) gameOverTxt = resourcesManager.activity.getString(R.string.timeout);
		            	
		            	gameOverScene = new GameOverScene(camera, resourcesManager, vbom, GameScene.this, engine, currentLevel, gameOverTxt);

		    			setChildScene(gameOverScene, false, true, true);
		    			
		    			// commit() writes the coin count synchronously before the banner is shown.
		    			prefsGP.edit().putInt("coinsCollectedGP", coinsCollected).commit();
		    			
		    			resourcesManager.activity.showBanner();
		            }
		        }));
			} else
			{
				registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() 
		        {                                               			
		            public void onTimePassed(final TimerHandler pTimerHandler) 
		            { 						
		            	String gameOverTxt =  resourcesManager.activity.getString(R.string.gameover);
		            	if(timeOut) gameOverTxt = resourcesManager.activity.getString(R.string.timeout);
		            	
		            	gameOverScene = new GameOverScene(camera, resourcesManager, vbom, GameScene.this, engine, currentLevel, gameOverTxt);

		    			setChildScene(gameOverScene, false, true, true);
		    			
		    			prefsGP.edit().putInt("coinsCollectedGP", coinsCollected).commit();
		    			
		    			resourcesManager.activity.showBanner();
		            }
		        }));
			}
		}
	}
}
