/*
 * Runs one level of a side-scrolling platformer on AndEngine and Box2D. The constructor builds the
 * HUD and a fixed-step physics world. loadLevel then turns each TMX object group into bodies,
 * blocks, pickups, platforms, enemies and invisible trigger rectangles, after which block tops get
 * merged line bodies and the bullet and debris pools are filled. blocksArray is the grid shared by
 * loadLevel, createLinePhysicsOverBlocks, editLineBodies and showHiddenBlocks. The contact
 * listener sets flags such as collidedWithEnemy, collidedWithTrap and canDestroyBlock, which the
 * per-object Collided overrides test every frame, while score, coins, time and checkpoint
 * snapshots flow to HUD texts, ResourcesManager and SharedPreferences.
 */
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
import android.util.Log;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.privotix.superMaxWorld.R;
import com.obverel.extras.ParallaxLayer;
import com.obverel.object.DestroyableBlock;
import com.obverel.object.MovingPlatform;
import com.obverel.object.MultiplePlatformsController;
import com.obverel.object.MultipleVerticalPlatform;
import com.obverel.object.PlatformMotor;
import com.obverel.object.PlatformMotorBig;
import com.obverel.object.Platform_ZigZag;
import com.obverel.object.StandDestroyableBlock;
import com.obverel.object.Trampoline;
import com.obverel.object.bonus.Arrow;
import com.obverel.object.bonus.Coin;
import com.obverel.object.bonus.CoinBlock;
import com.obverel.object.bonus.Diamond;
import com.obverel.object.bonus.Flower_shot;
import com.obverel.object.bonus.Mushroom;
import com.obverel.object.bonus.Star;
import java.util.Random;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.extension.tmx.TMXTile;
import org.andengine.extension.tmx.TMXTileProperty;
import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.util.GLState;
import org.andengine.util.debug.Debug;
import com.obverel.object.enemies.Bee;
import com.obverel.object.enemies.Beetle;
import com.obverel.object.enemies.Bird;
import com.obverel.object.enemies.BirdVertical;
import com.obverel.object.enemies.BossBone;
import com.obverel.object.enemies.Cactus;
import com.obverel.object.enemies.CactusL;
import com.obverel.object.enemies.Chain;
import com.obverel.object.enemies.Crab;
import com.obverel.object.enemies.Egg;
import com.obverel.object.enemies.FallingBlockEnemy;
import com.obverel.object.enemies.Fireball;
import com.obverel.object.enemies.FlyingFish;
import com.obverel.object.enemies.Frog;
import com.obverel.object.enemies.Gai;
import com.obverel.object.enemies.Ghost;
import com.obverel.object.enemies.Golem_Small;
import com.obverel.object.enemies.Hedgehog;
import com.obverel.object.enemies.Octopus;
import com.obverel.object.enemies.Saw;
import com.obverel.object.enemies.SeaBomb;
import com.obverel.object.enemies.SeaFish;
import com.obverel.object.enemies.Skeleton;
import com.obverel.object.enemies.Snail;
import com.obverel.object.enemies.Spider;
import com.obverel.object.enemies.Turtle;
import com.obverel.object.enemies.EnemyBase;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.align.HorizontalAlign;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.obverel.extras.UserDataCustom;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
import android.app.Activity;
import android.view.KeyEvent;
import org.andengine.extension.physics.box2d.PhysicsConnector;

/**
 * Holds a grid of blocks that each fill 2x2 cells, so the next block in a row sits two columns
 * away. Touching blocks in a row share one line body.
 *
 * Scene for one level. loadLevel builds the map, physics bodies and objects from the TMX object
 * groups and tracks score, coins and checkpoint state. levelFinishPlayer shows the end window and
 * saves progress.
 */
public class GameScene extends BaseScene
{
	/**
	 * Each category is its own power of two, so a fixture's category sets exactly one bit and
	 * every mask constant below is a sum of these values. Box2D lets two fixtures touch only when
	 * each one's category is in the other's mask, so both masks of a pair must be checked before
	 * assuming contact.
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
	
	public static final short MASKBITS_PHYSICS = 1006;
	/**
	 * 1995 is 1024 + 512 + 256 + 128 + 64 + 8 + 2 + 1, so the player body can touch every category
	 * except bonus (4), enemy posts (16) and flame bullets (32). Pickups therefore never push the
	 * player; they are collected by the sprite overlap tests in their Collided overrides, and the
	 * posts that turn enemies around never block the player.
	 */
	public static final short MASKBITS_PLAYER = 1995;
	/**
	 * 129 is 128 + 1. The foot sensor's own mask of 1 leaves out category 4, so in practice stars,
	 * diamonds and mushrooms rest on and bounce off only category-1 fixtures such as ground and
	 * blocks.
	 */
	public static final short MASKBITS_BONUS = 129;
	/**
	 * 411 is 256 + 128 + 16 + 8 + 2 + 1: enemies with this mask meet ground, the player body, each
	 * other, enemy posts and sliding enemies. The foot-sensor bit is listed, but the sensor's own
	 * mask of 1 rejects the pair. Bit 32 is absent, so flame bullets pass through them physically
	 * and hits are found by sprite overlap instead.
	 */
	public static final short MASKBITS_ENEMY = 411;
	/**
	 * 395 is 256 + 128 + 8 + 2 + 1, the walking-enemy mask without bit 16, so fixtures built with
	 * it are not stopped by the posts that turn walking enemies around.
	 */
	public static final short MASKBITS_ENEMY_BIRD = 395;
	/**
	 * 172 contains 8 but none of the other enemy categories' bits are matched by masks that
	 * include 16: of the masks here only MASKBITS_ENEMY (411) holds 16, so the posts physically
	 * stop only category-8 fixtures whose mask is 411.
	 */
	public static final short MASKBITS_ENEMY_OBSTACLE = 172;
	/**
	 * 393 is 256 + 128 + 8 + 1. No enemy mask in this file contains 32, and Box2D needs both sides
	 * to agree, so flame bullets physically meet only category-1 fixtures such as ground, blocks
	 * and platforms, where they bounce with the elasticity of BULLET_FIXTURE_DEF.
	 */
	public static final short MASKBITS_BULLET = 393;
	/**
	 * 130 is 128 + 2. Against the foot sensor (mask 1) the pair fails, so a fixture with this mask
	 * pairs only with category-2 fixtures whose own mask includes bit 2, such as a body using
	 * MASKBITS_PLAYER.
	 */
	public static final short MASKBITS_LINE = 130;
	/**
	 * 1 is the ground category alone: the foot sensor reports only contacts with category-1
	 * fixtures, and beginContact further requires the other body's user data to be the string
	 * ground before it counts one.
	 */
	public static final short MASKBITS_FOOT_SENSOR = 1;
	/**
	 * 459 is 256 + 128 + 64 + 8 + 2 + 1. Bit 16 is missing, so fixtures built with this mask are
	 * not stopped by enemy posts, while they still meet ground, the player, walking enemies, birds
	 * and each other.
	 */
	public static final short MASKBITS_ENEMY_SLIDING = 459;
	public static final short MASKBITS_ENEMY_FLYING_DIE = 395;
	/**
	 * 139 is 128 + 8 + 2 + 1: eggs meet ground, the player and walking enemies. Bit 64 is absent,
	 * so an egg and the bird it spawns inside never collide.
	 */
	public static final short MASKBITS_ENEMY_EGG = 139;
	/**
	 * 131 is 128 + 2 + 1: fixtures with this mask meet only ground and the player, passing through
	 * other enemies, posts and platforms.
	 */
	public static final short MASKBITS_ENEMY_BULLET = 131;
	/**
	 * 418 is 256 + 128 + 32 + 2. Moving platforms meet the player, flame bullets and sliding
	 * enemies, but not category-8 enemies or bonus items, and, lacking bit 1, not ground either.
	 */
	public static final short MASKBITS_PHYSICS_PLATFORM = 418;
	
