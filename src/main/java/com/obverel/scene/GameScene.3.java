package com.obverel.scene;

import android.content.SharedPreferences;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.privotix.superMaxWorld.R;
import com.obverel.base.BaseScene;
import com.obverel.extras.GameCompleteWindow;
import com.obverel.extras.LevelCompleteWindow;
import com.obverel.extras.ParallaxLayer;
import com.obverel.manager.ResourcesManager;
import com.obverel.object.BlockBase;
import com.obverel.object.BlockBonus;
import com.obverel.object.DestroyableBlock;
import com.obverel.object.MovingPlatform;
import com.obverel.object.MultiplePlatformsController;
import com.obverel.object.MultipleVerticalPlatform;
import com.obverel.object.Physics;
import com.obverel.object.PlatformMotor;
import com.obverel.object.PlatformMotorBig;
import com.obverel.object.Platform_ZigZag;
import com.obverel.object.Player;
import com.obverel.object.StandDestroyableBlock;
import com.obverel.object.Trampoline;
import com.obverel.object.bonus.Arrow;
import com.obverel.object.bonus.Coin;
import com.obverel.object.bonus.CoinBlock;
import com.obverel.object.bonus.Diamond;
import com.obverel.object.bonus.Flower_shot;
import com.obverel.object.bonus.Mushroom;
import com.obverel.object.bonus.Star;

import java.util.ArrayList;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.extension.tmx.TMXTile;
import org.andengine.extension.tmx.TMXTileProperty;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.util.GLState;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

/**
 * Scene for one level. loadLevel builds the map, physics bodies and objects from the TMX object
 * groups and tracks score, coins and checkpoint state. levelFinishPlayer shows the end window and
 * saves progress.
 */
