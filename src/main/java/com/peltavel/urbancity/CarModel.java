package com.peltavel.urbancity;

/**
 * The square of DrawModel, for cars scaled flat onto it, and for the sky, rainbow and
 * helicopters turned to face the camera.
 */
public class CarModel extends DrawModel {
	public CarModel() {
		super(SQUARE);
	}
}