	/**
	 * Arguments are density, elasticity, friction, sensor flag, category, mask and group. Group 0
	 * leaves filtering to the bits alone.
	 *
	 * Same arguments as the sloping def: zero density, elasticity and friction, category 1, mask
	 * 1006. Editing one changes only the flat or the sloping part of a line body.
	 *
	 * The arguments are density, elasticity, friction, sensor flag, category bits, mask bits and
	 * group. Box2D lets two fixtures touch only if each one's category bit is set in the other's
	 * mask, so changing one mask changes pairs on both sides.
	 *
	 * Fixture filters use Box2D category and mask bits: two fixtures touch only when each one's
	 * category bit is set in the other's mask. This def has category 1 and mask 1006 (bits 2, 4,
	 * 8, 32, 64, 128, 256, 512). Bit 1 is not in its own mask, so two fixtures built from it never
	 * collide with each other. Every def here has zero density, elasticity and friction, is not a
	 * sensor and uses group 0.
	 */
	public static final FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.0f,false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short)0);
	/**
	 * Shares category 1 with the ground defs but its mask 418 lacks bit 1, and the ground mask
	 * 1006 lacks bit 1 too, so platforms built from it slide through static ground and other
	 * platforms without stopping.
	 */
	public static final FixtureDef PHYSICS_PLATFORM_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.0f,false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short)0);
	/**
	 * The same filter as the platform def with density 0.1, the only non-zero density among these
	 * constants; it is passed to PlatformMotor, the one platform created as a DynamicBody, so that
	 * body gets its mass from its area.
	 */
	public static final FixtureDef PHYSICS_PLATFORM_JOINT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.1f, 0.0f, 0.0f,false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short)0);
	public static final FixtureDef PHYSICS_SLOPINGFIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.0f,false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short)0);
	public static final FixtureDef PLAYER_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 1f,false, CATEGORYBIT_PLAYER, MASKBITS_PLAYER, (short)0);
	/**
	 * Handed to Player as its second fixture def. Category 2 makes it filter like the player body,
	 * while its narrower mask 130 keeps it out of contacts with ground, enemies and items.
	 */
	public static final FixtureDef LINE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.0f,false, CATEGORYBIT_PLAYER, MASKBITS_LINE, (short)0);
	public static final FixtureDef BONUS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.00f,false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0);
	/**
	 * Used by most ground enemies and also by the saw and the cacti, which are built as static
	 * bodies from it.
	 */
	public static final FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0f,false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY, (short)0);
	/**
	 * Category 8 combined with the sliding mask. Only the frog uses this def directly; snail,
	 * turtle and spider get ENEMY_FIXTURE_DEF plus the sliding mask and category as separate
	 * constructor arguments.
	 */
	public static final FixtureDef ENEMY_SLIDING_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0f,false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY_SLIDING, (short)0);
	/**
	 * Built with exactly the same arguments as ENEMY_SLIDING_FIXTURE_DEF, so the two defs filter
	 * identically.
	 */
	public static final FixtureDef ENEMY_FLYING_DIE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0f,false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY_SLIDING, (short)0);
	/**
	 * Category 1024 is in the player's mask 1995 and bit 2 is in 131, so these fixtures and the
	 * player body form contacts; the octopus and the bones and snowballs thrown by the bosses use
	 * it.
	 */
	public static final FixtureDef ENEMY_BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.0f,false, CATEGORYBIT_ENEMY_BULLET,MASKBITS_ENEMY_BULLET, (short)0);
	/**
	 * Elasticity 1 makes these fixtures bounce back at full speed.
	 *
	 * Mask 172 is 128+32+8+4. Elasticity 1 sends anything of those categories that hits a post
	 * back at full speed.
	 */
	public static final FixtureDef ENEMY_OBSTACLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 1.0f, 0f,false, CATEGORYBIT_ENEMY_OBSTACLE, MASKBITS_ENEMY_OBSTACLE, (short)0);
	/**
	 * Elasticity 1 keeps a flame bullet's speed when it strikes ground; beginContact also replaces
	 * its vertical speed with 8 on every contact with a ground or physics body, so each hop
	 * reaches the same height.
	 */
	public static final FixtureDef BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 1.0f, 0f,false, CATEGORYBIT_BULLET, MASKBITS_BULLET, (short)0);
	/**
	 * Birds, bees, sea fish, flying fish and the sea bomb are kinematic bodies with this def;
	 * Box2D kinematic bodies are not pushed by contacts, so they keep the paths their own classes
	 * drive while their contacts still reach the listener.
	 */
	public static final FixtureDef ENEMY_BIRD_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0.0f,false, CATEGORYBIT_ENEMY_BIRD, MASKBITS_ENEMY_BIRD, (short)0);
	public static final FixtureDef ENEMY_EGG_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.0f, 0f,false, CATEGORYBIT_ENEMY_EGG, MASKBITS_ENEMY_EGG, (short)0);
	/**
	 * A sensor reports begin and end without any push, which is how the listener counts ground
	 * contacts under the feet without the sensor itself holding the player up.
	 */
	public static final FixtureDef FOOT_SENSOR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0f, true, CATEGORYBIT_FOOT_SENSOR, MASKBITS_FOOT_SENSOR, (short)0);
	
	/**
	 * A new PauseScene is built on every pause, from both the HUD button and pauseScene(), and
	 * simply replaces this reference.
	 */
	private PauseScene pauseScene ;
	private GameOverScene gameOverScene;
	
	/**
	 * Set in loadLevel when any hidden_bonus_level object carries more than two properties;
	 * nothing in this file clears it.
	 */
	public boolean underground_level;
	
	/**
	 * Hidden by moving it off-screen (setY to -1000, -2000 or -5000) rather than by detaching, so
	 * its texts and registered touch areas stay in place across pauses, the store and game over.
	 */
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
	/**
	 * Four groups of four debris bodies built by initDestroyElements; animateDestoryElements takes
	 * the groups in turn, so debris from up to four broken blocks can be in flight before a group
	 * is thrown again.
	 */
	private ArrayList<Body[]> destroyElements = new ArrayList<Body[]>();
	/**
	 * A fixed pool of ten flame bullets. A bullet is free whenever its body is inactive, and every
	 * firing path, touch or keyboard, takes the first free one in list order.
	 */
	private ArrayList<FlameBullet> activeBullets;
    /**
     * hiddenBlocksArray, hiddenBlocksRows and hiddenBlocksCols are parallel lists: index i in each
     * describes the same hidden block, all three are appended in the same loop pass, and
     * showHiddenBlocks depends on them staying in step.
     */
    private ArrayList<BlockBonus> hiddenBlocksArray = new ArrayList<BlockBonus>();
    private ArrayList<Integer> hiddenBlocksRows = new ArrayList<Integer>();
    private ArrayList<Integer> hiddenBlocksCols = new ArrayList<Integer>();
    
    /**
     * Holds coinsCollectedGP, the coin total carried across levels; it is read in the constructor
     * and at revival, and written at checkpoints, on game over and when the store opens.
     */
    SharedPreferences prefsGP;     
    // In App Billing variables
    SharedPreferences inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE);
    /**
     * Persisted through prefsGP. A player below state 2 spends coin_bullet of these per shot;
     * free-standing coins leave it unchanged, and only coin, bonus and hidden blocks raise it.
     */
    public int coinsCollected=0;
    /**
     * enemiesKilled, blockDestroyed and hiddenBlocksFound are handed to the completion windows; in
     * this file blockDestroyed rises when a big player breaks a plain block and hiddenBlocksFound
     * when a hidden block is hit.
     */
    public int enemiesKilled = 0;
    public int blockDestroyed =0;
    public int hiddenBlocksFound=0;
    /**
     * True once an in-app purchase has revealed every hidden block. A hidden block hit afterwards
     * is then already in blocksArray, so it is not inserted again and is finished through
     * afterCollision instead.
     */
    private boolean showHiddenBlocks = false;
    /**
     * One block hit per airborne period: a block hit from below clears this, and beginContact sets
     * it again only when the foot sensor touches a ground body, so one jump cannot open two
     * adjacent blocks.
     */
    private boolean canDestroyBlock = true;
    /**
     * True while the down button is shown beside a pipe trigger; the down button's ACTION_DOWN
     * starts a pipe animation only while this holds.
     */
    private boolean canEnterPipe = false;
    private boolean isWaterBonus = false;
    /**
     * Only decides the debris pieces' first tile, 1 * 3 - 1 = 2; animateDestoryElements sets the
     * tile again from the broken block's own type every time it throws them.
     */
    private int destroyableType = 1;
    /**
     * Index of the next debris group in destroyElements, wrapped modulo its size of 4 after each
     * use.
     */
    int destroyableCounter = 0;
    /**
     * Indexed [row][col] with row 0 at the top of the map, since rows come from tmxY / 32 - 1; so
     * row - 1 is the row above, and a block registered at (rowArray, colArray) also fills the
     * cells one row down and one column right.
     */
    private BlockBase[][] blocksArray;
    
    public boolean gameStarted = false;
	/**
	 * Set when the finish flag is reached or the skeleton boss dies; pauseScene() then refuses to
	 * open the pause menu.
	 */
	public boolean levelFinished = false;
	private boolean hold = false;
	/**
	 * Mirrors whether the player's body overlaps any trap sensor: set by beginContact, cleared by
	 * endContact. The player's onManagedUpdate applies trap damage on every frame it holds.
	 */
	private boolean collidedWithTrap = false;
	/**
	 * Gate for EnemyCollisionDetection: damage and stomps count only while Box2D reports a begun
	 * player-enemy contact, even though preSolve disables the physical response. A stomp clears it
	 * early so one contact yields one stomp.
	 */
	private boolean collidedWithEnemy = false;
	// Fire bullet
	private int bulletCount = 0;
	private boolean collidedWithVertical = false;
	/**
	 * Raised mainly through addToScore, which also refreshes the HUD; the finish flag and the boss
	 * death add the 500-per-life bonus directly, which the HUD shows only after the next
	 * addToScore.
	 */
	private int score = 0;
	private boolean first = true;
	/**
	 * Best reachable score handed to the completion windows. It starts at 1000, and loadLevel and
	 * createEnemy add the value of each coin, block content, enemy and the finish, so its total
	 * depends on the map.
	 */
	private int maximum_score = 1000;
	/**
	 * A 30000-px-wide black rectangle kept at (-1000, -1000) with x-scale 0 between uses;
	 * makeTransition fades it in and out over the view.
	 */
	private Rectangle transitionRectangle;
	private TiledSprite leftArrow;
	private TiledSprite rightArrow;

	private ButtonSprite downArrow;
	private TiledSprite jumpArrow;
	private TiledSprite shotArrow;
	/**
	 * Resting alpha of the on-screen controls; the tutorial markers blink the arrows from this
	 * value down to 0 and back.
	 */
	float buttonAlpha = 0.5f;
	float buttonAlpha1 = 1.0f;
	float buttonScale = 1.1f;
    
    
    private int currentLevel;    
	/**
	 * While true, the half-second clock in updateTime neither counts down nor checks for time-out.
	 */
	public boolean pauseTime = false;
	/**
	 * Coins a player below state 2 pays per shot, and the count at which the shot button switches
	 * to its ready tile 3.
	 */
	public int coin_bullet = 30;
	/**
	 * Counted down once per half second by updateTime, so 400 lasts about 200 seconds; a
	 * checkpoint revival replaces it with the snapshot time.
	 */
	private int time = 400;
	private boolean gameOverDisplayed = false;
	private LevelCompleteWindow levelCompleteWindow;
	private GameCompleteWindow gameCompleteWindow;
	private SharedPreferences prefs;
	private Entity behindTMXMap;        // Layer drawn behind the map, e.g. saws and cacti
	public Entity bonusBackEntity;
	public TMXTiledMap mTMXTiledMap;
	public Music music;
	public int bonusType = -1;//0 - underground, 1-clouds, 2-sea

	/**
	 * cloudsFallX, maxXBounds2 and cloudsFallFinishX come from hidden_bonus_level markers and are
	 * handed to the player's balloon and cloud-exit animations.
	 */
	private float cloudsFallX;
	/**
	 * Starts as the map's right edge in pixels and, when an isHiddenBonus marker is read, becomes
	 * that marker's x, the point where the bonus area begins; the pipe, balloon and cloud
	 * animations all receive it.
	 */
	private float maxXBounds;
	private float maxXBounds2;
	private float cloudsFallFinishX;
	/**
	 * pipeEnterX comes from a fall marker, and pipeEndX and pipeEndY from a spawn marker; pipeEndY
	 * keeps the raw TMX y, without the 704 - y conversion used everywhere else.
	 */
	private float pipeEnterX;
	private float pipeStartX;
	private float pipeEndX;
	private float pipeEndY;
	/**
	 * True for entry triggers (enter, enter_auto) and false for exit triggers, so the down button
	 * chooses between animateEnterPipe and animateExitPipe.
	 */
	private boolean pipeTypeDownArrowEnter;
	/**
	 * Entry triggers set touchingPipeRect1 and exit triggers touchingPipeRect2. On leaving, a
	 * trigger hides the down button only while the other kind is not being touched, so two
	 * overlapping triggers don't fight over it.
	 */
	private boolean touchingPipeRect1 = false;
	private boolean touchingPipeRect2 = false;

	long startTime = 0L;
	boolean a = true;
	/**
	 * Count of foot-sensor contacts with ground bodies that have begun but not ended. Only the
	 * first begin (0 to 1) and the last end (1 to 0) change onGround and the animation, so
	 * standing across two adjacent ground bodies does not flicker into the air state.
	 */
	public int beginBeforeEnd = 0;
	private boolean aaaa = false;

	
	/**
	 * Builds the whole level up front. The order matters: createHUD and createPhysics must precede
	 * loadLevel, which uses shotArrow, timeText and physicsWorld; createLinePhysicsOverBlocks
	 * needs the filled blocksArray; updateInAppBillingEvents and the bullets' firing need the
	 * player that loadLevel creates.
	 */
	public GameScene(int lvl)
    {
    	super(lvl);
    	currentLevel = lvl;
    	// Two preference files: play_games keeps coinsCollectedGP, and levels keeps playerState,
    	// playerStateInLevel, bullets and storeClicked.
    	prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
    	prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
		
    	// Registers this scene with ResourcesManager before loadLevel runs, because loadLevel's
    	// hidden bonus branch reaches the scene again through resourcesManager.gameScene and
    	// ResourcesManager.getInstance().gameScene.
    	ResourcesManager.getInstance().setGameScene(this);
		// Coins carry over between levels; a checkpoint revival reads the same key again in
		// loadLevel's player branch.
		coinsCollected=prefsGP.getInt("coinsCollectedGP", 0);
    	resourcesManager.gameFinishedInApp = false;
    	resourcesManager.isBossFight = false;
    	
    	// Every tenth level gets the castle track, and above level 120 every fifth level does as
    	// well. For example levels 20 and 125 use castle_music, while 55 and 121 use world1_music;
    	// musicBackCurrent always records the choice.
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
    	
    	// music is one of ResourcesManager's shared tracks, so it is rewound here rather than
    	// assumed to be at its start.
    	if(music != null)music.seekTo(0);
    
    	createHUD();
    	levelCompleteWindow = new LevelCompleteWindow(vbom);
    	gameCompleteWindow = new GameCompleteWindow(vbom);
    	createPhysics();
    	loadLevel(currentLevel);
    	createLinePhysicsOverBlocks();
    	initBullets();
    	initDestroyElements();
		updateInAppBillingEvents();
    	ResourcesManager.getInstance().camera.getHUD().setY(-2000); //move the hud Up so that we don't see in the beginning
    	
    	// Created off-screen at (-1000, -1000); its 30000-px width lets makeTransition cover the
    	// view by centring it at x 15000.
    	transitionRectangle = new Rectangle(-1000,-1000,30000,704,vbom);
    	transitionRectangle.setCullingEnabled(true);
    	
    	// Z-index 10 plus the sortChildren below put it in front of everything attached so far,
    	// whose z-indexes run from 0 to 4.
    	transitionRectangle.setZIndex(10);
    	transitionRectangle.setColor(Color.BLACK);
    	
    	attachChild(transitionRectangle);
    	this.sortChildren();

    	// The loading scene is shifted to the camera's left bound so it covers the view for the
    	// 0.2 s before the countdown replaces it; it is moved back to x 0 afterwards so other
    	// scenes find it at its usual place.
    	SceneManager.getInstance().loadingScene.setX(camera.getBoundsXMin());
    	setChildScene(SceneManager.getInstance().loadingScene);
    	// Runs once after 0.2 s. Only then does updateTime start the level clock, so the loading
    	// delay is not taken from the level time.
    	this.registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {                  
    	    public void onTimePassed(TimerHandler pTimerHandler) {
    	    	clearChildScene();
    	    	SceneManager.getInstance().loadingScene.setX(0);
    	    	// AndEngine's setChildScene flags are modalDraw, modalUpdate and modalTouch: the
    	    	// level keeps drawing behind the countdown, but its updates, including the physics
    	    	// step, and its touches stop while the countdown is the child.
    	    	GameScene.this.setChildScene(ResourcesManager.getInstance().countDownScene,false, true, true);
    	    	ResourcesManager.getInstance().countDownScene.start(GameScene.this,music,lvl);
    	    	updateTime();
    	    }
    	}));
    }

	public TiledSprite getShotArrow() {
		return shotArrow;
	}

	/**
	 * Never negative, since changeBullets clamps at 0.
	 */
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
	 * Fades the black rectangle in over 0.3 s, holds it for 0.1 s and fades it out over 0.3 s, 0.7
	 * s in all; on completion it is parked and scaled to zero width, so it covers nothing until
	 * the next call.
	 */
	public void makeTransition(){
		transitionRectangle.setAlpha(0);
		transitionRectangle.setScaleX(1);
		// Centring at x = width / 2 = 15000 makes the rectangle span x 0 to 30000, so it covers
		// the view wherever the camera is within that range, at the camera's current height.
		transitionRectangle.setPosition(transitionRectangle.getWidth()/2, camera.getCenterY());
		transitionRectangle.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.3f, 0, 1),new DelayModifier(0.1f),new AlphaModifier(0.3f, 1, 0, new IEntityModifier.IEntityModifierListener(){

			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0,	IEntity arg1) {
				transitionRectangle.setPosition(-1000,-1000);
				transitionRectangle.setScaleX(0);
				
			}}) ));
	}
	
	
	/**
	 * Recentres the rectangle on the camera, for callers that move the view while the rectangle is
	 * showing.
	 */
	public void updateTransitionRectPosition(){
		transitionRectangle.setPosition(camera.getCenterX(), camera.getCenterY());
	}


    @Override
    public SceneManager.SceneType getSceneType()
    {
        return SceneManager.SceneType.SCENE_GAME;
    }
    
    /**
     * Returns the shared camera to a neutral layout for the next scene: no HUD, no chase entity,
     * bounds 0 to WIDTH by 0 to 704, centred at (WIDTH / 2, 240).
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
    	// The pool is built once per scene and nothing adds bullets later, so at most ten can be
    	// in flight at once.
    	activeBullets = new ArrayList<FlameBullet>();
    	for(int i=0;i<10;i++){
    		// Each pooled bullet overrides update to retire itself. initVelocity is the signed
    		// speed it was fired with: fired right at 25, a bounce that leaves its x velocity at 0
    		// or below retires it, and the reverse holds for a left shot.
    		final FlameBullet bullet = new FlameBullet(100, 100, resourcesManager.flame_bullet_region, vbom, physicsWorld, BULLET_FIXTURE_DEF){
    			@Override
    			public void update(){
    				if(!canUpdate())return;
    				if(body.isActive()){ 
    					if((initVelocity < 0 && body.getLinearVelocity().x >= 0) || (initVelocity > 0 && body.getLinearVelocity().x <= 0)){
	    					deactivateBullet();
	    				}
    					// Also retired once more than 1.083 half-screen widths from the camera
    					// centre, about 8% past either screen edge; with a 1280-px width that is
    					// about 693 px each side.
    					if(getX() > camera.getCenterX() + ResourcesManager.getInstance().WIDTH / 2f * 1.083f ||
    	    					getX() < camera.getCenterX() - ResourcesManager.getInstance().WIDTH / 2f * 1.083f){
	    					deactivateBullet();
	    				}
    				}
    				
    			}
    		};
    		// Z-index 3 matches the player's, so bullets draw above plain blocks at 2.
    		bullet.setZIndex(3);
    		attachChild(bullet);
    		activeBullets.add(bullet);
    		
    	}	

    }
    
   
    	
    /**
     * Gives each top surface in the block grid one merged line body. Row i starts at 2 so that row
     * i - 1 always exists. A cell starts a surface when it holds a block and the cell above is
     * empty; the run then extends two columns at a time, one block width, until an empty cell.
     */
    private void createLinePhysicsOverBlocks(){
    	int length = blocksArray[0].length;
    	for(int i =2;i<blocksArray.length;i++){
    		int currLen = 0;
    		int lineLen = 0;
    		while(currLen < blocksArray[0].length){ 
    			if(blocksArray[i][currLen] != null && blocksArray[i - 1][currLen] == null){
    				// find the end of this run of top-level blocks
    				for(lineLen = currLen; lineLen < length && blocksArray[i][lineLen] != null; lineLen += 2){}
		    		// Only runs covering more than two columns, that is at least two blocks, get a
		    		// body. Example: blocks at columns 4, 6 and 8 of row 10 with row 9 empty give
		    		// lineLen 10, a line body over columns 4 to 10, and posts at x 4*32-2 = 126
		    		// and 10*32+2 = 322, centred at y 704-320+16 = 400. A lone block gives 2 and
		    		// is skipped.
		    		if(lineLen - currLen > 2){ //only accept slopes of length more than 2
		    			Body body = Physics.createLineBody(i, currLen, lineLen, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
		    			Body leftWall = PhysicsFactory.createBoxBody(physicsWorld, currLen * 32 - 2, 704 - i * 32 + 16, 4f, 32f, BodyDef.BodyType.StaticBody,
		    					ENEMY_OBSTACLE_FIXTURE_DEF);
		    			leftWall.setUserData("enemy_obstacle");
		    			Body rightWall = PhysicsFactory.createBoxBody(physicsWorld, lineLen * 32 + 2, 704 - i * 32 + 16, 4f, 32f, BodyDef.BodyType.StaticBody,
		    					ENEMY_OBSTACLE_FIXTURE_DEF);
		    			rightWall.setUserData("enemy_obstacle");
		    			// Every block of the run stores the shared body, which editLineBodies
		    			// later deactivates and replaces whenever the run changes.
		    			for(;currLen < lineLen;currLen+=2){
		    				blocksArray[i][currLen].lineBody = body;
		    			}
		    		}
    			}else{
    				// lineLen doubles as the scan position here, so advancing it by one column and
    				// copying it into currLen below moves the scan past a cell that starts no
    				// surface.
    				lineLen++;
    			}
    			currLen = lineLen;
    		}
    	}
    }
    
    /**
     * Finds where a block run ends on one side, stepping two columns at a time. Going right it
     * returns the first empty column, an exclusive end; going left it returns the column just
     * right of the first empty one, the inclusive start. With blocks at 6, 8 and 10: right from 6
     * gives 12, left from 10 gives 6.
     */
    private int getLineEdge(boolean left, int currLen, int row){
    	if(!left){
    		while(currLen < blocksArray[0].length){
	    		if(blocksArray[row][currLen] == null){
	    			return currLen;
	    		}
	    		currLen += 2;
	    	}
    	}else{
    		 while(currLen >= 0){
 	    		if(blocksArray[row][currLen] == null){
 	    			return currLen + 2;
 	    		}
 	    		currLen -= 2;
 	    	}
    		 // Walking left off the grid ends at -2 for an even start, and adding 2 gives column 0
    		 // as the run's start.
    		 currLen += 2;
    	}
    	
    	// Going right, a run that reaches the grid's edge returns the first column at or past the
    	// grid width, which still works as an exclusive end.
    	return currLen;
    }
    

	// Rebuilds the line bodies of a row when a block is placed (isCreating) or removed
	public void editLineBodies(BlockBase block, boolean isCreating)
	{
		// Preconditions: when creating, the caller has already written the block into its four
		// cells, since the edge searches start from its own column; when removing, the cells are
		// still filled and are cleared at the end. Removal rebuilds bodies only for a block with
		// an active line body. Replaced bodies are deactivated with setActive(false), not
		// destroyed, so a block may still point at an inactive body.
		if(isCreating)
		{
			// some block must exist to the right or left of the new block in its row
			if((block.colArray < blocksArray[0].length - 2 && blocksArray[block.rowArray][block.colArray + 2] != null) || (block.colArray >= 2 && blocksArray[block.rowArray][block.colArray - 2] != null))
			{
				
				// Just left of new BlockBase is null, and just right is a BlockBase (so no BlockBase will lie left of left block)
				if(block.colArray >= 2 && blocksArray[block.rowArray][block.colArray - 2] == null)
				{
					// BlockBase exists to the right of us
					if(blocksArray[block.rowArray][block.colArray + 2] != null)
					{
						// Left side empty and right side filled: the new block becomes the run's
						// left end. Example: a new block at 4 next to blocks at 6 and 8 gives
						// columnIndex 10 and one body over columns 4 to 10.
						int columnIndex = getLineEdge(false, block.colArray, block.rowArray);
						
						if(Math.abs(columnIndex - block.colArray) > 2)
						{
							Body myBody = Physics.createLineBody(block.rowArray, block.colArray, columnIndex, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
							// All blocks of the old right-hand run share one body, so deactivating
							// the first non-null one met retires it; every block from the new one
							// up to the edge is then pointed at the new body.
							boolean hasRemovedBody = false;
							
							// Deactivate only the first old body found (using boolean "hasRemovedBody")
							for(int t = block.colArray; t < columnIndex; t+=2)
							{
								if(!hasRemovedBody)
								{
									if(blocksArray[block.rowArray][t].lineBody != null)
									{
										blocksArray[block.rowArray][t].lineBody.setActive(false);
										hasRemovedBody = true;
									}
								}
								blocksArray[block.rowArray][t].lineBody = myBody;
							}
						}
						else
						{
							if(blocksArray[block.rowArray][block.colArray + 2].lineBody != null)
								blocksArray[block.rowArray][block.colArray + 2].lineBody.setActive(false);
						}
					}
				}
				
				// We have a BlockBase to our left, so look for right edge or corner boundary, and delete any bodies in between if necessary
				else if(block.colArray < blocksArray[0].length - 2 && blocksArray[block.rowArray][block.colArray + 2] == null)
				{
					// Left neighbour filled and right side empty: the block extends a run at its
					// right end. Example: a new block at 8 after blocks at 4 and 6 gives leftEdge
					// 4 and a body over 4 to 10; the loop includes column 8 itself, since t runs
					// up to block.colArray.
					if(blocksArray[block.rowArray][block.colArray - 2] != null)
					{
						int leftEdge = getLineEdge(true, block.colArray, block.rowArray);
						
						if(Math.abs(leftEdge - (block.colArray + 2)) > 2)
						{
							Body myBody = Physics.createLineBody(block.rowArray, leftEdge, block.colArray + 2, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
							
							if(blocksArray[block.rowArray][block.colArray - 2].lineBody != null)
								blocksArray[block.rowArray][block.colArray - 2].lineBody.setActive(false);
							
							for(int t = leftEdge; t <= block.colArray; t+=2)
								blocksArray[block.rowArray][t].lineBody = myBody;
						}
						else if(blocksArray[block.rowArray][block.colArray - 2].lineBody != null)
							blocksArray[block.rowArray][block.colArray - 2].lineBody.setActive(false);
					}
				}
				
				// there is no corner boundary, so you must have a BlockBase on both sides. Thus, simply merge all lines of BlockBases on your rowArray...
				else
				{
					// Both neighbours filled, or the block sits against a grid edge: both runs and
					// the new block become one body from leftEdge to rightEdge, and every other
					// block's old body is deactivated before being replaced.
					int leftEdge = getLineEdge(true, block.colArray, block.rowArray);
					int rightEdge = getLineEdge(false, block.colArray, block.rowArray);
					
					Body myBody = Physics.createLineBody(block.rowArray, leftEdge, rightEdge, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
					
					for(int x = leftEdge; x < rightEdge; x+=2)
					{
						if(x != block.colArray)
						{
							if(blocksArray[block.rowArray][x].lineBody != null)
								blocksArray[block.rowArray][x].lineBody.setActive(false);
						}
						
						blocksArray[block.rowArray][x].lineBody = myBody;
					}
				}
			}
			return;
		}
		
		// block is being removed
		else
		{
			// There is a lineBody to remove
			if(block.lineBody != null && block.lineBody.isActive())
			{
				// block is entirely alone
				if((block.colArray >= blocksArray[0].length - 2 || blocksArray[block.rowArray][block.colArray + 2] == null) && (block.colArray < 2 || blocksArray[block.rowArray][block.colArray - 2] == null))
				{
					// No neighbour on either side: the block's body covered only itself and is
					// simply switched off.
					block.lineBody.setActive(false);
				}
				// removing BlockBase along left edge
				else if(block.colArray >= 2 && blocksArray[block.rowArray][block.colArray - 2] == null)
				{
					// Make a Body starting just right of our old place, and extending to the right edge, and then discard the old Body
					int rightCornerBoundary = getLineEdge(false, block.colArray + 2, block.rowArray);
					
					if(Math.abs(rightCornerBoundary - (block.colArray + 2)) > 2)
					{
						Body myBody = Physics.createLineBody(block.rowArray, block.colArray + 2, rightCornerBoundary, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
						
						for(int t = (block.colArray + 2); t < rightCornerBoundary; t+=2)
							blocksArray[block.rowArray][t].lineBody = myBody;
					}
					
					block.lineBody.setActive(false);
				}
				
				// removing BlockBase along right edge
				else if(block.colArray < (blocksArray[0].length - 2) && blocksArray[block.rowArray][block.colArray + 2] == null)
				{
					// The block was the run's right end. Example: run 4, 6, 8 loses 8; searching
					// left from 6 returns 4, and 8 - 4 = 4 > 2, so 4 and 6 get a body over columns
					// 4 to 8.
					int leftCornerBoundary = getLineEdge(true, block.colArray - 2, block.rowArray);
					
					if(Math.abs(block.colArray - leftCornerBoundary) > 2)
					{
						Body myBody = Physics.createLineBody(block.rowArray, leftCornerBoundary, block.colArray, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
						
						for(int t = leftCornerBoundary; t < block.colArray; t+=2)
							blocksArray[block.rowArray][t].lineBody = myBody;
					}
					
					block.lineBody.setActive(false);
				}
				
				// this is middle spot. Create two separate Bodies based on same rowArray, and discard old one
				else
				{
					// Removing from the middle splits the run, and each side gets its own body
					// only if it keeps at least two blocks. Example: run 2, 4, 6, 8 loses 6: the
					// right part, 8 alone, gets none, while the left part 2, 4 gets a body over 2
					// to 6.
					int rightCornerBoundary = getLineEdge(false, block.colArray + 2, block.rowArray);
					
					if(Math.abs(rightCornerBoundary - (block.colArray + 2)) > 2)
					{
						Body myBody = Physics.createLineBody(block.rowArray, block.colArray + 2, rightCornerBoundary, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
						
						for(int t = (block.colArray + 2); t < rightCornerBoundary; t+=2)
							blocksArray[block.rowArray][t].lineBody = myBody;
					}
					
					// First Body done. Now generate leftmost Body for this rowArray
					int leftCornerBoundary = getLineEdge(true, block.colArray - 2, block.rowArray);
					
					if(Math.abs(block.colArray - leftCornerBoundary) > 2)
					{
						Body myBody = Physics.createLineBody(block.rowArray, leftCornerBoundary, block.colArray, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
						
						for(int t = leftCornerBoundary; t < block.colArray; t+=2)
							blocksArray[block.rowArray][t].lineBody = myBody;
					}
				
					block.lineBody.setActive(false);
				}
			}
			
			// finally clear the 2x2 cells the removed block occupied
			blocksArray[block.rowArray][block.colArray] = null;
			blocksArray[block.rowArray][block.colArray + 1] = null;
			blocksArray[block.rowArray + 1][block.colArray] = null;
			blocksArray[block.rowArray + 1][block.colArray + 1] = null;
			
			return;
		}
	}

    /**
     * Builds the level from tmx/level<level>.tmx. Each object group's name selects a branch below,
     * taken in the file's group order; several branches read player while building, so the player
     * group must come before hidden_bonus_level, platform and chain objects. Y values are flipped
     * with 704 - y, and grid cells are 32 px.
     */
    private void loadLevel(int level) {
        // Defaults used when a horizontal or vertical platform object has no speed property.
        final float platformSpeed = 12.5f;
        final float platformSpeedVertical = 18;
        // Holds saws and cacti; it is attached before the map below, so they draw under the tiles.
        behindTMXMap = new Entity();
        final TMXLoader tmxLoader = new TMXLoader(ResourcesManager.getInstance().activity.getAssets(), ResourcesManager.getInstance().activity.getTextureManager(), TextureOptions.BILINEAR, vbom, new TMXLoader.ITMXTilePropertiesListener() {
            @Override
            public void onTMXTileWithPropertiesCreated(final TMXTiledMap pTMXTiledMap, final TMXLayer pTMXLayer, final TMXTile pTMXTile, final TMXProperties<TMXTileProperty> pTMXTileProperties) {
            }
        });
        // A load failure is only logged; every following step uses mTMXTiledMap, so the asset must
        // exist and parse.
        try {
            this.mTMXTiledMap = tmxLoader.loadFromAsset("tmx/level" + level + ".tmx");
            // An offset centre of (0, 0) anchors the map by its lower-left corner, matching the
            // bottom-up y the objects are converted to.
            mTMXTiledMap.setOffsetCenter(0, 0);
        } catch (final TMXLoadException e) {
            Debug.e(e);
        }
        // The parallax background and the bonus background are attached inside createBackground
        // before the map and the behind-map layer, so they draw first, under everything else with
        // the same z-index.
        createBackground();

        attachChild(behindTMXMap);
        attachChild(mTMXTiledMap);
        mTMXTiledMap.setZIndex(0);
        // One cell per map tile, filled by the block branches and later scanned by
        // createLinePhysicsOverBlocks.
        blocksArray = new BlockBase[mTMXTiledMap.getTileRows()][mTMXTiledMap.getTileColumns()];

        if (resourcesManager.checkpointBoundCamera >= 0) {
            // The bounds cover the whole map in pixels; for example 300 columns of 32 px give a
            // right bound of 9600.
            camera.setBounds(0, 0, mTMXTiledMap.getTileColumns() * mTMXTiledMap.getTileWidth(), mTMXTiledMap.getTileRows() * mTMXTiledMap.getTileHeight());
            Log.d("bound", "setbound7");
        } else {
            camera.setBounds(0, 0, mTMXTiledMap.getTileColumns() * mTMXTiledMap.getTileWidth(), mTMXTiledMap.getTileRows() * mTMXTiledMap.getTileHeight());
            Log.d("bound", "setbound8");
        }
        // Copied into ResourcesManager so other objects can read the level's right edge; the
        // hidden bonus branch may lower both later.
        maxXBounds = camera.getBoundsXMax();
        resourcesManager.maxXBounds = maxXBounds;
        camera.setBoundsEnabled(true);

        /* Get the object groups. */
        ArrayList<TMXObjectGroup> tmxObjectGroups = mTMXTiledMap.getTMXObjectGroups();

        // The three-argument factory keeps Box2D's default filter, category 1 against every mask,
        // so trap bodies built from it overlap all categories; they are turned into sensors when
        // created.
        final FixtureDef deformableBoxFixtureDef = PhysicsFactory.createFixtureDef(0f, 0f, 0.5f);

        // Groups whose names match no branch are ignored.
        for (TMXObjectGroup tmxObjectGroup : tmxObjectGroups) {
            ArrayList<TMXObject> tmxObjects = tmxObjectGroup.getTMXObjects();
            if (tmxObjectGroup.getName().equals("physics")) {
                for (final TMXObject object : tmxObjects) {
                    // Besides the ground body itself, two 4 x 32 enemy posts are placed 2 px
                    // outside its left and right edges. Example: x 320, width 128 and y 480 give
                    // posts at x 318 and 450, centred at y 704 - 480 + 16 = 240.
                    Physics.createBody(object, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                    final Body body = PhysicsFactory.createBoxBody(physicsWorld, object.getX() + object.getWidth() + 2, 704 - object.getY()+16, 4, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
                    body.setUserData("enemy_obstacle");
                    final Body body2 = PhysicsFactory.createBoxBody(physicsWorld, object.getX() -2, 704 - object.getY()+16, 4, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
                    body2.setUserData("enemy_obstacle");
                }
            } else if (tmxObjectGroup.getName().equals("tut")) {
                for (final TMXObject object : tmxObjects) {
                    TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                    if (props.size() == 0) {
                        continue;
                    }
                    if (props.get(0).getValue().equals("move")) {
                        // An invisible 2 x 10 marker that fires once, when a living player
                        // overlaps it within 40 px horizontally. The right arrow then fades from
                        // buttonAlpha to 0 and back eight times, 2 s each, about 16 s in all.
                        final Rectangle tutRect = new Rectangle(object.getX(), 704 - object.getY(), 2, 10, vbom) {
                            boolean collided = false;
                            @Override
                            protected void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);
                                if (!collided && player.collidesWith(this) && !player.dead && Math.abs(player.getX() - getX()) < 40) {
                                    collided = true;
                                    rightArrow.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(1f, buttonAlpha, 0f),
                                            new AlphaModifier(1f, 0f, buttonAlpha)), 8, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        }
                                    }));
                                }
                            }
                        };
                        tutRect.setVisible(false);
                        attachChild(tutRect);
                    } else if (props.get(0).getValue().equals("jump")) {
                        // The same kind of marker for the jump button, blinking five times, about
                        // 10 s.
                        final Rectangle tutRect = new Rectangle(object.getX(), 704 - object.getY(), 2, 10, vbom) {
                            boolean collided = false;
                            @Override
                            protected void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);
                                if (!collided && player.collidesWith(this) && !player.dead && Math.abs(player.getX() - getX()) < 40) {
                                    collided = true;
                                    jumpArrow.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(1f, buttonAlpha, 0f),
                                            new AlphaModifier(1f, 0f, buttonAlpha)), 5, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        }
                                    }));
                                }
                            }
                        };
                        tutRect.setVisible(false);
                        attachChild(tutRect);
                    } else if (props.get(0).getValue().equals("shoot")) {
                        // The shoot marker is larger, 20 x 100, accepts up to 64 px of offset, and
                        // fires only once the player is in state 2 or above, the state that shoots
                        // without paying coins.
                        final Rectangle tutRect = new Rectangle(object.getX(), 704 - object.getY(), 20, 100, vbom) {
                            boolean collided = false;

                            @Override
                            protected void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);
                                if (player.playerState >= 2)
                                    if (!collided && player.collidesWith(this) && !player.dead && Math.abs(player.getX() - getX()) < 64) {
                                        collided = true;
                                        shotArrow.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(1f, buttonAlpha, 0f),
                                                new AlphaModifier(1f, 0f, buttonAlpha)), 5, new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                            }

                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                            }
                                        }));
                                    }
                            }
                        };
                        tutRect.setVisible(false);
                        attachChild(tutRect);
                    }
                }
            } else if (tmxObjectGroup.getName().equals("arrow")) {
                for (final TMXObject object : tmxObjects) {
                    // Purely decorative: no body or collision handling is attached.
                    Arrow arrow = new Arrow(object.getX() + 0, 704 - object.getY(), resourcesManager.arrow_region, vbom);
                    attachChild(arrow);
                }
            } else if (tmxObjectGroup.getName().equals("coins")) {
                // i alternates the flag passed to each Coin: true for even positions in the group,
                // false for odd.
                int i = 0;
                for (final TMXObject object : tmxObjects) {
                    // Every coin raises the reachable score by 50, even one skipped below after a
                    // checkpoint.
                    maximum_score += 50;
                    Coin coin = new Coin(object.getX() + 0, 704 - object.getY(), resourcesManager.coin_region, vbom, i % 2 == 0) {
                        boolean collided = false;

                        @Override
                        public void Collided() {
                            // Checked only while on screen. collided makes the 50 points a
                            // one-time award; free-standing coins add score only and leave
                            // coinsCollected unchanged.
                            if (!isCulled(camera)) {
                                if (!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead) {
                                    collidedStart();
                                    collided = true;
                                    if (resourcesManager.coin_sound != null) {
                                        resourcesManager.coin_sound.play();
                                    }
                                    addToScore(50);
                                }
                            }
                        }
                    };
                    i++;
                    coin.setZIndex(2);
                    // After a checkpoint revival, coins left of revivalBoundCamera are not
                    // attached, so they cannot be collected a second time.
                    if (!resourcesManager.checkpointReached || !(coin.getX() < resourcesManager.revivalBoundCamera)) {
                        attachChild(coin);
                    }
                }
            } else if (tmxObjectGroup.getName().equals("hidden_bonus_level")) {
                for (final TMXObject object : tmxObjects) {
                    TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                    // Tested before the empty-properties skip: any marker with three or more
                    // properties flags the level as underground.
                    if(props.size() > 2) {
                        Log.e("b", "aa");
                        underground_level = true;
                    }
                    if (props.size() == 0) {
                        continue;
                    }
                    // isHiddenBonus marks where the bonus area begins; its second property chooses
                    // the theme, and at the end of this branch the marker's x replaces maxXBounds.
                    if (props.get(0).getValue().equals("isHiddenBonus")) {
                        // Captured before maxXBounds moves to the marker: the camera's right bound
                        // minus one 32-px tile, later handed to the balloon and pipe animations.
                        maxXBounds2 = camera.getBoundsXMax()-32;
                        if (resourcesManager.revivalBoundCamera >= 0) {
                            if (player.getX()> object.getX()) {
                                camera.setBounds(0, 0, camera.getBoundsXMax(), camera.getBoundsYMax());
                                Log.d("bound", "setbound9");
                            } else {
                                camera.setBounds(0, 0, camera.getBoundsXMax(), camera.getBoundsYMax());
                                Log.d("bound", "setbound9.1");
                            }
                        } else {
                            camera.setBounds(0, 0, camera.getBoundsXMax(), camera.getBoundsYMax());
                            Log.d("bound", "setbound10");
                        }
                        // Underground theme: a full-screen background is placed starting at the
                        // marker and scrolled by a parallax layer whose length is the distance
                        // from the marker to the map's end.
                        if (props.get(1).getValue().equals("under")) {
                            bonusType = 0;
                            ParallaxLayer layer = new ParallaxLayer(camera, true, mTMXTiledMap.getTileColumns() * 32 - object.getX(), true);

                            Sprite background = new Sprite(ResourcesManager.getInstance().WIDTH/2,704/2,  ResourcesManager.getInstance().WIDTH, 704,
                                    ResourcesManager.getInstance().background_under_bonus, vbom);
                            background.setX(object.getX()+ResourcesManager.getInstance().WIDTH/2);
                            layer.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(-2, background, true,1));
                            bonusBackEntity.attachChild(layer);
                            // A player already past the marker, as after a revival inside the
                            // bonus area, gets the bonus background and music at once: the current
                            // track is kept in player.gameMusicBack, paused, and replaced by the
                            // underground track, rewound to its start.
                            if (player.getX() > object.getX()) {
                                bonusBackEntity.setVisible(true);
                                resourcesManager.gameScene.player.gameMusicBack = ResourcesManager.getInstance().gameScene.music;
                                if (ResourcesManager.getInstance().gameScene.music != null) {
                                    ResourcesManager.getInstance().gameScene.music.pause();
                                }
                                if (resourcesManager.gameScene.bonusType == 0) {
                                    ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().underground_music;
                                    ResourcesManager.getInstance().musicBackCurrent = ResourcesManager.getInstance().underground_music;
                                } else if (resourcesManager.gameScene.bonusType == 2) {
                                    ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().water_music;
                                    ResourcesManager.getInstance().musicBackCurrent = ResourcesManager.getInstance().water_music;
                                }
                                if (ResourcesManager.getInstance().gameScene.music != null) {
                                    ResourcesManager.getInstance().gameScene.music.seekTo(0);
                                }
                                // The new track starts only while the player is alive and not
                                // under star protection.
                                if (!resourcesManager.gameScene.player.dead && !resourcesManager.gameScene.player.isProtectedByStar()) {
                                    if (ResourcesManager.getInstance().gameScene.music != null) {
                                        ResourcesManager.getInstance().gameScene.music.play();
                                    }
                                }
                            }
                            Debug.d("testUnder", "under layer");
                        } else if (props.get(1).getValue().equals("cloud")) {
                            bonusType = 1;
                            //kolor tla
                            Rectangle rect = new Rectangle(object.getX()+(maxXBounds-object.getX())/2, 350, maxXBounds-object.getX(), 800, vbom);
                            bonusBackEntity.attachChild(rect);
                            rect.setCullingEnabled(true);
                            rect.setColor(52f / 255, 188f / 255, 238f / 255);

                            // One cloud per full 500 px of bonus width: 3600 px gives 7 clouds at
                            // marker + 500 up to marker + 3500, each at a random y from 400 to 599
                            // and showing one of two random tiles.
                            int size = (int) ((maxXBounds-object.getX())/500);
                            Random rand = new Random();
                            for(int j = 0;j<size;j++){
                                TiledSprite sprite = new TiledSprite(object.getX()+(j+1)*500, rand.nextInt(200)+400, resourcesManager.clouds_bonus_region, vbom);
                                bonusBackEntity.attachChild(sprite);
                                sprite.setCurrentTileIndex(rand.nextInt(2));
                                sprite.setCullingEnabled(true);
                            }



                        } else if (props.get(1).getValue().equals("water")) {
                            // Water theme: isSwimming follows the side of the marker the player
                            // starts on, and the sea background's texture size is set to the bonus
                            // width before the sprite is built.
                            bonusType = 2;
                            isWaterBonus = true;
                            if (player.getX()<object.getX()) {
                                player.isSwimming = false;
                            } else {
                                player.isSwimming = true;
                            }
                            resourcesManager.sea_back_region.setTextureSize(maxXBounds-object.getX(), 512);
                            Sprite water = new Sprite(object.getX()+(maxXBounds-object.getX())/2, 350, maxXBounds-object.getX(), 720, resourcesManager.sea_back_region, vbom);
                            bonusBackEntity.attachChild(water);
                            // The same music switch as the underground case; bonusType was just
                            // set to 2, so the water track is chosen.
                            if (player.getX() > object.getX()) {
                                bonusBackEntity.setVisible(true);
                                resourcesManager.gameScene.player.gameMusicBack = ResourcesManager.getInstance().gameScene.music;
                                if (ResourcesManager.getInstance().gameScene.music != null) {
                                    ResourcesManager.getInstance().gameScene.music.pause();
                                }
                                if (resourcesManager.gameScene.bonusType == 0) {
                                    ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().underground_music;
                                    ResourcesManager.getInstance().musicBackCurrent = ResourcesManager.getInstance().underground_music;
                                } else if (resourcesManager.gameScene.bonusType == 2) {
                                    ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().water_music;
                                    ResourcesManager.getInstance().musicBackCurrent = ResourcesManager.getInstance().water_music;
                                }
                                if (ResourcesManager.getInstance().gameScene.music != null) {
                                    ResourcesManager.getInstance().gameScene.music.seekTo(0);
                                }
                                if (!resourcesManager.gameScene.player.dead && !resourcesManager.gameScene.player.isProtectedByStar()) {
                                    if (ResourcesManager.getInstance().gameScene.music != null) {
                                        ResourcesManager.getInstance().gameScene.music.play();
                                    }
                                }
                            }
                            Debug.d("testWater", "under water");


                        }
                        // Moved only now, after the cloud and water backgrounds were sized with
                        // the map's right edge; from here on maxXBounds is the marker's x.
                        maxXBounds = object.getX();
                        resourcesManager.maxXBounds = maxXBounds;
                    } else if (props.get(0).getValue().equals("enter")) {
                        pipeStartX = object.getX();
                        final Rectangle pipeRect = new Rectangle(object.getX(), 704 - object.getY(), 2, 10, vbom) {

                            @Override
                            protected void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);
                                if (player.collidesWith(this) && !player.dead && Math.abs(player.getX() - getX()) < 20) {
                                    if (!downArrow.isVisible() && !canEnterPipe) {
                                        pipeTypeDownArrowEnter = true;
                                        canEnterPipe = true;
                                        downArrow.setIgnoreUpdate(false);
                                        downArrow.setVisible(true);
                                        touchingPipeRect1 = true;
                                    }
                                } else {
                                    touchingPipeRect1 = false;
                                    if (downArrow.isVisible()) {
                                        if (canEnterPipe && !touchingPipeRect2) {
                                            canEnterPipe = false;
                                            downArrow.setIgnoreUpdate(true);
                                            downArrow.setVisible(false);
                                        }
                                    }
                                }
                            }
                        };
                        pipeRect.setVisible(false);
                        attachChild(pipeRect);
                    } else if (props.get(0).getValue().equals("enter_auto")) {
                        pipeStartX = object.getX();
                        final Rectangle pipeRect = new Rectangle(object.getX(), 704 - object.getY(), 2, 10, vbom) {

                            @Override
                            protected void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);
                                if (player.collidesWith(this) && !player.dead && Math.abs(player.getX() - getX()) < 20) {
                                    if (!downArrow.isVisible() && !canEnterPipe) {
                                        pipeTypeDownArrowEnter = true;
                                        canEnterPipe = true;
                                        downArrow.setIgnoreUpdate(false);
                                        downArrow.setVisible(true);
                                        touchingPipeRect1 = true;
                                    }
                                } else {
                                    touchingPipeRect1 = false;
                                    if (downArrow.isVisible()) {
                                        if (canEnterPipe && !touchingPipeRect2) {
                                            canEnterPipe = false;
                                            downArrow.setIgnoreUpdate(true);
                                            downArrow.setVisible(false);
                                        }
                                    }
                                }
                            }
                        };
                        pipeRect.setVisible(false);
                        attachChild(pipeRect);
                    } else if (props.get(0).getValue().equals("spawn")) {
                        pipeEndX = object.getX();
                        pipeEndY = object.getY();
                    } else if (props.get(0).getValue().equals("fall")) {
                        pipeEnterX = object.getX();

                    } else if (props.get(0).getValue().equals("clouds_finish")) {
                        cloudsFallFinishX = object.getX();
                    } else if (props.get(0).getValue().equals("exit")) {

                        final Rectangle pipeRect = new Rectangle(object.getX(), 704 - object.getY(), 2, 10, vbom) {

                            @Override
                            protected void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);
                                if (player.collidesWith(this) && !player.dead && Math.abs(player.getX() - getX()) < 20) {
                                    if (!canEnterPipe && !downArrow.isVisible()) {
                                        pipeTypeDownArrowEnter = false;
                                        canEnterPipe = true;
                                        downArrow.setIgnoreUpdate(false);
                                        downArrow.setVisible(true);
                                        touchingPipeRect2 = true;
                                    }
                                } else {
                                    touchingPipeRect2 = false;
                                    if (downArrow.isVisible()) {
                                        if (canEnterPipe && !touchingPipeRect1) {
                                            canEnterPipe = false;
                                            downArrow.setIgnoreUpdate(true);
                                            downArrow.setVisible(false);
                                        }
                                    }
                                }
                            }
                        };
                        pipeRect.setVisible(false);
                        attachChild(pipeRect);
                    } else if (props.get(0).getValue().equals("exit_auto")) {

                        final Rectangle pipeRect = new Rectangle(object.getX(), 704 - object.getY(), 2, 10, vbom) {

                            @Override
                            protected void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);
                                if (player.collidesWith(this) && !player.dead && Math.abs(player.getX() - getX()) < 20) {
                                    if (!canEnterPipe && !downArrow.isVisible()) {
                                        pipeTypeDownArrowEnter = false;
                                        canEnterPipe = true;
                                        downArrow.setIgnoreUpdate(false);
                                        downArrow.setVisible(true);
                                        touchingPipeRect2 = true;
                                    }
                                } else {
                                    touchingPipeRect2 = false;
                                    if (downArrow.isVisible()) {
                                        if (canEnterPipe && !touchingPipeRect1) {
                                            canEnterPipe = false;
                                            downArrow.setIgnoreUpdate(true);
                                            downArrow.setVisible(false);
                                        }
                                    }
                                }
                            }
                        };
                        pipeRect.setVisible(false);
                        attachChild(pipeRect);
                    } else if (props.get(0).getValue().equals("clouds_exit")) {

                        // A trigger as wide as the object; animateExitClouds is called on every
                        // frame of overlap, with the finish x, 800 and maxXBounds.
                        final Rectangle pipeRect = new Rectangle(object.getX()+object.getWidth()/2, 704 - object.getY(), object.getWidth(), 10, vbom) {

                            @Override
                            protected void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);
                                if (player.collidesWith(this)) {
                                    player.animateExitClouds(cloudsFallFinishX, 800, maxXBounds);
                                }
                            }
                        };
                        pipeRect.setVisible(false);
                        attachChild(pipeRect);
                    } else if (props.get(0).getValue().equals("clouds_enter")) {
                        // The balloon ride receives this x through animateBaloon.
                        cloudsFallX = object.getX();
                    }
                }
            } else if (tmxObjectGroup.getName().equals("checkpoint")) {
                for (final TMXObject object : tmxObjects) {
                    // A 10 x 800 invisible column centred at half the camera height, so the player
                    // crosses it at almost any height.
                    final Rectangle flag1 = new Rectangle(object.getX(), camera.getHeight()/2, 10, 800, vbom);


                    flag1.registerUpdateHandler(new IUpdateHandler() {
                        boolean collided = false;

                        @Override
                        public void onUpdate(float pSecondsElapsed) {

                            if (flag1.collidesWith(player) && !player.dead && !collided) {
                                // Accepts only checkpoints not behind the stored camera bound,
                                // which is kept as the flag's x minus half the screen width.
                                // Example: with WIDTH 1280, a flag at 4000 stores 3360, so a flag
                                // at 3000 touched later no longer overwrites it.
                                if (object.getX() >= resourcesManager.checkpointBoundCamera) {
                                    // Stored in physics units, the pixel position divided by 32,
                                    // which is the form setTransform takes when the player is
                                    // revived here.
                                    resourcesManager.checkpointPositionX = flag1.getX() / 32;
                                    resourcesManager.checkpointPositionY = (704 - object.getY()) / 32 ;
                                    resourcesManager.checkpointReached = true;
                                    resourcesManager.checkpointBoundCamera = object.getX() - ResourcesManager.getInstance().WIDTH / 2;
                                    // Snapshot restored by the player branch after a revival:
                                    // score, coins, remaining time and player state.
                                    resourcesManager.scoreCheckpoint = score;
                                    resourcesManager.coinCheckpoint = coinsCollected;
                                    resourcesManager.timeCheckpoint = time;
                                    resourcesManager.lifeCheckpoint = player.playerState;
                                    Log.d("TestPlayerState", "commit playerState = " + player.playerState);
                                    // apply() writes asynchronously, while the game-over and
                                    // level-end paths use commit().
                                    prefsGP.edit().putInt("coinsCollectedGP", coinsCollected).apply();
                                    collided = true;
                                }
                            }
                        }

                        @Override
                        public void reset() {

                        }
                    });
                    flag1.setVisible(false);
                    // On revival, flags left of revivalBoundCamera are not attached and can't fire
                    // again.
                    if (resourcesManager.checkpointReached && flag1.getX() < resourcesManager.revivalBoundCamera) {

                    } else {
                        attachChild(flag1);
                    }
                }
            } else if (tmxObjectGroup.getName().equals("stand_destroy_blocks")) {
                for (final TMXObject object : tmxObjects) {
                    // Row and column of the block's top-left cell. Example: an object at x 320, y
                    // 480 gives row 14 and column 9, so the block fills rows 14 and 15 and columns
                    // 9 and 10.
                    final int row = (int) (object.getY() / 32 - 1);
                    final int col = (int) (object.getX() / 32 - 1);
                    final StandDestroyableBlock standDestroyableBlock = new StandDestroyableBlock(object.getX() + 0, 704 - object.getY(), resourcesManager.stand_destroyblock_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF) {
                        private boolean touched = false;
                        private boolean canCoin = true;
                        private boolean lastCoin = false;
                        private float y = getY();
                        private boolean released = false;

                        @Override
                        public void Collided() {
                            // Fires while a living player's centre is more than the block's full
                            // height above the block's centre and within half the player's width
                            // plus 2 px horizontally; it runs on every such frame, with released
                            // recording that it happened.
                            if (player.collidesWith(this) && !player.dead && player.getY() > getY() + getHeight()) {
                                if (Math.abs(player.getX() - getX()) < player.getWidth() / 2 + 2) {
                                    afterCollision(GameScene.this);
                                    released = true;
                                }
                            }
                        }
                    };
                    // Registered in all four cells so createLinePhysicsOverBlocks includes it in a
                    // top surface.
                    blocksArray[row][col] = standDestroyableBlock;
                    blocksArray[row][col + 1] = standDestroyableBlock;
                    blocksArray[row + 1][col] = standDestroyableBlock;
                    blocksArray[row + 1][col + 1] = standDestroyableBlock;
                    standDestroyableBlock.rowArray = row;
                    standDestroyableBlock.colArray = col;
                    attachChild(standDestroyableBlock);
                }
            } else if (tmxObjectGroup.getName().equals("destroyable_blocks")) {
                for (final TMXObject object : tmxObjects) {
                    final int row = (int) (object.getY() / 32 - 1);
                    final int col = (int) (object.getX() / 32 - 1);
                    TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                    // A destroyable block. Its first property is its type, which selects three
                    // tiles: 3 * type intact, 3 * type + 1 used and 3 * type + 2 debris, so type 2
                    // uses tiles 6, 7 and 8. An optional second property names its content: coin,
                    // star, diamond, mush or baloon.
                    final DestroyableBlock destroyableBlock = new DestroyableBlock(object.getX() + 0, 704 - object.getY(), resourcesManager.destroyblock_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF) {
                        private boolean touched = false;
                        private boolean canCoin = true;
                        private boolean lastCoin = false;
                        private float y = getY();

                        @Override
                        public void Collided() {
                            if (!isCulled(camera)){
                                // Only an unused block resting at its original y reacts, so a bump
                                // animation in progress cannot retrigger it; canDestroyBlock
                                // limits each jump to one block.
                                if (canDestroyBlock && (player.playerState > 0 && !touched && this.getY() == y || player.playerState == 0 && !touched && this.getY() == y)) {
                                    // A hit from below: overlap, vertical speed 0 or upward,
                                    // player centre below the block centre, less than half the
                                    // block's width apart horizontally, and the player alive.
                                    if (player.collidesWith(this) && player.getBody().getLinearVelocity().y >= 0 && player.getY() < getY() && Math.abs(player.getX() - getX()) < this.getWidth() / 2 && !player.dead) {
                                        TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                                        canDestroyBlock = false;
                                        // A big player hitting a block with no content marks it
                                        // touched, since such a block breaks below; a small player
                                        // only bumps it and can bump it again on a later jump.
                                        if (player.playerState > 0) {
                                            if (props.size() == 1) {
                                                touched = true;
                                            }
                                        }
                                        // Coin blocks pay on every hit during the first 3 s after
                                        // the first hit, while canCoin holds; the first hit after
                                        // that pays one last coin, shows the used tile and ends
                                        // the block, with lastCoin preventing more.
                                        if (props.size() > 1) {
                                            if (props.get(1).getValue().equals("coin")) {
                                                if (canCoin) {
                                                    if (resourcesManager.hitblock_sound != null) {
                                                        resourcesManager.hitblock_sound.play();
                                                    }
                                                    coinsCollected++;
                                                    // Reaching the shot price switches a small player's
                                                    // shot button to tile 3; for example going from 29
                                                    // to 30 coins with coin_bullet 30.
                                                    if (player.playerState < 2 && coinsCollected >= coin_bullet) getShotArrow().setCurrentTileIndex(3);
                                                    addToCoin();
                                                    // The coin sound plays 0.1 s after the hit sound.
                                                    registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
                                                        @Override
                                                        public void onTimePassed(TimerHandler pTimerHandler) {
                                                            if (resourcesManager.coin_sound != null) {
                                                                resourcesManager.coin_sound.play();
                                                            }
                                                        }
                                                    }));
                                                    // The flying coin starts 20 px plus half a coin
                                                    // above the block's top edge.
                                                    CoinBlock coinBlock = new CoinBlock(this.getX(), this.getY() + this.getHeight() / 2 + 20 + resourcesManager.coin_region.getHeight() / 2, resourcesManager.coin_region, vbom);
                                                    coinBlock.setZIndex(3);
                                                    GameScene.this.attachChild(coinBlock);
                                                    GameScene.this.sortChildren();
                                                    addToScore(50);
                                                } else {
                                                    // (type + 1) * 3 - 2 equals 3 * type + 1, the same
                                                    // used tile the other contents show.
                                                    this.setCurrentTileIndex((type + 1) * 3 - 2);
                                                    touched = true;
                                                    if (!lastCoin) {
                                                        coinsCollected++;
                                                        if (player.playerState < 2 && coinsCollected >= coin_bullet) getShotArrow().setCurrentTileIndex(3);
                                                        addToCoin();
                                                        if (resourcesManager.hitblock_sound != null) {
                                                            resourcesManager.hitblock_sound.play();
                                                        }
                                                        registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
                                                            @Override
                                                            public void onTimePassed(TimerHandler pTimerHandler) {
                                                                if (resourcesManager.coin_sound != null) {
                                                                    resourcesManager.coin_sound.play();
                                                                }
                                                            }
                                                        }));
                                                        CoinBlock coinBlock = new CoinBlock(this.getX(), this.getY() + this.getHeight() / 2 + 20 + resourcesManager.coin_region.getHeight() / 2, resourcesManager.coin_region, vbom);
                                                        coinBlock.setZIndex(3);
                                                        GameScene.this.attachChild(coinBlock);
                                                        GameScene.this.sortChildren();
                                                        addToScore(50);
                                                        lastCoin = true;
                                                    }
                                                }
                                            } else {
                                                if (resourcesManager.hitblock_sound != null) {
                                                    resourcesManager.hitblock_sound.play();
                                                }
                                                if (props.get(1).getValue().equals("star")) {
                                                    if (resourcesManager.bonus_sound != null) {
                                                        resourcesManager.bonus_sound.play();
                                                    }
                                                    // The star spawns 11 px above the block centre with
                                                    // elasticity 1, so it keeps bouncing; picking it up
                                                    // gives 250 points and star protection.
                                                    final Star star = new Star(this.getX() + 1, this.getY() + 11,
                                                            resourcesManager.bonus_star_region, vbom, physicsWorld,
                                                            PhysicsFactory.createFixtureDef(0.0f, 1f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0)) {
                                                        boolean collided = false;

                                                        @Override
                                                        public void Collided() {
                                                            if (!collided && player.collidesWith(this) && !player.dead) {
                                                                collidedStart();
                                                                collided = true;
                                                                addToScore(250);
                                                                player.setProtectedByStar(50);
                                                            }
                                                        }
                                                    };
                                                    star.setZIndex(2);
                                                    GameScene.this.attachChild(star);
                                                    GameScene.this.sortChildren();
                                                } else if (props.get(1).getValue().equals("diamond")) {
                                                    if (resourcesManager.bonus_sound != null) {
                                                        resourcesManager.bonus_sound.play();
                                                    }
                                                    // The diamond spawns above the block with elasticity
                                                    // 0.6 and gives 350 points when picked up.
                                                    final Diamond diamond = new Diamond(this.getX() + 1, this.getY() + this.getHeight() / 2 + 20,
                                                            resourcesManager.diamond_region, vbom, physicsWorld,
                                                            PhysicsFactory.createFixtureDef(0.0f, 0.6f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0)) {
                                                        boolean collided = false;

                                                        @Override
                                                        public void Collided() {
                                                            if (!collided && player.collidesWith(this) && !player.dead) {
                                                                collidedStart();
                                                                collided = true;
                                                                if (resourcesManager.bonus_sound != null) {
                                                                    resourcesManager.bonus_sound.play();
                                                                }
                                                                addToScore(350);
                                                            }
                                                        }
                                                    };
                                                    diamond.setZIndex(2);
                                                    GameScene.this.attachChild(diamond);
                                                    GameScene.this.sortChildren();
                                                } else if (props.get(1).getValue().equals("mush")) {
                                                    if (resourcesManager.mushroom_appear_sound != null) {
                                                        resourcesManager.mushroom_appear_sound.play();
                                                    }
                                                    // A small player in state 0 gets a mushroom; any
                                                    // bigger player gets a flower instead.
                                                    if (player.playerState == 0) {
                                                        final Mushroom mushroom = new Mushroom(this.getX(), this.getY() + 10,
                                                                resourcesManager.mushroom_region, vbom, physicsWorld,
                                                                PhysicsFactory.createFixtureDef(0.0f, 0f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0)) {
                                                            boolean collided = false;

                                                            @Override
                                                            public void Collided() {
                                                                if (!collided && player.collidesWith(this) && !player.dead) {
                                                                    collidedStart();
                                                                    collided = true;
                                                                    // Growing also grants ten bullets through
                                                                    // changeBullets.
                                                                    player.increasePlayerState(1);
                                                                    changeBullets(10);
                                                                    addToScore(100);
                                                                }
                                                            }
                                                        };
                                                        mushroom.setZIndex(2);
                                                        GameScene.this.attachChild(mushroom);
                                                        GameScene.this.sortChildren();
                                                    } else {
                                                        Flower_shot flower_shot = new Flower_shot(this.getX(), this.getY() + 11,
                                                                resourcesManager.flower_shot_region, vbom) {
                                                            boolean collided = false;

                                                            @Override
                                                            public void Collided() {
                                                                if (!collided && player.collidesWith(this) && !player.dead) {
                                                                    // The flower is taken only from above or level with
                                                                    // it: player centre at or over the flower's y and
                                                                    // within half the flower's width plus 10 px
                                                                    // horizontally.
                                                                    if (player.getY() >= this.getY() && player.getX() + 10 > this.getX() - this.getWidth() / 2 && player.getX() - 10 < this.getX() + this.getWidth() / 2) {
                                                                        collidedStart();
                                                                        collided = true;
                                                                        // A small player grows by one step; a bigger one
                                                                        // gets increasePlayerState(2).
                                                                        if (player.playerState == 0) player.increasePlayerState(1);
                                                                        else if (player.playerState > 0) player.increasePlayerState(2);
                                                                        player.startAnimation();
                                                                        changeBullets(10);
                                                                        addToScore(100);
                                                                    }
                                                                }
                                                            }

                                                        };
                                                        flower_shot.setZIndex(2);
                                                        GameScene.this.attachChild(flower_shot);
                                                        GameScene.this.sortChildren();
                                                    }
                                                } else if (props.get(1).getValue().equals("baloon")) {
                                                    // The balloon starts at y 800 and moves to 160 px
                                                    // above the block in 2 s, then waits for the player;
                                                    // scale centre y 0 makes its pulse grow from the
                                                    // bottom edge.
                                                    final Sprite baloon = new Sprite(this.getX(), 800, resourcesManager.baloon_region, vbom);
                                                    baloon.setScaleCenterY(0);
                                                    if (resourcesManager.baloon_sound != null) {
                                                        resourcesManager.baloon_sound.play();
                                                    }
                                                    baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), getY() + 160, new IEntityModifier.IEntityModifierListener() {
                                                        @Override
                                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                                        }

                                                        @Override
                                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                            baloon.registerUpdateHandler(new IUpdateHandler() {
                                                                boolean collided = false;

                                                                @Override
                                                                public void onUpdate(float pSecondsElapsed) {
                                                                    // The ride starts once a living player overlaps the
                                                                    // balloon with its centre above the balloon's bottom
                                                                    // edge; the balloon then flies up to y 900 and
                                                                    // animateBaloon takes the player along.
                                                                    if (!collided && baloon.collidesWith(player) && player.getY() > baloon.getY() - baloon.getHeight() / 2 && !player.dead) {
                                                                        collided = true;
                                                                        Log.e("aa", "balon");
                                                                        baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), 900));
                                                                        player.animateBaloon(baloon, 2, cloudsFallX, 500, maxXBounds, maxXBounds2);
                                                                    }
                                                                }

                                                                @Override
                                                                public void reset() {

                                                                }
                                                            });
                                                        }
                                                    }));
                                                    baloon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                                                            new ScaleModifier(1, 0.95f, 1.05f),
                                                            new ScaleModifier(1, 1.05f, 0.95f))));
                                                    baloon.setZIndex(2);
                                                    GameScene.this.attachChild(baloon);
                                                    GameScene.this.sortChildren();

                                                }
                                            }

                                        }
                                        // Second half of the hit: coin blocks start a 3-s timer,
                                        // one per hit, after which canCoin is false; other
                                        // contents mark the block used and show its used tile.
                                        if (props.size() > 1) {
                                            if (props.get(1).getValue().equals("coin")) {
                                                afterCollision(false);
                                                registerUpdateHandler(new TimerHandler(3, new ITimerCallback() {
                                                    @Override
                                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                                        canCoin = false;
                                                    }
                                                }));
                                            } else {
                                                touched = true;
                                                afterCollision(false);
                                                this.setCurrentTileIndex((type) * 3 + 1);
                                            }
                                        } else {
                                            // Plain block: a big player breaks it for 10 points,
                                            // throws debris, and removes it from its line body and
                                            // from the grid; a small player only bumps it.
                                            if (player.playerState > 0) {
                                                blockDestroyed++;
                                                addToScore(10);
                                                afterCollision(true);
                                                if (resourcesManager.block_destroyed_sound != null) {
                                                    resourcesManager.block_destroyed_sound.play();
                                                }
                                                animateDestoryElements(this.getX(), this.getY(), type);
                                                editLineBodies(this, false);
                                                // If no block sits directly above, cell row - 2, a
                                                // static enemy post two tiles wide is added, centred
                                                // 16 px plus half the block's width above the
                                                // block's centre.
                                                if (row > 1) {
                                                    if (blocksArray[row - 2][col] == null) {
                                                        final Body body = PhysicsFactory.createBoxBody(physicsWorld, this.getX(), 16 + (this.getY() + this.getWidth() / 2), 32 * 2, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
                                                        body.setUserData("enemy_obstacle");
                                                    }
                                                }
                                            } else {
                                                if (resourcesManager.hitblock_sound != null) {
                                                    resourcesManager.hitblock_sound.play();
                                                }
                                                afterCollision(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    };

                    // The type is parsed as an integer, so a non-numeric first property throws
                    // NumberFormatException; with no properties the type is 0.
                    if (props.size() > 0) {
                        destroyableBlock.type = Integer.parseInt(props.get(0).getValue());
                    } else {
                        destroyableBlock.type = 0;
                    }
                    // Blocks with content draw at z 4, above plain ones at 2. Their content raises
                    // the reachable score: coin 500, star 250, diamond 350, mush 100; a balloon
                    // adds nothing.
                    if (props.size() > 1) {
                        destroyableBlock.setZIndex(4);
                        sortChildren();
                        if (props.get(1).getValue().equals("coin")) {
                            maximum_score += 500;
                        } else if (props.get(1).getValue().equals("star")) {
                            maximum_score += 250;
                        } else if (props.get(1).getValue().equals("diamond")) {
                            maximum_score += 350;
                        } else if (props.get(1).getValue().equals("mush")) {
                            maximum_score += 100;
                        }
                    } else {
                        destroyableBlock.setZIndex(2);
                        sortChildren();
                    }
                    // Intact tile 3 * type; for example type 1 shows tile 3.
                    destroyableBlock.setCurrentTileIndex((destroyableBlock.type + 1) * 3 - 3);
                    blocksArray[row][col] = destroyableBlock;
                    blocksArray[row][col + 1] = destroyableBlock;
                    blocksArray[row + 1][col] = destroyableBlock;
                    blocksArray[row + 1][col + 1] = destroyableBlock;
                    destroyableBlock.rowArray = row;
                    destroyableBlock.colArray = col;
                    attachChild(destroyableBlock);
                    // After a checkpoint revival, content blocks left of the revival bound start
                    // used and frozen.
                    if (resourcesManager.checkpointReached && destroyableBlock.getX() < resourcesManager.revivalBoundCamera && props.size()>1) {
                        destroyableBlock.afterCollisionMe();
                        destroyableBlock.setCurrentTileIndex((destroyableBlock.type) * 3 + 1);
                        destroyableBlock.setIgnoreUpdate(true);
                    }
                }
            } else if (tmxObjectGroup.getName().equals("bonus_blocks")) {
                for (final TMXObject object : tmxObjects) {
                    final int row = (int) (object.getY() / 32 - 1);
                    final int col = (int) (object.getX() / 32 - 1);
                    // Single-use bonus block: the first hit from below, with the same test as
                    // destroyable blocks, opens it. Its first property names the content, and
                    // afterCollision runs even when it has none.
                    BlockBonus bonusBlock = new BlockBonus(object.getX() + 0, 704 - object.getY(), resourcesManager.bonus_block_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF) {
                        private boolean touched = false;

                        @Override
                        public void Collided() {
                            if (!isCulled(camera)) {
                                if (canDestroyBlock && !touched) {
                                    if (player.collidesWith(this) && player.getBody().getLinearVelocity().y >= 0 && player.getY() < getY() && Math.abs(player.getX() - getX()) < this.getWidth() / 2 && !player.dead) {
                                        touched = true;
                                        canDestroyBlock = false;
                                        TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                                        if (props.size() != 0) {
                                            if (props.get(0).getValue().equals("coin")) {
                                                coinsCollected++;
                                                if (player.playerState < 2 && coinsCollected >= coin_bullet) getShotArrow().setCurrentTileIndex(3);
                                                addToCoin();
                                                if (resourcesManager.hitblock_sound != null) {
                                                    resourcesManager.hitblock_sound.play();
                                                }
                                                registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
                                                    @Override
                                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                                        if (resourcesManager.coin_sound != null) {
                                                            resourcesManager.coin_sound.play();
                                                        }
                                                    }
                                                }));
                                                CoinBlock coinBlock = new CoinBlock(this.getX(), this.getY() + this.getHeight() / 2 + 20 + resourcesManager.coin_region.getHeight() / 2, resourcesManager.coin_region, vbom);
                                                coinBlock.setZIndex(2);
                                                GameScene.this.attachChild(coinBlock);
                                                GameScene.this.sortChildren();
                                                addToScore(50);
                                            } else {
                                                if (resourcesManager.hitblock_sound != null) {
                                                    resourcesManager.hitblock_sound.play();
                                                }
                                                if (props.get(0).getValue().equals("star")) {
                                                    if (resourcesManager.bonus_sound != null) {
                                                        resourcesManager.bonus_sound.play();
                                                    }
                                                    final Star star = new Star(this.getX() + 1, this.getY() + 11,
                                                            resourcesManager.bonus_star_region, vbom, physicsWorld,
                                                            PhysicsFactory.createFixtureDef(0.0f, 1f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0)) {
                                                        boolean collided = false;

                                                        @Override
                                                        public void Collided() {
                                                            if (!collided && player.collidesWith(this) && !player.dead) {
                                                                collidedStart();
                                                                collided = true;
                                                                addToScore(250);
                                                                player.setProtectedByStar(50);
                                                            }
                                                        }
                                                    };
                                                    star.setZIndex(2);
                                                    GameScene.this.attachChild(star);
                                                    GameScene.this.sortChildren();
                                                } else if (props.get(0).getValue().equals("diamond")) {
                                                    if (resourcesManager.bonus_sound != null) {
                                                        resourcesManager.bonus_sound.play();
                                                    }
                                                    final Diamond diamond = new Diamond(this.getX() + 1, this.getY() + this.getHeight() / 2 + 20,
                                                            resourcesManager.diamond_region, vbom, physicsWorld,
                                                            PhysicsFactory.createFixtureDef(0.0f, 0.6f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0)) {
                                                        boolean collided = false;

                                                        @Override
                                                        public void Collided() {
                                                            if (!collided && player.collidesWith(this) && !player.dead) {
                                                                collidedStart();
                                                                collided = true;
                                                                if (resourcesManager.bonus_sound != null) {
                                                                    resourcesManager.bonus_sound.play();
                                                                }
                                                                addToScore(350);
                                                            }
                                                        }
                                                    };
                                                    diamond.setZIndex(2);
                                                    GameScene.this.attachChild(diamond);
                                                    GameScene.this.sortChildren();
                                                } else if (props.get(0).getValue().equals("mush")) {
                                                    if (resourcesManager.mushroom_appear_sound != null) {
                                                        resourcesManager.mushroom_appear_sound.play();
                                                    }
                                                    if (player.playerState == 0) {
                                                        final Mushroom mushroom = new Mushroom(this.getX(), this.getY() + 10,
                                                                resourcesManager.mushroom_region, vbom, physicsWorld,
                                                                PhysicsFactory.createFixtureDef(0.0f, 0f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0)) {
                                                            boolean collided = false;

                                                            @Override
                                                            public void Collided() {
                                                                if (!collided && player.collidesWith(this) && !player.dead) {
                                                                    collidedStart();
                                                                    collided = true;
                                                                    player.increasePlayerState(1);
                                                                    changeBullets(10);
                                                                    addToScore(100);
                                                                }
                                                            }
                                                        };
                                                        mushroom.setZIndex(2);
                                                        GameScene.this.attachChild(mushroom);
                                                        GameScene.this.sortChildren();
                                                    } else {
                                                        Flower_shot flower_shot = new Flower_shot(this.getX(), this.getY() + 11,
                                                                resourcesManager.flower_shot_region, vbom) {
                                                            boolean collided = false;

                                                            @Override
                                                            public void Collided() {
                                                                if (!collided && player.collidesWith(this) && !player.dead) {
                                                                    if (player.getY() >= this.getY() && player.getX() + 10 > this.getX() - this.getWidth() / 2 && player.getX() - 10 < this.getX() + this.getWidth() / 2) {
                                                                        collidedStart();
                                                                        collided = true;
                                                                        if (player.playerState == 0) player.increasePlayerState(1);
                                                                        else if (player.playerState > 0) player.increasePlayerState(2);
                                                                        player.startAnimation();
                                                                        changeBullets(10);
                                                                        addToScore(100);
                                                                    }
                                                                }
                                                            }
                                                        };
                                                        flower_shot.setZIndex(2);
                                                        GameScene.this.attachChild(flower_shot);
                                                        GameScene.this.sortChildren();
                                                    }
                                                } else if (props.get(0).getValue().equals("baloon")) {
                                                    final Sprite baloon = new Sprite(this.getX(), 800, resourcesManager.baloon_region, vbom);
                                                    baloon.setScaleCenterY(0);
                                                    if (resourcesManager.baloon_sound != null) {
                                                        resourcesManager.baloon_sound.play();
                                                    }
                                                    baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), getY() + 160, new IEntityModifier.IEntityModifierListener() {
                                                        @Override
                                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                                        }

                                                        @Override
                                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                            baloon.registerUpdateHandler(new IUpdateHandler() {
                                                                boolean collided = false;

                                                                @Override
                                                                public void onUpdate(float pSecondsElapsed) {
                                                                    if (!collided && baloon.collidesWith(player) && player.getY() > baloon.getY() - baloon.getHeight() / 2 && !player.dead) {
                                                                        collided = true;
                                                                        Log.e("aa", "balon");
                                                                        baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), 900));
                                                                        player.animateBaloon(baloon, 2, cloudsFallX, 500, maxXBounds, maxXBounds2);
                                                                    }
                                                                }

                                                                @Override
                                                                public void reset() {

                                                                }
                                                            });
                                                        }
                                                    }));
                                                    baloon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                                                            new ScaleModifier(1, 0.95f, 1.05f),
                                                            new ScaleModifier(1, 1.05f, 0.95f))));
                                                    baloon.setZIndex(2);
                                                    GameScene.this.attachChild(baloon);
                                                    GameScene.this.sortChildren();

                                                }
                                            }
                                        }
                                        afterCollision();
                                    }
                                }
                            }
                        }
                    };
                    TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                    // Reachable score per content: a coin counts 50 here against 500 for a
                    // destroyable coin block; star 250, diamond 350, mush 100.
                    if (props.size() != 0) {
                        if (props.get(0).getValue().equals("coin")) {
                            maximum_score += 50;
                        } else if (props.get(0).getValue().equals("star")) {
                            maximum_score += 250;
                        } else if (props.get(0).getValue().equals("diamond")) {
                            maximum_score += 350;
                        } else if (props.get(0).getValue().equals("mush")) {
                            maximum_score += 100;
                        }
                    }
                    bonusBlock.setZIndex(3);
                    blocksArray[row][col] = bonusBlock;
                    blocksArray[row][col + 1] = bonusBlock;
                    blocksArray[row + 1][col] = bonusBlock;
                    blocksArray[row + 1][col + 1] = bonusBlock;
                    bonusBlock.rowArray = row;
                    bonusBlock.colArray = col;
                    attachChild(bonusBlock);
                    // Behind the revival bound the block starts already opened.
                    if (resourcesManager.checkpointReached && bonusBlock.getX() < resourcesManager.revivalBoundCamera) {
                        bonusBlock.afterCollision();
                    }
                }
            } else if (tmxObjectGroup.getName().equals("hidden_blocks")) {
                for (final TMXObject object : tmxObjects) {
                    final int row = (int) (object.getY() / 32 - 1);
                    final int col = (int) (object.getX() / 32 - 1);
                    // Row and column are appended in the same pass as the block, keeping the three
                    // hidden-block lists aligned for showHiddenBlocks.
                    hiddenBlocksCols.add(col);
                    hiddenBlocksRows.add(row);

                    // Hidden block: invisible and with its body inactive until it is hit from
                    // below.
                    BlockBonus bonusBlock = new BlockBonus(object.getX() + 0, 704 - object.getY(), resourcesManager.bonus_block_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF) {
                        private boolean touched = false;

                        @Override
                        public void Collided() {
                            if (!isCulled(camera)) {
                                if (canDestroyBlock && !touched) {
                                    // Stricter hit test: a point a third of the player's scaled
                                    // height above its bottom edge must lie more than 32 px below
                                    // the block's centre, with centres at most 16 px apart.
                                    // Example: player height 60, scale 1, y 300 gives 300 - 30 +
                                    // 20 = 290, so the block's y must exceed 322.
                                    if (player.collidesWith(this) && player.getBody().getLinearVelocity().y >= 0 &&
                                            player.getY() - player.getHeight() / 2 + player.getHeight() / 3 * player.getScaleY() < getY() - 32 &&
                                            Math.abs(player.getX() - getX()) <= 16 && !player.dead) {
                                        touched = true;
                                        canDestroyBlock = false;
                                        // Unless a purchase already placed it, the block enters
                                        // the grid now and merges into the line bodies of
                                        // neighbouring blocks.
                                        if (!showHiddenBlocks) {
                                            blocksArray[row][col] = this;
                                            blocksArray[row][col + 1] = this;
                                            blocksArray[row + 1][col] = this;
                                            blocksArray[row + 1][col + 1] = this;
                                            editLineBodies(this, true);
                                        }
                                        // Shows the last tile, the opened look.
                                        this.stopAnimation();
                                        this.setCurrentTileIndex(this.getTileCount() - 1);
                                        this.setVisible(true);
                                        TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                                        if (props.size() != 0) {
                                            if (props.get(0).getValue().equals("coin")) {
                                                coinsCollected++;
                                                if (player.playerState < 2 && coinsCollected >= coin_bullet) getShotArrow().setCurrentTileIndex(3);
                                                addToCoin();
                                                if (resourcesManager.hitblock_sound != null) {
                                                    resourcesManager.hitblock_sound.play();
                                                }
                                                registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
                                                    @Override
                                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                                        if (resourcesManager.coin_sound != null) {
                                                            resourcesManager.coin_sound.play();
                                                        }
                                                    }
                                                }));
                                                CoinBlock coinBlock = new CoinBlock(this.getX(), this.getY() + this.getHeight() / 2 + 20 + resourcesManager.coin_region.getHeight() / 2, resourcesManager.coin_region, vbom);
                                                coinBlock.setZIndex(2);
                                                GameScene.this.attachChild(coinBlock);
                                                GameScene.this.sortChildren();
                                                addToScore(50);
                                            } else {
                                                if (resourcesManager.hitblock_sound != null) {
                                                    resourcesManager.hitblock_sound.play();
                                                }
                                                if (props.get(0).getValue().equals("star")) {
                                                    if (resourcesManager.bonus_sound != null) {
                                                        resourcesManager.bonus_sound.play();
                                                    }
                                                    final Star star = new Star(this.getX(), this.getY() + 11,
                                                            resourcesManager.bonus_star_region, vbom, physicsWorld,
                                                            PhysicsFactory.createFixtureDef(0.0f, 1f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0)) {
                                                        boolean collided = false;

                                                        @Override
                                                        public void Collided() {
                                                            if (!collided && player.collidesWith(this) && !player.dead) {
                                                                collidedStart();
                                                                collided = true;
                                                                addToScore(250);
                                                                player.setProtectedByStar(50);
                                                            }
                                                        }
                                                    };
                                                    star.setZIndex(2);
                                                    GameScene.this.attachChild(star);
                                                    GameScene.this.sortChildren();
                                                } else if (props.get(0).getValue().equals("diamond")) {
                                                    if (resourcesManager.bonus_sound != null) {
                                                        resourcesManager.bonus_sound.play();
                                                    }
                                                    final Diamond diamond = new Diamond(this.getX() + 1, this.getY() + this.getHeight() / 2 + 20,
                                                            resourcesManager.diamond_region, vbom, physicsWorld,
                                                            PhysicsFactory.createFixtureDef(0.0f, 0.6f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0)) {
                                                        boolean collided = false;

                                                        @Override
                                                        public void Collided() {
                                                            if (!collided && player.collidesWith(this) && !player.dead) {
                                                                collidedStart();
                                                                collided = true;
                                                                if (resourcesManager.bonus_sound != null) {
                                                                    resourcesManager.bonus_sound.play();
                                                                }
                                                                addToScore(350);
                                                            }
                                                        }
                                                    };
                                                    diamond.setZIndex(2);
                                                    GameScene.this.attachChild(diamond);
                                                    GameScene.this.sortChildren();
                                                } else if (props.get(0).getValue().equals("mush")) {
                                                    if (resourcesManager.mushroom_appear_sound != null) {
                                                        resourcesManager.mushroom_appear_sound.play();
                                                    }
                                                    if (player.playerState == 0) {
                                                        final Mushroom mushroom = new Mushroom(this.getX(), this.getY() + 10,
                                                                resourcesManager.mushroom_region, vbom, physicsWorld,
                                                                PhysicsFactory.createFixtureDef(0.0f, 0f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0)) {
                                                            boolean collided = false;

                                                            @Override
                                                            public void Collided() {
                                                                if (!collided && player.collidesWith(this) && !player.dead) {
                                                                    collidedStart();
                                                                    collided = true;
                                                                    player.increasePlayerState(1);
                                                                    changeBullets(10);
                                                                    addToScore(100);
                                                                }
                                                            }
                                                        };
                                                        mushroom.setZIndex(2);
                                                        GameScene.this.attachChild(mushroom);
                                                        GameScene.this.sortChildren();
                                                    } else {
                                                        Flower_shot flower_shot = new Flower_shot(this.getX(), this.getY() + 11,
                                                                resourcesManager.flower_shot_region, vbom) {
                                                            boolean collided = false;

                                                            @Override
                                                            public void Collided() {
                                                                if (!collided && player.collidesWith(this) && !player.dead) {
                                                                    if (player.getY() >= this.getY() && player.getX() + 10 > this.getX() - this.getWidth() / 2 && player.getX() - 10 < this.getX() + this.getWidth() / 2) {
                                                                        collidedStart();
                                                                        collided = true;
                                                                        if (player.playerState == 0) player.increasePlayerState(1);
                                                                        else if (player.playerState > 0) player.increasePlayerState(2);
                                                                        player.startAnimation();
                                                                        changeBullets(10);
                                                                        addToScore(100);
                                                                    }
                                                                }
                                                            }
                                                        };
                                                        flower_shot.setZIndex(2);
                                                        GameScene.this.attachChild(flower_shot);
                                                        GameScene.this.sortChildren();
                                                    }
                                                } else if (props.get(0).getValue().equals("baloon")) {
                                                    final Sprite baloon = new Sprite(this.getX(), 800, resourcesManager.baloon_region, vbom);
                                                    baloon.setScaleCenterY(0);
                                                    if (resourcesManager.baloon_sound != null) {
                                                        resourcesManager.baloon_sound.play();
                                                    }
                                                    baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), getY() + 160, new IEntityModifier.IEntityModifierListener() {
                                                        @Override
                                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                                        }

                                                        @Override
                                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                            baloon.registerUpdateHandler(new IUpdateHandler() {
                                                                boolean collided = false;

                                                                @Override
                                                                public void onUpdate(float pSecondsElapsed) {
                                                                    if (!collided && baloon.collidesWith(player) && player.getY() > baloon.getY() - baloon.getHeight() / 2 && !player.dead) {
                                                                        collided = true;
                                                                        Log.e("aa", "balon");
                                                                        baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), 900));
                                                                        player.animateBaloon(baloon, 2, cloudsFallX, 500, maxXBounds, maxXBounds2);
                                                                    }
                                                                }

                                                                @Override
                                                                public void reset() {

                                                                }
                                                            });
                                                        }
                                                    }));
                                                    baloon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                                                            new ScaleModifier(1, 0.95f, 1.05f),
                                                            new ScaleModifier(1, 1.05f, 0.95f))));
                                                    baloon.setZIndex(2);
                                                    GameScene.this.attachChild(baloon);
                                                    GameScene.this.sortChildren();

                                                }
                                            }
                                        }
                                        // Counts toward the hidden-block total shown in the
                                        // completion window.
                                        hiddenBlocksFound++;
                                        body2.setActive(true);
                                        prefs.getBoolean("hiddenFound", false);
                                        // With the purchase reveal active, the hit also finishes
                                        // the block through afterCollision.
                                        if (showHiddenBlocks) {
                                            afterCollision();
                                        }
                                    }
                                }
                            }
                        }
                    };
                    TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                    if (props.size() != 0) {
                        if (props.get(0).getValue().equals("coin")) {
                            maximum_score += 50;
                        } else if (props.get(0).getValue().equals("star")) {
                            maximum_score += 250;
                        } else if (props.get(0).getValue().equals("diamond")) {
                            maximum_score += 350;
                        } else if (props.get(0).getValue().equals("mush")) {
                            maximum_score += 100;
                        }
                    }
                    hiddenBlocksArray.add(bonusBlock);
                    bonusBlock.setZIndex(3);

                    bonusBlock.setVisible(false);
                    // An inactive body lets the player pass through a hidden block until it is
                    // found.
                    bonusBlock.body.setActive(false);
                    bonusBlock.rowArray = row;
                    bonusBlock.colArray = col;
                    attachChild(bonusBlock);
                    if (resourcesManager.checkpointReached && bonusBlock.getX() < resourcesManager.revivalBoundCamera) {
                        bonusBlock.afterCollision();
                    }
                }
            } else if (tmxObjectGroup.getName().equals("finish")) {
                // Only the first finish object is used; the height bonus at the pole can add up to
                // 2500 to the reachable score.
                if (tmxObjects.size() > 0) {
                    maximum_score += 2500;
                    final TMXObject object = tmxObjects.get(0);
                    final Sprite flag1 = new Sprite(object.getX(), 704 - object.getY(), resourcesManager.flag1_region, vbom);
                    // Raised by half its height so its bottom edge sits at the object's flipped y.
                    flag1.setY(flag1.getY() + flag1.getHeight() / 2);

                    final AnimatedSprite flag2 = new AnimatedSprite(object.getX(), 0, resourcesManager.flag2_region, vbom);
                    flag2.setX(flag2.getX()- flag2.getWidth()/2);
                    flag2.setFlippedHorizontal(true);
                    final float flag1Y = flag1.getY();
                    // The cloth's top starts 125 px below the pole's top, and it animates at 180
                    // ms per frame.
                    flag2.setY(flag1.getY() + flag1.getHeight() / 2 - flag2.getHeight() / 2 - 125);
                    flag2.animate(180);
                    flag1.registerUpdateHandler(new IUpdateHandler() {
                        boolean collided = false;

                        @Override
                        public void onUpdate(float pSecondsElapsed) {

                            if (!collided && flag1.collidesWith(player) && !player.dead) {
                                // Fires once the player's centre passes the pole's x minus a
                                // quarter of the player's width.
                                if (player.getX() > flag1.getX()-player.getWidth()/4) {
                                    Log.e("aa", "flaga");
                                    // The body is switched off and the physics connector removed
                                    // so the finish animation can move the sprite directly; the
                                    // sprite's y is capped 100 px below the pole's top and its x
                                    // snapped beside the pole, 24 or 28 px left by size.
                                    player.getBody().setActive(false);
                                    flag2.registerEntityModifier(new MoveYModifier(1, flag2.getY(), flag1Y - flag1.getHeight() / 2 + flag2.getHeight() / 2 + 40));
                                    player.unregisterPhysicsConnector();
                                    if (player.getY() > flag1.getY() + flag1.getHeight() / 2 - 100) {
                                        player.setY(flag1.getY() + flag1.getHeight() / 2 - 100);
                                    }
                                    if (player.playerState < 1) {
                                        player.setX(flag1.getX() - 24);
                                    } else {
                                        player.setX(flag1.getX() - 28);
                                    }
                                    pauseTime = true;
                                    levelFinished = true;
                                    player.setJumpTileIndex();
                                    player.animateLevelFinish(flag1Y - flag1.getHeight() / 2 + player.getHeight() / 2 - 5, GameScene.this);
                                    if (music != null) music.pause();
                                    if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar()) {
                                        if (ResourcesManager.getInstance().star_music != null) ResourcesManager.getInstance().star_music.pause();
                                    }

                                    if (resourcesManager.flag_down_sound != null) {
                                        resourcesManager.flag_down_sound.play();
                                    }
                                    player.setProtectedInfinite(true);
                                    // 500 points per remaining life go straight into score; the
                                    // addToScore call below then shows the total.
                                    score += player.getLifes() * 500;
                                    collided = true;
                                    Log.e("dupa", player.getY() + "   " + flag2.getY());
                                    // The height bonus compares the player's y with the cloth's y,
                                    // still at its start because the move modifier registered
                                    // above applies only on later updates. Bands: over 0.97 gives
                                    // 2500, over 0.84 2000, over 0.71 1500, over 0.58 1000,
                                    // otherwise 500; for example 500 / 560 = 0.89 gives 2000.
                                    float scorecounter = player.getY() / flag2.getY();
                                    Log.e("scorecounter", "" + scorecounter);
                                    // The placeholder reserves room for eight characters, since an
                                    // AndEngine Text's capacity is fixed by its initial string.
                                    final Text scoreFinishText = new Text(player.getX() + 100, player.getY(), resourcesManager.fontSmall, "12345678", vbom);

                                    if (scorecounter > 0.97f) {
                                        addToScore(2500);
                                        scoreFinishText.setText("2500");
                                    } else if (scorecounter > 0.84f) {
                                        addToScore(2000);
                                        scoreFinishText.setText("2000");
                                    } else if (scorecounter > 0.71f) {
                                        addToScore(1500);
                                        scoreFinishText.setText("1500");
                                    } else if (scorecounter > 0.58f) {
                                        addToScore(1000);
                                        scoreFinishText.setText("1000");
                                    } else {
                                        addToScore(500);
                                        scoreFinishText.setText("500");
                                    }
                                    // The label rises 130 px in 1 s and then fades out over 0.3 s.
                                    scoreFinishText.registerEntityModifier(new MoveYModifier(1, scoreFinishText.getY(), scoreFinishText.getY() + 130, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                            scoreFinishText.registerEntityModifier(new AlphaModifier(0.3f, 1, 0f));
                                        }
                                    }));
                                    attachChild(scoreFinishText);
                                }
                            }
                        }

                        @Override
                        public void reset() {

                        }
                    });
                    // A 64 x 32 block at the pole's foot labelled ground, so the foot sensor
                    // treats it as floor.
                    final Body body = PhysicsFactory.createBoxBody(physicsWorld, object.getX(), 704 - object.getY() + 16, 32 * 2, 32, BodyDef.BodyType.StaticBody, PHYSICS_FIXTURE_DEF);
                    body.setUserData("ground");
                    flag1.setCullingEnabled(true);
                    flag2.setCullingEnabled(true);
                    // Decoration placed 400 px right of the pole, resting on the same y.
                    Sprite house = new Sprite(object.getX() + 400, 704 - object.getY() + resourcesManager.house_region.getHeight() / 2, resourcesManager.house_region, vbom);
                    house.setCullingEnabled(true);
                    attachChild(house);
                    attachChild(flag1);
                    attachChild(flag2);

                }
            } else if (tmxObjectGroup.getName().equals("enemies_obstacles")) {
                for (final TMXObject object : tmxObjects) {
                    // TMX object y is flipped and the box centred, so its centre y is 704 - y -
                    // height / 2; for example y 400 and height 64 give 272.
                    Body body = PhysicsFactory.createBoxBody(physicsWorld, object.getX() + object.getWidth() / 2, 704 - object.getY() - object.getHeight() / 2, object.getWidth(), object.getHeight(), BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
                    body.setUserData("enemy_obstacle");
                }
            } else if (tmxObjectGroup.getName().equals("enemies")) {
                for (final TMXObject object : tmxObjects) {
                    TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                    // Enemy objects without a type property are skipped and add nothing to the
                    // reachable score.
                    if (props.size() == 0) {
                        continue;
                    }
                    createEnemy(object, props.get(0).getValue());
                }
            } else if (tmxObjectGroup.getName().equals("player")) {
                // Only the group's first object is read; an empty player group makes get(0) throw.
                final TMXObject object = tmxObjects.get(0);

                int playerState = prefs.getInt("playerState", 0);
                int playerStateinLevel = prefs.getInt("playerStateInLevel", 0);
                // The saved state is kept only when it was saved in this level, the one before it,
                // or a later one. Example: saved in level 4, it is kept in level 5 (5 < 5 is
                // false) but reset to 0 in level 7 (5 < 7).
                if (playerStateinLevel + 1 < currentLevel && !resourcesManager.checkpointReached) playerState = 0;
                // A revival always takes the checkpoint's state.
                if (resourcesManager.checkpointReached) playerState = resourcesManager.lifeCheckpoint;
                // Shot button tiles: 0 for state 2 or above, 3 when enough coins are held to pay
                // for a shot, 2 otherwise; the action area follows the same rule.
                if (playerState >= 2) shotArrow.setCurrentTileIndex(0);
                else if (coinsCollected >= coin_bullet) {
                    shotArrow.setCurrentTileIndex(3);
                } else shotArrow.setCurrentTileIndex(2);
                player = new Player(object.getX(), 704 - object.getY(), vbom, camera, physicsWorld, PLAYER_FIXTURE_DEF, LINE_FIXTURE_DEF, FOOT_SENSOR_FIXTURE_DEF, MASKBITS_PLAYER, CATEGORYBIT_PLAYER, playerState) {
                    @Override
                    protected void preDraw(GLState pGLState, Camera pCamera) {
                        super.preDraw(pGLState, pCamera);
                        pGLState.enableDither();
                    }

                    @Override
                    protected void onManagedUpdate(float pSecondsElapsed) {
                        super.onManagedUpdate(pSecondsElapsed);
                        // Runs every frame while the trap flag holds. decreaseLife returns the
                        // lives left: 0 means death, otherwise ten units of protection keep the
                        // following frames from costing more lives.
                        if (collidedWithTrap && !player.isProtected()) {
                            if (player.decreaseLife() == 0) {
                                if (music != null) music.pause();
                                if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar()) {
                                    if (ResourcesManager.getInstance().star_music != null) ResourcesManager.getInstance().star_music.pause();
                                }
                                playerDie(true, false);
                            } else {
                                player.setProtected(10);
                                changeLifes();
                            }
                        }
                    }

                    @Override
                    public void onDie() {
                        // When Player calls onDie, the body is moved to y -12.5 in physics units,
                        // -400 px at 32 px per unit, before the death sequence without the hop.
                        player.getBody().setTransform(player.getBody().getPosition().x,
                                (float) -12.5, 0);
                        playerDie(false, false);
                    }
                };

                Log.d("TestPlayerState", "playerState = " + player.playerState);

                // The countdown scene starts at the camera's left bound, or under the revived
                // player below.
                ResourcesManager.getInstance().countDownScene.setX(camera.getBoundsXMin());

                // Revival at a checkpoint: 24 units of protection, the body placed at the stored
                // physics coordinates, the sprite synced by multiplying back by the ratio, and
                // time, score, coins and state restored.
                if (resourcesManager.checkpointReached) {
                    player.setProtected(24);
                    player.getBody().setTransform(new Vector2(resourcesManager.checkpointPositionX, resourcesManager.checkpointPositionY), 0);
                    player.setPosition(player.getBody().getPosition().x * PIXEL_TO_METER_RATIO_DEFAULT, player.getBody().getPosition().y * PIXEL_TO_METER_RATIO_DEFAULT);
                    Log.d("bound", "setbound11");
                    player.updateLineBody();
                    time = resourcesManager.timeCheckpoint;
                    timeText.setText(resourcesManager.activity.getString(R.string.time) + "\n" + time);
                    score = resourcesManager.scoreCheckpoint;
                    // Coins are reloaded from prefs, which the checkpoint also wrote, rather than
                    // from coinCheckpoint.
                    coinsCollected = prefsGP.getInt("coinsCollectedGP", 0);
                    scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + score);
                    player.playerState = resourcesManager.lifeCheckpoint;
                    ResourcesManager.getInstance().countDownScene.setX(player.getX() - ResourcesManager.getInstance().WIDTH / 2);
                }
            } else if (tmxObjectGroup.getName().equals("trampoline")) {
                for (final TMXObject object : tmxObjects) {
                    // The trampoline sprite sits one tile below the object's flipped y.
                    final Trampoline trampoline = new Trampoline(object.getX(), 704 - object.getY() - 32, resourcesManager.trampoline_region, vbom) {
                        @Override
                        public void Collided() {
                            // A landing needs a living player moving down with its centre-based
                            // test above the pad. 0.02 s later the overlap is checked again, with
                            // the player above the pad's top and within 50 px, before start
                            // bounces the player; isAnimating blocks re-entry meanwhile.
                            if (!isAnimating && player.getY() - player.getHeight() / 2 + this.getHeight() / 2 + 5 > this.getY() && player.getBody().getLinearVelocity().y < 0 && !player.dead) {
                                isAnimating = true;
                                final Trampoline tr = this;
                                this.registerUpdateHandler(new TimerHandler(0.02f, new ITimerCallback() {
                                    @Override
                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                        if (player.collidesWith(tr) && player.getY() > tr.getY() + tr.getHeight() && Math.abs(player.getX() - tr.getX()) < 50) {
                                            isAnimating = true;
                                            start(player);
                                        } else {
                                            isAnimating = false;
                                        }
                                    }
                                }));
                            }
                        }
                    };
                    // The pad's body is 3/5 of the sprite's height and 10 px higher. Its user data
                    // is physics, not ground, so foot-sensor contacts with it do not change
                    // onGround in the listener.
                    final Body body = PhysicsFactory.createBoxBody(physicsWorld, trampoline.getX(), trampoline.getY() + 10, trampoline.getWidth(), trampoline.getHeight() / 5 * 3, BodyDef.BodyType.StaticBody, PHYSICS_FIXTURE_DEF);
                    body.setUserData("physics");
                    trampoline.body = body;
                    attachChild(trampoline);

                }
            } else if (tmxObjectGroup.getName().equals("trap")) {
                for (final TMXObject object : tmxObjects) {
                    Body body = PhysicsFactory.createBoxBody(physicsWorld, object.getX() + object.getWidth() / 2, 704 - object.getY() - object.getHeight() / 2, object.getWidth(), object.getHeight(), BodyDef.BodyType.StaticBody, deformableBoxFixtureDef);
                    body.setUserData("trap");
                    // A sensor: the player overlaps the trap without being stopped, and the
                    // contact listener tracks the overlap in collidedWithTrap.
                    body.getFixtureList().get(0).setSensor(true);
                }
            } else if (tmxObjectGroup.getName().equals("platform_horizontal")) {
                for (final TMXObject object : tmxObjects) {
                    float speed = platformSpeed;
                    TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                    if (props.size() != 0) {
                        // An optional first property overrides the speed; Float.parseFloat throws
                        // on a non-numeric value.
                        speed = Float.parseFloat(props.get(0).getValue());
                    }
                    MovingPlatform platform = new MovingPlatform(object.getX() + object.getWidth() / 2, 704 - object.getY() - object.getHeight() / 2,
                            resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 0, player, speed, currentLevel) {
                        float lastX = this.getX();

                        @Override
                        public void Collided() {
                            // Carries a standing, not-running player with the platform: the
                            // player's x grows by the platform's movement since lastX, and the
                            // body is moved to match in physics units.
                            if (GameScene.this.player.collidesWith(this) && !GameScene.this.player.runEnabled() && GameScene.this.player.getY() - GameScene.this.player.getHeight() / 2 + this.getHeight() / 2 + 5 > this.getY() && !GameScene.this.player.dead) {
                                GameScene.this.player.setX(GameScene.this.player.getX() + (this.getX() - lastX));
                                GameScene.this.player.getBody().setTransform(new Vector2(GameScene.this.player.getX() / PIXEL_TO_METER_RATIO_DEFAULT, GameScene.this.player.getY() / PIXEL_TO_METER_RATIO_DEFAULT), 0);
                            }
                        }

                        @Override
                        protected void onManagedUpdate(float pSecondsElapsed) {
                            super.onManagedUpdate(pSecondsElapsed);
                            // Refreshed after every update, so getX() - lastX in Collided is the
                            // platform's movement since the last refresh.
                            lastX = this.getX();
                        }
                    };
                    platform.setZIndex(2);
                    attachChild(platform);
                }

            } else if (tmxObjectGroup.getName().equals("platform_vertical")) {
                for (final TMXObject object : tmxObjects) {
                    float speed = platformSpeedVertical;
                    TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                    if (props.size() != 0) {
                        speed = Float.parseFloat(props.get(0).getValue());
                    }
                    MovingPlatform platform = new MovingPlatform(object.getX() + object.getWidth() / 2, 704 - object.getY() - object.getHeight() / 2,
                            resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, speed, currentLevel) {
                        boolean collided = false;

                        @Override
                        public void Collided() {
                            if (GameScene.this.player.collidesWith(this) && GameScene.this.player.onGround && !GameScene.this.player.dead) {
                                // On a platform moving down, the player gets the same downward
                                // speed once per contact, so they don't drift apart. collided is
                                // cleared when contact ends.
                                if (!collided && this.body.getLinearVelocity().y < 0) {
                                    GameScene.this.player.getBody().setLinearVelocity(new Vector2(0, -vel));
                                    this.body.setLinearVelocity(new Vector2(0, -vel));
                                    collided = true;
                                }
                            } else {
                                collided = false;
                            }
                        }
                    };
                    platform.setZIndex(2);
                    attachChild(platform);
                }

            } else if (tmxObjectGroup.getName().equals("platform_vertical_multiple")) {
                for (final TMXObject object : tmxObjects) {
                    // The controller builds a set of platforms from one object; each is attached
                    // at z 2.
                    MultipleVerticalPlatform[] platform = new MultiplePlatformsController().load(object, object.getX() + object.getWidth() / 2, 704 - object.getY() - object.getHeight() / 2,
                            resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, 0, currentLevel);
                    for (int i = 0; i < platform.length; i++) {
                        platform[i].setZIndex(2);
                        attachChild(platform[i]);
                    }
                }
            } else if (tmxObjectGroup.getName().equals("platform_zigzag")) {
                for (final TMXObject object : tmxObjects) {
                    // Zig-zag platforms ignore the object's y and start at y 50. They carry the
                    // player sideways like horizontal platforms, and while descending with goUp
                    // false give a grounded player a downward speed of 6 once per contact.
                    Platform_ZigZag platform = new Platform_ZigZag(object.getX() + object.getWidth() / 2, 50,
                            resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, 0, currentLevel) {
                        float lastX = this.getX();
                        boolean collided = false;

                        @Override
                        public void Collided() {
                            if (GameScene.this.player.collidesWith(this) && !GameScene.this.player.runEnabled() && GameScene.this.player.getY() - GameScene.this.player.getHeight() / 2 + this.getHeight() / 2 + 5 > this.getY() && !GameScene.this.player.dead) {
                                GameScene.this.player.setX(GameScene.this.player.getX() + (this.getX() - lastX));
                                GameScene.this.player.getBody().setTransform(new Vector2(GameScene.this.player.getX() / PIXEL_TO_METER_RATIO_DEFAULT, GameScene.this.player.getY() / PIXEL_TO_METER_RATIO_DEFAULT), 0);
                            }
                            if (!goUp && GameScene.this.player.collidesWith(this) && GameScene.this.player.onGround && !GameScene.this.player.dead) {
                                if (!collided && this.body.getLinearVelocity().y < 0) {
                                    GameScene.this.player.getBody().setLinearVelocity(new Vector2(0, -6));
                                    collided = true;
                                }
                            } else {
                                collided = false;
                            }
                        }

                        @Override
                        protected void onManagedUpdate(float pSecondsElapsed) {
                            super.onManagedUpdate(pSecondsElapsed);
                            lastX = this.getX();
                        }
                    };
                    platform.setZIndex(2);
                    attachChild(platform);
                }
            } else if (tmxObjectGroup.getName().equals("platform_gravity")) {
                for (final TMXObject object : tmxObjects) {
                    MovingPlatform platform = new MovingPlatform(object.getX() + object.getWidth() / 2, 704 - object.getY() - object.getHeight() / 2,
                            resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 2, player, 0, currentLevel) {
                        @Override
                        public void Collided() {
                            // When the player lands on it, moving down or at rest, the platform
                            // drops 0.05 s later: its modifiers are cleared and its body turns
                            // dynamic, so gravity takes over. Each qualifying frame registers
                            // another such timer.
                            if (GameScene.this.player.collidesWith(this) && GameScene.this.player.getY() - GameScene.this.player.getHeight() / 2 + this.getHeight() / 2 + 5 > this.getY() && GameScene.this.player.getBody().getLinearVelocity().y <= 0 && !GameScene.this.player.dead) {
                                this.registerUpdateHandler(new TimerHandler(0.05f, new ITimerCallback() {
                                    @Override
                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                        clearEntityModifiers();
                                        body.setType(BodyDef.BodyType.DynamicBody);
                                    }
                                }));
                            }
                        }
                    };
                    platform.setZIndex(2);
                    attachChild(platform);
                }
            } else if (tmxObjectGroup.getName().equals("platform_motor")) {
                for (final TMXObject object : tmxObjects) {
                    // The only platform built as a dynamic body; any overlap with the player
                    // clears its entity modifiers.
                    PlatformMotor platform = new PlatformMotor(object.getX() + object.getWidth() / 2, 704 - object.getY() - object.getHeight() / 2,
                            resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, PHYSICS_PLATFORM_JOINT_FIXTURE_DEF, camera, 2, player, 0, currentLevel) {
                        @Override
                        public void Collided() {
                            if (GameScene.this.player.collidesWith(this)) {
                                this.clearEntityModifiers();
                            }
                        }
                    };
                    platform.setZIndex(2);
                    attachChild(platform);
                }
            } else if (tmxObjectGroup.getName().equals("platform_motor_big")) {
                for (final TMXObject object : tmxObjects) {
                    // Receives this scene; it carries the player the same way as a horizontal
                    // platform and keeps the default z-index.
                    PlatformMotorBig platform = new PlatformMotorBig(object.getX() + object.getWidth() / 2, 704 - object.getY() - object.getHeight() / 2,
                            resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 2, player, 0, this, currentLevel) {
                        boolean collided = false;
                        float lastX = this.getX();

                        @Override
                        public void Collided() {
                            if (GameScene.this.player.collidesWith(this) && !GameScene.this.player.runEnabled() && GameScene.this.player.getY() - GameScene.this.player.getHeight() / 2 + this.getHeight() / 2 + 5 > this.getY() && !GameScene.this.player.dead) {
                                GameScene.this.player.setX(GameScene.this.player.getX() + (this.getX() - lastX));
                                GameScene.this.player.getBody().setTransform(new Vector2(GameScene.this.player.getX() / PIXEL_TO_METER_RATIO_DEFAULT, GameScene.this.player.getY() / PIXEL_TO_METER_RATIO_DEFAULT), 0);
                            }
                        }

                        @Override
                        protected void onManagedUpdate(float pSecondsElapsed) {
                            super.onManagedUpdate(pSecondsElapsed);
                            lastX = this.getX();
                        }
                    };
                    attachChild(platform);
                }
            }
        }
        // Attached after every object group; z 3 is the value sortLayersBack restores after pipe
        // travel.
        player.setZIndex(3);
        attachChild(player);
        // Bullet count is restored from the levels file; changeBullets(0) applies the clamp at 0.
        bulletCount = prefs.getInt("bullets", 0);
        changeBullets(0);

    }

    /**
     * Shows the end-of-level window and saves progress. The level whose number equals the
     * show_levels_count string shows the game-complete window instead. Player state, the level it
     * was saved in, and bullets are committed synchronously, and the next level's player branch
     * reads them.
     */
    public void levelFinishPlayer() {
        player.cancelRun();
        resourcesManager.activity.setAdVisible(true);
        if (currentLevel == Integer.parseInt(resourcesManager.activity.getString(R.string.show_levels_count))) {
            gameCompleteWindow.display(this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
        } else {
            levelCompleteWindow.display(this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
            resourcesManager.activity.showBanner();
        }
        Log.d("TestPlayerState", "commit playerState = " + player.playerState);
        prefs.edit().putInt("playerState", player.playerState).commit();
        prefs.edit().putInt("playerStateInLevel", currentLevel).commit();
        prefs.edit().putInt("bullets", bulletCount).commit();
    }

    /**
     * Spawns one enemy from a TMX object, the type string selecting the class. Every object adds
     * 100 to the reachable score, including those skipped behind a checkpoint; created fblock,
     * chain, chain2, fireball and saw objects take it back, while the skeleton adds 7000 more and
     * the snowman another 100.
     */
    private void createEnemy(TMXObject last, String lastType) {
        // If reached Checkpoint, skip enemies behind it but still count their score
        if (resourcesManager.checkpointReached && last.getX() < resourcesManager.revivalBoundCamera) {
            maximum_score += 100;
            return;
        }
        maximum_score += 100;
        if (lastType.equals("worm")) {
            // The common enemy pattern: Collided asks EnemyCollisionDetection about the player,
            // passing this enemy's collided flag. NO_COLLISION clears the flag, PLAYER_DIE and
            // ENEMY_DIE set it, and DEFAULT leaves it. Each active bullet overlapping the sprite
            // then hits by the sprite test, since no enemy mask includes bullets.
            final Beetle beetle = new Beetle(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.beetle_region, vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    // true asks for the stomp test. Enemies passed false, such as gai, hedgehog,
                    // crab, the sea creatures and the cacti, cannot be stomped: touching them
                    // costs a life unless a star is active.
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                // The signed x distance from the enemy to the player is handed to
                                // setKilledByBullet.
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            beetle.setZIndex(2);
            attachChild(beetle);
        } else if (lastType.equals("ghost")) {
            final Ghost ghost = new Ghost(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.ghost_region, vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            ghost.setZIndex(2);
            attachChild(ghost);
        } else if (lastType.equals("gai")) {
            final Gai gai = new Gai(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.gai_region, vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            gai.setZIndex(2);
            attachChild(gai);
        } else if (lastType.equals("snail")) {
            // Life 2, with the sliding mask and category passed separately from ENEMY_FIXTURE_DEF.
            final Snail snail = new Snail(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.snail_region, vbom, 2, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera) {
                boolean collided = false;
                boolean playerDie = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            snail.setZIndex(2);
            attachChild(snail);
        } else if (lastType.equals("turtle")) {
            final Turtle turtle = new Turtle(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.turtle_region, vbom, 2, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera) {
                boolean collided = false;
                boolean playerDie = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                // Every bullet hit counts, but setKilledByBullet is called only
                                // for the blow that finishes it, when life is 1 or less.
                                if (life <= 1) {
                                    setKilledByBullet((int) (player.getX() - getX()));
                                }
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            turtle.setZIndex(2);
            attachChild(turtle);
        } else if (lastType.equals("hedgehog")) {
            final Hedgehog hedgehog = new Hedgehog(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.hedgehog_region, vbom, 2, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                // Same as the turtle, but requiring life to be exactly 1.
                                if (life == 1) {
                                    setKilledByBullet((int) (player.getX() - getX()));
                                }
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            hedgehog.setZIndex(2);
            attachChild(hedgehog);
        } else if (lastType.equals("fblock")) {
            // The reachable score is refunded; bullets that touch a falling block are absorbed
            // without harming it.
            maximum_score -= 100;
            // The mask and category passed here are PHYSICS_FIXTURE_DEF's.
            final FallingBlockEnemy fblock = new FallingBlockEnemy(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2,
                    resourcesManager.falling_block_enemy_region, vbom, 1, physicsWorld,
                    BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera, MASKBITS_PHYSICS, CATEGORYBIT_PHYSICS) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };

            fblock.setZIndex(2);
            attachChild(fblock);
        } else if (lastType.equals("ffish")) {
            final FlyingFish ffish = new FlyingFish(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2,
                    resourcesManager.flying_fish_enemy_region, vbom, 1, physicsWorld,
                    BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera, MASKBITS_PHYSICS, CATEGORYBIT_PHYSICS) {
                boolean collided = false;

                @Override
                public void CollidedBullet() {
                    // The flying fish checks bullets in CollidedBullet after the base behaviour; a
                    // hit also calls setStarted before the kill.
                    super.CollidedBullet();
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                setStarted();
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                }
            };
            ffish.setZIndex(2);
            attachChild(ffish);
        } else if (lastType.equals("sea_bomb")) {
            final SeaBomb sea_bomb = new SeaBomb(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.sea_bomb_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            // Hurting the player also runs the bomb's own ManageCollision; bullet
                            // hits give 100 points directly.
                            ManageCollision();
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                addToScore(100);
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            sea_bomb.setZIndex(2);
            attachChild(sea_bomb);
        } else if (lastType.equals("sea_fish")) {
            final SeaFish sea_fish = new SeaFish(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.sea_fish_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            sea_fish.setZIndex(2);
            attachChild(sea_fish);
        } else if (lastType.equals("sea_fish2")) {
            final SeaFish sea_fish = new SeaFish(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.sea_fish2_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            sea_fish.setZIndex(2);
            attachChild(sea_fish);
        } else if (lastType.equals("crab")) {
            final Crab crab = new Crab(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.crab_region, vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            crab.setZIndex(2);
            attachChild(crab);
        } else if (lastType.equals("octopus")) {
            final Octopus octopus = new Octopus(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.octopus_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_BULLET_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            octopus.setZIndex(2);
            attachChild(octopus);
        } else if (lastType.equals("spider")) {
            final Spider spider = new Spider(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.spider_region, vbom, 2, physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_FIXTURE_DEF, MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera, false) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    // Player touching the thread right below the spider:
                    // a star kills the spider, otherwise an unprotected player loses a life
                    if (player.collidesWith(getLine()) && Math.abs(player.getX() - getX()) < 10 && life > 1) {
                        if (player.isProtectedByStar()) {
                            ManageCollision();
                            collided = true;
                            addToScore(100);
                        } else if (!player.isProtected()) {
                            ManageCollision();
                            if (player.decreaseLife() == 0) {
                                if (music != null)
                                    music.pause();
                                if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null)
                                    ResourcesManager.getInstance().star_music.pause();
                                playerDie(true, false);
                            } else {
                                changeLifes();
                                player.setProtected(10);
                            }
                            collided = true;
                        }
                    }
                    // While life > 1, a bullet touching the thread counts as a hit too.
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && (collidesWith(activeBullets.get(i)) || (life > 1 && getLine().collidesWith(activeBullets.get(i))))) {
                                addToScore(100);
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            spider.setZIndex(2);
            attachChild(spider);
        } else if (lastType.equals("spider_white")) {
            // Identical to the spider except for the last constructor flag, true here.
            final Spider spider_white = new Spider(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.spider_region, vbom, 2, physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_FIXTURE_DEF, MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera, true) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    if (player.collidesWith(getLine()) && Math.abs(player.getX() - getX()) < 10 && life > 1) {
                        if (player.isProtectedByStar()) {
                            ManageCollision();
                            collided = true;
                            addToScore(100);
                        } else if (!player.isProtected()) {
                            ManageCollision();
                            if (player.decreaseLife() == 0) {
                                if (music != null)
                                    music.pause();
                                if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null)
                                    ResourcesManager.getInstance().star_music.pause();
                                playerDie(true, false);
                            } else {
                                changeLifes();
                                player.setProtected(10);
                            }
                            collided = true;
                        }
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && (collidesWith(activeBullets.get(i)) || (life > 1 && getLine().collidesWith(activeBullets.get(i))))) {
                                addToScore(100);
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            spider_white.setZIndex(2);
            attachChild(spider_white);
        } else if (lastType.equals("bird")) {
            final Bird bird = new Bird(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.bird_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            // Every 4 s, a started, living bird plays an eight-frame sequence with loop count 3;
            // when it ends, the tile index steps back by 4, the four-frame flight animation
            // resumes and an egg spawns a third of the bird's height below its centre, facing the
            // bird's way.
            bird.registerUpdateHandler(new TimerHandler(4, true, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    if (bird.started && !bird.isDead()) {
                        final long CYCLE_EVERY = 100;
                        final long REST_FRAMES = 0;
                        final long[] RESET_ANIMATE = {REST_FRAMES, REST_FRAMES, REST_FRAMES, REST_FRAMES, CYCLE_EVERY, CYCLE_EVERY, CYCLE_EVERY, CYCLE_EVERY};
                        long[] DEFAULT_ANIMATE = {CYCLE_EVERY, CYCLE_EVERY, CYCLE_EVERY, CYCLE_EVERY};
                        bird.getCurrentTileIndex();
                        bird.animate(RESET_ANIMATE, 3, new AnimatedSprite.IAnimationListener() {
                            @Override
                            public void onAnimationStarted(AnimatedSprite animatedSprite, int i) {
                            }

                            @Override
                            public void onAnimationFrameChanged(AnimatedSprite animatedSprite, int i, int i1) {

                            }

                            @Override
                            public void onAnimationFinished(AnimatedSprite animatedSprite) {
                                bird.setCurrentTileIndex(bird.getCurrentTileIndex() - 4);
                                bird.animate(DEFAULT_ANIMATE);
                                Egg egg = new Egg(bird.getX(), bird.getY() - bird.getHeight() / 3.f, resourcesManager.egg_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_EGG_FIXTURE_DEF, camera) {
                                    boolean collided = false;

                                    @Override
                                    public void Collided() {
                                        switch (EnemyCollisionDetection(player, this, collided, false)) {
                                            case NO_COLLISION:
                                                collided = false;
                                                break;
                                            case PLAYER_DIE:
                                                collided = true;
                                                break;
                                            case ENEMY_DIE:
                                                collided = true;
                                                break;
                                        }
                                        for (int i = 0; i < activeBullets.size(); i++) {
                                            if (!isDead())
                                                if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                                    addToScore(100);
                                                    ManageCollision();
                                                    activeBullets.get(i).deactivateBullet();
                                                }
                                        }
                                    }
                                };
                                if (bird.isFlippedHorizontal())
                                    egg.setFlippedHorizontal(true);
                                // The drop sound plays only while the bird is on screen.
                                if (!bird.isCulled(camera) && resourcesManager.bird_stone_sound != null)
                                    resourcesManager.bird_stone_sound.play();
                                attachChild(egg);
                            }

                            @Override
                            public void onAnimationLoopFinished(AnimatedSprite animatedSprite, int i, int i1) {

                            }
                        });
                    }
                }
            }));
            bird.setZIndex(2);
            attachChild(bird);
        } else if (lastType.equals("vbird")) {
            final BirdVertical vbird = new BirdVertical(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.vbird_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            vbird.setZIndex(2);
            attachChild(vbird);
        } else if (lastType.equals("bee")) {
            final Bee bee = new Bee(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.bee_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera, this) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                // A shot bee stops its scripted motion, its body is placed at the
                                // sprite's position and turns dynamic, so it falls under gravity.
                                clearEntityModifiers();
                                body.setTransform(this.getX() / PIXEL_TO_METER_RATIO_DEFAULT, this.getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
                                body.setType(BodyDef.BodyType.DynamicBody);
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            bee.setZIndex(2);
            attachChild(bee);
        } else if (lastType.equals("frog")) {
            final Frog frog = new Frog(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.frog_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_SLIDING_FIXTURE_DEF, camera, this) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            frog.setZIndex(2);
            attachChild(frog);
        } else if (lastType.equals("chain")) {
            maximum_score -= 100;
            // Chains have no body: the sprite test against player.playerRect costs a life unless
            // any protection is active. sortLayers, which uses player, then sets the map's z-index
            // to 1 and the player's to 0 during loading.
            final Chain chain = new Chain(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.chain_region, vbom, camera, true) {
                @Override
                public void Collided() {
                    if (!isCulled(camera) && collidesWith(player.playerRect) && !player.isProtectedByStar() && !player.isProtected()) {
                        if (player.decreaseLife() == 0) {
                            if (music != null)
                                music.pause();
                            if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null)
                                ResourcesManager.getInstance().star_music.pause();
                            playerDie(true, false);
                        } else {
                            changeLifes();
                            player.setProtected(10);
                        }
                    }
                }
            };
            chain.setZIndex(4);
            attachChild(chain);
            sortLayers();
        } else if (lastType.equals("chain2")) {
            maximum_score -= 100;
            final Chain chain2 = new Chain(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.chain2_region, vbom, camera, false) {
                @Override
                public void Collided() {
                    if (!isCulled(camera) && collidesWith(player.playerRect) && !player.isProtectedByStar() && !player.isProtected()) {
                        if (player.decreaseLife() == 0) {
                            if (music != null)
                                music.pause();
                            if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null)
                                ResourcesManager.getInstance().star_music.pause();
                            playerDie(true, false);
                        } else {
                            changeLifes();
                            player.setProtected(10);
                        }
                    }
                }
            };
            chain2.setZIndex(4);
            attachChild(chain2);
            sortLayers();
        } else if (lastType.equals("fireball")) {
            maximum_score -= 100;
            final Fireball fireball = new Fireball(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.fireball_enemy_region, vbom, camera) {
                @Override
                public void Collided() {
                    if (!isCulled(camera)) {
                        if (collidesWith(player))
                            if (Math.abs(player.getX() - getX()) < getWidth() * 0.8f) {
                                if (!player.isProtectedByStar() && !player.isProtected()) {
                                    if (player.decreaseLife() == 0) {
                                        if (music != null)
                                            music.pause();
                                        if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null)
                                            ResourcesManager.getInstance().star_music.pause();
                                        playerDie(true, false);
                                    } else {
                                        changeLifes();
                                        player.setProtected(10);
                                    }
                                }
                            }
                    }
                }
            };
            fireball.setZIndex(2);
            attachChild(fireball);
        } else if (lastType.equals("saw")) {
            maximum_score -= 100;
            final Saw saw = new Saw(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.saw_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.StaticBody, ENEMY_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                }
            };
            saw.setZIndex(2);
            behindTMXMap.attachChild(saw);
        } else if (lastType.equals("cactus")) {
            // Cacti are static, drawn behind the map, and die to bullets for 100 points with their
            // own sound; playSound is set false on each.
            final Cactus cactus = new Cactus(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.cactus_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.StaticBody, ENEMY_FIXTURE_DEF, camera, this) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                if (resourcesManager.killed_by_bullet_sound != null)
                                    resourcesManager.killed_by_bullet_sound.play();
                                addToScore(100);
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            cactus.playSound = false;
            behindTMXMap.attachChild(cactus);
        } else if (lastType.equals("cactus2")) {
            final Cactus cactus2 = new Cactus(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.cactus2_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.StaticBody, ENEMY_FIXTURE_DEF, camera, this) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                if (resourcesManager.killed_by_bullet_sound != null)
                                    resourcesManager.killed_by_bullet_sound.play();
                                addToScore(100);
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            cactus2.playSound = false;
            behindTMXMap.attachChild(cactus2);
        } else if (lastType.equals("cactusL")) {
            final CactusL cactus3 = new CactusL(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.cactus3_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.StaticBody, ENEMY_FIXTURE_DEF, camera, this) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                if (resourcesManager.killed_by_bullet_sound != null)
                                    resourcesManager.killed_by_bullet_sound.play();
                                addToScore(100);
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            cactus3.playSound = false;
            behindTMXMap.attachChild(cactus3);
        } else if (lastType.equals("skeleton")) {
            maximum_score += 7000;
            // The skeleton's second property must be an integer type, or parseInt throws.
            int skeletonType = Integer.parseInt(last.getTMXObjectProperties().get(1).getValue());
            // Life 5; the skeleton boss also gets the player and this scene.
            final Skeleton skeleton = new Skeleton(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.skeleton_region, vbom, 5, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera, skeletonType, player, this, true) {

                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }

                @Override
                public void onDie() {
                    // The boss's death ends the level the way the finish flag does: clock stopped,
                    // 7000 points, 500 per remaining life, and a completion window; the two
                    // branches differ only in which window appears and the banner. setIgnoreUpdate
                    // then freezes the skeleton.
                    levelFinished = true;
                    pauseTime = true;
                    if (currentLevel == Integer.parseInt(resourcesManager.activity.getString(R.string.show_levels_count))) {
                        addToScore(7000);
                        player.cancelRun();
                        if (music != null)
                            music.pause();
                        if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null)
                            ResourcesManager.getInstance().star_music.pause();
                        if (resourcesManager.levelcomplete_sound != null)
                            resourcesManager.levelcomplete_sound.play();
                        player.setProtectedInfinite(true);
                        score += player.getLifes() * 500;
                        resourcesManager.activity.setAdVisible(true);
                        gameCompleteWindow.display(GameScene.this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
                        prefs.edit().putInt("bullets", bulletCount).commit();
                        if (currentLevel % 20 != 0)
                            Log.e("Boss", "Next world unlocked");
                        setIgnoreUpdate(true);
                    } else {
                        addToScore(7000);
                        player.cancelRun();
                        if (music != null)
                            music.pause();
                        if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null)
                            ResourcesManager.getInstance().star_music.pause();
                        if (resourcesManager.levelcomplete_sound != null)
                            resourcesManager.levelcomplete_sound.play();
                        player.setProtectedInfinite(true);
                        score += player.getLifes() * 500;
                        resourcesManager.activity.setAdVisible(true);
                        levelCompleteWindow.display(GameScene.this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
                        resourcesManager.activity.showBanner();
                        prefs.edit().putInt("bullets", bulletCount).commit();
                        if (currentLevel % 20 != 0)
                            Log.e("Boss", "Next world unlocked");
                        setIgnoreUpdate(true);
                    }
                }

                @Override
                public void throwBone() {
                    stopAnimation();
                    // The first two frames last 0 ms; at frame index 6 a bone spawns at the
                    // skeleton's left edge, 40 px below its centre. When the sequence ends, a
                    // two-frame loop at 160 ms resumes.
                    animate(new long[]{0, 0, 150, 150, 150, 150, 150, 150}, false, new AnimatedSprite.IAnimationListener() {
                        @Override
                        public void onAnimationStarted(AnimatedSprite animatedSprite, int i) {
                            if (resourcesManager.boss7_catch_music != null)
                                resourcesManager.boss7_catch_music.play();
                        }

                        @Override
                        public void onAnimationFrameChanged(AnimatedSprite animatedSprite, int i, int i1) {
                            if (i1 == 6) {
                                if (resourcesManager.boss7_shot_music != null)
                                    resourcesManager.boss7_shot_music.play();
                                final BossBone boss_bone = new BossBone(getX() - getWidth() / 2, getY() - 40, resourcesManager.boss_bone_region, vbom, 1,
                                        physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BULLET_FIXTURE_DEF, camera) {
                                    @Override
                                    public void Collided() {
                                        switch (EnemyCollisionDetection(player, this, collided, true)) {
                                            case NO_COLLISION:
                                                collided = false;
                                                break;
                                            case PLAYER_DIE:
                                                collided = true;
                                                break;
                                            case ENEMY_DIE:
                                                collided = true;
                                                break;
                                        }
                                        for (int i = 0; i < activeBullets.size(); i++) {
                                            if (!isDead())
                                                if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                                    setKilledByBullet((int) (player.getX() - getX()));
                                                    ManageCollision();
                                                    activeBullets.get(i).deactivateBullet();
                                                }
                                        }
                                    }
                                };
                                GameScene.this.attachChild(boss_bone);
                            }
                        }

                        @Override
                        public void onAnimationFinished(AnimatedSprite animatedSprite) {
                            animate(new long[]{160, 160});
                        }

                        @Override
                        public void onAnimationLoopFinished(AnimatedSprite animatedSprite, int i, int i1) {

                        }
                    });

                }
            };
            skeleton.setZIndex(2);
            attachChild(skeleton);
        } else if (lastType.equals("snowman")) {
            maximum_score += 100;
            // A static thrower built on PHYSICS_FIXTURE_DEF; its own Collided does nothing, so
            // touching it only blocks the player.
            final Golem_Small snowman = new Golem_Small(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.cannon_region, vbom, 2, physicsWorld, BodyDef.BodyType.StaticBody, PHYSICS_FIXTURE_DEF, camera, 0, player, this) {
                boolean collided = false;

                @Override
                public void Collided() {
                }

                @Override
                public void throwBone() {
                    // Throw a snowball only while the player is within range
                    if (Math.abs(getX() - ResourcesManager.getInstance().gameScene.player.getX()) <= 700 && life > 1) {
                        // Five frames of 150 ms; when done, a snowball at 0.7 scale starts just
                        // left of the thrower and the animation stops at frame 0.
                        animate(new long[]{150, 150, 150, 150, 150}, false, new AnimatedSprite.IAnimationListener() {
                            @Override
                            public void onAnimationStarted(AnimatedSprite animatedSprite, int i) {

                            }

                            @Override
                            public void onAnimationFrameChanged(AnimatedSprite animatedSprite, int i, int i1) {
                            }

                            @Override
                            public void onAnimationFinished(AnimatedSprite animatedSprite) {
                                if (!isCulled(camera) && gameStarted)
                                    if (resourcesManager.falling_block_sound != null)
                                        resourcesManager.falling_block_sound.play();
                                BossBone attackboss = new BossBone(getX() - getWidth() / 2 - resourcesManager.snowball_region.getWidth() / 4, getY(), resourcesManager.snowball_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BULLET_FIXTURE_DEF, camera) {
                                    @Override
                                    public void Collided() {
                                        switch (EnemyCollisionDetection(player, this, collided, true)) {
                                            case NO_COLLISION:
                                                collided = false;
                                                break;
                                            case PLAYER_DIE:
                                                collided = true;
                                                break;
                                            case ENEMY_DIE:
                                                collided = true;
                                                break;
                                        }
                                        for (int i = 0; i < activeBullets.size(); i++) {
                                            if (!isDead())
                                                if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                                    setKilledByBullet(-1);
                                                    ManageCollision();
                                                    activeBullets.get(i).deactivateBullet();
                                                }
                                        }
                                    }
                                };
                                attackboss.setScale(0.7f);
                                GameScene.this.attachChild(attackboss);
                                stopAnimation(0);
                            }

                            @Override
                            public void onAnimationLoopFinished(AnimatedSprite animatedSprite, int i, int i1) {

                            }
                        });
                    }
                }
            };
            snowman.setZIndex(2);
            attachChild(snowman);
        }
    }

	/**
	 * DEFAULT means the sprites overlap but nothing was decided this frame, for example a
	 * protected enemy or a closed gate; callers then keep their collided flag.
	 */
	enum COLLISION_STATE
	{
		PLAYER_DIE,
		ENEMY_DIE,
		NO_COLLISION,
		DEFAULT
	};

	/**
	 * Decides what a player-enemy overlap does. isBlock receives the caller's collided flag, so
	 * once a result set it the enemy is ignored until the sprites separate and NO_COLLISION clears
	 * it. Action also requires collidedWithEnemy, the Box2D contact flag, and both parties alive.
	 */
	private COLLISION_STATE EnemyCollisionDetection(Player player, EnemyBase enemy, boolean isBlock, boolean mustTestCollisionFromAbove)
	{
		if(enemy == null || player == null) return COLLISION_STATE.NO_COLLISION;
		
		if(player.collidesWith(enemy))
		{
			// A protected enemy only bounces the player and returns DEFAULT.
			if(!enemy.isProtected)
			{
				if(collidedWithEnemy && !isBlock && !enemy.isDead() && !player.dead)
				{
					boolean collisionFromAbove = false;
					if(mustTestCollisionFromAbove)
					{
						// Stomp test: the player's bottom plus half the enemy's height plus 5 must
						// be above the enemy's centre while falling faster than 8 units per
						// second. Example: player y 200, height 64, enemy y 160, height 32 give
						// 200 - 32 + 16 + 5 = 189 > 160, so at a y speed of -10 it counts.
						float test = player.getY() - (player.getHeight() / 2) + (enemy.getHeight() / 2) + 5;
						if(test > enemy.getY() && player.getBody().getLinearVelocity().y < -8f)
							collisionFromAbove = true;
					}
					
					if(player.isProtectedByStar() || collisionFromAbove)
					{ 		
						// The bounce clears the contact flag, so the same contact cannot score
						// again; a new Box2D begin contact is needed first.
						if(collisionFromAbove) 
						{ 
							player.enemyBounce();
							collidedWithEnemy = false;
						}
						
						// SET SLIDE DIRECTION
						if(enemy.canSlide)
						{
							// -1 when the player is left of the enemy, 1 otherwise.
							if(player.getX() < enemy.getX())
								enemy.slideDirection = -1;
							else enemy.slideDirection = 1;
						}
						
						// A star finishes the enemy through
						// FinishCollidedFromDestroyableBlock(-1); a stomp goes through
						// ManageCollision.
						if(player.isProtectedByStar())
							enemy.FinishCollidedFromDestroyableBlock(-1);
						else enemy.ManageCollision();
						
						if(!enemy.canSlide)		
						{
							// Enemies that can slide get no 100 points here.
							addToScore(100);
							Log.d("TestScore", "them 100 diem 16");
						}
						
						// Killable enemies report ENEMY_DIE; others report NO_COLLISION, which
						// lets the caller react to a later stomp.
						if(enemy.isKillable) return COLLISION_STATE.ENEMY_DIE;
						else return COLLISION_STATE.NO_COLLISION;
					}
					else 
					{
						// Touching a sliding-capable enemy that shows its last tile and is not yet
						// sliding kicks it away instead of hurting the player.
						if(enemy.canSlide && enemy.getCurrentTileIndex() == enemy.getTileCount() - 1 && !enemy.isSliding)
						{
							if(player.getX() < enemy.getX())
								enemy.slideDirection = -1;
							else enemy.slideDirection = 1;
							enemy.ManageCollision();
							return COLLISION_STATE.ENEMY_DIE;
						} 
						else if(!enemy.isSuspended() && !player.isProtected())
						{
							// Otherwise an unsuspended enemy hurts an unprotected player: zero
							// lives left means death, else ten units of protection.
							if(player.decreaseLife() == 0)
							{
								if(music != null) music.pause();
								if(ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null) 
									ResourcesManager.getInstance().star_music.pause();
								
								playerDie(true, false);
							}
							else 
							{
								changeLifes();
								player.setProtected(10);
							}
							return COLLISION_STATE.PLAYER_DIE;
						}
					}
				}
			} else player.enemyBounce();
			
			return COLLISION_STATE.DEFAULT;
		}
		
		return COLLISION_STATE.NO_COLLISION;
	}
	
	
	/**
	 * Starts the death sequence once; later calls while player.dead holds do nothing, so several
	 * hazards in one frame lead to a single game over.
	 */
	private void playerDie(boolean jump, boolean timeOut)
	{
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
			
			// Hides the HUD so no control can act during the sequence.
			gameHUD.setY(-1000f);
			
			player.getBody().setLinearVelocity(0, 0);
			// Facing left gives -1, which sends the death hop toward +x, away from the facing
			// direction.
			final int direction = player.isFlippedHorizontal() ? -1 : 1;
			
			// Set protection infinity
			player.setProtectedInfinite(true);
			
			// Disable collision
			for(int i = 0; i < player.getBody().getFixtureList().size; i++)
				player.getBody().getFixtureList().get(i).setSensor(true);
			// All fixtures are sensors and the body is inactive; with the hop, the body is
			// reactivated after 0.8 s and rises and falls without touching anything.
			player.getBody().setActive(false);
			
			// Die animation
			if(player.playerState == 2)
				player.stopAnimation(23);
			else player.stopAnimation(22);
			
			// A death with the hop shows game over at 2.5 s; without it, as from onDie, game over
			// comes at 1.5 s.
			if(jump)
			{
				registerUpdateHandler(new TimerHandler(0.8f, new ITimerCallback()
				{ 
					public void onTimePassed(final TimerHandler pTimerHandler) 
					{  
						player.getBody().setActive(true);
						// The impulse is applied at the centre of mass so the body does not spin;
						// y 40 lifts it before gravity pulls it down.
						player.getBody().applyLinearImpulse(new Vector2(direction * -30f, 40f), player.getBody().getWorldCenter(), true);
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

	private void createHUD() {
		gameHUD = new HUD();

		// DPAD
		final Rectangle dpadArea = new Rectangle(0, 0, 540, 480, vbom) {
			int area = 0;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
					case TouchEvent.ACTION_MOVE:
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
			boolean canShot = true;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
					case TouchEvent.ACTION_MOVE:
						if (pTouchAreaLocalX < getWidth() / 3) // SHOT
						{
							if (area == 2 || area == 0) {
								jumpArrow.setCurrentTileIndex(0);

								if(player.playerState >= 2) {
									shotArrow.setCurrentTileIndex(1);
								}
								else
								{
									if (coinsCollected >= coin_bullet) {
										shotArrow.setCurrentTileIndex(1);
									}
								}

								clearUpdateHandlers();

								area = 1;
								touched = true;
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
										final Body bulletBody = activeBullets.get(i).body;

										if (bulletBody.isActive() == false) {
											player.startShotAnimation();

											int direction = -25;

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
												direction = 25;
											}

											// The pixel position is divided by 32 to get the
											// physics-world position. direction puts the bullet 25 px
											// to the side the player faces, and the same value is
											// used as its horizontal velocity.
											activeBullets.get(i).body.setTransform(
											(player.getX() + direction) / PIXEL_TO_METER_RATIO_DEFAULT,
													(player.getY()) / PIXEL_TO_METER_RATIO_DEFAULT, 0);

											activeBullets.get(i).setCanUpdate();
											activeBullets.get(i).initVelocity = direction;
											activeBullets.get(i).stopAnimation();
											activeBullets.get(i).setCurrentTileIndex(0);

											activeBullets.get(i).body.setLinearVelocity(direction, 0);
											activeBullets.get(i).startRotation(direction);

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

											for (int i = 0; i < activeBullets.size(); i++) {
												final Body bulletBody = activeBullets.get(i).body;

												if (bulletBody.isActive() == false) {
													if (ResourcesManager.getInstance().gameScene != null && !ResourcesManager.getInstance().gameFinishedInApp) {
														ResourcesManager.getInstance().gameScene.coinsCollected -= coin_bullet;
														ResourcesManager.getInstance().gameScene.addToCoin();
													}

													player.startShotAnimation();

													int direction = -25;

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
														direction = 25;
													}

													activeBullets.get(i).body.setTransform(
															(player.getX() + direction) / PIXEL_TO_METER_RATIO_DEFAULT,
															(player.getY()) / PIXEL_TO_METER_RATIO_DEFAULT, 0);

													activeBullets.get(i).setCanUpdate();
													activeBullets.get(i).initVelocity = direction;
													activeBullets.get(i).stopAnimation();
													activeBullets.get(i).setCurrentTileIndex(0);

													activeBullets.get(i).body.setLinearVelocity(direction, 0);
													activeBullets.get(i).startRotation(direction);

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
							if ((area == 1 || area == 0) && !player.resizing) {
								jumpArrow.setCurrentTileIndex(1);

								if (player.playerState >= 2) {
									shotArrow.setCurrentTileIndex(0);
								} else {
									if (coinsCollected >= coin_bullet) {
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

					clearEntityModifiers();
					this.setScale(0.9f);

					prefs.edit().putBoolean("storeClicked", true).apply();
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

		if(prefs.getBoolean("storeClicked", false) == false) {
			store.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
					new ScaleModifier(1, 0.9f, 1.0f),
					new ScaleModifier(1, 1.0f, 0.9f)
			)));
		}

		scoreText = new Text(resourcesManager.WIDTH / 2 - 100, 622,
				resourcesManager.fontSmall, "SCORE\n0123456789", new TextOptions(
				HorizontalAlign.CENTER), vbom);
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

		gameHUD.setTouchAreaBindingOnActionDownEnabled(true);

		gameHUD.registerTouchArea(pause);
		gameHUD.registerTouchArea(actionArea);
		gameHUD.registerTouchArea(dpadArea);
		gameHUD.registerTouchArea(downArrow);
		gameHUD.registerTouchArea(store);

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

    //---------------------------------------------
    // METHODS
    //---------------------------------------------

    public void pauseScene(){
        if(!levelFinished) {
            gameHUD.setY(-1000);
            pauseScene = new PauseScene(camera, resourcesManager, vbom, this, engine, currentLevel, this.music);
            setChildScene(pauseScene, false, true, true);
        }
    }

    public void sortLayersBack(){
        mTMXTiledMap.setZIndex(0);
        this.player.setZIndex(3);
        sortChildren();
    }

    public void sortLayers(){
        mTMXTiledMap.setZIndex(1);
        this.player.setZIndex(0);
        sortChildren();
    }

    private void updateTime() {
        registerUpdateHandler(new TimerHandler(0.5f, true, new ITimerCallback() {
            boolean animationStarted = false;

            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                if (!pauseTime) {
                    if (time > 0) {
                        if (time <= 50 && !animationStarted) {
                            timeText.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.9f, 0.7f, 0.8f),
                                    new ScaleModifier(0.9f, 0.8f, 0.7f))));
                            animationStarted = true;
                            final Text hurryUpText = new Text(ResourcesManager.getInstance().WIDTH / 2.0f, 450, resourcesManager.font, resourcesManager.activity.getString(R.string.hurry_up), vbom);
                            gameHUD.attachChild(hurryUpText);
                            if (resourcesManager.runningtime_sound != null)
                                resourcesManager.runningtime_sound.play();
                            GameScene.this.registerEntityModifier(new DelayModifier(2f, new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                    hurryUpText.registerEntityModifier(new AlphaModifier(5.0f, 1, 0));
                                }

                                @Override
                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                }
                            }));
                        }
                        timeText.setText(resourcesManager.activity.getString(R.string.time) + "\n" + time);
                    } else {
                        playerDie(true, true);
                    }
                    time--;
                }
            }
        }));
    }

    public void showStoreRevival() {
        setChildScene(new StoreScene(camera, resourcesManager, vbom, this, engine, true, (currentLevel-1) / 20, null, true), false, true, true);
    }

    private void createBackground() {
        final ParallaxLayer parallaxLayerBack = new ParallaxLayer(camera, true, 32 * mTMXTiledMap.getTileColumns() * 2, true);

        int counter = 0;
        Sprite backgroundSprite;
        for (int i = resourcesManager.backgroundRegions.size()-1; i >= 0; i--) {
            backgroundSprite = new Sprite(ResourcesManager.getInstance().WIDTH / 2.0f, 352, ResourcesManager.getInstance().WIDTH, 704, ResourcesManager.getInstance().backgroundRegions.get(i), vbom);
            parallaxLayerBack.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(-4.0f + (counter++) * 0.5f, backgroundSprite, true, 1));
        }

        attachChild(parallaxLayerBack);
        bonusBackEntity = new Entity(0,0);
        bonusBackEntity.setVisible(false);
        attachChild(bonusBackEntity);
    }

    public void addToScore(int points) {
        score += points;
        scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + score);
        scoreText.registerEntityModifier(new ScaleModifier(0.5f, 0.7f, 0.8f, new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                scoreText.setScale(0.7f);
            }
        }));
    }

    public void addToCoin() {
        coinText.setText(this.resourcesManager.activity.getString(R.string.coins) + "\n" + this.coinsCollected);
        coinText.registerEntityModifier(new ScaleModifier(0.5f, 0.7f, 0.8f, new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                coinText.setScale(0.7f);
            }
        }));
    }

    public void addToCoinNoAnimation() {
        if(this.player.playerState < 2) {
            if(coinsCollected >= coin_bullet)
                this.getShotArrow().setCurrentTileIndex(3);
        }
        coinText.setText(this.resourcesManager.activity.getString(R.string.coins) + "\n" + this.coinsCollected);
    }

    public void updateCoins() {
        coinsCollected = prefsGP.getInt("coinsCollectedGP",0);
        coinText.setText(this.resourcesManager.activity.getString(R.string.coins) + "\n" + this.coinsCollected);
    }

    private void createPhysics() {
        physicsWorld = new FixedStepPhysicsWorld(60, new Vector2(0, -35), false, 8, 3);
        physicsWorld.setContactListener(contactListener());
        this.registerUpdateHandler(physicsWorld);
    }

    private ContactListener contactListener()
    {
        ContactListener contactListener = new ContactListener()
        {
            public void beginContact(Contact contact) {
                final Fixture fixtureA = contact.getFixtureA();
                final Fixture fixtureB = contact.getFixtureB();

                if(fixtureA.getBody().getUserData() != null && fixtureB.getBody().getUserData() != null) {
                    if (fixtureB.getBody().getUserData().equals("player") && fixtureA.getBody().getUserData().equals("ground")) {
                        if (fixtureB.getUserData().toString().equals("foot")) {
                            canDestroyBlock = true;

                            if(beginBeforeEnd == 0) {
                                player.increaseFootContacts();
                                player.onGround = true;
                                player.jumped = false;
                                player.stopAnimation();
                                if(fixtureB.getBody().getLinearVelocity().x == 0 && player.getLifes() > 0)
                                    player.setIdleTileIndex();
                                if(player.isRunning() && !player.isAnimationRunning()) {
                                    player.startAnimation();
                                }
                            }
                            beginBeforeEnd++;
                        }
                    } else if (fixtureA.getBody().getUserData().equals("player") && fixtureB.getBody().getUserData().equals("ground")) {
                        if (fixtureA.getUserData().toString().equals("foot")) {
                            canDestroyBlock = true;

                            if(beginBeforeEnd == 0) {
                                player.increaseFootContacts();
                                player.onGround = true;
                                player.jumped = false;
                                player.stopAnimation();
                                if(fixtureA.getBody().getLinearVelocity().x == 0 && player.getLifes() > 0)
                                    player.setIdleTileIndex();
                                if(player.isRunning() && !player.isAnimationRunning()) {
                                    player.startAnimation();
                                }
                            }
                            beginBeforeEnd++;
                        }
                    } else if (fixtureB.getBody().getUserData().equals("player") && fixtureA.getBody().getUserData().equals("trap")) {
                        collidedWithTrap = true;
                    } else if (fixtureB.getBody().getUserData().equals("trap") && fixtureA.getBody().getUserData().equals("player")) {
                        collidedWithTrap = true;
                    } else if (fixtureB.getBody().getUserData().equals("star") && fixtureA.getBody().getUserData().equals("ground"))
                    {
                        if (fixtureB.getBody().getPosition().y < (fixtureA.getBody().getPosition().y) - fixtureA.getBody().getFixtureList().get(0).getShape().getRadius() - fixtureB.getBody().getFixtureList().get(0).getShape().getRadius())
                            fixtureB.getBody().getFixtureList().get(0).setSensor(true);
                        else
                            fixtureB.getBody().getFixtureList().get(0).setSensor(false);
                    } else if (fixtureB.getBody().getUserData().equals("ground") && fixtureA.getBody().getUserData().equals("star"))
                    {
                        if (fixtureA.getBody().getPosition().y < (fixtureB.getBody().getPosition().y) - fixtureB.getBody().getFixtureList().get(0).getShape().getRadius() - fixtureA.getBody().getFixtureList().get(0).getShape().getRadius())
                            fixtureA.getBody().getFixtureList().get(0).setSensor(true);
                        else
                            fixtureA.getBody().getFixtureList().get(0).setSensor(false);
                    } else if (fixtureB.getBody().getUserData().equals("bullet") && (fixtureA.getBody().getUserData().equals("ground") || fixtureA.getBody().getUserData().equals("physics")))
                    {
                        fixtureB.getBody().setLinearVelocity(new Vector2(fixtureB.getBody().getLinearVelocity().x, 8));
                    } else if ((fixtureB.getBody().getUserData().equals("ground") || fixtureB.getBody().getUserData().equals("physics")) && fixtureA.getBody().getUserData().equals("bullet"))
                    {
                        fixtureA.getBody().setLinearVelocity(new Vector2(fixtureA.getBody().getLinearVelocity().x, 8));
                    }
                    else if (fixtureB.getBody().getUserData().equals("player") && (fixtureA.getBody().getUserData() instanceof UserDataCustom)) {

                        collidedWithEnemy = true;
                    }
                    else if ((fixtureB.getBody().getUserData() instanceof UserDataCustom) && fixtureA.getBody().getUserData().equals("player")) {
                        collidedWithEnemy = true;
                    }
                    else if ((fixtureB.getBody().getUserData() instanceof UserDataCustom) && fixtureA.getBody().getUserData().equals("trap")) {
                        UserDataCustom userData = (UserDataCustom)fixtureB.getBody().getUserData();
                        EnemyBase e2 = userData.getObject();

                        if(e2.isSliding)
                        {
                            e2.FinishCollidedFromDestroyableBlock(-1);
                            e2.isSliding = false;
                        }
                    }
                    else if ((fixtureA.getBody().getUserData() instanceof UserDataCustom) && fixtureB.getBody().getUserData().equals("trap")) {
                        UserDataCustom userData = ((UserDataCustom)fixtureA.getBody().getUserData());
                        EnemyBase e2 = userData.getObject();

                        if(e2.isSliding)
                        {
                            e2.FinishCollidedFromDestroyableBlock(-1);
                            e2.isSliding = false;
                        }
                    }
                    else if ((fixtureB.getBody().getUserData() instanceof UserDataCustom) && (fixtureA.getBody().getUserData() instanceof UserDataCustom)) {
                        Log.e("aa","kolizja");
                        UserDataCustom userDataA = ((UserDataCustom)fixtureA.getBody().getUserData());
                        UserDataCustom userDataB = ((UserDataCustom)fixtureB.getBody().getUserData());
                        EnemyBase e1 = userDataA.getObject();
                        EnemyBase e2 = userDataB.getObject();

                        if(e1.isSliding && e2.isSliding)
                        {
                            if(!e1.isDead())
                                e1.FinishCollidedFromDestroyableBlock(-1);
                            if(!e2.isDead())
                                e2.FinishCollidedFromDestroyableBlock(-1);
                        }
                        else if(e1.isSliding)
                        {
                            if(!e2.isDead())
                                e2.FinishCollidedFromDestroyableBlock(-1);
                        }
                        else if (e2.isSliding)
                        {
                            Log.e("1","e2 slide");
                            if(!e1.isDead())
                                e1.FinishCollidedFromDestroyableBlock(-1);
                        }
                        else
                        {
                            // neither is sliding: both enemies turn around
                            if(!e1.isDead() && !e2.isDead()) {
                                fixtureA.getBody().setLinearVelocity(-fixtureA.getBody().getLinearVelocity().x, fixtureA.getBody().getLinearVelocity().y);
                                fixtureB.getBody().setLinearVelocity(-fixtureB.getBody().getLinearVelocity().x, fixtureB.getBody().getLinearVelocity().y);
                            }
                        }
                    }

                }
            }

            public void endContact(Contact contact) {
                final Fixture fixtureA = contact.getFixtureA();
                final Fixture fixtureB = contact.getFixtureB();
                if(fixtureA.getBody().getUserData() != null && fixtureB.getBody().getUserData() != null)
                {
                    if (fixtureA.getBody().getUserData().equals("ground") && fixtureB.getBody().getUserData().equals("player"))
                    {
                        if (fixtureB.getUserData().toString().equals("foot") && player.getLifes() > 0 && player.getBody().isActive())
                        {
                            if(beginBeforeEnd == 1)
                            {
                                player.onGround = false;
                                player.decreaseFootContacts();
                                player.stopAnimation();
                                if(player.getLifes() > 0)
                                {
                                    if(player.jumped) {
                                        player.animateJump();
                                        player.jumped = false;
                                    }
                                    else {
                                        player.setJumpTileIndex();
                                        if(player.getMoveSpeed() == 2)
                                            player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 3.8f);
                                    }
                                }
                            }
                            beginBeforeEnd--;
                            if(beginBeforeEnd < 0)
                                beginBeforeEnd = 0;
                        }
                    }
                    else if (fixtureB.getBody().getUserData().equals("ground") && fixtureA.getBody().getUserData().equals("player"))
                    {
                        if (fixtureA.getUserData().toString().equals("foot") && player.getLifes() > 0 && player.getBody().isActive())
                        {
                            if(beginBeforeEnd == 1)
                            {
                                player.onGround = false;
                                player.decreaseFootContacts();

                                player.stopAnimation();
                                if(player.getLifes() > 0) {
                                    if(player.jumped) {
                                        player.animateJump();
                                        player.jumped = false;
                                    }
                                    else {
                                        player.setJumpTileIndex();
                                        if(player.getMoveSpeed() == 2)
                                            player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 3.8f);
                                    }
                                }
                            }
                            beginBeforeEnd--;
                            if(beginBeforeEnd < 0)
                                beginBeforeEnd = 0;
                        }
                    }
                    else if (fixtureB.getBody().getUserData().equals("player") && fixtureA.getBody().getUserData().equals("trap"))
                    {
                        collidedWithTrap = false;
                    }
                    else if (fixtureB.getBody().getUserData().equals("trap") && fixtureA.getBody().getUserData().equals("player"))
                    {
                        collidedWithTrap = false;
                    }
                    else if (fixtureB.getBody().getUserData().equals("player") && (fixtureA.getBody().getUserData() instanceof UserDataCustom))
                    {
                        collidedWithEnemy = false;
                    }
                    else if ((fixtureB.getBody().getUserData() instanceof UserDataCustom) && fixtureA.getBody().getUserData().equals("player"))
                    {
                        collidedWithEnemy = false;
                    }
                }
            }

            public void preSolve(Contact contact, Manifold oldManifold) {
                final Fixture fixtureA = contact.getFixtureA();
                final Fixture fixtureB = contact.getFixtureB();

                if(fixtureA == null || fixtureB == null || fixtureA.getBody().getUserData() == null || fixtureB.getBody().getUserData() == null)
                    return;

                // player and enemies pass through each other physically
                if (fixtureB.getBody().getUserData().equals("player") && (fixtureA.getBody().getUserData() instanceof UserDataCustom)) {
                    contact.setEnabled(false);
                }
                else if ((fixtureB.getBody().getUserData() instanceof UserDataCustom) && fixtureA.getBody().getUserData().equals("player")) {
                    contact.setEnabled(false);
                }
            }

            public void postSolve(Contact contact, ContactImpulse target) {

            }
        };
        return contactListener;
    }

    @Override
    public void createScene() {

    }

    @Override
    public void onBackKeyPressed() {

    }

    public void unloadScene() {
        try {
            resourcesManager.unloadTMXMap(mTMXTiledMap);
            resourcesManager.unloadScene(this);
            resourcesManager.unloadPhysics(physicsWorld);
            levelCompleteWindow.detachChildren();
            levelCompleteWindow.detachSelf();
            levelCompleteWindow = null;
            gameCompleteWindow.detachChildren();
            gameCompleteWindow.detachSelf();
            gameCompleteWindow = null;
            activeBullets.clear();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyPressed(final int pKeyCode, final KeyEvent pEvent) {
        if (pKeyCode == KeyEvent.KEYCODE_A) {
            if (pEvent.isCanceled()) {
                player.cancelRun();
            }

            switch (pEvent.getAction()) {

                case KeyEvent.ACTION_DOWN:

                    player.setRun(false);
                    player.startAnimation();
                    break;

                case KeyEvent.ACTION_UP:
                    player.cancelRun();
                    break;

                default:
                    player.cancelRun();
                    break;
            }
        } else if (pKeyCode == KeyEvent.KEYCODE_D) {

            switch (pEvent.getAction()) {

                case KeyEvent.ACTION_DOWN:

                    player.setRun(true);
                    player.startAnimation();
                    break;

                case KeyEvent.ACTION_MULTIPLE:
                    break;

                case KeyEvent.ACTION_UP:
                    player.cancelRun();
                    break;

            }
        } else if (pKeyCode == KeyEvent.KEYCODE_C) {

            switch (pEvent.getAction()) {

                case KeyEvent.ACTION_DOWN:
                    break;

                case KeyEvent.ACTION_UP:
                    break;
            }
        } else if (pKeyCode == KeyEvent.KEYCODE_Z) {

            if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (bulletCount > 0) {
                    // fire the first inactive bullet from the pool
                    for (int i = 0; i < activeBullets.size(); i++) {
                        Body bulletBody = activeBullets.get(i).body;
                        if (!bulletBody.isActive()) {
                            if (resourcesManager.shot_sound != null) {
                                resourcesManager.shot_sound.play();
                            }

                            activeBullets.get(i).setVisible(true);
                            bulletBody.setActive(true);

                            float direction = 15;

                            activeBullets.get(i).setFlippedHorizontal(false);
                            direction = (player.isFlippedHorizontal()) ? -15 : direction;

                            bulletBody.setTransform((player.getX() + direction) / PIXEL_TO_METER_RATIO_DEFAULT, player.getY() / PIXEL_TO_METER_RATIO_DEFAULT, 0);
                            activeBullets.get(i).setCanUpdate();
                            activeBullets.get(i).initVelocity = direction;
                            activeBullets.get(i).stopAnimation();
                            activeBullets.get(i).setCurrentTileIndex(0);
                            bulletBody.setLinearVelocity(direction, 3);
                            changeBullets(-1);

                            break;
                        }
                    }
                }
            }
        }

        return true;
    }

    private void initDestroyElements() {
        int cnt = 0;
        for (int i = 0; i < 4; i++) {
            Body[] group = new Body[4];
            for (int j = 0; j < 4; j++) {
                TiledSprite pArtist = new TiledSprite(-100, -100, resourcesManager.destroyblock_region, vbom);
                pArtist.setCurrentTileIndex(destroyableType * 3 - 1);
                pArtist.setZIndex(3);
                pArtist.setScale(0.4f);
                attachChild(pArtist);
                FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0.0f, false, (short) 0, (short) 0, (short) 0);
                Body mBody = PhysicsFactory.createBoxBody(physicsWorld, pArtist, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
                physicsWorld.registerPhysicsConnector(new PhysicsConnector(pArtist, mBody));
                mBody.setUserData(pArtist);
                // cnt wraps back to 0 after 3, so each group fills group[0..3] exactly once.
                group[cnt++] = mBody;
                cnt = cnt % 4;
            }
            destroyElements.add(group);
        }
    }

    private void animateDestoryElements(float startX, float startY, int type) {
        Body[] bodies = destroyElements.get(destroyableCounter);
        destroyableCounter++;
        destroyableCounter = destroyableCounter % destroyElements.size();
        for(int i = 0; i < bodies.length; i++) {
            Body pBody = bodies[i];
            TiledSprite pArtist = (TiledSprite) pBody.getUserData();
            pArtist.setCurrentTileIndex((type + 1) * 3 - 1);
            if (i == 0) {
                pBody.setTransform((startX - 16) / PIXEL_TO_METER_RATIO_DEFAULT, (startY + 16) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
                pBody.setLinearVelocity(-2, 17);
                pBody.setAngularVelocity(7);
            }
            else if (i == 1){
                pBody.setTransform((startX + 16) / PIXEL_TO_METER_RATIO_DEFAULT, (startY + 16) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
                pBody.setLinearVelocity(2, 17);
                pBody.setAngularVelocity(-7);
            }
            else if (i == 2){
                pBody.setTransform((startX - 16) / PIXEL_TO_METER_RATIO_DEFAULT, (startY - 16) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
                pBody.setLinearVelocity(-2, 14);
                pBody.setAngularVelocity(7);
            }
            else {
                pBody.setTransform((startX + 16) / PIXEL_TO_METER_RATIO_DEFAULT, (startY - 16) / PIXEL_TO_METER_RATIO_DEFAULT, 0);
                pBody.setLinearVelocity(2, 14);
                pBody.setAngularVelocity(-7);
            }
        }
    }

    private void showHiddenBlocks() {
        for (int i = 0; i < hiddenBlocksArray.size(); i++) {
            hiddenBlocksArray.get(i).setVisible(true);
            hiddenBlocksArray.get(i).body2.setActive(true);
            blocksArray[hiddenBlocksRows.get(i)][hiddenBlocksCols.get(i)] = hiddenBlocksArray.get(i);
            blocksArray[hiddenBlocksRows.get(i)][hiddenBlocksCols.get(i) + 1] = hiddenBlocksArray.get(i);
            blocksArray[hiddenBlocksRows.get(i) + 1][hiddenBlocksCols.get(i)] = hiddenBlocksArray.get(i);
            blocksArray[hiddenBlocksRows.get(i) + 1][hiddenBlocksCols.get(i) + 1] = hiddenBlocksArray.get(i);
            editLineBodies(hiddenBlocksArray.get(i), true);
        }
    }

    public void updateInAppBillingEvents() {
        if (inAppBillingPreferences.getBoolean("mushroom", false)) { player.increasePlayerState(1); inAppBillingPreferences.edit().putBoolean("mushroom", false).commit(); }
        if (inAppBillingPreferences.getBoolean("flower", false)) { player.increasePlayerState(1); player.increasePlayerState(2); inAppBillingPreferences.edit().putBoolean("flower", false).commit(); }
        if (inAppBillingPreferences.getBoolean("star", false)) { player.setProtectedByStar(50); inAppBillingPreferences.edit().putBoolean("star", false).commit(); }
        if (inAppBillingPreferences.getBoolean("hidden_block", false)) { showHiddenBlocks = true; showHiddenBlocks(); inAppBillingPreferences.edit().putBoolean("hidden_block", false).commit(); }
    }

    public void changeLifes() {

    }

    public void changeBullets(int count) {
        bulletCount = Math.max(0, bulletCount + count);
    }
}
