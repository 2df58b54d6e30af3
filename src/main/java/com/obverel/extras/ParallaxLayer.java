package com.obverel.extras;

import java.util.ArrayList;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

/**
 * Background layer that scrolls its sprites more slowly than the level. A sprite with factor f
 * slides across the screen by (camera travel / f): -4 moves it left at a quarter of the camera's
 * speed. Camera travel is measured from the left edge of the first sprite, so at that point the
 * sprite sits where it was placed. With repeat, copies of each sprite follow it to the right
 * until the given width is covered.
 */
public class ParallaxLayer extends Entity {

	private BoundCamera camera;
	private boolean scrollable;
	private float width;
	private boolean repeat;
	private ArrayList<ParallaxEntity> parallaxEntities = new ArrayList<ParallaxEntity>();
	private int frame = 0;

	public ParallaxLayer(BoundCamera camera, boolean scrollable, float width, boolean repeat) {
		this.camera = camera;
		this.scrollable = scrollable;
		this.width = width;
		this.repeat = repeat;
	}

	public void attachParallaxEntity(ParallaxEntity parallaxEntity) {
		Sprite shape = parallaxEntity.shape;
		float w = shape.getWidth();
		parallaxEntity.startX = shape.getX();
		parallaxEntity.copies.add(shape);
		attachChild(shape);
		if (repeat) {
			// Copies keep coming while their offset is under width. With w 400 and width 1500,
			// copies go at +400, +800 and +1200, four sprites in all.
			for (int i = 1; i * w < width; i++) {
				Sprite copy = new Sprite(shape.getX() + i * w, shape.getY(), w, shape.getHeight(),
						shape.getTextureRegion(), shape.getVertexBufferObjectManager());
				copy.setCullingEnabled(true);
				parallaxEntity.copies.add(copy);
				attachChild(copy);
			}
		}
		parallaxEntities.add(parallaxEntity);
		// Placed at once, so the first frame already shows the shifted position.
		if (scrollable)
			parallaxEntity.place(camera.getXMin());
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!scrollable)
			return;
		frame++;
		for (ParallaxEntity parallaxEntity : parallaxEntities) {
			// reduceFrequency must be 1 or more, because 0 makes the modulo throw. With 3, the
			// entity moves on every third update.
			if (frame % parallaxEntity.reduceFrequency == 0)
				parallaxEntity.place(camera.getXMin());
		}
	}

	/**
	 * One background sprite of a layer. A non-scrollable one keeps its place on the screen;
	 * reduceFrequency n moves it only on every n-th update.
	 */
	public static class ParallaxEntity {

		private float parallaxFactor;
		private Sprite shape;
		private boolean scrollable;
		private int reduceFrequency;
		private float startX;
		private ArrayList<Sprite> copies = new ArrayList<Sprite>();

		public ParallaxEntity(float parallaxFactor, Sprite shape, boolean scrollable, int reduceFrequency) {
			this.parallaxFactor = parallaxFactor;
			this.shape = shape;
			this.scrollable = scrollable;
			this.reduceFrequency = reduceFrequency;
		}

		private void place(float cameraXMin) {
			float w = shape.getWidth();
			// startX - w/2 is the sprite's left edge, since its x is its centre. With startX 500
			// and w 200, travel is 0 when the camera's left edge is at 400.
			float travel = cameraXMin - (startX - w / 2);
			// parallaxFactor must not be 0. With f -4 and travel 400, shift is 300: the sprite
			// moves 300 while the camera moves 400, so it drifts 100 left on screen. When not
			// scrollable, shift equals travel and the sprite stays fixed on screen.
			float shift = scrollable ? travel + travel / parallaxFactor : travel;
			for (int i = 0; i < copies.size(); i++)
				copies.get(i).setX(startX + i * w + shift);
		}
	}
}
