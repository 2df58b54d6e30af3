/*
 * Holds one shared instance that loads, keeps and releases the game's textures, fonts, sounds and
 * music, and carries game-wide state such as checkpoint values and the current scenes.
 * prepareManager must run first to hand over the engine, activity, camera and vertex buffer
 * manager, because every loader reads them. Each graphics loader sets the region factory's static
 * asset path, adds images to an atlas, packs it with a BlackPawnTextureAtlasBuilder and loads it
 * to the GPU, filling public fields. Game graphics are created once and then partly rebuilt per
 * level, and a cached background code lets consecutive levels with the same background skip a
 * rebuild. The unload helpers release atlases, physics worlds and scenes, the last two on the
 * Android UI thread.
 */
package com.obverel.manager;

import android.graphics.Color;
import android.util.Log;

import com.badlogic.gdx.physics.box2d.Body;
import com.obverel.GameActivity;
import com.obverel.scene.CountDownScene;
import com.obverel.scene.GameScene;
import com.obverel.scene.LevelSelectScene;
import com.obverel.scene.StoreScene;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTileSet;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

/**
 * One eagerly created instance is reached through getInstance, and the default constructor loads
 * nothing, so every asset field stays null until its loader runs. Most fields are public and can
 * be written from outside as well as here. No method synchronizes access. Only unloadPhysics and
 * unloadScene move their work to another thread; every loader runs on the caller's thread.
 */
public class ResourcesManager
{

    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------

    private static final ResourcesManager INSTANCE = new ResourcesManager();

    /**
     * Set only by prepareManager. Until then engine, activity, camera and vbom are null, and every
     * loader dereferences activity or engine, so calling a loader first throws
     * NullPointerException.
     */
    public Engine engine;
    public GameActivity activity;
    public BoundCamera camera;
    public VertexBufferObjectManager vbom;
    public float WIDTH = 1200;

    public float RATE = 1.77F;

    public int ads_count = 3;
    public boolean isAdColonyAdAvailable = false;

    public boolean isThirdPartyStoreVersion = false;

    //---------------------------------------------
    // TEXTURES & TEXTURE REGIONS
    //---------------------------------------------

    public int currentLevelForLoading = 0;

    public ITextureRegion complete_window_region;

    private BuildableBitmapTextureAtlas menuTextureAtlas;
    private BuildableBitmapTextureAtlas menuTextureAtlas2;

    private BuildableBitmapTextureAtlas sharedTextureAtlas;

    public BuildableBitmapTextureAtlas gameTextureAtlas;
    public BuildableBitmapTextureAtlas gameTextureAtlas2;
    public BuildableBitmapTextureAtlas gameTextureAtlas3;
    public BuildableBitmapTextureAtlas gameTextureAtlas4;
    public BuildableBitmapTextureAtlas gameTextureAtlas5;
    public BuildableBitmapTextureAtlas gameTextureAtlas6;
    public BuildableBitmapTextureAtlas gameTextureAtlas7;
    public BuildableBitmapTextureAtlas gameTextureAtlas8;
    public BuildableBitmapTextureAtlas gameTextureAtlas9;
    public BuildableBitmapTextureAtlas gameTextureAtlas10;
    public BuildableBitmapTextureAtlas gameTextureAtlas11;
    public BuildableBitmapTextureAtlas gameTextureAtlas12;
    public BuildableBitmapTextureAtlas gameTextureAtlasDefault;

    public ITextureRegion checkpoint_region;

    public float maxXBounds;

    public float checkpointBoundCamera = -1;
    public float revivalBoundCamera = -1;

    public int coinCheckpoint = 0;

    //CHECKPOINT
    public float checkpointPositionX = 0;
    public float checkpointPositionY = 0;
    public int timeCheckpoint = 400;

    //sea bg

    public ITextureRegion sea_back_region;

    public ITextureRegion arrow_region;


    /**
     * One Random created with the default constructor and shared through the singleton, so every
     * user draws from the same sequence, and that sequence differs from run to run.
     */
    public Random random = new Random();


    //---------------------------------------------

    public ITextureRegion exitdialog_region;
    public ITextureRegion exitdialog_region2;
    public ITextureRegion exitdialog_region3;

    public float dialogrectwidth = 620;
    public float dialogrectheight = 1000;

    //BUTTONS

    public ITiledTextureRegion confirmbutton_region;
    public ITiledTextureRegion confirmbutton_region2;
    public ITiledTextureRegion cancelbutton_region;
    public ITiledTextureRegion cancelbutton_region2;


    public ITiledTextureRegion addCoinsBonus_button_region;

    public ITiledTextureRegion store_small_button_region;
    public ITiledTextureRegion buyButton;
    public ITiledTextureRegion watchButton1;
    public ITiledTextureRegion storeIcons;

    public ITiledTextureRegion playOn_button_region;
    public ITiledTextureRegion playOn_button_region2;
    public ITiledTextureRegion giveUp_button_region;

    //SPLASH SCENE REGIONS
    public ITextureRegion splash_region;

    // MENU SCENE REGIONS
    public ITextureRegion options_region;
    public ITextureRegion sound_region;
    public ITiledTextureRegion slider_button_region;
    public ITextureRegion sound_disabled_region;
    public ITextureRegion sound_adjust_region;

    public ITextureRegion logoregion;
    public ITextureRegion moregames_region;
    public ITextureRegion loadingregion;
    public ITextureRegion rate_menu_region;
    public ITextureRegion load_screen_region;
    public ITextureRegion play_region;
    public ITextureRegion menu_background_region;

    public ITextureRegion title_region;
    public ITextureRegion leader_region;
    public ITextureRegion swim_bubble_region;
    public ITiledTextureRegion menu_effects_region;
    public ITiledTextureRegion bird_menu_region;
    public ITiledTextureRegion player_menu_region;

    public ITextureRegion watch_region;
    public ITextureRegion share_region;
    public ITextureRegion remove_region;
    public ITextureRegion rate_region;

