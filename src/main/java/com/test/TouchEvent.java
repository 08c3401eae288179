package com.test;

/**
 * A touch in game coordinates, queued for the engine.
 */
public class TouchEvent {
	public final int action;
	public final int x;
	public final int y;
	public final int id;

	public TouchEvent(int action, int x, int y, int id) {
		this.action = action;
		this.x = x;
		this.y = y;
		this.id = id;
	}

	@Override
	public String toString() {
		return "TouchEvent(" + action + ", " + x + ", " + y + ", " + id + ")";
	}
}
