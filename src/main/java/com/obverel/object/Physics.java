/*
 * Static helpers that turn level data into Box2D bodies tagged "ground". createBody flips TMX y
 * with 704 - y. A first property of "-1" or "1" makes a sloped line across the object's rectangle,
 * one direction each, and an object with no properties becomes a static box. The int overload
 * places a flat line using 32-pixel rows and columns.
 */
package com.obverel.object;

import android.util.Log;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXProperties;

public class Physics {
	public static void createBody(TMXObject pObject,PhysicsWorld physicsWorld,FixtureDef fixtureDef,FixtureDef lineFixtureDef){		
			TMXProperties<TMXObjectProperty>  props = pObject.getTMXObjectProperties();
			// If properties exist but the first value is neither "-1" nor "1", no body is created.
			if(props.size() != 0){
				if (props.get(0).getValue().equals("-1")) {
					// For "-1" the line falls from left to right. With x 0, y 100, width 64 and
					// height 32, it runs from (0, 603) to (64, 572).
					PhysicsFactory.createLineBody(physicsWorld, pObject.getX(),
							704 - pObject.getY() - 1, pObject.getX() + pObject.getWidth(), 704
									- pObject.getY() - pObject.getHeight(), lineFixtureDef).setUserData("ground");
				} else if (props.get(0).getValue().equals("1")) {
					// For "1" the slope is mirrored: the same object gives (0, 572) to (64, 603).
					PhysicsFactory.createLineBody(physicsWorld, pObject.getX(),
							704 - pObject.getY() - pObject.getHeight(), pObject.getX()
									+ pObject.getWidth(), 704 - pObject.getY()
									- 1, lineFixtureDef).setUserData("ground");
				}
			}else{
				// Box bodies are placed by their centre, hence the half-width and half-height
				// offsets.
				PhysicsFactory.createBoxBody(physicsWorld, pObject.getX()+pObject.getWidth()/2,
						704 - pObject.getY()-pObject.getHeight()/2, pObject.getWidth(), pObject.getHeight(),
						BodyType.StaticBody, fixtureDef).setUserData("ground");
			}		
	}
	public static Body createLineBody(int pRow,int startColumn,int endColumn,PhysicsWorld physicsWorld,FixtureDef lineFixtureDef, FixtureDef fixtureDef){
		// Row 3 gives y = 704 - 96 + 2 = 610. Columns become x by multiplying by 32.
		float y  = (704 - pRow*32 + 2);
		Body body = PhysicsFactory.createLineBody(physicsWorld, startColumn*32,
				y , endColumn*32, y, lineFixtureDef);
		body.setUserData("ground");
		return body;
	}
	public static Body createLineBody(float y, float startX, float endX, PhysicsWorld physicsWorld,
			FixtureDef lineFixtureDef, FixtureDef fixtureDef) {
		Log.e("aa", y+" "+startX+" "+endX);
		// Unlike the tile version, this one takes pixels and passes them on as they are.
		Body body = PhysicsFactory.createLineBody(physicsWorld, startX, y, endX, y, lineFixtureDef);
		body.setUserData("ground");
		return body;
	}
}
