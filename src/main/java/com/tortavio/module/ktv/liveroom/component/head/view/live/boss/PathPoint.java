/*
 * One point of an animation path: type 0 marks a move to (x, y), and type 2 a curve with control
 * point (controlX, controlY) ending at (x, y).
 */
package com.tortavio.module.ktv.liveroom.component.head.view.live.boss;

public class PathPoint {
	public float x;
	public float y;

	public float controlX;
	public float controlY;

	public float endX;
	public float endY;

	public int type;

	public PathPoint(int type, float x, float y) {
		this.x = x;
		this.y = y;
		this.type = type;
	}

	/**
	 * The end point goes into x and y, not endX and endY, so readers take a curve's end from x and
	 * y.
	 */
	public PathPoint(float controlX, float controlY, float endX, float endY) {
		this.x = endX;
		this.y = endY;

		this.controlX = controlX;
		this.controlY = controlY;
		// 2: curve point
		this.type = 2;
	}

	public static PathPoint moveTo(float x, float y) {
		// 0: move point
		return new PathPoint (0, x, y);
	}

	/**
	 * c1X and c1Y are the curve's end point, not a second control point.
	 */
	public static PathPoint curveTo(float c0X, float c0Y, float c1X, float c1Y) {
		return new PathPoint (c0X, c0Y, c1X, c1Y);
	}
}
