package com.obverel.scene;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.obverel.base.BaseScene;
import com.obverel.object.BlockBase;
import com.obverel.object.Physics;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

/**
 * Holds a grid of blocks that each fill 2x2 cells, so the next block in a row sits two columns
 * away. Touching blocks in a row share one line body.
 */
public class GameScene extends BaseScene
{
	/**
	 * Indexed [row][col]. A block is stored in all four of its cells, so any of them is non-null
	 * while it is placed.
	 */
	private BlockBase[][] blocksArray;
	
	private PhysicsWorld physicsWorld;
	
	/**
	 * Same arguments as the sloping def: zero density, elasticity and friction, category 1, mask
	 * 1006. Editing one changes only the flat or the sloping part of a line body.
	 */
	public static final FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 0f, false, (short)1, (short)1006, (short)0);
	public static final FixtureDef PHYSICS_SLOPINGFIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 0f, false, (short)1, (short)1006, (short)0);
	
	// Rebuilds the line bodies of a row when a block is placed (isCreating) or removed
	public void editLineBodies(BlockBase block, boolean isCreating)
	{
		if(isCreating)
		{
			// some block must exist to the right or left of the new block in its row
			if(blocksArray[block.rowArray][block.colArray + 2] != null || blocksArray[block.rowArray][block.colArray - 2] != null)
			{
				
				// Just left of new BlockBase is null, and just right is a BlockBase (so no BlockBase will lie left of left block)
				if(block.colArray >= 2 && blocksArray[block.rowArray][block.colArray - 2] == null)
				{
					// BlockBase exists to the right of us
					if(blocksArray[block.rowArray][block.colArray + 2] != null)
					{
						// Exclusive right end of the run. For example, a block at column 4 with a
						// run ending at 10 covers columns 4, 6 and 8.
						int columnIndex = getLineLength(false, block.colArray, block.rowArray);
						
						// A span above 2 means more than one block. Otherwise only the neighbour's
						// old body is retired.
						if(Math.abs(columnIndex - block.colArray) > 2)
						{
							Body myBody = Physics.createLineBody(block.rowArray, block.colArray, columnIndex, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
							boolean hasRemovedBody = false;
							
							// Deactivate only the first old body found (using boolean "hasRemovedBody")
							for(int t = block.colArray; t < columnIndex; t+=2)
							{
								// These loops give every cell of a run the same body, so
								// deactivating the first one found retires the whole old run.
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
					if(blocksArray[block.rowArray][block.colArray - 2] != null)
					{
						int leftEdge = getLineLength(true, block.colArray, block.rowArray);
						
						// The left edge is inclusive and colArray + 2 is the exclusive end, so a
						// span of 2 would be this block alone.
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
					int leftEdge = getLineLength(true, block.colArray, block.rowArray);
					int rightEdge = getLineLength(false, block.colArray, block.rowArray);
					
					Body myBody = Physics.createLineBody(block.rowArray, leftEdge, rightEdge, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
					
					for(int x = leftEdge; x < rightEdge; x+=2)
					{
						// The new block has no old body of its own, so only its neighbours' bodies
						// are deactivated.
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
				if(blocksArray[block.rowArray][block.colArray + 2] == null && blocksArray[block.rowArray][block.colArray - 2] == null)
				{
					block.lineBody.setActive(false);
				}
				// removing BlockBase along left edge
				else if(block.colArray >= 2 && blocksArray[block.rowArray][block.colArray - 2] == null)
				{
					// Make a Body starting just right of our old place, and extending to the right edge, and then discard the old Body
					int rightCornerBoundary = getLineLength(false, block.colArray + 2, block.rowArray);
					
					// A single leftover block gets no new body and keeps its reference to the old,
					// now inactive one.
					if(Math.abs(rightCornerBoundary - (block.colArray + 2)) > 2)
					{
						Body myBody = Physics.createLineBody(block.rowArray, block.colArray + 2, rightCornerBoundary, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
						
						for(int t = (block.colArray + 2); t < rightCornerBoundary; t+=2)
							blocksArray[block.rowArray][t].lineBody = myBody;
					}
					
					// The old body is deactivated only after the replacement exists.
					block.lineBody.setActive(false);
				}
				
				// removing BlockBase along right edge
				else if(block.colArray < (blocksArray[0].length - 2) && blocksArray[block.rowArray][block.colArray + 2] == null)
				{
					int leftCornerBoundary = getLineLength(true, block.colArray - 2, block.rowArray);
					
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
					int rightCornerBoundary = getLineLength(false, block.colArray + 2, block.rowArray);
					
					if(Math.abs(rightCornerBoundary - (block.colArray + 2)) > 2)
					{
						Body myBody = Physics.createLineBody(block.rowArray, block.colArray + 2, rightCornerBoundary, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
						
						for(int t = (block.colArray + 2); t < rightCornerBoundary; t+=2)
							blocksArray[block.rowArray][t].lineBody = myBody;
					}
					
					// First Body done. Now generate leftmost Body for this rowArray
					int leftCornerBoundary = getLineLength(true, block.colArray - 2, block.rowArray);
					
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
			// Cells are cleared even when no line body changed.
			blocksArray[block.rowArray][block.colArray + 1] = null;
			blocksArray[block.rowArray + 1][block.colArray] = null;
			blocksArray[block.rowArray + 1][block.colArray + 1] = null;
			
			return;
		}
	}
		
	
}
