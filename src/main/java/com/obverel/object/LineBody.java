/*
 * Box2D Body subclass that adds public int fields yy, start and end, built only through its
 * protected constructor.
 */
package com.obverel.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

public class LineBody extends Body {

	public int yy;
	public int start, end;

	protected LineBody(World world, long address) {
		super(world, address);
	}

	
}
