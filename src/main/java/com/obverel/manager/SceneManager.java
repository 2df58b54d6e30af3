/*
 * Singleton that owns the game's scenes and switches the engine between them. Each load method
 * first shows the shared loading scene. It then registers a one-shot TimerHandler whose callback
 * unregisters itself, loads or unloads resources through ResourcesManager, builds the next scene
 * and passes it to setScene(BaseScene), which records the current scene and type.
 * createSplashScene must run before createMenuScene, which disposes the splash and builds the
 * loading scene that every later load method relies on.
 */
package com.obverel.manager;

import com.obverel.base.BaseScene;
import com.obverel.scene.GameScene;
import com.obverel.scene.LevelSelectScene;
import com.obverel.scene.LoadingScene;
import com.obverel.scene.MainMenuScene;
import com.obverel.scene.SplashScene;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;

public class SceneManager
{
    //---------------------------------------------
    // SCENES
    //---------------------------------------------

    public BaseScene splashScene;
    public BaseScene menuScene;
    public BaseScene levelSelectScene;
    public BaseScene gameScene;
    public LoadingScene loadingScene;
    public Scene pauseScene;
    
    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------
    
    private static final SceneManager INSTANCE = new SceneManager();
    
    /**
     * The initial value matches the splash, because createSplashScene never calls setScene and so
     * never updates this field.
     */
    private SceneType currentSceneType = SceneType.SCENE_SPLASH;

	/**
	 * Read once when INSTANCE is built during class initialization, so ResourcesManager's engine
	 * must already be set when SceneManager is first touched; otherwise this stays null and every
	 * setScene call ends in the caught NullPointerException.
	 */
	private Engine engine = ResourcesManager.getInstance().engine;
	

    private BaseScene currentScene;
    
    //---------------------------------------------
    // CLASS LOGIC
    //---------------------------------------------
    
    public void setScene(BaseScene scene)
    {
    	// A NullPointerException from any step is printed and swallowed, and the steps after the
    	// failing one are skipped, so currentScene and currentSceneType keep their old values when
    	// engine.setScene throws.
    	try {
    		engine.setScene(scene);
            currentScene = scene;
            currentSceneType = scene.getSceneType();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
       
    }
    
    public void setScene(SceneType sceneType)
    {
    // Maps each enum constant to its scene field; a field that is still null at this point leads
    // to the caught NullPointerException in setScene(BaseScene).
    switch (sceneType)
    {
	    case SCENE_MENU:
	            setScene(menuScene);
	            break;
	    case SCENE_GAME:
	            setScene(gameScene);
	            break;
	    case SCENE_SPLASH:
	            setScene(splashScene);
	            break;
	    case SCENE_LOADING:
	            setScene(loadingScene);
	            break;
	    case SCENE_LEVELSELECT:
        		setScene(levelSelectScene);
        		break;
        default:
                break;
      }
    }
    
    //---------------------------------------------
   // menu 
    //---------------------------------------------

	public void createMenuScene()
	{
		// Every resource is loaded before MainMenuScene and LoadingScene are constructed; the
		// loading scene built here is reused by every later load method.
		ResourcesManager.getInstance().loadLoadingBack();
		ResourcesManager.getInstance().LoadSounds();
		ResourcesManager.getInstance().LoadFonts();
        ResourcesManager.getInstance().loadMenuResources();
        ResourcesManager.getInstance().loadSharedGraphics();
        menuScene = new MainMenuScene();
        loadingScene = new LoadingScene();

        
        setScene(menuScene);
        // Disposal comes after setScene, so the splash is no longer the engine's scene when it is
        // torn down; disposeSplashScene nulls splashScene, so a second call to it would throw.
        disposeSplashScene();
      
	}

    
    /**
     * Passes the splash to the engine through the creation callback rather than setScene, so
     * pOnCreateSceneCallback must not be null.
     */
    public void createSplashScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) {
        ResourcesManager.getInstance().loadSplashScreen();
        splashScene = new SplashScene();
        currentScene = splashScene;
        pOnCreateSceneCallback.onCreateSceneFinished(splashScene);
	
        
    }
    
    private void disposeSplashScene() {
    	
        ResourcesManager.getInstance().unloadSplashScreen();
        splashScene.disposeScene();
        splashScene = null;

    }
    
   
    //---------------------------------------------
    // LEVEL SELECT
    //---------------------------------------------
    public void loadLevelSelectScene(final Engine mEngine, boolean isSoundOn) {
    	// Shows the loading scene at once and drops gameScene before unloading menu textures; the
    	// real loading waits 0.35 s in a non-repeating timer that also unregisters itself.
    	setScene(loadingScene);
		
        gameScene = null;
        ResourcesManager.getInstance().unloadMenuTextures();
        
        
        mEngine.registerUpdateHandler(new TimerHandler(0.35f, false, new ITimerCallback()
        {
            public void onTimePassed(final TimerHandler pTimerHandler)
            {
                    mEngine.unregisterUpdateHandler(pTimerHandler);
                    // On the first visit the graphics are loaded; later visits call
                    // loadLevelSelect instead. In both cases a fresh LevelSelectScene replaces the
                    // old one.
                    if (levelSelectScene == null) {
                    	ResourcesManager.getInstance().loadLevelSelectGraphics();
                    }
                    else ResourcesManager.getInstance().loadLevelSelect();
                    
	                    levelSelectScene = new LevelSelectScene();
	                    ResourcesManager.getInstance().activity.showBanner();
	                    setScene(levelSelectScene);
                   
                
            }
        }));
    }
    