    public ITiledTextureRegion rate_button_region;
    public ITiledTextureRegion share_button_region;
    public ITiledTextureRegion leaderboard_button_region;
    public ITiledTextureRegion dpad_button;
    public ITiledTextureRegion shot_button_region;
    public ITiledTextureRegion down_button_region;
    public ITiledTextureRegion jump_arrow_button_region;

    //Player
    public ITiledTextureRegion player_region;
    public ITextureRegion player_lifes_region;

    public ITiledTextureRegion pause_button_region;
    public ITiledTextureRegion resume_button_region;
    public ITiledTextureRegion restart_button_region;
    public ITiledTextureRegion selectlevel_button_region;

    public ITiledTextureRegion complete_stars_region;

    //Level select scene
    public ITiledTextureRegion blank_button_region;
    public ITiledTextureRegion back_button_region;
    public ITiledTextureRegion change_button_region;
    public ITiledTextureRegion stars_levelselect_region;
    public ITextureRegion castle_lvlselect_region;

    //GAME SCENE REGIONS
    public ITiledTextureRegion bonus_block_region;
    public ITiledTextureRegion destroyblock_region;
    public ITiledTextureRegion stand_destroyblock_region;
    public ITextureRegion mushroom_region;
    public ITextureRegion levelselect_frame_region;

    public ITiledTextureRegion coin_region;
    public ITextureRegion background_under_bonus;
    public ITiledTextureRegion diamond_region;

    public ITiledTextureRegion flower_shot_region;

    public ITiledTextureRegion trampoline_region;

    public ITiledTextureRegion beetle_region;

    public ITiledTextureRegion egg_region;

    public ITiledTextureRegion frog_region;

    public ITiledTextureRegion spider_region;

    public ITiledTextureRegion cannon_region;

    public ITiledTextureRegion octopus_region;

    public ITiledTextureRegion golem_small_region;

    public ITiledTextureRegion hedgehog_region;

    public ITiledTextureRegion turtle_region;

    public ITextureRegion house_region;

    public ITiledTextureRegion bird_region;

    public ITiledTextureRegion bee_region;

    public ITiledTextureRegion crab_region;

    public ITiledTextureRegion jump_shoes_region;
    public ITiledTextureRegion run_shoes_region;

    public ITextureRegion platform_circle_region;
    public ITiledTextureRegion platforms_region;
    public ITiledTextureRegion sea_fish_region;
    public ITiledTextureRegion sea_fish2_region;
    public ITiledTextureRegion fog_region;
    public ITiledTextureRegion sea_bomb_region;

    public ITiledTextureRegion skeleton_region;

    public ITiledTextureRegion clouds_bonus_region;
    public ITextureRegion glone_bonus_region;

    public ITiledTextureRegion bonus_star_region;

    public ITextureRegion bullet_hud_region;
    public ITiledTextureRegion flame_bullet_region;

    public ITiledTextureRegion moving_platform_region;

    public ITiledTextureRegion fireball_enemy_region;

    public ITiledTextureRegion cactus_region;
    public ITiledTextureRegion cactus2_region;
    public ITiledTextureRegion cactus3_region;

    public ITextureRegion chain_region;
    public ITextureRegion chain2_region;

    public ITextureRegion flag1_region;
    public ITiledTextureRegion flag2_region;

    public ITiledTextureRegion snail_region;
    public ITiledTextureRegion vbird_region;

    public ITiledTextureRegion snowball_region;

    public ITiledTextureRegion boss_bone_region;

    public ITiledTextureRegion saw_region;
    public ITiledTextureRegion ghost_region;
    public ITiledTextureRegion gai_region;

    public ITiledTextureRegion falling_block_enemy_region;
    public ITiledTextureRegion flying_fish_enemy_region;

    public ITiledTextureRegion arrow150_button_region;

    public ITextureRegion background_region;
    public ITextureRegion background2_region;
    public ITextureRegion baloon_region;

    //---------------------------------------------
    // AUDIO
    //---------------------------------------------

    public Sound bubble_sound;
    public Sound coin_sound;
    public Sound jump_sound;
    public Sound jump_water_sound;

    public Sound bird_stone_sound;

    public Sound player_decrease_size;

    public Sound mushroom_appear_sound;
    public Sound mushroom_catch_sound;
    public Sound pipe_enter_sound;
    public Sound trampoline_jump_sound;
    public Sound trampoline_sound;
    public Sound block_destroyed_sound;
    public Sound gameover_sound;
    public Sound iceblock3_sound;
    public Sound shot_sound;
    public Sound killed_by_bullet_sound;
    public Sound levelcomplete_sound;
    public Sound bonus_sound;
    public Sound flag_down_sound;
    public Sound bossFightSound = null;

    public Sound star1_sound;
    public Sound star2_sound;
    public Sound star3_sound;

    public Sound hit_sound;
    public Sound falling_block_sound;
    public Sound sliding_bounce_sound;
    public Sound baloon_sound;
    public Sound expolosion_sound;
    public Sound ghost_sound;
    public Sound flying_fish_sound;

    public Sound highScore_sound;
    public Sound runningtime_sound;

    public Sound snowman_sound;

    public Sound hitblock_sound;

    /**
     * A plain, non-buildable atlas, so the splash image is placed by hand at 0,0 instead of being
     * packed by a builder. loadSplashScreen sets it and unloadSplashScreen sets it back to null.
     */
    private BitmapTextureAtlas splashTextureAtlas;

    /**
     * The three atlases below are created by loadLoadingBack, each with its own build and load,
     * and are kept in fields so the atlas objects stay referenced after that method returns.
     */
    private BuildableBitmapTextureAtlas mainmenuatlas;
    private BuildableBitmapTextureAtlas loadingatlas;
    private BuildableBitmapTextureAtlas logoatlas;

    public boolean showAppGratisInfo = false;
    public String reward_message = "";

    public Music world1_music;
    public Music castle_music;
    public Music clouds_music;
    public Music water_music;
    public Music star_music;
    public Music underground_music;

    public Music musicBackCurrent;

    //FONTS
    public Font font;
    public Font fontLoad;
    public Font fontSmall;
    public Font fontBlack;

    public int setLevelSelectWorld = -1;
    public boolean gameFinishedInApp = true;

