/*
 * Builds a column of count vertical platforms centred on the TMX object's x and spaced spacing
 * pixels apart from y 50 upward. It recycles them so the column appears endless: a platform that
 * drops below y -50 is teleported spacing above the platform held in last, then becomes last
 * itself. last is the only state the platforms share, and load must run before any update so that
 * last is set.
 */
package com.obverel.object;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

public class MultiplePlatformsController {
	private float spacing = 250;
	private int count = 5;
	private MultipleVerticalPlatform last;
	private int lvl = -1;
	public MultipleVerticalPlatform[] load(TMXObject pTMXObject, float x, float y,
			ITiledTextureRegion region, VertexBufferObjectManager manager, int a,
			PhysicsWorld physicsWorld,
			BodyType body_type, FixtureDef fixtureDef, BoundCamera camera, int type, Player player,float moveX,int lvl) {
		MultipleVerticalPlatform[] platforms = new MultipleVerticalPlatform[count];
		this.lvl = lvl ;
		for(int u = 0;u<count;u++){
			// With spacing 250 and count 5, the platforms start at y 50, 300, 550, 800 and 1050.
			// Each is a kinematic type 1 platform.
			MultipleVerticalPlatform platform = new MultipleVerticalPlatform(pTMXObject.getX()+pTMXObject.getWidth()/2, spacing*u + 50, region,
					manager, 1, physicsWorld, BodyType.KinematicBody, fixtureDef, camera, 1, player, 1) {
				
				@Override
				protected void onManagedUpdate(float pSecondsElapsed) {
					super.onManagedUpdate(pSecondsElapsed);
					
					// once off-screen below, move this platform above the topmost one
					if(getY()<-50)
					{
						// The new body y is last's body y plus spacing in meters. The horizontal
						// position is kept and the angle is reset to 0; the body's velocity is not
						// touched.
						body.setTransform(body.getPosition().x,last.body.getPosition().y+spacing/PIXEL_TO_METER_RATIO_DEFAULT, 0);
						last = this;
					}
				}

				@Override
				public void Collided() {
				}
			};
			platforms[u] = platform;
			
			// This applies the same tile choice as the other platforms, overriding the tile 0 set
			// by the constructor.
			if(lvl > 0){
				if(ResourcesManager.getInstance().gameScene.underground_level){
					platform.setCurrentTileIndex(3);
				}else{ 
					if(lvl%10 == 0){
						platform.setCurrentTileIndex(4);
					}else
						platform.setCurrentTileIndex(4);
				}
			}
		}
		// The last one created has the largest y, so it starts as the top of the column.
		last = platforms[count-1];
		
		return platforms;
	}

}