    //---------------------------------------------
    // GAME 
    //---------------------------------------------
    
    public void loadGameScene(final Engine mEngine,int lvl, boolean isSoundOn)
    {
        setScene(loadingScene);
        // Boss sounds depend on the level: 10 or 20 call loadBoss12Sounds, 30 or 40 call
        // loadBoss34Sounds, 50 calls loadBoss5Sounds, 60 calls loadBoss6Sounds, and 70, 80, 90,
        // 100, 110 or 120 call loadBoss78Sounds; any other level, such as 15, loads none.
        if(lvl==10 || lvl==20)
	    	ResourcesManager.getInstance().loadBoss12Sounds();
	    	else if(lvl==30 || lvl==40)
	    		ResourcesManager.getInstance().loadBoss34Sounds();
	    	else if(lvl==50) {
	    		ResourcesManager.getInstance().loadBoss5Sounds();
	    	}
	    	else if(lvl==60) {
	    			ResourcesManager.getInstance().loadBoss6Sounds();
	    		}
	    	else if(lvl==70 || lvl==80) {
    			ResourcesManager.getInstance().loadBoss78Sounds();
    		}
    			else if(lvl==90 || lvl==100) {
    		    	ResourcesManager.getInstance().loadBoss78Sounds();
    		    }
    					else if(lvl==110 || lvl==120) {
    		    			ResourcesManager.getInstance().loadBoss78Sounds();
    		    }
        // Final copy of lvl so that the anonymous timer callback can capture it.
        final int nextLevel = lvl;
        ResourcesManager.getInstance().unloadMenuTextures();
        ResourcesManager.getInstance().unloadLevelSelectTextures();
      
        mEngine.registerUpdateHandler(new TimerHandler(0.35f, false, new ITimerCallback()
        {
            public void onTimePassed(final TimerHandler pTimerHandler)
            {
                    mEngine.unregisterUpdateHandler(pTimerHandler);
        	   
               
                    // Level resources load inside the callback, after the loading scene is already
                    // showing, and the banner is hidden only once the game scene is live.
                    ResourcesManager.getInstance().loadGameResources(nextLevel);
                    gameScene = new GameScene(nextLevel);
                
                    setScene(gameScene);
                    ResourcesManager.getInstance().activity.hideBanner();
            }
        }));
    }
    
    //---------------------------------------------
    // RESTART GAME
    //---------------------------------------------
    
    public void restartGameScene(final Engine mEngine, final int lvl)
    {
        // Rebuilds GameScene for lvl without loading or unloading any resources, so it depends on
        // loadGameScene having loaded them for the same level.
        setScene(loadingScene);
       
        mEngine.registerUpdateHandler(new TimerHandler(0.35f, false, new ITimerCallback()
        {
            public void onTimePassed(final TimerHandler pTimerHandler)
            {
                mEngine.unregisterUpdateHandler(pTimerHandler);
                gameScene = new GameScene(lvl);
                setScene(gameScene);
                ResourcesManager.getInstance().activity.hideBanner();
            }
        }));
    }
    
    /**
     * Same as restartGameScene, except that the delay before rebuilding is 0.20 s.
     */
    public void restartGameSceneAftervideo(final Engine mEngine, final int lvl)
    {
        setScene(loadingScene);
       
        mEngine.registerUpdateHandler(new TimerHandler(0.20f, false, new ITimerCallback()
        {
            public void onTimePassed(final TimerHandler pTimerHandler)
            {
                mEngine.unregisterUpdateHandler(pTimerHandler);
                gameScene = new GameScene(lvl);
                setScene(gameScene);
                ResourcesManager.getInstance().activity.hideBanner();
            }
        }));
    }
    
    //---------------------------------------------
   // MainMenu 
    //---------------------------------------------

    
   public void loadMenuScene(final Engine mEngine)
   {
       // Reuses the menuScene built by createMenuScene and only reloads its textures, which the
       // level-select and game loads unload.
       ResourcesManager.getInstance().activity.showBanner();
       setScene(loadingScene);
    
       mEngine.registerUpdateHandler(new TimerHandler(0.2f, false, new ITimerCallback()
       {
           public void onTimePassed(final TimerHandler pTimerHandler)
           {
               mEngine.unregisterUpdateHandler(pTimerHandler);
               ResourcesManager.getInstance().loadMenuTextures();
               setScene(menuScene);
           }
       }));
   }
  

    
    //---------------------------------------------
    // GETTERS AND SETTERS
    //---------------------------------------------
    
    public static SceneManager getInstance()
    {
        return INSTANCE;
    }
    
    public SceneType getCurrentSceneType()
    {
        return currentSceneType;
    }
    
    public BaseScene getCurrentScene()
    {
        return currentScene;
    }
    
    public enum SceneType
    {
        SCENE_SPLASH,
        SCENE_MENU,
        SCENE_GAME,
        SCENE_LOADING,
        SCENE_LEVELSELECT
    }
}
