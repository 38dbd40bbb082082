/*
 * Ordered list of path points built by moveTo and curveTo calls. getPoints returns the backing
 * list itself, so later calls keep adding to what a caller already holds.
 */
package com.tortavio.module.ktv.liveroom.component.head.view.live.boss;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AnimatorPath {
	private List<PathPoint> points = new ArrayList<PathPoint> ();

	public void moveTo(float x, float y){
		points.add(PathPoint.moveTo(x, y));
	}

	public void curveTo(float c0X, float c0Y, float c1X, float c1Y){
		points.add(PathPoint.curveTo(c0X, c0Y, c1X, c1Y));
	}

	public Collection<PathPoint> getPoints() {
		return points;
	}
}