    /**
     * Written by setGameScene and read by any class through the singleton. It is null until a
     * scene is set, so readers have to allow for null.
     */
    public GameScene gameScene = null;
    public LevelSelectScene lvlSelectScene = null;

    public StoreScene storeScene = null;

    public CountDownScene countDownScene;

    public boolean isBossFight = false;

    public boolean storeOpened = false;

    public boolean checkpointReached = false;
    public int scoreCheckpoint = 0;
    public int lifeCheckpoint = 0;

    //---------------------------------------------
    // CLASS LOGIC
    //---------------------------------------------

    public static void prepareManager(Engine engine, GameActivity activity, BoundCamera camera, VertexBufferObjectManager vbom)
    {
        // A static method, but every write goes through getInstance, which returns the same object
        // each time, so these values are what every later getInstance caller sees.
        getInstance().engine = engine;
        getInstance().activity = activity;
        getInstance().camera = camera;
        getInstance().vbom = vbom;
    }

    //---------------------------------------------

    public void LoadSounds()
    {
        // SoundFactory keeps its asset base path in static state that every caller shares, so each
        // sound loader sets it again before creating sounds rather than relying on a value left by
        // an earlier call.
        SoundFactory.setAssetBasePath("mfx/");

        try
        {

            // MusicFactory has its own base path, separate from SoundFactory's, so it is set here
            // too; music and sounds are both read from mfx/.
            MusicFactory.setAssetBasePath("mfx/");

            // All sounds and tracks are created in one try block. If any file throws IOException,
            // the stack trace is printed and every field after it in this block keeps its earlier
            // value, which is null on a first call.
            bubble_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "click.mp3");
            coin_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "coin.mp3");
            jump_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "jump.mp3");
            jump_water_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "jump_water.mp3");

            mushroom_appear_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "mushroom_appear.mp3");
            mushroom_catch_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "mushroom_catch.mp3");
            player_decrease_size = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "pipe_enter.mp3");

            trampoline_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "trampoline.mp3");
            trampoline_jump_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "trampoline_jump.mp3");

            gameover_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "gameover.mp3");
            hitblock_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "hit_block.mp3");

            block_destroyed_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "block_destroyed.mp3");
            pipe_enter_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "player_decrease.mp3");
            shot_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "shot.mp3");
            killed_by_bullet_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "killed_by_bullet.mp3");

            levelcomplete_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "levelclear.mp3");

            flag_down_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "flag_down.mp3");
            bonus_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "diamond.mp3");

            iceblock3_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "ice_block3.mp3");

            sliding_bounce_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sliding_bounce.mp3");
            falling_block_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "falling_block.mp3");
            baloon_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "baloon.mp3");
            bird_stone_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "bird_stone.mp3");
            expolosion_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "explosion.mp3");
            ghost_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "ghost.mp3");
            flying_fish_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "flying_fish.mp3");
            highScore_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "high_score.mp3");
            runningtime_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "running_time.mp3");
            snowman_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "snowman.mp3");

            // Uses boss2_ground.mp3, the same asset as boss2_plant_music in loadBoss34Sounds. Each
            // createSoundFromAsset call returns its own Sound, so the two fields are separate
            // objects.
            hit_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_ground.mp3");

            //---------------------------------------------
            world1_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "world1_music.mp3");
            // setLooping(true) makes the track start again at its end, so a caller only has to
            // start it once and stop or pause it to end it.
            world1_music.setLooping(true);

            castle_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "castle_music.mp3");
            castle_music.setLooping(true);

            clouds_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "clouds_bonus.mp3");
            clouds_music.setLooping(true);

            water_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "water_bonus.mp3");
            water_music.setLooping(true);

            underground_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "underground_bonus.mp3");
            underground_music.setLooping(true);

            star_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "star_bonus.mp3");
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    //---------------------------------------------

    //BOSS 1-2 SOUNDS
    public Sound boss1_walk_music = null;

    /**
     * Creates the boss sound once. The null check makes repeat calls return at once, so the method
     * can be called on each boss level. If the file throws IOException, the field stays null and
     * the next call tries again.
     */
    public void loadBoss12Sounds()
    {

        SoundFactory.setAssetBasePath("mfx/");

        try
        {

            if (boss1_walk_music == null)
            {
                boss1_walk_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss1_walk.mp3");
            }

        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    //BOSS 3-4 SOUNDS
    public Sound boss2_walk_music = null;
    public Sound boss2_plant_music = null;

    public Sound boss2_jump_music = null;

    public Sound boss2_start_attack_music = null;

    /**
     * The null check on boss2_walk_music alone guards all four sounds. They are created in order,
     * and if a file after the first one throws IOException, boss2_walk_music is already set, so
     * later calls skip the whole group and the remaining fields stay null.
     */
    public void loadBoss34Sounds()
    {

        SoundFactory.setAssetBasePath("mfx/");

        try
        {

            if (boss2_walk_music == null)
            {
                boss2_walk_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_walk.mp3");

                boss2_plant_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_ground.mp3");

                boss2_jump_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_jump.mp3");

                boss2_start_attack_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_start_fight.mp3");
            }

        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    //BOSS 5 SOUNDS
    public Sound boss5_sound_music = null;

    /**
     * Same once-only pattern with a single sound: the null check skips creation after the first
     * successful call, and a failed call leaves boss5_sound_music null so the next call retries.
     */
    public void loadBoss5Sounds()
    {

        SoundFactory.setAssetBasePath("mfx/");

        try
        {

            if (boss5_sound_music == null)
            {
                boss5_sound_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss5_sound.mp3");
            }

        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    //BOSS 6 SOUNDS
    public Sound boss6_sound_music = null;

    /**
     * One sound created on the first call that succeeds. The base path is set again first because
     * another loader may have left SoundFactory pointing elsewhere.
     */
    public void loadBoss6Sounds()
    {

        SoundFactory.setAssetBasePath("mfx/");

        try
        {

            if (boss6_sound_music == null)
            {
                boss6_sound_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss6_attack.mp3");
            }

        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    //BOSS 7-8 SOUNDS
    public Sound boss7_catch_music = null;
    public Sound boss7_shot_music = null;

    /**
     * Both sounds are guarded by boss7_catch_music, so they are created together on the first
     * call. If boss7_shot.mp3 throws, boss7_catch_music is already set, the guard is passed on
     * later calls, and boss7_shot_music stays null.
     */
    public void loadBoss78Sounds()
    {

        SoundFactory.setAssetBasePath("mfx/");

        try
        {

            if (boss7_catch_music == null)
            {
                boss7_catch_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss7_catch.mp3");

                boss7_shot_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss7_shot.mp3");
            }

        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    //----------------------------------------------
    public void loadLoadingBack()
    {
        // Loads what the loading screen needs before anything else: a stroked 70 px font, the menu
        // icon and two copies of the same background image. FontFactory has its own static base
        // path, set here like the other factories.
        FontFactory.setAssetBasePath("font/");
        // BILINEAR_PREMULTIPLYALPHA smooths scaled glyphs and stores colours premultiplied by
        // alpha. The 512x256 texture holds glyphs as FontFactory renders them, not the whole
        // character set up front.
        final ITexture mainFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Arguments after the file name: size 70, antialiasing on, white fill, and a 2 px black
        // stroke around each glyph.
        fontLoad = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture, activity.getAssets(), "font.ttf", 70, true, Color.WHITE, 2, Color.BLACK);
        // load() sends the font texture to the GPU; text drawn with fontLoad needs it.
        fontLoad.load();

        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        mainmenuatlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        loadingatlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        logoatlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 512, TextureOptions.BILINEAR);

        // background_img.png is added to both mainmenuatlas and loadingatlas, giving loadingregion
        // and load_screen_region two separate copies, so unloading one of these atlases leaves the
        // other region's texture in place.
        loadingregion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainmenuatlas, activity, "background_img.png");
        load_screen_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(loadingatlas, activity, "background_img.png");
        logoregion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainmenuatlas, activity, "menu_game_icon.png");

        try
        {
            // Builder (0, 0, 0) means no border, no spacing and no padding, so images sit edge to
            // edge. build() places the sources in the atlas and load() then uploads it; if build
            // throws, load is skipped.
            this.mainmenuatlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
            this.mainmenuatlas.load();

        }
        catch (final TextureAtlasBuilderException e)
        {
            e.printStackTrace();
        }

        // Each atlas has its own try block, so a packing failure in one is printed and the next
        // atlas is still built and loaded.
        try
        {
            this.loadingatlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
            this.loadingatlas.load();

        }
        catch (final TextureAtlasBuilderException e)
        {
            e.printStackTrace();
        }

        try
        {
            this.logoatlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
            this.logoatlas.load();

        }
        catch (final TextureAtlasBuilderException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Runs the three menu steps in this order. Of them only loadMenuGraphics creates anything;
     * loadMenuAudio and loadMenuFonts have no statements.
     */
    public void loadMenuResources()
    {
        loadMenuGraphics();
        loadMenuAudio();
        loadMenuFonts();
    }

    //---------------------------------------------

    public void LoadFonts()
    {
        // Creates the three main game fonts from the same font.ttf and loads them at once, so they
        // can be drawn as soon as this returns.
        FontFactory.setAssetBasePath("font/");

        // Two separate 1024x256 textures, one per stroked font, so the 70 px and 40 px glyph sets
        // never compete for the same space.
        final ITexture mainFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 256, TextureOptions.BILINEAR);
        final ITexture mainFontTexture2 = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 256, TextureOptions.BILINEAR);

        // font is 70 px with a 2 px black stroke; fontSmall is 40 px with a 1 px stroke. Both are
        // white and antialiased.
        font = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture, activity.getAssets(), "font.ttf", 70, true, Color.WHITE, 2, Color.BLACK);
        fontSmall = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture2, activity.getAssets(), "font.ttf", 40, true, Color.WHITE, 1, Color.BLACK);
        font.load();
        fontSmall.load();

        // fontBlack is plain black with no stroke and uses a premultiplied-alpha texture, the same
        // option as fontLoad, unlike the two stroked fonts above.
        final ITexture mainFontTexture3 = new BitmapTextureAtlas(activity.getTextureManager(), 512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        fontBlack = FontFactory.createFromAsset(activity.getFontManager(), mainFontTexture3, activity.getAssets(), "font.ttf", 70, true, Color.BLACK);
        fontBlack.load();
    }

    private void loadMenuFonts()
    {
    }

    //---------------------------------------------

    private void loadMenuAudio()
    {
    }

    //---------------------------------------------

    private void loadGameFonts()
    {
    }

    private void loadGameAudio()
    {
    }

    //---------------------------------------------

    public void loadLevelSelectResources()
    {
        // Graphics come first, then the audio and font steps, which are empty here, so calling
        // this is the same as calling loadLevelSelectGraphics.
        loadLevelSelectGraphics();
        loadLevelSelectAudio();
        loadLevelSelectFonts();
    }

    //---------------------------------------------

    private BuildableBitmapTextureAtlas levelSelectTextureAtlas;
    private BuildableBitmapTextureAtlas levelSelectTextureAtlas2;

    /**
     * Only uploads the atlas again, for use after unloadLevelSelectTextures.
     * levelSelectTextureAtlas is null until loadLevelSelectGraphics has created and built it, so
     * calling this first throws NullPointerException.
     */
    public void loadLevelSelect()
    {
        levelSelectTextureAtlas.load();
    }

    public void loadSharedGraphics()
    {
        // The shared atlas holds the buttons and store art used across scenes. It is recreated on
        // every call, and the earlier one is not unloaded here.
        sharedTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);

        // Reset to gfx/ because loadLevelSelectGraphics and loadMenuGraphics leave subfolder paths
        // in the factory's shared static state.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        // A tiled region splits its image into columns x rows equal frames. Confirm and cancel are
        // 2x1, two frames each; store_icons.png at 5x2 gives ten; buy and watch are 1x2, two
        // frames stacked.
        confirmbutton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "confirm_btn.png", 2, 1);
        cancelbutton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "cancel_btn.png", 2, 1);

        store_small_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "storeSmall_button.png", 2, 1);

        storeIcons = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "store_icons.png", 5, 2);
        buyButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "buy_btn.png", 1, 2);
        watchButton1 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "watch_btn1.png", 1, 2);

        try
        {
            // Builder (0, 1, 1): no border, 1 px spacing and 1 px padding around each source. The
            // padding keeps bilinear sampling from taking pixels from a neighbouring image at
            // region edges.
            this.sharedTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
            this.sharedTextureAtlas.load();

        }
        catch (final TextureAtlasBuilderException e)
        {
            // Debug.e logs the build failure. load() sits after build() in the try block, so the
            // atlas is then not uploaded.
            Debug.e(e);
        }

    }

    public void loadLevelSelectGraphics()
    {

        // A new atlas is created on every call and replaces the field; the earlier atlas is not
        // unloaded here.
        levelSelectTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);

        // Points the factory at the level_select subfolder. Any loader that runs after this must
        // set its own path again.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/level_select/");

        // blank_btn.png has three frames in one row. stars.png is 1x3, three frames stacked from
        // top to bottom. castle_icon.png is a single, untiled region.
        blank_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, activity, "blank_btn.png", 3, 1);
        back_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, activity, "prev_btn.png", 2, 1);
        change_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, activity, "arrow_btn.png", 2, 1);
        stars_levelselect_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, activity, "stars.png", 1, 3);
        castle_lvlselect_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(levelSelectTextureAtlas, activity, "castle_icon.png");

        try
        {
            this.levelSelectTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
            this.levelSelectTextureAtlas.load();
        }
        catch (final TextureAtlasBuilderException e)
        {
            Debug.e(e);
        }

    }

    //---------------------------------------------

    public void loadLevelSelectAudio()
    {
    }

    //---------------------------------------------

    public void loadLevelSelectFonts()
    {
    }

    public void unloadLevelSelectTextures()
    {
        // Unloads from the GPU only. The atlas object and its regions are kept, so loadLevelSelect
        // can upload it again without a rebuild. System.gc() only asks the VM to collect and gives
        // no guarantee.
        this.levelSelectTextureAtlas.unload();

        System.gc();
    }

    //---------------------------------------------

    public void loadGameResources(int level)
    {
        // level only matters to loadGameGraphics, where it selects the boss bone, boss sheet and
        // background. The font and audio steps take no level.
        loadGameGraphics(level);
        loadGameFonts();
        loadGameAudio();
    }

    //---------------------------------------------

    public void loadMenuGraphics()
    {
        // Both menu atlases are recreated on each call, replacing the fields, so
        // unloadMenuTextures and loadMenuTextures act on whichever pair was made last.
        menuTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        menuTextureAtlas2 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 128, 128, TextureOptions.BILINEAR);

        // Menu images come from the gfx/menu/ subfolder; this path stays set in the factory until
        // another loader changes it.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/");
        sound_adjust_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "sound_progress.png");
        play_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "play_btn.png");
        rate_menu_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "more_btn.png");
        leader_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "leader_btn.png");

        remove_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "remove_btn.png");
        share_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "share_btn.png");
        watch_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "watch_btn.png");

        // star_effects.png as a 1x1 tiled region: a single frame, kept tiled so it can be used
        // wherever a tiled region is expected.
        menu_effects_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "star_effects.png", 1, 1);
        sound_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "setting_btn.png");
        slider_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "slider_btn.png", 2, 1);

        try
        {
            // Both atlases share one try block, so a packing failure in menuTextureAtlas also
            // skips building and loading menuTextureAtlas2.
            this.menuTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
            this.menuTextureAtlas.load();

            this.menuTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
            this.menuTextureAtlas2.load();
        }
        catch (final TextureAtlasBuilderException e)
        {
            Debug.e(e);
        }

    }

    //---------------------------------------------

    //load graphics used in game
    private void loadGameGraphics(int level)
    {

        // Starts true and turns false when the level's background code already equals
        // loadedBackground, which lets gameTextureAtlas4 skip its rebuild.
        boolean reloadBackground = true;

        // Only the first three atlases are tested for null, yet all of them, including 4, 6 and 10
        // used further down, are created together in this branch. The later steps therefore depend
        // on this branch having run once.
        if (gameTextureAtlas == null && gameTextureAtlas2 == null && gameTextureAtlas3 == null)
        {

            gameTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
            gameTextureAtlas2 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
            gameTextureAtlas3 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
            gameTextureAtlas4 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
            gameTextureAtlas5 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
            gameTextureAtlas6 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
            gameTextureAtlas7 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
            gameTextureAtlas8 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 512, 256, TextureOptions.BILINEAR);
            gameTextureAtlas9 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
            gameTextureAtlas10 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 128, 128, TextureOptions.BILINEAR);
            gameTextureAtlas11 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
            gameTextureAtlas12 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
            // TextureOptions.DEFAULT samples with nearest-neighbour filtering, unlike the BILINEAR
            // atlases, so the frames of destroyblock_new.png keep hard pixel edges when scaled.
            gameTextureAtlasDefault = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 256, 512, TextureOptions.DEFAULT);

            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/");
            bonus_block_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "bonusblock.png", 6, 1);
            // destroyblock_new.png is cut into 3x6, eighteen frames, and goes into the Default
            // atlas, not the bilinear gameTextureAtlas.
            destroyblock_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlasDefault, activity, "destroyblock_new.png", 3, 6);
            stand_destroyblock_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "stand_dest_block.png", 3, 1);
            mushroom_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "mushroom.png");
            baloon_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "baloon.png");

            flower_shot_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "flower_shot.png", 4, 1);
            bonus_star_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "bstar.png", 4, 1);
            coin_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "coin.png", 4, 1);

            diamond_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "diamond.png", 2, 1);
            flame_bullet_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "flame_bullet.png", 4, 1);
            clouds_bonus_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "clouds_bonus.png", 2, 1);

            // A 16x512 strip in its own atlas with REPEATING_BILINEAR, so texture coordinates wrap
            // and one narrow image can cover a wider area.
            BitmapTextureAtlas sea_back = new BitmapTextureAtlas(activity.getTextureManager(), 16, 512, TextureOptions.REPEATING_BILINEAR);
            // Placed at 0,0 by hand because a plain BitmapTextureAtlas is not packed by a builder.
            sea_back_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(sea_back, activity, "sea_back.png", 0, 0);
            // Loaded at once and held only in a local variable, so after this method returns no
            // field of this class refers to the atlas, only to its region.
            sea_back.load();

            moving_platform_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "moving_platform.png", 1, 1);

            // platforms_2.png is 1x5: five platform frames stacked in one column.
            platforms_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "platforms_2.png", 1, 5);
            platform_circle_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "platform_circle.png");
            swim_bubble_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "swim_bubble.png");

            resume_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "resume_button.png", 2, 1);
            restart_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "restart_button.png", 2, 1);
            selectlevel_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "selectlevel_button.png", 2, 1);
            complete_stars_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "star.png", 2, 1);

            //ENEMIES

            trampoline_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "trampoline.png", 1, 3);
            beetle_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "beetle.png", 9, 1);
            ghost_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas12, activity, "ghost.png", 8, 1);
            // gai.png at 6x3 gives eighteen frames. It shares gameTextureAtlas12 with ghost.png
            // and the play-on and give-up buttons.
            gai_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas12, activity, "gai.png", 6, 3);

            snowball_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "snowball.png", 1, 1);

            egg_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "egg.png", 2, 1);
            frog_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "frog.png", 5, 1);
            spider_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "spider.png", 3, 1);
            cannon_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "cannon.png", 5, 1);
            falling_block_enemy_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "fall_block_enemy.png", 3, 2);
            flying_fish_enemy_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "flying_fish.png", 2, 1);
            snail_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "snail.png", 5, 1);
            vbird_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas8, activity, "vbird.png", 5, 1);

            //OCTAPUS scene

            sea_bomb_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "sea_bomb.png", 5, 1);
            sea_fish_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "sea_fish.png", 5, 1);
            sea_fish2_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "sea_fish2.png", 5, 1);
            crab_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "crab.png", 5, 1);
            octopus_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "octopus.png", 3, 1);

            bee_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "bee.png", 7, 1);

            house_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "castle_finish.png");
            hedgehog_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "hedgehog.png", 4, 1);
            turtle_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "turtle.png", 4, 1);
            bird_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "bird.png", 2, 5);

            jump_arrow_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "jump_arrow.png", 2, 1);
            down_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "down_button.png", 2, 1);
            shot_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "shot_button.png", 4, 1);
            dpad_button = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, activity, "dpad_button.png", 2, 1);
            // player_max.png at 9x4 holds thirty-six frames, nine per row. It sits in
            // gameTextureAtlas3 with the dpad, pause and arrow buttons.
            player_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, activity, "player_max.png", 9, 4);

            pause_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, activity, "pause_button.png", 2, 1);

            arrow150_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, activity, "arrow_150.png", 2, 1);

            chain_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas5, activity, "chain.png");
            chain2_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas5, activity, "chain2.png");
            cactus_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "cactus.png", 4, 1);
            cactus2_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "cactus2.png", 4, 1);
            cactus3_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "cactus3.png", 4, 1);

            saw_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "saw.png", 1, 1);

            flag1_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas3, activity, "flag_stand.png");
            flag2_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "flag_waving2.png", 2, 1);

            fireball_enemy_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "castle_fireball.png", 5, 1);

            background_under_bonus = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas7, activity, "background_under_bonus.png");

            arrow_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas9, activity, "arrow.png");
            checkpoint_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas9, activity, "checkpoitn.png");

            rate_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas9, activity, "rate_btn.png", 2, 1);

            share_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas9, activity, "share_btn_2.png", 2, 1);
            leaderboard_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas9, activity, "watch_btn.png", 2, 1);

            addCoinsBonus_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas11, activity, "bonusCoins.png", 2, 1);

            playOn_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas12, activity, "btn_playOn.png", 1, 2);
            playOn_button_region2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas12, activity, "btn_playOn2.png", 1, 2);
            giveUp_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas12, activity, "btn_giveUp.png", 1, 2);

            // Atlases 4, 6 and 10 are not built here because they get their sources per level
            // below and are built there. The others share one try block, so a failure stops every
            // atlas after it in this list.
            try
            {
                this.gameTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
                this.gameTextureAtlas.load();

                this.gameTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
                this.gameTextureAtlas2.load();

                this.gameTextureAtlas3.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
                this.gameTextureAtlas3.load();

                this.gameTextureAtlas5.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
                this.gameTextureAtlas5.load();

                // gameTextureAtlas7 is packed with (0, 0, 0), no spacing or padding, unlike its
                // neighbours; it holds only background_under_bonus.png.
                this.gameTextureAtlas7.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
                this.gameTextureAtlas7.load();

                this.gameTextureAtlas8.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
                this.gameTextureAtlas8.load();

                this.gameTextureAtlas9.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
                this.gameTextureAtlas9.load();

                this.gameTextureAtlas11.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
                this.gameTextureAtlas11.load();

                this.gameTextureAtlas12.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
                this.gameTextureAtlas12.load();

                this.gameTextureAtlasDefault.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
                this.gameTextureAtlasDefault.load();
            }
            catch (final TextureAtlasBuilderException e)
            {
                Debug.e(e);
            }
        }
        else
        {
            //Already created textureAtlas
            this.gameTextureAtlas.load();
            // On later calls the regions made on the first call are reused. load() uploads the
            // kept sources again without a rebuild, and only the first three atlases are loaded
            // here.
            this.gameTextureAtlas2.load();
            this.gameTextureAtlas3.load();
        }

        // The previous level's boss_bone region is cleared out of gameTextureAtlas10 before the
        // new one is added, and the atlas is rebuilt each time. Levels up to 80 and above 100 use
        // boss_bone.png. Only levels 81 to 100 use boss_bone1.png.
        gameTextureAtlas10.clearTextureAtlasSources();
        if (level <= 80)
        {
            boss_bone_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas10, activity, "boss_bone.png", 1, 1);
        }
        else if (level > 80 && level <= 100)
        {
            boss_bone_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas10, activity, "boss_bone1.png", 1, 1);
        }
        else if (level > 100)
        {
            boss_bone_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas10, activity, "boss_bone.png", 1, 1);
        }

        try
        {
            // Packed with (0, 1, 0): 1 px spacing, no border and no padding. Because the sources
            // were cleared just before, the atlas holds only this level's bone image.
            this.gameTextureAtlas10.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
            this.gameTextureAtlas10.load();

        }
        catch (final TextureAtlasBuilderException e)
        {
            Debug.e(e);
        }

        // The boss sheet follows the world in steps of 20 levels, for example level 45 gets
        // boss3.png with 4x2 tiles. Every call replaces the previous sheet in gameTextureAtlas6
        // before it is rebuilt.
        gameTextureAtlas6.clearTextureAtlasSources();
        if (level <= 20)
        {
            skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas6, activity, "boss1.png", 5, 2);
        }
        else if (level > 20 && level <= 40)
        {
            skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas6, activity, "boss2.png", 4, 2);
        }
        else if (level > 40 && level <= 60)
        {
            skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas6, activity, "boss3.png", 4, 2);
        }
        else if (level > 60 && level <= 80)
        {
            skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas6, activity, "boss4.png", 4, 4);
        }
        else if (level > 80 && level <= 100)
        {
            skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas6, activity, "boss5.png", 4, 4);
        }
        else if (level > 100)
        {
            skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas6, activity, "boss6.png", 4, 4);
        }

        try
        {
            // Rebuilt on every call with this level's sheet alone. If the 1024x1024 atlas runs
            // out of room, Debug.e logs the build failure, the atlas is not loaded, and
            // skeleton_region is left unusable.
            this.gameTextureAtlas6.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
            this.gameTextureAtlas6.load();

        }
        catch (final TextureAtlasBuilderException e)
        {
            Debug.e(e);
        }

        // The remainder by 10 is checked before any level range, so every multiple of 10 gets the
        // castle. For example, level 40 gets the castle, not the rainforest, while level 45
        // (remainder 5) falls to the 41 to 60 branch and gets wildwest with code 4.
        int reminder = level % 10;

        // every tenth level uses the castle background
        if (reminder == 0)
        {
            // loadedBackground codes: 1 desert, 2, 6 and 8 rainforest, 4 wildwest, 5 under bonus,
            // 7 castle. Codes 6 and 8 name the same file yet differ, so moving from level 99 (code
            // 6) to 101 (code 8) still rebuilds the atlas.
            if (loadedBackground != 7)
            {
                // The list is cleared before the add, so after a change it holds exactly one
                // region. The new region is added to gameTextureAtlas4, which is rebuilt below
                // because reloadBackground stays true.
                backgroundRegions.clear();
                backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_castle.png"));
                loadedBackground = 7;
            }
            else
            {
                reloadBackground = false;
            }
        }
        else if (level <= 20)
        {

            if (loadedBackground != 1)
            {
                backgroundRegions.clear();
                backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_desert1.png"));
                loadedBackground = 1;
            }
            else
            {
                reloadBackground = false;
            }

        }
        else if (level > 20 && level <= 40)
        {
            if (loadedBackground != 2)
            {
                backgroundRegions.clear();
                backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_rainforest1.png"));
                loadedBackground = 2;
            }
            else
            {
                reloadBackground = false;
            }

        }
        else if (level > 40 && level <= 60)
        {
            if (loadedBackground != 4)
            {
                backgroundRegions.clear();
                backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_wildwest1.png"));
                loadedBackground = 4;
            }
            else
            {
                reloadBackground = false;
            }

        }
        else if (level > 60 && level <= 80)
        {

            if (loadedBackground != 5)
            {
                backgroundRegions.clear();
                backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_under_bonus.png"));
                loadedBackground = 5;
            }
            else
            {
                reloadBackground = false;
            }

        }
        else if (level > 80 && level <= 100)
        {
            if (loadedBackground != 6)
            {
                backgroundRegions.clear();
                backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_rainforest1.png"));
                loadedBackground = 6;
            }
            else
            {
                reloadBackground = false;
            }
        }
        else if (level > 100 && level <= 120)
        {
            if (loadedBackground != 8)
            {
                backgroundRegions.clear();
                backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_rainforest1.png"));
                loadedBackground = 8;
            }
            else
            {
                reloadBackground = false;
            }
        }
        else if (level > 120)
        {
            // Above 120, levels ending in 0 were caught by the remainder check, so the castle
            // branch below takes the rest of the multiples of 5, such as 125 or 185.
            if (level % 5 != 0)
            {

                // From 121 to 180, every level not a multiple of 5 uses the rainforest with code
                // 8. For example, 152 after 151 keeps code 8 and skips the rebuild, while 151
                // after the castle level 150 rebuilds.
                if (level <= 180)
                {
                    if (loadedBackground != 8)
                    {
                        backgroundRegions.clear();
                        backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_rainforest1.png"));
                        loadedBackground = 8;
                    }
                    else
                    {
                        reloadBackground = false;
                    }

                }
                else if (level == 184 || level == 182 || level == 183 || level == 186 || level == 194 || level == 188 || level == 196 || level == 201 || level == 202 || level == 214 || level == 219)
                {
                    // Above 180, levels are chosen one by one: the listed ones get wildwest (code
                    // 4), the next list gets under bonus (code 5), and any other level, for
                    // example 181 or 221, falls to the rainforest with code 8.
                    if (loadedBackground != 4)
                    {
                        backgroundRegions.clear();
                        backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_wildwest1.png"));
                        loadedBackground = 4;
                    }
                    else
                    {
                        reloadBackground = false;
                    }
                }
                else if (level == 206 || level == 189 || level == 211 || level == 217)
                {
                    if (loadedBackground != 5)
                    {
                        backgroundRegions.clear();
                        backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_under_bonus.png"));
                        loadedBackground = 5;
                    }
                    else
                    {
                        reloadBackground = false;
                    }

                }
                else
                {

                    if (loadedBackground != 8)
                    {
                        backgroundRegions.clear();
                        backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_rainforest1.png"));
                        loadedBackground = 8;
                    }
                    else
                    {
                        reloadBackground = false;
                    }
                }

            }
            else
            {
                if (loadedBackground != 7)
                {
                    backgroundRegions.clear();
                    backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_castle.png"));
                    loadedBackground = 7;
                }
                else
                {
                    reloadBackground = false;
                }
            }
        }
        else
        {
            reloadBackground = false;
        }

        // A changed background rebuilds gameTextureAtlas4 with (0, 0, 0) packing and then loads
        // it. When the code is unchanged, the else branch only uploads the atlas again and reuses
        // what was packed before.
        if (reloadBackground)
        {
            try
            {
                this.gameTextureAtlas4.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
                this.gameTextureAtlas4.load();

                Log.e("asd", "loaded new back");
            }
            catch (final TextureAtlasBuilderException e)
            {
                Debug.e(e);
            }
        }
        else
        {
            Log.e("asd", "old back");
            this.gameTextureAtlas4.load();
        }

    }

    //---------------------------------------------		

    public void loadSplashScreen()
    {
        // Sets gfx/ before the splash image is read, and then uploads it right away in a fixed
        // 600x90 atlas so the splash can be drawn as soon as this returns.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        splashTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 600, 90, TextureOptions.BILINEAR);
        splash_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTextureAtlas, activity, "splash_img.png",
                0, 0);
        splashTextureAtlas.load();
    }

    public void unloadSplashScreen()
    {
        // Unloads and then nulls both fields, so a second call throws NullPointerException and
        // splash_region cannot be used afterwards until loadSplashScreen creates both again.
        splashTextureAtlas.unload();
        splash_region = null;
        splashTextureAtlas = null;

        System.gc();
    }

    public void unloadMenuTextures()
    {
        // Needs loadMenuGraphics to have created both atlases first. loadMenuTextures undoes this
        // without a rebuild, since the atlas objects and their sources are kept.
        menuTextureAtlas.unload();
        menuTextureAtlas2.unload();

        System.gc();
    }

    public void loadMenuTextures()
    {
        // Only uploads the atlases again. It throws NullPointerException if loadMenuGraphics has
        // never run.
        menuTextureAtlas.load();
        menuTextureAtlas2.load();
    }

    public void unloadGameTextures()
    {
    }

    //---------------------------------------------
    public void unloadPhysics(final PhysicsWorld physicsWorld)
    {
        // Posted to the Android UI thread with runOnUiThread. If the caller is on another thread,
        // this method returns before any body is destroyed. The world is disposed at the end, so
        // it must not be stepped or used after this call.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Iterator<Body> physicIterator = physicsWorld.getBodies();
                while (physicIterator.hasNext())
                {
                    Body physicBody = physicIterator.next();
                    // Each destroyBody runs in its own try, so one failing body is logged under
                    // the tag Physics and the loop goes on with the next.
                    try
                    {
                        physicsWorld.destroyBody(physicBody);

                    }
                    catch (Exception e)
                    {
                        Log.e("Physics", "DestroyBody exception: \n" + e.toString());

                    }
                }

                // After the bodies, forces and physics connectors are cleared, and the world is
                // reset and then disposed; after dispose it cannot be used again.
                physicsWorld.clearForces();
                physicsWorld.clearPhysicsConnectors();
                physicsWorld.reset();
                physicsWorld.dispose();
                System.gc();
            }
        });

    }

    @SuppressWarnings("deprecation")
    public void unloadScene(final Scene scene)
    {
        // Runs on the UI thread like unloadPhysics, so the caller gets control back before the
        // scene is torn down and must not keep using the scene.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {

                    // walk backwards, detaching a child shifts the following ones down
                    for (int i = scene.getChildCount() - 1; i >= 0; i--)
                    {
                        try
                        {
                            // Reading, detaching and disposing each child happen inside one inner
                            // try. A child that throws is left where it is, and the loop moves on
                            // to the next lower index without a report.
                            final IEntity entity = scene.getChildByIndex(i);
                            entity.detachSelf();
                            entity.dispose();
                        }
                        catch (Exception e)
                        {

                        }
                    }

                }
                catch (Exception ex)
                {

                }

                try
                {

                    // The scene's own cleanup runs after its children. Touch areas, the child
                    // scene, modifiers and update handlers are cleared, and then the scene is
                    // detached, backed out and disposed. An exception at any step skips the
                    // remaining steps without being reported.
                    scene.clearTouchAreas();
                    scene.clearChildScene();
                    scene.clearEntityModifiers();
                    scene.clearUpdateHandlers();
                    scene.detachChildren();
                    scene.detachSelf();
                    scene.back();
                    scene.dispose();
                    System.gc();

                }
                catch (Exception e)
                {

                }

            }

        });

    }

    /**
     * Code of the background that backgroundRegions currently holds, compared in loadGameGraphics
     * to skip rebuilding gameTextureAtlas4. It is 0 until the first game load sets one of the
     * codes 1, 2, 4, 5, 6, 7 or 8.
     */
    private int loadedBackground = 0;

    /**
     * After each background change this list holds exactly one region, the current level's
     * background in gameTextureAtlas4. It is public, so other classes can read it, and it is
     * replaced only when loadedBackground changes.
     */
    public ArrayList<ITextureRegion> backgroundRegions = new ArrayList<>();

    /**
     * UNLOADS MEMORY
     *
     * @param tmxMap
     */
    public void unloadTMXMap(TMXTiledMap tmxMap)
    {
        // Unloads the GPU texture of each tileset in the map. The map object and its layers are
        // left as they are.
        for (TMXTileSet tmxTileSet : tmxMap.getTMXTileSets())
        {
            tmxTileSet.getTexture().unload();
        }
    }

    //---------------------------------------------
    // CLASS LOGIC
    //---------------------------------------------

    public void setGameScene(GameScene gamescene)
    {
        // Writes through getInstance. Since only one instance exists, this is the same as
        // assigning this.gameScene.
        getInstance().gameScene = gamescene;
    }

    /**
     * INSTANCE is a static final field set when the class is initialised, so every call returns
     * the same object, and no lazy creation can race.
     */
    public static ResourcesManager getInstance()
    {
        return INSTANCE;
    }

    public boolean isMusicPausing = false;

}
