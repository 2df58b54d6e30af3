package com.obverel.scene;

import android.content.Context;
import android.content.SharedPreferences;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.base.BaseScene;
import com.obverel.extras.GameCompleteWindow;
import com.obverel.extras.LevelCompleteWindow;
import com.obverel.manager.ResourcesManager;
import com.obverel.manager.SceneManager;
import com.obverel.object.BlockBase;
import com.obverel.object.BlockBonus;
import com.obverel.object.FlameBullet;
import com.obverel.object.Fog;
import com.obverel.object.Physics;
import com.obverel.object.Player;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene
{
	/**
	 * Each category is a single bit so a fixture's mask can list the categories it collides with.
	 * In Box2D a pair collides only if each fixture's mask contains the other's category bit.
	 */
	public static final short CATEGORYBIT_PHYSICS = 1;
	public static final short CATEGORYBIT_PLAYER = 2;
	public static final short CATEGORYBIT_BONUS = 4;
	public static final short CATEGORYBIT_ENEMY = 8;
	public static final short CATEGORYBIT_ENEMY_OBSTACLE = 16;
	public static final short CATEGORYBIT_BULLET = 32;
	public static final short CATEGORYBIT_ENEMY_BIRD = 64;
	public static final short CATEGORYBIT_FOOT_SENSOR = 128;
	public static final short CATEGORYBIT_ENEMY_SLIDING = 256;
	public static final short CATEGORYBIT_ENEMY_EGG = 512;
	public static final short CATEGORYBIT_ENEMY_BULLET = 1024;
	
	/**
	 * Worked example: 1006 = 2+4+8+32+64+128+256+512, so static ground meets player, bonus, enemy,
	 * bullet, bird, foot sensor, sliding enemy and egg, but not ground, enemy obstacles or enemy
	 * bullets.
	 */
	public static final short MASKBITS_PHYSICS = 1006;
	public static final short MASKBITS_PLAYER = 1995;
	public static final short MASKBITS_BONUS = 129;
	/**
	 * 411 = 1+2+8+16+128+256, the only enemy mask here that includes the obstacle bit 16. So only
	 * fixtures built from ENEMY_FIXTURE_DEF are stopped by the "enemy_obstacle" walls; the player
	 * mask (1995) leaves 16 out and passes through them.
	 */
	public static final short MASKBITS_ENEMY = 411;
	public static final short MASKBITS_ENEMY_BIRD = 395;
	public static final short MASKBITS_ENEMY_OBSTACLE = 172;
	public static final short MASKBITS_BULLET = 393;
	public static final short MASKBITS_LINE = 130;
	public static final short MASKBITS_FOOT_SENSOR = 1;
	public static final short MASKBITS_ENEMY_SLIDING = 459;
	public static final short MASKBITS_ENEMY_FLYING_DIE = 395;
	public static final short MASKBITS_ENEMY_EGG = 139;
	public static final short MASKBITS_ENEMY_BULLET = 131;
	public static final short MASKBITS_PHYSICS_PLATFORM = 418;
	
	/**
	 * Arguments are density, elasticity, friction, sensor flag, category, mask and group. Group 0
	 * leaves filtering to the bits alone.
	 */
	public static final FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.0f,false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short)0);
	public static final FixtureDef PHYSICS_PLATFORM_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.0f,false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short)0);
	public static final FixtureDef PHYSICS_PLATFORM_JOINT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.1f, 0.0f, 0.0f,false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short)0);
	public static final FixtureDef PHYSICS_SLOPINGFIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.0f,false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short)0);
	public static final FixtureDef PLAYER_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 1f,false, CATEGORYBIT_PLAYER, MASKBITS_PLAYER, (short)0);
	public static final FixtureDef LINE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.0f,false, CATEGORYBIT_PLAYER, MASKBITS_LINE, (short)0);
	public static final FixtureDef BONUS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.00f,false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0);
	public static final FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0f,false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY, (short)0);
	public static final FixtureDef ENEMY_SLIDING_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0f,false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY_SLIDING, (short)0);
	public static final FixtureDef ENEMY_FLYING_DIE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0f,false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY_SLIDING, (short)0);
	public static final FixtureDef ENEMY_BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.0f,false, CATEGORYBIT_ENEMY_BULLET,MASKBITS_ENEMY_BULLET, (short)0);
	/**
	 * Elasticity 1 makes these fixtures bounce back at full speed.
	 */
	public static final FixtureDef ENEMY_OBSTACLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 1.0f, 0f,false, CATEGORYBIT_ENEMY_OBSTACLE, MASKBITS_ENEMY_OBSTACLE, (short)0);
	public static final FixtureDef BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 1.0f, 0f,false, CATEGORYBIT_BULLET, MASKBITS_BULLET, (short)0);
	public static final FixtureDef ENEMY_BIRD_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.0f,false, CATEGORYBIT_ENEMY_BIRD, MASKBITS_ENEMY_BIRD, (short)0);
	public static final FixtureDef ENEMY_EGG_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0f,false, CATEGORYBIT_ENEMY_EGG, MASKBITS_ENEMY_EGG, (short)0);
	public static final FixtureDef FOOT_SENSOR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0f, true, CATEGORYBIT_FOOT_SENSOR, MASKBITS_FOOT_SENSOR, (short)0);
	
	private PauseScene pauseScene ;
	private GameOverScene gameOverScene;
	
	public boolean underground_level;
	
	private HUD gameHUD;
	private Text scoreText;
	private Text levelText;
	private Text timeText ;
	private Text gameOverText;
	private Text coinText;
	
	
	private Fog fog;
	public Player player;
	private PhysicsWorld physicsWorld;
	private Body starBody; 
	private ArrayList<Body[]> destroyElements = new ArrayList<Body[]>();
	private ArrayList<FlameBullet> activeBullets;
    private ArrayList<BlockBonus> hiddenBlocksArray = new ArrayList<BlockBonus>();
    private ArrayList<Integer> hiddenBlocksRows = new ArrayList<Integer>();
    private ArrayList<Integer> hiddenBlocksCols = new ArrayList<Integer>();
    
    SharedPreferences prefsGP;     
    /**
     * Field initializers run after super(lvl) returns, so resourcesManager inherited from
     * BaseScene must already be set by that constructor.
     */
    SharedPreferences inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE);
    public int coinsCollected=0;
    public int enemiesKilled = 0;
    public int blockDestroyed =0;
    public int hiddenBlocksFound=0;
    private boolean showHiddenBlocks = false;
    private boolean canDestroyBlock = true;
    private boolean canEnterPipe = false;
    private boolean isWaterBonus = false;
    private int destroyableType = 1;
    int destroyableCounter = 0;
    private BlockBase[][] blocksArray;
    
    public boolean gameStarted = false;
	public boolean levelFinished = false;
	private boolean hold = false;
	private boolean collidedWithTrap = false;
	private boolean collidedWithEnemy = false;
	private int bulletCount = 0;
	private boolean collidedWithVertical = false;
	private int score = 0;
	private boolean first = true;
	private int maximum_score = 1000;
	private Rectangle transitionRectangle;
	private TiledSprite leftArrow;
	private TiledSprite rightArrow;

	private ButtonSprite downArrow;
	private TiledSprite jumpArrow;
	private TiledSprite shotArrow;
	float buttonAlpha = 0.5f;
	float buttonAlpha1 = 1.0f;
	float buttonScale = 1.1f;
    
    
    private int currentLevel;    
	public boolean pauseTime = false;
	public int coin_bullet = 30;
	private int time = 400;
	private boolean gameOverDisplayed = false;
	private LevelCompleteWindow levelCompleteWindow;
	private GameCompleteWindow gameCompleteWindow;
	private SharedPreferences prefs;
	private Entity behindTMXMap;
	public Entity bonusBackEntity;
	public TMXTiledMap mTMXTiledMap;
	public Music music;
	public int bonusType = -1;

	private float cloudsFallX;
	private float maxXBounds;
	private float maxXBounds2;
	private float cloudsFallFinishX;
	private float pipeEnterX;
	private float pipeStartX;
	private float pipeEndX;
	private float pipeEndY;
	private boolean pipeTypeDownArrowEnter;
	private boolean touchingPipeRect1 = false;
	private boolean touchingPipeRect2 = false;

	long startTime = 0L;
	boolean a = true;
	public int beginBeforeEnd = 0;
	private boolean aaaa = false;

	
	public GameScene(int lvl)
    {
    	super(lvl);
    	currentLevel = lvl;
    	prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
    	prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
		
    	ResourcesManager.getInstance().setGameScene(this);
		// Replaces the 0 initializer with the stored total, 0 if nothing is stored.
		coinsCollected=prefsGP.getInt("coinsCollectedGP", 0);
    	resourcesManager.gameFinishedInApp = false;
    	
    	// Every tenth level gets castle music. Above level 120 every fifth does, e.g. 125 is
    	// castle and 121 is world1.
    	if(lvl%10 == 0){
    		music = resourcesManager.castle_music;
    		ResourcesManager.getInstance().musicBackCurrent= music; 
    	}else if(lvl >120){
    		if(lvl%5 == 0){
        		music = resourcesManager.castle_music;
        		ResourcesManager.getInstance().musicBackCurrent= music; 
        	}else{
        		music = ResourcesManager.getInstance().world1_music;
        		ResourcesManager.getInstance().musicBackCurrent= music;
        	}
    	}else{
    		music = ResourcesManager.getInstance().world1_music;
    		ResourcesManager.getInstance().musicBackCurrent= music; 
    	}
    	
    	// Restart the track from the beginning. A missing track is tolerated.
    	if(music != null)music.seekTo(0);
    
    	createHUD();
    	levelCompleteWindow = new LevelCompleteWindow(vbom);
    	gameCompleteWindow = new GameCompleteWindow(vbom);
    	// The physics world must exist before the level, line bodies and bullets create bodies in
    	// it. blocksArray must be filled before createLinePhysicsOverBlocks, which reads
    	// blocksArray[0] without a check.
    	createPhysics();
    	loadLevel(currentLevel);
    	createLinePhysicsOverBlocks();
    	initBullets();
    	initDestroyElements();
		updateInAppBillingEvents();
    	ResourcesManager.getInstance().camera.getHUD().setY(-2000); //move the hud Up so that we don't see in the beginning
    	
    	// Full-height black cover parked off-screen until makeTransition moves it in.
    	transitionRectangle = new Rectangle(-1000,-1000,30000,704,vbom);
    	transitionRectangle.setCullingEnabled(true);
    	
    	transitionRectangle.setZIndex(10);
    	transitionRectangle.setColor(Color.BLACK);
    	
    	attachChild(transitionRectangle);
    	// Z-indexes take effect only after sorting, which puts the rectangle (z 10) above the
    	// bullets (z 3).
    	this.sortChildren();

    	// Align the loading scene with the left edge of this level's camera bounds.
    	SceneManager.getInstance().loadingScene.setX(camera.getBoundsXMin());
    	setChildScene(SceneManager.getInstance().loadingScene);
    	// Fires once, 0.2 s later. The loading scene's X is reset to 0 so other scenes can reuse
    	// it. The countdown scene is not drawn modally, so the level stays visible behind it, but
    	// it blocks this scene's updates and touches.
    	this.registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {                  
    	    public void onTimePassed(TimerHandler pTimerHandler) {
    	    	clearChildScene();
    	    	SceneManager.getInstance().loadingScene.setX(0);
    	    	GameScene.this.setChildScene(ResourcesManager.getInstance().countDownScene,false, true, true);
    	    	ResourcesManager.getInstance().countDownScene.start(GameScene.this,music,lvl);
    	    	updateTime();
    	    }
    	}));
    }

	public TiledSprite getShotArrow() {
		return shotArrow;
	}

	public int getBulletCount() {
		return bulletCount;
	}
	public PauseScene getPauseScene() {
		return pauseScene;
	}
	public GameOverScene getGameOverScene() {
		return gameOverScene;
	}
	public SharedPreferences getPrefs() {
		return prefs;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * Fade to black over 0.3 s, hold 0.1 s, fade back over 0.3 s, about 0.7 s in all. Centered at
	 * half its width, the 30000-wide rectangle covers x from 0 to 30000.
	 */
	public void makeTransition(){
		transitionRectangle.setAlpha(0);
		transitionRectangle.setScaleX(1);
		transitionRectangle.setPosition(transitionRectangle.getWidth()/2, camera.getCenterY());
		transitionRectangle.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.3f, 0, 1),new DelayModifier(0.1f),new AlphaModifier(0.3f, 1, 0, new IEntityModifier.IEntityModifierListener(){

			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0,	IEntity arg1) {
				// Park it off-screen with zero width. The setScaleX(1) above restores it for the
				// next transition.
				transitionRectangle.setPosition(-1000,-1000);
				transitionRectangle.setScaleX(0);
				
			}}) ));
	}
	
	
	public void updateTransitionRectPosition(){
		transitionRectangle.setPosition(camera.getCenterX(), camera.getCenterY());
	}


    @Override
    public SceneManager.SceneType getSceneType()
    {
        return SceneManager.SceneType.SCENE_GAME;
    }
    
    /**
     * Put the camera back to the default bounds (0..WIDTH by 0..704) for the next scene. The
     * centre Y uses integer 480/2 = 240.
     */
    @Override
    public void disposeScene()
    {
       camera.setHUD(null);
		camera.setBounds(0, 0, ResourcesManager.getInstance().WIDTH, 704);
		camera.setChaseEntity(null);
		camera.setCenter(ResourcesManager.getInstance().WIDTH/2f, 480/2);
    }
    
    // creates a pool of ten flame bullets that deactivate when they stop or leave the visible area
    private void initBullets(){
    	activeBullets = new ArrayList<FlameBullet>();
    	for(int i=0;i<10;i++){
    		final FlameBullet bullet = new FlameBullet(100, 100, resourcesManager.flame_bullet_region, vbom, physicsWorld, BULLET_FIXTURE_DEF){
    			@Override
    			public void update(){
    				if(!canUpdate())return;
    				if(body.isActive()){ 
    					// A bullet is spent once its horizontal speed stops or turns against its
    					// firing direction, e.g. after bouncing off a wall. With initVelocity 0
    					// this check never fires.
    					if((initVelocity < 0 && body.getLinearVelocity().x >= 0) || (initVelocity > 0 && body.getLinearVelocity().x <= 0)){
	    					deactivateBullet();
	    				}
    					// Bullets also go back to the pool beyond 1.083 half-widths from the
    					// camera centre, e.g. ±433 px when WIDTH is 800.
    					if(getX() > camera.getCenterX() + ResourcesManager.getInstance().WIDTH / 2f * 1.083f ||
    	    					getX() < camera.getCenterX() - ResourcesManager.getInstance().WIDTH / 2f * 1.083f){
	    					deactivateBullet();
	    				}
    				}
    				
    			}
    		};
    		bullet.setZIndex(3);
    		attachChild(bullet);
    		activeBullets.add(bullet);
    		
    	}	

    }
    
   
    	
    /**
     * Gives each run of exposed top blocks in a row one shared line body. Walls at both ends keep
     * enemies on the run. Blocks sit on even columns, one column being 32 px, and every row must
     * be as long as row 0. Rows 0 and 1 never get lines.
     */
    private void createLinePhysicsOverBlocks(){
    	int length = blocksArray[0].length;
    	for(int i =2;i<blocksArray.length;i++){
    		int currLen = 0;
    		int lineLen = 0;
    		while(currLen < blocksArray[0].length){ 
    			// A run starts at a block whose cell in the row above (i - 1) is empty.
    			if(blocksArray[i][currLen] != null && blocksArray[i - 1][currLen] == null){
    				// find the end of this run of top-level blocks
    				for(lineLen = currLen; lineLen < length && blocksArray[i][lineLen] != null; lineLen += 2){}
		    		// A lone block gives lineLen - currLen = 2 and is skipped; two blocks at 4 and
		    		// 6 give 8 - 4 = 4.
		    		if(lineLen - currLen > 2){ //only accept slopes of length more than 2
		    			Body body = Physics.createLineBody(i, currLen, lineLen, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
		    			// Wall centres sit 2 px outside the run edges, half a row above the row
		    			// line, e.g. row 5 gives y = 704 - 160 + 16 = 560.
		    			Body leftWall = PhysicsFactory.createBoxBody(physicsWorld, currLen * 32 - 2, 704 - i * 32 + 16, 4f, 32f, BodyDef.BodyType.StaticBody,
		    					ENEMY_OBSTACLE_FIXTURE_DEF);
		    			leftWall.setUserData("enemy_obstacle");
		    			Body rightWall = PhysicsFactory.createBoxBody(physicsWorld, lineLen * 32 + 2, 704 - i * 32 + 16, 4f, 32f, BodyDef.BodyType.StaticBody,
		    					ENEMY_OBSTACLE_FIXTURE_DEF);
		    			rightWall.setUserData("enemy_obstacle");
		    			for(;currLen < lineLen;currLen+=2){
		    				blocksArray[i][currLen].lineBody = body;
		    			}
		    		}
    			}else{
    				// The loop always advances: a found run sets lineLen at least 2 past currLen,
    				// and otherwise this step moves one column on.
    				lineLen++;
    			}
    			currLen = lineLen;
    		}
    	}
    }
    
    /**
     * Going right, returns the first empty even-step column at or after currLen, or the first
     * index past the row end. Going left, returns the column just right of the first empty cell.
     * With no gap on the left it returns the lowest index reached, e.g. starting at 4 it checks 4,
     * 2, 0 and returns 0.
     */
    private int getLineLength(boolean left, int currLen, int index){
    	if(!left){
    		while(currLen < blocksArray[0].length){
	    		if(blocksArray[index][currLen] == null){
	    			return currLen;
	    		}
	    		currLen += 2;
	    	}
    	}else{
    		 while(currLen >= 0){
 	    		if(blocksArray[index][currLen] == null){
 	    			return currLen + 2;
 	    		}
 	    		currLen -= 2;
 	    	}
    		 currLen += 2;
    	}
    	
    	return currLen;
    }
    
}
