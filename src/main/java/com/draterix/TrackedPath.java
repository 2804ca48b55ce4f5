/*
 * A Path that also records the end point of each moveTo and lineTo in a list, and stores an origin
 * and a size for callers. Other drawing calls and reset are not overridden, so they leave the list
 * unchanged.
 */
package com.draterix;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;

public class TrackedPath extends Path{
	private ArrayList <Point> points = new ArrayList<Point>();
	private int originX;
	private int originY;
	private int height;
	private int width;
	public TrackedPath() {
		super();
		points = new ArrayList<Point>();

	}
	public ArrayList<Point> getPoints() {
		return points;
	}
	public void setSize(int width, int height){
		this.width = width;
		this.height = height;
	}

	public int getOriginX() {
		return originX;
	}
	public void setOrigin(int x, int y){
		originX = x;
		originY = y;
	}
	public int getOriginY() {
		return originY;
	}

	@Override
	public void close() {
		super.close();
	}
	
	@Override
	public void lineTo(float x, float y) {
		super.lineTo(x, y);
		// Coordinates are truncated toward zero, so (12.7, -3.2) is stored as (12, -3).
		points.add(new Point((int)x,(int)y));
	}
	@Override
	public void moveTo(float x, float y) {
		super.moveTo(x, y);
		points.add(new Point((int)x,(int)y));

	}
}
