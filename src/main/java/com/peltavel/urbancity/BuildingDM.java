package com.peltavel.urbancity;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured box from -1 to 1 on each axis: a building, lifted and scaled by its height, or the
 * ground, scaled flat.
 */
public class BuildingDM extends DrawModel {
	private static final float[] BOX = {
			-1, -1, 1, 1, -1, 1, -1, 1, 1, 1, 1, 1, // front
			1, -1, -1, -1, -1, -1, 1, 1, -1, -1, 1, -1, // back
			-1, -1, -1, -1, -1, 1, -1, 1, -1, -1, 1, 1, // left
			1, -1, 1, 1, -1, -1, 1, 1, 1, 1, 1, -1, // right
			-1, 1, 1, 1, 1, 1, -1, 1, -1, 1, 1, -1, // top
			-1, -1, -1, 1, -1, -1, -1, -1, 1, 1, -1, 1 }; // bottom

	public BuildingDM(GL10 gl) {
		super(BOX);
	}
}
