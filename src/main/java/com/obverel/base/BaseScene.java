/*
 * Abstract base for the game's scenes: each constructor copies the engine, activity, vertex buffer
 * manager and bound camera from the ResourcesManager singleton into protected fields, then calls
 * createScene so subclasses build their content from them. ResourcesManager must already hold
 * these values whenever a scene is constructed.
 */
package com.obverel.base;

import android.app.Activity;
import android.view.KeyEvent;

import com.obverel.manager.ResourcesManager;
import com.obverel.manager.SceneManager;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseScene extends Scene 
{
	//---------------------------------------------
    // VARIABLES
    //---------------------------------------------
    protected Engine engine;
    protected Activity activity;
    protected ResourcesManager resourcesManager;
    protected VertexBufferObjectManager vbom;
    protected BoundCamera camera;
    //---------------------------------------------
    // CONSTRUCTOR
    //---------------------------------------------
    public BaseScene()
    {
        this.resourcesManager = ResourcesManager.getInstance();
        this.engine = resourcesManager.engine;
        this.activity = resourcesManager.activity;
        this.vbom = resourcesManager.vbom;
        this.camera = resourcesManager.camera;
        // createScene runs inside the superclass constructor, before any subclass field
        // initializers or constructor body, so it may use the fields set above but not the
        // subclass's own initialised fields.
        createScene();
    }
    //---------------------------------------------
    // ABSTRACTION
    //---------------------------------------------
    public abstract void createScene();
   
	public abstract void onBackKeyPressed();

    public abstract SceneManager.SceneType getSceneType();
  
    public abstract void disposeScene();
    
    /**
     * Does the same setup and createScene call as the no-argument constructor.
     */
    public BaseScene(int level) {
        this.resourcesManager = ResourcesManager.getInstance();
        this.engine = resourcesManager.engine;
        this.activity = resourcesManager.activity;
        this.vbom = resourcesManager.vbom;
        this.camera = resourcesManager.camera;
    	createScene();
    }
    
    public abstract boolean onKeyPressed(int keyCode, KeyEvent event);
}