public class GameScene extends BaseScene {
    /**
     * The arguments are density, elasticity, friction, sensor flag, category bits, mask bits and
     * group. Box2D lets two fixtures touch only if each one's category bit is set in the other's
     * mask, so changing one mask changes pairs on both sides.
     */
    public static final FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 0, false, (short) 1, (short) 1006, (short) 0);
    /**
     * Mask 418 is 256+128+32+2. It keeps the player (2) and foot sensor (128) from the ground mask
     * 1006 but drops bit 4. Bonus items use category 4, so they pass through moving platforms
     * while they still land on plain ground.
     */
    public static final FixtureDef PHYSICS_PLATFORM_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 0, false, (short) 1, (short) 418, (short) 0);
    /**
     * Same filter as PHYSICS_PLATFORM_FIXTURE_DEF. The 0.1 density gives the dynamic body of
     * platform_motor a density-based mass.
     */
    public static final FixtureDef PHYSICS_PLATFORM_JOINT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.1f, 0f, 0, false, (short) 1, (short) 418, (short) 0);
    public static final FixtureDef PHYSICS_SLOPINGFIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 0, false, (short) 1, (short) 1006, (short) 0);
    /**
     * The player mask 1995 (1024+512+256+128+64+8+2+1) has no bit 16, the category of
     * ENEMY_OBSTACLE_FIXTURE_DEF. The obstacle posts therefore never stop the player. It does
     * contain bit 1, so ground and platforms (category 1) stop it. Friction 1 is the only non-zero
     * friction among these defs.
     */
    public static final FixtureDef PLAYER_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 1f, false, (short) 2, (short) 1995, (short) 0);
    /**
     * Category 2 shares the player's bit. Mask 130 is 128+2, so this fixture touches no category-1
     * ground.
     */
    public static final FixtureDef LINE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 0, false, (short) 2, (short) 130, (short) 0);
    /**
     * Mask 172 is 128+32+8+4. Elasticity 1 sends anything of those categories that hits a post
     * back at full speed.
     */
    public static final FixtureDef ENEMY_OBSTACLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 1f, 0, false, (short) 16, (short) 172, (short) 0);
    /**
     * Category 128 with mask 1 means it touches only category-1 fixtures. The ground mask 1006 and
     * the platform mask 418 both contain 128, so the sensor reports contacts with both. Being a
     * sensor, it never pushes back.
     */
    public static final FixtureDef FOOT_SENSOR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 0, true, (short) 128, (short) 1, (short) 0);

    private BlockBase[][] blocksArray;
    private float cloudsFallFinishX;
    private float cloudsFallX;
    private ButtonSprite downArrow;
    private TiledSprite jumpArrow;
    public TMXTiledMap mTMXTiledMap;
    private float maxXBounds2;
    private PhysicsWorld physicsWorld;
    private float pipeEndX;
    private float pipeEndY;
    private float pipeEnterX;
    private float pipeStartX;
    private boolean pipeTypeDownArrowEnter;
    private TiledSprite rightArrow;
    private TiledSprite shotArrow;
    public boolean underground_level;
    public Player player;
    private boolean showHiddenBlocks = false;
    public int coinsCollected = 0;
    public int enemiesKilled = 0;
    public int blockDestroyed = 0;
    public int hiddenBlocksFound = 0;
    private boolean canDestroyBlock = true;
    private boolean canEnterPipe = false;
    private boolean isWaterBonus = false;
    public boolean levelFinished = false;
    private boolean collidedWithTrap = false;
    private int bulletCount = 0;
    private int score = 0;
    private int maximum_score = 1000;
    public boolean pauseTime = false;
    public int coin_bullet = 30;
    private int time = 400;
    private ArrayList<BlockBonus> hiddenBlocksArray = new ArrayList<BlockBonus>();
    private ArrayList<Integer> hiddenBlocksRows = new ArrayList<Integer>();
    private ArrayList<Integer> hiddenBlocksCols = new ArrayList<Integer>();
    public int bonusType = -1;//0 - underground, 1-clouds, 2-sea
    private float maxXBounds;
    private boolean touchingPipeRect1 = false;
    private boolean touchingPipeRect2 = false;
    float buttonAlpha = 0.5f;
    private int currentLevel;
    SharedPreferences prefsGP;
    private SharedPreferences prefs;
    public Music music;
    private Entity behindTMXMap;
    public Entity bonusBackEntity;
    private Text timeText;
    private Text scoreText;
    private LevelCompleteWindow levelCompleteWindow;
    private GameCompleteWindow gameCompleteWindow;

    /**
     * Reads "tmx/level<level>.tmx" and creates everything in it. Groups are handled in the order
     * the map file lists them. Several groups read player, so the "player" group must come before
     * them, and the last line here attaches player. A checkpoint restore
     * (resourcesManager.checkpointReached) skips or pre-uses objects left of revivalBoundCamera.
     */
    private void loadLevel(int level) {
        final float platformSpeed = 12.5f;
        final float platformSpeedVertical = 18;
        behindTMXMap = new Entity();
        final TMXLoader tmxLoader = new TMXLoader(ResourcesManager.getInstance().activity.getAssets(), ResourcesManager.getInstance().activity.getTextureManager(), TextureOptions.BILINEAR, vbom, new TMXLoader.ITMXTilePropertiesListener() {
            @Override
            public void onTMXTileWithPropertiesCreated(final TMXTiledMap pTMXTiledMap, final TMXLayer pTMXLayer, final TMXTile pTMXTile, final TMXProperties<TMXTileProperty> pTMXTileProperties) {
            }
        });
        // A failed load is only logged. mTMXTiledMap then keeps its earlier value, and if that is
        // null the calls that follow throw NullPointerException.
        try {
            this.mTMXTiledMap = tmxLoader.loadFromAsset("tmx/level" + level + ".tmx");
            // Anchoring the map at its bottom-left corner puts tile (0,0) at the scene origin. The
            // pixel coordinates used below rely on this.
            mTMXTiledMap.setOffsetCenter(0, 0);
        } catch (final TMXLoadException e) {
            Debug.e(e);
        }
        // createBackground runs before behindTMXMap is attached. Because behindTMXMap is attached
        // before the map and both have z-index 0, it draws behind the tiles.
        createBackground();

        attachChild(behindTMXMap);
        attachChild(mTMXTiledMap);
        mTMXTiledMap.setZIndex(0);
        // One cell per 32 px tile, indexed [row][column] with row 0 at the top of the map. Each
        // 2x2 block object fills four cells with the same reference.
        blocksArray = new BlockBase[mTMXTiledMap.getTileRows()][mTMXTiledMap.getTileColumns()];

        if (resourcesManager.checkpointBoundCamera >= 0) {
            camera.setBounds(0, 0, mTMXTiledMap.getTileColumns() * mTMXTiledMap.getTileWidth(), mTMXTiledMap.getTileRows() * mTMXTiledMap.getTileHeight());
            Log.d("bound", "setbound7");
        } else {
            camera.setBounds(0, 0, mTMXTiledMap.getTileColumns() * mTMXTiledMap.getTileWidth(), mTMXTiledMap.getTileRows() * mTMXTiledMap.getTileHeight());
            Log.d("bound", "setbound8");
        }
        // The right edge of the map in pixels, e.g. 200 columns × 32 = 6400. A hidden bonus area
        // later lowers maxXBounds to that area's start x.
        maxXBounds = camera.getBoundsXMax();
        resourcesManager.maxXBounds = maxXBounds;
        camera.setBoundsEnabled(true);

        /* Get the object groups. */
        ArrayList<TMXObjectGroup> tmxObjectGroups = mTMXTiledMap.getTMXObjectGroups();

        // Friction 0.5 and no density. It is used only for the trap sensors.
        final FixtureDef deformableBoxFixtureDef = PhysicsFactory.createFixtureDef(0f, 0f, 0.5f);

        for (TMXObjectGroup tmxObjectGroup : tmxObjectGroups) {
            ArrayList<TMXObject> tmxObjects = tmxObjectGroup.getTMXObjects();
            if (tmxObjectGroup.getName().equals("physics")) {
                for (final TMXObject object : tmxObjects) {
                    Physics.createBody(object, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                    // Every physics object gets a 4×32 post 2 px beyond its right edge and another
                    // 2 px before its left edge. Example: an object at x 320, width 128, TMX y 480
                    // gives posts centred at x 450 and 318, scene y 240.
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
                        // Scene y counts up from the bottom while TMX y counts down from the top,
                        // so 704 minus the TMX y flips it. An object at TMX y 640 lands at 64. The
                        // same conversion is used for every group.
                        final Rectangle tutRect = new Rectangle(object.getX(), 704 - object.getY(), 2, 10, vbom) {
                            // Makes the hint fire once per trigger. After that the rectangle stays
                            // attached but does nothing.
                            boolean collided = false;
                            @Override
                            protected void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);
                                // The 40 px test on centre x narrows the 2×10 trigger hit, so the
                                // player must be close to its middle.
                                if (!collided && player.collidesWith(this) && !player.dead && Math.abs(player.getX() - getX()) < 40) {
                                    collided = true;
                                    // Each loop is 1 s fading out and 1 s back to buttonAlpha. 8
                                    // loops give 16 s of pulsing. The jump and shoot hints use 5
                                    // loops, 10 s.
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
                        // Larger than the other hints (20×100, 64 px window), so a player passing
                        // at any height near it is caught.
                        final Rectangle tutRect = new Rectangle(object.getX(), 704 - object.getY(), 20, 100, vbom) {
                            boolean collided = false;

                            @Override
                            protected void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);
                                // The shoot hint can only fire while playerState is 2 or more.
                                // Until then the trigger keeps waiting and can still fire later.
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
                    Arrow arrow = new Arrow(object.getX() + 0, 704 - object.getY(), resourcesManager.arrow_region, vbom);
                    attachChild(arrow);
                }
            } else if (tmxObjectGroup.getName().equals("coins")) {
                // i alternates the last Coin argument between true and false, coin by coin in map
                // order.
                int i = 0;
                for (final TMXObject object : tmxObjects) {
                    // Every coin adds its 50 to the level maximum, whether it is attached or not.
                    maximum_score += 50;
                    Coin coin = new Coin(object.getX() + 0, 704 - object.getY(), resourcesManager.coin_region, vbom, i % 2 == 0) {
                        boolean collided = false;

                        @Override
                        public void Collided() {
                            // Culled coins skip the test, so only coins inside the camera view can
                            // be collected.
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
                    // After a checkpoint, coins left of revivalBoundCamera are not attached, so
                    // they can't be collected again.
                    if (!resourcesManager.checkpointReached || !(coin.getX() < resourcesManager.revivalBoundCamera)) {
                        attachChild(coin);
                    }
                }
            } else if (tmxObjectGroup.getName().equals("hidden_bonus_level")) {
                for (final TMXObject object : tmxObjects) {
                    TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                    // More than two properties on any object in this group marks the level as
                    // underground.
                    if(props.size() > 2) {
                        Log.e("b", "aa");
                        underground_level = true;
                    }
                    if (props.size() == 0) {
                        continue;
                    }
                    // The "isHiddenBonus" object marks where the bonus area starts. Its second
                    // property picks the kind: "under", "cloud" or "water". It reads player, so
                    // the player must already exist.
                    if (props.get(0).getValue().equals("isHiddenBonus")) {
                        // Taken from the full camera bound, 32 px short of the right edge, before
                        // maxXBounds is cut down below. Balloon rides get it as their limit.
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
                        if (props.get(1).getValue().equals("under")) {
                            bonusType = 0;
                            // The layer width uses a fixed 32 px tile width: columns × 32 minus
                            // the area start.
                            ParallaxLayer layer = new ParallaxLayer(camera, true, mTMXTiledMap.getTileColumns() * 32 - object.getX(), true);

                            Sprite background = new Sprite(ResourcesManager.getInstance().WIDTH/2,704/2,  ResourcesManager.getInstance().WIDTH, 704,
                                    ResourcesManager.getInstance().background_under_bonus, vbom);
                            // The background is as wide as the screen and shifted so its left edge
                            // lines up with the area start.
                            background.setX(object.getX()+ResourcesManager.getInstance().WIDTH/2);
                            layer.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(-2, background, true,1));
                            bonusBackEntity.attachChild(layer);
                            // The player already starts inside the area (revived at a checkpoint
                            // there). In that case the bonus backdrop is shown and the music
                            // switched right away instead of on entry. gameMusicBack keeps the
                            // track that was playing so it can be resumed.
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
                                // No music is started for a dead player or while the star is
                                // active; the star keeps its own track.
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

                            // One cloud per full 500 px, rounded down. The same 1000 px area gets
                            // 2 clouds, at 5900 and 6400, with y from 400 to 599 and tile 0 or 1.
                            int size = (int) ((maxXBounds-object.getX())/500);
                            Random rand = new Random();
                            for(int j = 0;j<size;j++){
                                TiledSprite sprite = new TiledSprite(object.getX()+(j+1)*500, rand.nextInt(200)+400, resourcesManager.clouds_bonus_region, vbom);
                                bonusBackEntity.attachChild(sprite);
                                sprite.setCurrentTileIndex(rand.nextInt(2));
                                sprite.setCullingEnabled(true);
                            }



                        } else if (props.get(1).getValue().equals("water")) {
                            bonusType = 2;
                            isWaterBonus = true;
                            // The swim state follows which side of the area start the player is on
                            // when the level loads.
                            if (player.getX()<object.getX()) {
                                player.isSwimming = false;
                            } else {
                                player.isSwimming = true;
                            }
                            // The texture region is resized to the area width before the sprite
                            // takes its size from it.
                            resourcesManager.sea_back_region.setTextureSize(maxXBounds-object.getX(), 512);
                            Sprite water = new Sprite(object.getX()+(maxXBounds-object.getX())/2, 350, maxXBounds-object.getX(), 720, resourcesManager.sea_back_region, vbom);
                            bonusBackEntity.attachChild(water);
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
                        // From here on, maxXBounds and resourcesManager.maxXBounds end at the
                        // bonus area start, not at the map edge. Anything later that reads
                        // maxXBounds sees the lower value.
                        maxXBounds = object.getX();
                        resourcesManager.maxXBounds = maxXBounds;
                    } else if (props.get(0).getValue().equals("enter")) {
                        pipeStartX = object.getX();
                        // Entry trigger for a pipe. It shares downArrow and canEnterPipe with the
                        // exit triggers. touchingPipeRect1 and touchingPipeRect2 record which side
                        // is in contact.
                        final Rectangle pipeRect = new Rectangle(object.getX(), 704 - object.getY(), 2, 10, vbom) {

                            @Override
                            protected void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);
                                // The player's centre must be within 20 px of the trigger's x, not
                                // just overlapping it.
                                if (player.collidesWith(this) && !player.dead && Math.abs(player.getX() - getX()) < 20) {
                                    // Only the first frame of contact sets things up. Later frames
                                    // leave the arrow and flags alone.
                                    if (!downArrow.isVisible() && !canEnterPipe) {
                                        // true makes the down arrow act as the pipe entry. The
                                        // exit triggers set false.
                                        pipeTypeDownArrowEnter = true;
                                        canEnterPipe = true;
                                        downArrow.setIgnoreUpdate(false);
                                        downArrow.setVisible(true);
                                        touchingPipeRect1 = true;
                                    }
                                } else {
                                    // Runs on every frame without contact.
                                    touchingPipeRect1 = false;
                                    if (downArrow.isVisible()) {
                                        // The arrow is hidden only if the exit trigger is not also
                                        // in contact, so leaving one trigger doesn't hide an arrow
                                        // the other one still needs.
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
                        // Same trigger logic as "enter", with its own object type.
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
                        // Stores the TMX y as read, without the 704 conversion.
                        pipeEndX = object.getX();
                        pipeEndY = object.getY();
                    } else if (props.get(0).getValue().equals("fall")) {
                        pipeEnterX = object.getX();

                    } else if (props.get(0).getValue().equals("clouds_finish")) {
                        cloudsFallFinishX = object.getX();
                    } else if (props.get(0).getValue().equals("exit")) {

                        // Exit trigger. It mirrors the entry trigger using touchingPipeRect2 and
                        // pipeTypeDownArrowEnter = false.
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
                                        // Hides the arrow only when the entry trigger is not in
                                        // contact as well.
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

                        // Placed by its left edge: the centre is x plus half the width, and the
                        // trigger spans the full object width.
                        final Rectangle pipeRect = new Rectangle(object.getX()+object.getWidth()/2, 704 - object.getY(), object.getWidth(), 10, vbom) {

                            @Override
                            protected void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);
                                // No once-only flag here. animateExitClouds is called on every
                                // frame the player touches this strip.
                                if (player.collidesWith(this)) {
                                    player.animateExitClouds(cloudsFallFinishX, 800, maxXBounds);
                                }
                            }
                        };
                        pipeRect.setVisible(false);
                        attachChild(pipeRect);
                    } else if (props.get(0).getValue().equals("clouds_enter")) {
                        cloudsFallX = object.getX();
                    }
                }
            } else if (tmxObjectGroup.getName().equals("checkpoint")) {
                for (final TMXObject object : tmxObjects) {
                    // 800 px tall and centred on half the camera height, so the player triggers it
                    // at any jump height.
                    final Rectangle flag1 = new Rectangle(object.getX(), camera.getHeight()/2, 10, 800, vbom);


                    flag1.registerUpdateHandler(new IUpdateHandler() {
                        boolean collided = false;

                        @Override
                        public void onUpdate(float pSecondsElapsed) {

                            if (flag1.collidesWith(player) && !player.dead && !collided) {
                                // Only a checkpoint at or right of the stored camera bound is
                                // accepted. Touching an earlier flag never moves the restart point
                                // back.
                                if (object.getX() >= resourcesManager.checkpointBoundCamera) {
                                    // Stored in physics units (px / 32), ready for
                                    // Body.setTransform. Flag x 3200 gives 100.
                                    resourcesManager.checkpointPositionX = flag1.getX() / 32;
                                    resourcesManager.checkpointPositionY = (704 - object.getY()) / 32 ;
                                    resourcesManager.checkpointReached = true;
                                    // Half a screen left of the flag. With WIDTH 800 and flag x
                                    // 3200 this is 2800.
                                    resourcesManager.checkpointBoundCamera = object.getX() - ResourcesManager.getInstance().WIDTH / 2;
                                    resourcesManager.scoreCheckpoint = score;
                                    resourcesManager.coinCheckpoint = coinsCollected;
                                    resourcesManager.lifeCheckpoint = player.playerState;
                                    Log.d("TestPlayerState", "commit playerState = " + player.playerState);
                                    // The coin count is also written to prefsGP. The restore below
                                    // reads it from there rather than from
                                    // resourcesManager.coinCheckpoint.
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
                    // After a restore, flags left of revivalBoundCamera are left out so they can't
                    // fire again.
                    if (resourcesManager.checkpointReached && flag1.getX() < resourcesManager.revivalBoundCamera) {

                    } else {
                        attachChild(flag1);
                    }
                }
            } else if (tmxObjectGroup.getName().equals("stand_destroy_blocks")) {
                for (final TMXObject object : tmxObjects) {
                    // Object x and y map to grid cells with one cell subtracted. x 64, y 320 gives
                    // col 1, row 9, filling [9][1], [9][2], [10][1] and [10][2]. Objects need x
                    // and y of at least 32 and must end at least two cells inside the map, or the
                    // writes below throw ArrayIndexOutOfBoundsException.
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
                            // Fires only with the player above the block: player centre higher
                            // than block centre plus a full block height, and within half the
                            // player's width plus 2 px sideways.
                            if (player.collidesWith(this) && !player.dead && player.getY() > getY() + getHeight()) {
                                if (Math.abs(player.getX() - getX()) < player.getWidth() / 2 + 2) {
                                    afterCollision(GameScene.this);
                                    released = true;
                                }
                            }
                        }
                    };
                    // All four cells of the 2×2 block point to the same object. rowArray and
                    // colArray keep the top-left cell.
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
                    // Property 0 is the block's type number. An optional property 1 names its
                    // content: "coin", "star", "diamond", "mush" or "baloon".
                    TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                    final DestroyableBlock destroyableBlock = new DestroyableBlock(object.getX() + 0, 704 - object.getY(), resourcesManager.destroyblock_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF) {
                        private boolean touched = false;
                        private boolean canCoin = true;
                        private boolean lastCoin = false;
                        // The resting y at creation. A block still displaced from an earlier hit
                        // has a different y and can't be hit again until it is back.
                        private float y = getY();

                        @Override
                        public void Collided() {
                            if (!isCulled(camera)){
                                // Both halves of the || reduce to the same test, so for any
                                // playerState this means: canDestroyBlock, not touched and resting
                                // at y.
                                if (canDestroyBlock && (player.playerState > 0 && !touched && this.getY() == y || player.playerState == 0 && !touched && this.getY() == y)) {
                                    // A hit from below: player overlapping, not moving down,
                                    // centre below the block's centre, and within half the block
                                    // width sideways.
                                    if (player.collidesWith(this) && player.getBody().getLinearVelocity().y >= 0 && player.getY() < getY() && Math.abs(player.getX() - getX()) < this.getWidth() / 2 && !player.dead) {
                                        TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                                        // One shared lock for all blocks. After this hit no other
                                        // destroyable, bonus or hidden block reacts until
                                        // canDestroyBlock is set back to true.
                                        canDestroyBlock = false;
                                        // A big player marks a plain block (one property only) as
                                        // touched. A small player can bump the same block again.
                                        if (player.playerState > 0) {
                                            if (props.size() == 1) {
                                                touched = true;
                                            }
                                        }
                                        if (props.size() > 1) {
                                            if (props.get(1).getValue().equals("coin")) {
                                                // While canCoin holds, every hit pays a coin. The 3
                                                // s timer started below ends that phase.
                                                if (canCoin) {
                                                    if (resourcesManager.hitblock_sound != null) {
                                                        resourcesManager.hitblock_sound.play();
                                                    }
                                                    coinsCollected++;
                                                    // Once coinsCollected reaches coin_bullet (30) and
                                                    // the player can't shoot yet, the shoot arrow
                                                    // switches to tile 3. This check follows every coin
                                                    // increment.
                                                    if (player.playerState < 2 && coinsCollected >= coin_bullet) getShotArrow().setCurrentTileIndex(3);
                                                    addToCoin();
                                                    // The coin sound plays 0.1 s after the hit sound so
                                                    // the two don't overlap.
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
                                                    attachChild(coinBlock);
                                                    sortChildren();
                                                    addToScore(50);
                                                } else {
                                                    // Equals type × 3 + 1, the used tile. Type 2 gives
                                                    // 7. Tile 6, type × 3, is the fresh one.
                                                    this.setCurrentTileIndex((type + 1) * 3 - 2);
                                                    touched = true;
                                                    // The first hit after canCoin ends pays one last
                                                    // coin. lastCoin keeps further hits from paying
                                                    // more.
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
                                                        attachChild(coinBlock);
                                                        sortChildren();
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
                                                    final Star star = new Star(this.getX() + 1, this.getY() + 11,
                                                            resourcesManager.bonus_star_region, vbom, physicsWorld,
                                                            PhysicsFactory.createFixtureDef(0.0f, 1f, 0f, false, (short) 4, (short) 129, (short) 0)) {
                                                        boolean collided = false;

                                                        @Override
                                                        public void Collided() {
                                                            if (!collided && player.collidesWith(this) && !player.dead) {
                                                                collidedStart();
                                                                collided = true;
                                                                addToScore(250);
                                                                // The 50 is passed as is to setProtectedByStar.
                                                                player.setProtectedByStar(50);
                                                            }
                                                        }
                                                    };
                                                    star.setZIndex(2);
                                                    attachChild(star);
                                                    sortChildren();
                                                } else if (props.get(1).getValue().equals("diamond")) {
                                                    if (resourcesManager.bonus_sound != null) {
                                                        resourcesManager.bonus_sound.play();
                                                    }
                                                    final Diamond diamond = new Diamond(this.getX() + 1, this.getY() + this.getHeight() / 2 + 20,
                                                            resourcesManager.diamond_region, vbom, physicsWorld,
                                                            PhysicsFactory.createFixtureDef(0.0f, 0.6f, 0f, false, (short) 4, (short) 129, (short) 0)) {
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
                                                    attachChild(diamond);
                                                    sortChildren();
                                                } else if (props.get(1).getValue().equals("mush")) {
                                                    if (resourcesManager.mushroom_appear_sound != null) {
                                                        resourcesManager.mushroom_appear_sound.play();
                                                    }
                                                    // A small player gets a mushroom. Any larger state
                                                    // gets a flower instead.
                                                    if (player.playerState == 0) {
                                                        final Mushroom mushroom = new Mushroom(this.getX(), this.getY() + 10,
                                                                resourcesManager.mushroom_region, vbom, physicsWorld,
                                                                PhysicsFactory.createFixtureDef(0.0f, 0f, 0f, false, (short) 4, (short) 129, (short) 0)) {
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
                                                        attachChild(mushroom);
                                                        sortChildren();
                                                    } else {
                                                        Flower_shot flower_shot = new Flower_shot(this.getX(), this.getY() + 11,
                                                                resourcesManager.flower_shot_region, vbom) {
                                                            boolean collided = false;

                                                            @Override
                                                            public void Collided() {
                                                                if (!collided && player.collidesWith(this) && !player.dead) {
                                                                    // The flower is taken only with the player at or
                                                                    // above its centre and the two within 10 px of
                                                                    // overlap sideways.
                                                                    if (player.getY() >= this.getY() && player.getX() + 10 > this.getX() - this.getWidth() / 2 && player.getX() - 10 < this.getX() + this.getWidth() / 2) {
                                                                        collidedStart();
                                                                        collided = true;
                                                                        // State 0 goes up by 1, any larger state by 2.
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
                                                        attachChild(flower_shot);
                                                        sortChildren();
                                                    }
                                                } else if (props.get(1).getValue().equals("baloon")) {
                                                    // Starts at y 800 and slides over 2 s down to 160
                                                    // above the block. Only after that does it check for
                                                    // the player.
                                                    final Sprite baloon = new Sprite(this.getX(), 800, resourcesManager.baloon_region, vbom);
                                                    // A scale origin at the bottom makes the pulse below
                                                    // grow and shrink upward from its base.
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
                                                                    // The player must overlap and have its centre above
                                                                    // the balloon's lower half-height mark, i.e. be on
                                                                    // it rather than under it.
                                                                    if (!collided && baloon.collidesWith(player) && player.getY() > baloon.getY() - baloon.getHeight() / 2 && !player.dead) {
                                                                        collided = true;
                                                                        Log.e("aa", "balon");
                                                                        // The balloon rises to y 900 over 2 s while
                                                                        // animateBaloon carries the player. cloudsFallX,
                                                                        // maxXBounds and maxXBounds2 come from the hidden
                                                                        // bonus objects.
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
                                                    attachChild(baloon);
                                                    sortChildren();

                                                }
                                            }

                                        }
                                        // This second pass decides the block's own state after the
                                        // content has been spawned.
                                        if (props.size() > 1) {
                                            if (props.get(1).getValue().equals("coin")) {
                                                afterCollision(false);
                                                // Every coin hit starts another 3 s timer. canCoin
                                                // ends 3 s after the earliest hit still pending.
                                                registerUpdateHandler(new TimerHandler(3, new ITimerCallback() {
                                                    @Override
                                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                                        canCoin = false;
                                                    }
                                                }));
                                            } else {
                                                touched = true;
                                                afterCollision(false);
                                                // Any non-coin content is single use and leaves the
                                                // block on the used tile.
                                                this.setCurrentTileIndex((type) * 3 + 1);
                                            }
                                        } else {
                                            // A plain block only breaks for a big player. A small
                                            // player just bumps it.
                                            if (player.playerState > 0) {
                                                blockDestroyed++;
                                                addToScore(10);
                                                afterCollision(true);
                                                if (resourcesManager.block_destroyed_sound != null) {
                                                    resourcesManager.block_destroyed_sound.play();
                                                }
                                                animateDestoryElements(this.getX(), this.getY(), type);
                                                editLineBodies(this, false);
                                                // row > 1 keeps row - 2 at 0 or more. The obstacle
                                                // is added only when that cell is empty.
                                                if (row > 1) {
                                                    if (blocksArray[row - 2][col] == null) {
                                                        // A 64×32 box whose bottom sits on the block's top
                                                        // edge, one block width centred on the block's x.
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

                    if (props.size() > 0) {
                        // Integer.parseInt throws NumberFormatException if property 0 is not a
                        // whole number.
                        destroyableBlock.type = Integer.parseInt(props.get(0).getValue());
                    } else {
                        destroyableBlock.type = 0;
                    }
                    // Blocks with content draw above plain ones, z 4 against 2.
                    if (props.size() > 1) {
                        destroyableBlock.setZIndex(4);
                        sortChildren();
                        if (props.get(1).getValue().equals("coin")) {
                            // 500 counts the coin block as ten single coins of 50 each.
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
                    // The fresh tile, type × 3. Type 2 gives 6.
                    destroyableBlock.setCurrentTileIndex((destroyableBlock.type + 1) * 3 - 3);
                    blocksArray[row][col] = destroyableBlock;
                    blocksArray[row][col + 1] = destroyableBlock;
                    blocksArray[row + 1][col] = destroyableBlock;
                    blocksArray[row + 1][col + 1] = destroyableBlock;
                    destroyableBlock.rowArray = row;
                    destroyableBlock.colArray = col;
                    attachChild(destroyableBlock);
                    // Blocks with content left of the revival bound come back already used. Plain
                    // blocks stay breakable.
                    if (resourcesManager.checkpointReached && destroyableBlock.getX() < resourcesManager.revivalBoundCamera && props.size()>1) {
                        destroyableBlock.afterCollisionMe();
                        destroyableBlock.setCurrentTileIndex((destroyableBlock.type) * 3 + 1);
                        // setIgnoreUpdate stops Collided from being driven for these blocks.
                        destroyableBlock.setIgnoreUpdate(true);
                    }
                }
            } else if (tmxObjectGroup.getName().equals("bonus_blocks")) {
                for (final TMXObject object : tmxObjects) {
                    final int row = (int) (object.getY() / 32 - 1);
                    final int col = (int) (object.getX() / 32 - 1);
                    BlockBonus bonusBlock = new BlockBonus(object.getX() + 0, 704 - object.getY(), resourcesManager.bonus_block_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF) {
                        private boolean touched = false;

                        @Override
                        public void Collided() {
                            if (!isCulled(camera)) {
                                // Bonus blocks are single use: touched is set on the first valid
                                // hit and never cleared.
                                if (canDestroyBlock && !touched) {
                                    if (player.collidesWith(this) && player.getBody().getLinearVelocity().y >= 0 && player.getY() < getY() && Math.abs(player.getX() - getX()) < this.getWidth() / 2 && !player.dead) {
                                        touched = true;
                                        canDestroyBlock = false;
                                        // Property 0 alone names the content here. There is no
                                        // type number as in destroyable blocks.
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
                                                attachChild(coinBlock);
                                                sortChildren();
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
                                                            PhysicsFactory.createFixtureDef(0.0f, 1f, 0f, false, (short) 4, (short) 129, (short) 0)) {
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
                                                    attachChild(star);
                                                    sortChildren();
                                                } else if (props.get(0).getValue().equals("diamond")) {
                                                    if (resourcesManager.bonus_sound != null) {
                                                        resourcesManager.bonus_sound.play();
                                                    }
                                                    final Diamond diamond = new Diamond(this.getX() + 1, this.getY() + this.getHeight() / 2 + 20,
                                                            resourcesManager.diamond_region, vbom, physicsWorld,
                                                            PhysicsFactory.createFixtureDef(0.0f, 0.6f, 0f, false, (short) 4, (short) 129, (short) 0)) {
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
                                                    attachChild(diamond);
                                                    sortChildren();
                                                } else if (props.get(0).getValue().equals("mush")) {
                                                    if (resourcesManager.mushroom_appear_sound != null) {
                                                        resourcesManager.mushroom_appear_sound.play();
                                                    }
                                                    if (player.playerState == 0) {
                                                        final Mushroom mushroom = new Mushroom(this.getX(), this.getY() + 10,
                                                                resourcesManager.mushroom_region, vbom, physicsWorld,
                                                                PhysicsFactory.createFixtureDef(0.0f, 0f, 0f, false, (short) 4, (short) 129, (short) 0)) {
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
                                                        attachChild(mushroom);
                                                        sortChildren();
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
                                                        attachChild(flower_shot);
                                                        sortChildren();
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
                                                    attachChild(baloon);
                                                    sortChildren();

                                                }
                                            }
                                        }
                                        // Runs after every valid hit, empty or not.
                                        afterCollision();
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
                    bonusBlock.setZIndex(3);
                    blocksArray[row][col] = bonusBlock;
                    blocksArray[row][col + 1] = bonusBlock;
                    blocksArray[row + 1][col] = bonusBlock;
                    blocksArray[row + 1][col + 1] = bonusBlock;
                    bonusBlock.rowArray = row;
                    bonusBlock.colArray = col;
                    attachChild(bonusBlock);
                    // Blocks left of the revival bound come back already used after a restore.
                    if (resourcesManager.checkpointReached && bonusBlock.getX() < resourcesManager.revivalBoundCamera) {
                        bonusBlock.afterCollision();
                    }
                }
            } else if (tmxObjectGroup.getName().equals("hidden_blocks")) {
                for (final TMXObject object : tmxObjects) {
                    final int row = (int) (object.getY() / 32 - 1);
                    final int col = (int) (object.getX() / 32 - 1);
                    // Added in the same order as hiddenBlocksArray below, so index i in all three
                    // lists refers to the same block.
                    hiddenBlocksCols.add(col);
                    hiddenBlocksRows.add(row);

                    BlockBonus bonusBlock = new BlockBonus(object.getX() + 0, 704 - object.getY(), resourcesManager.bonus_block_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF) {
                        private boolean touched = false;

                        @Override
                        public void Collided() {
                            if (!isCulled(camera)) {
                                if (canDestroyBlock && !touched) {
                                    // Stricter than for visible blocks: a point a third of the way
                                    // up the player, scaled by its y scale, must lie over 32 px
                                    // below the block's centre. The player's centre must be within
                                    // 16 px sideways.
                                    if (player.collidesWith(this) && player.getBody().getLinearVelocity().y >= 0 &&
                                            player.getY() - player.getHeight() / 2 + player.getHeight() / 3 * player.getScaleY() < getY() - 32 &&
                                            Math.abs(player.getX() - getX()) <= 16 && !player.dead) {
                                        touched = true;
                                        canDestroyBlock = false;
                                        // The grid gets the revealed block only while
                                        // showHiddenBlocks is false. editLineBodies is then passed
                                        // true.
                                        if (!showHiddenBlocks) {
                                            blocksArray[row][col] = this;
                                            blocksArray[row][col + 1] = this;
                                            blocksArray[row + 1][col] = this;
                                            blocksArray[row + 1][col + 1] = this;
                                            editLineBodies(this, true);
                                        }
                                        this.stopAnimation();
                                        // The last tile of the sheet is the revealed look.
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
                                                attachChild(coinBlock);
                                                sortChildren();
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
                                                            PhysicsFactory.createFixtureDef(0.0f, 1f, 0f, false, (short) 4, (short) 129, (short) 0)) {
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
                                                    attachChild(star);
                                                    sortChildren();
                                                } else if (props.get(0).getValue().equals("diamond")) {
                                                    if (resourcesManager.bonus_sound != null) {
                                                        resourcesManager.bonus_sound.play();
                                                    }
                                                    final Diamond diamond = new Diamond(this.getX() + 1, this.getY() + this.getHeight() / 2 + 20,
                                                            resourcesManager.diamond_region, vbom, physicsWorld,
                                                            PhysicsFactory.createFixtureDef(0.0f, 0.6f, 0f, false, (short) 4, (short) 129, (short) 0)) {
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
                                                    attachChild(diamond);
                                                    sortChildren();
                                                } else if (props.get(0).getValue().equals("mush")) {
                                                    if (resourcesManager.mushroom_appear_sound != null) {
                                                        resourcesManager.mushroom_appear_sound.play();
                                                    }
                                                    if (player.playerState == 0) {
                                                        final Mushroom mushroom = new Mushroom(this.getX(), this.getY() + 10,
                                                                resourcesManager.mushroom_region, vbom, physicsWorld,
                                                                PhysicsFactory.createFixtureDef(0.0f, 0f, 0f, false, (short) 4, (short) 129, (short) 0)) {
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
                                                        attachChild(mushroom);
                                                        sortChildren();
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
                                                        attachChild(flower_shot);
                                                        sortChildren();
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
                                                    attachChild(baloon);
                                                    sortChildren();

                                                }
                                            }
                                        }
                                        hiddenBlocksFound++;
                                        body2.setActive(true);
                                        prefs.getBoolean("hiddenFound", false);
                                        if (showHiddenBlocks) {
                                            afterCollision();
                                        }
                                    }
                                }
                            }
                        }
                    };
                    // Hidden contents count toward maximum_score the same as bonus block contents.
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

                    // Invisible and without an active body until hit from below.
                    bonusBlock.setVisible(false);
                    bonusBlock.body.setActive(false);
                    bonusBlock.rowArray = row;
                    bonusBlock.colArray = col;
                    attachChild(bonusBlock);
                    if (resourcesManager.checkpointReached && bonusBlock.getX() < resourcesManager.revivalBoundCamera) {
                        bonusBlock.afterCollision();
                    }
                }
            } else if (tmxObjectGroup.getName().equals("finish")) {
                // Only the first object of the group is used. An empty group adds nothing, not
                // even the 2500.
                if (tmxObjects.size() > 0) {
                    maximum_score += 2500;
                    final TMXObject object = tmxObjects.get(0);
                    final Sprite flag1 = new Sprite(object.getX(), 704 - object.getY(), resourcesManager.flag1_region, vbom);
                    // Raises the pole by half its height, so the object y gives its base.
                    flag1.setY(flag1.getY() + flag1.getHeight() / 2);

                    final AnimatedSprite flag2 = new AnimatedSprite(object.getX(), 0, resourcesManager.flag2_region, vbom);
                    flag2.setX(flag2.getX()- flag2.getWidth()/2);
                    flag2.setFlippedHorizontal(true);
                    final float flag1Y = flag1.getY();
                    // The banner starts 125 px below the pole top.
                    flag2.setY(flag1.getY() + flag1.getHeight() / 2 - flag2.getHeight() / 2 - 125);
                    flag2.animate(180);
                    flag1.registerUpdateHandler(new IUpdateHandler() {
                        boolean collided = false;

                        @Override
                        public void onUpdate(float pSecondsElapsed) {

                            if (!collided && flag1.collidesWith(player) && !player.dead) {
                                // The finish counts once the player's centre passes a quarter of
                                // the player's width left of the pole.
                                if (player.getX() > flag1.getX()-player.getWidth()/4) {
                                    Log.e("aa", "flaga");
                                    player.getBody().setActive(false);
                                    flag2.registerEntityModifier(new MoveYModifier(1, flag2.getY(), flag1Y - flag1.getHeight() / 2 + flag2.getHeight() / 2 + 40));
                                    player.unregisterPhysicsConnector();
                                    // Clamps the player to at most 100 px below the pole top.
                                    if (player.getY() > flag1.getY() + flag1.getHeight() / 2 - 100) {
                                        player.setY(flag1.getY() + flag1.getHeight() / 2 - 100);
                                    }
                                    if (player.playerState < 1) {
                                        // A bigger sprite stands 4 px further from the pole.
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
                                    // 500 per remaining life, added to score directly rather than
                                    // through addToScore.
                                    score += player.getLifes() * 500;
                                    collided = true;
                                    Log.e("dupa", player.getY() + "   " + flag2.getY());
                                    // The touch height as a fraction of the banner height. Player
                                    // y 500 and banner y 520 give 0.96, which earns 2000.
                                    float scorecounter = player.getY() / flag2.getY();
                                    Log.e("scorecounter", "" + scorecounter);
                                    // The placeholder "12345678" is set before the real value, so
                                    // the Text is built with room for at least eight characters.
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
                    // A 64×32 ground box at the pole's base.
                    final Body body = PhysicsFactory.createBoxBody(physicsWorld, object.getX(), 704 - object.getY() + 16, 32 * 2, 32, BodyDef.BodyType.StaticBody, PHYSICS_FIXTURE_DEF);
                    body.setUserData("ground");
                    flag1.setCullingEnabled(true);
                    flag2.setCullingEnabled(true);
                    // The house stands 400 px right of the pole, base on the object's y.
                    Sprite house = new Sprite(object.getX() + 400, 704 - object.getY() + resourcesManager.house_region.getHeight() / 2, resourcesManager.house_region, vbom);
                    house.setCullingEnabled(true);
                    attachChild(house);
                    attachChild(flag1);
                    attachChild(flag2);

                }
            } else if (tmxObjectGroup.getName().equals("enemies_obstacles")) {
                for (final TMXObject object : tmxObjects) {
                    // TMX rectangles are placed by their top-left corner. The box centre is x +
                    // width/2 and (704 − y) − height/2.
                    Body body = PhysicsFactory.createBoxBody(physicsWorld, object.getX() + object.getWidth() / 2, 704 - object.getY() - object.getHeight() / 2, object.getWidth(), object.getHeight(), BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
                    body.setUserData("enemy_obstacle");
                }
            } else if (tmxObjectGroup.getName().equals("enemies")) {
                for (final TMXObject object : tmxObjects) {
                    TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                    // Objects without a type property are skipped.
                    if (props.size() == 0) {
                        continue;
                    }
                    createEnemy(object, props.get(0).getValue());
                }
            } else if (tmxObjectGroup.getName().equals("player")) {
                // Throws IndexOutOfBoundsException if the group has no objects.
                final TMXObject object = tmxObjects.get(0);

                int playerState = prefs.getInt("playerState", 0);
                int playerStateinLevel = prefs.getInt("playerStateInLevel", 0);
                // The saved state only carries forward if it was saved in the previous level or
                // later. Saved in level 3, now in level 5: 4 < 5, so the player resets to 0. In
                // level 4 it is kept.
                if (playerStateinLevel + 1 < currentLevel && !resourcesManager.checkpointReached) playerState = 0;
                // A checkpoint restore always wins over the saved state.
                if (resourcesManager.checkpointReached) playerState = resourcesManager.lifeCheckpoint;
                if (playerState >= 2) shotArrow.setCurrentTileIndex(0);
                else if (coinsCollected >= coin_bullet) {
                    shotArrow.setCurrentTileIndex(3);
                } else shotArrow.setCurrentTileIndex(2);
                player = new Player(object.getX(), 704 - object.getY(), vbom, camera, physicsWorld, PLAYER_FIXTURE_DEF, LINE_FIXTURE_DEF, FOOT_SENSOR_FIXTURE_DEF, (short) 1995, (short) 2, playerState) {
                    @Override
                    protected void preDraw(GLState pGLState, Camera pCamera) {
                        super.preDraw(pGLState, pCamera);
                        pGLState.enableDither();
                    }

                    @Override
                    protected void onManagedUpdate(float pSecondsElapsed) {
                        super.onManagedUpdate(pSecondsElapsed);
                        // While the trap contact lasts and the player is unprotected, one life is
                        // lost. A player left with lives gets 10 of protection, which stops a life
                        // loss on every frame.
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
                        // Moves the body to −12.5 m, −400 px at 32 px per metre, below the level
                        // before playerDie runs.
                        player.getBody().setTransform(player.getBody().getPosition().x,
                                (float) -12.5, 0);
                        playerDie(false, false);
                    }
                };

                Log.d("TestPlayerState", "playerState = " + player.playerState);

                ResourcesManager.getInstance().countDownScene.setX(camera.getBoundsXMin());

                if (resourcesManager.checkpointReached) {
                    // Gives 24 of protection after a revival.
                    player.setProtected(24);
                    // The stored checkpoint is in metres. Multiplying back by 32 gives pixels,
                    // e.g. 100 becomes 3200.
                    player.getBody().setTransform(new Vector2(resourcesManager.checkpointPositionX, resourcesManager.checkpointPositionY), 0);
                    player.setPosition(player.getBody().getPosition().x * 32, player.getBody().getPosition().y * 32);
                    Log.d("bound", "setbound11");
                    player.updateLineBody();
                    time = resourcesManager.timeCheckpoint;
                    timeText.setText(resourcesManager.activity.getString(R.string.time) + "\n" + time);
                    score = resourcesManager.scoreCheckpoint;
                    coinsCollected = prefsGP.getInt("coinsCollectedGP", 0);
                    scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + score);
                    player.playerState = resourcesManager.lifeCheckpoint;
                    // Keeps the countdown display centred on the revived player instead of the
                    // camera's left bound.
                    ResourcesManager.getInstance().countDownScene.setX(player.getX() - ResourcesManager.getInstance().WIDTH / 2);
                }
            } else if (tmxObjectGroup.getName().equals("trampoline")) {
                for (final TMXObject object : tmxObjects) {
                    // Placed 32 px lower than the object's converted y.
                    final Trampoline trampoline = new Trampoline(object.getX(), 704 - object.getY() - 32, resourcesManager.trampoline_region, vbom) {
                        @Override
                        public void Collided() {
                            // Reacts only to a falling player whose bottom, plus half the
                            // trampoline height and 5 px, is above the trampoline centre.
                            if (!isAnimating && player.getY() - player.getHeight() / 2 + this.getHeight() / 2 + 5 > this.getY() && player.getBody().getLinearVelocity().y < 0 && !player.dead) {
                                isAnimating = true;
                                final Trampoline tr = this;
                                // Re-checks after 0.02 s. start runs only if the player still
                                // overlaps, is above its top and within 50 px sideways. Otherwise
                                // isAnimating is cleared so a later landing can try again.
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
                    // The solid part is 3/5 of the sprite height, raised 10 px.
                    final Body body = PhysicsFactory.createBoxBody(physicsWorld, trampoline.getX(), trampoline.getY() + 10, trampoline.getWidth(), trampoline.getHeight() / 5 * 3, BodyDef.BodyType.StaticBody, PHYSICS_FIXTURE_DEF);
                    body.setUserData("physics");
                    trampoline.body = body;
                    attachChild(trampoline);

                }
            } else if (tmxObjectGroup.getName().equals("trap")) {
                for (final TMXObject object : tmxObjects) {
                    // A sensor reports contacts but never pushes the player.
                    Body body = PhysicsFactory.createBoxBody(physicsWorld, object.getX() + object.getWidth() / 2, 704 - object.getY() - object.getHeight() / 2, object.getWidth(), object.getHeight(), BodyDef.BodyType.StaticBody, deformableBoxFixtureDef);
                    body.setUserData("trap");
                    ((Fixture) body.getFixtureList().get(0)).setSensor(true);
                }
            } else if (tmxObjectGroup.getName().equals("platform_horizontal")) {
                for (final TMXObject object : tmxObjects) {
                    float speed = platformSpeed;
                    TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
                    if (props.size() != 0) {
                        // Property 0, if present, replaces the default speed. Float.parseFloat
                        // throws NumberFormatException on a non-number.
                        speed = Float.parseFloat(props.get(0).getValue());
                    }
                    MovingPlatform platform = new MovingPlatform(object.getX() + object.getWidth() / 2, 704 - object.getY() - object.getHeight() / 2,
                            resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 0, player, speed, currentLevel) {
                        // The platform x as of the last update. The difference to the current x is
                        // how far it moved since then.
                        float xx = this.getX();

                        @Override
                        public void Collided() {
                            // Only carries a player standing on top (bottom at most 5 px below the
                            // platform top) who isn't running.
                            if (GameScene.this.player.collidesWith(this) && !GameScene.this.player.runEnabled() && GameScene.this.player.getY() - GameScene.this.player.getHeight() / 2 + this.getHeight() / 2 + 5 > this.getY() && !GameScene.this.player.dead) {
                                GameScene.this.player.setX(GameScene.this.player.getX() + (this.getX() - xx));
                                // The body is moved to match the sprite, in metres (px / 32), so
                                // physics doesn't snap the player back.
                                GameScene.this.player.getBody().setTransform(new Vector2(GameScene.this.player.getX() / 32, GameScene.this.player.getY() / 32), 0);
                            }
                        }

                        @Override
                        protected void onManagedUpdate(float pSecondsElapsed) {
                            super.onManagedUpdate(pSecondsElapsed);
                            xx = this.getX();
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
                        boolean col = false;

                        @Override
                        public void Collided() {
                            if (GameScene.this.player.collidesWith(this) && GameScene.this.player.onGround && !GameScene.this.player.dead) {
                                // On a platform moving down, the player gets the same downward
                                // speed once per contact, so they don't drift apart. col is
                                // cleared when contact ends.
                                if (!col && this.body.getLinearVelocity().y < 0) {
                                    GameScene.this.player.getBody().setLinearVelocity(new Vector2(0, -vel));
                                    this.body.setLinearVelocity(new Vector2(0, -vel));
                                    col = true;
                                }
                            } else {
                                col = false;
                            }
                        }
                    };
                    platform.setZIndex(2);
                    attachChild(platform);
                }

            } else if (tmxObjectGroup.getName().equals("platform_vertical_multiple")) {
                for (final TMXObject object : tmxObjects) {
                    MultipleVerticalPlatform[] platform = new MultiplePlatformsController().load(object, object.getX() + object.getWidth() / 2, 704 - object.getY() - object.getHeight() / 2,
                            resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, 0, currentLevel);
                    for (int i = 0; i < platform.length; i++) {
                        platform[i].setZIndex(2);
                        attachChild(platform[i]);
                    }
                }
            } else if (tmxObjectGroup.getName().equals("platform_zigzag")) {
                for (final TMXObject object : tmxObjects) {
                    // Zigzag platforms start at a fixed y of 50 whatever the object's y.
                    Platform_ZigZag platform = new Platform_ZigZag(object.getX() + object.getWidth() / 2, 50,
                            resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, 0, currentLevel) {
                        float xx = this.getX();
                        boolean col = false;

                        @Override
                        public void Collided() {
                            if (GameScene.this.player.collidesWith(this) && !GameScene.this.player.runEnabled() && GameScene.this.player.getY() - GameScene.this.player.getHeight() / 2 + this.getHeight() / 2 + 5 > this.getY() && !GameScene.this.player.dead) {
                                GameScene.this.player.setX(GameScene.this.player.getX() + (this.getX() - xx));
                                GameScene.this.player.getBody().setTransform(new Vector2(GameScene.this.player.getX() / 32, GameScene.this.player.getY() / 32), 0);
                            }
                            if (!goUp && GameScene.this.player.collidesWith(this) && GameScene.this.player.onGround && !GameScene.this.player.dead) {
                                if (!col && this.body.getLinearVelocity().y < 0) {
                                    // Moving down, a player on the platform is given a fixed −6
                                    // m/s once per contact.
                                    GameScene.this.player.getBody().setLinearVelocity(new Vector2(0, -6));
                                    col = true;
                                }
                            } else {
                                col = false;
                            }
                        }

                        @Override
                        protected void onManagedUpdate(float pSecondsElapsed) {
                            super.onManagedUpdate(pSecondsElapsed);
                            xx = this.getX();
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
                            if (GameScene.this.player.collidesWith(this) && GameScene.this.player.getY() - GameScene.this.player.getHeight() / 2 + this.getHeight() / 2 + 5 > this.getY() && GameScene.this.player.getBody().getLinearVelocity().y <= 0 && !GameScene.this.player.dead) {
                                // After 0.05 s the platform drops its scripted motion and becomes
                                // dynamic, so gravity takes it.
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
                    PlatformMotor platform = new PlatformMotor(object.getX() + object.getWidth() / 2, 704 - object.getY() - object.getHeight() / 2,
                            resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, PHYSICS_PLATFORM_JOINT_FIXTURE_DEF, camera, 2, player, 0, currentLevel) {
                        @Override
                        public void Collided() {
                            // Any touch stops the platform's entity modifiers.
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
                    PlatformMotorBig platform = new PlatformMotorBig(object.getX() + object.getWidth() / 2, 704 - object.getY() - object.getHeight() / 2,
                            resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 2, player, 0, this, currentLevel) {
                        boolean col = false;
                        float xx = this.getX();

                        @Override
                        public void Collided() {
                            if (GameScene.this.player.collidesWith(this) && !GameScene.this.player.runEnabled() && GameScene.this.player.getY() - GameScene.this.player.getHeight() / 2 + this.getHeight() / 2 + 5 > this.getY() && !GameScene.this.player.dead) {
                                GameScene.this.player.setX(GameScene.this.player.getX() + (this.getX() - xx));
                                GameScene.this.player.getBody().setTransform(new Vector2(GameScene.this.player.getX() / 32, GameScene.this.player.getY() / 32), 0);
                            }
                        }

                        @Override
                        protected void onManagedUpdate(float pSecondsElapsed) {
                            super.onManagedUpdate(pSecondsElapsed);
                            xx = this.getX();
                        }
                    };
                    attachChild(platform);
                }
            }
        }
        // The player draws on z 3, above coins and plain blocks on 2, below blocks with content on
        // 4.
        player.setZIndex(3);
        attachChild(player);
        // Bullets come from the saved count. changeBullets(0) then shows it without changing it.
        bulletCount = prefs.getInt("bullets", 0);
        changeBullets(0);

    }

    /**
     * Shows the game-complete window on the last level, where currentLevel equals the
     * show_levels_count string resource, and the level-complete window otherwise. Then saves
     * player state, level number and bullets for the next level.
     */
    public void levelFinishPlayer() {
        player.cancelRun();
        resourcesManager.activity.setAdVisible(true);
        // Integer.parseInt throws NumberFormatException if the show_levels_count string is not a
        // whole number.
        if (currentLevel == Integer.parseInt(resourcesManager.activity.getString(R.string.show_levels_count))) {
            gameCompleteWindow.display(this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
        } else {
            levelCompleteWindow.display(this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
            resourcesManager.activity.showBanner();
        }
        Log.d("TestPlayerState", "commit playerState = " + player.playerState);
        prefs.edit().putInt("playerState", player.playerState).commit();
        // The next level compares this saved number with its own to decide whether the player
        // state carries over.
        prefs.edit().putInt("playerStateInLevel", currentLevel).commit();
        prefs.edit().putInt("bullets", bulletCount).commit();
    }
}
