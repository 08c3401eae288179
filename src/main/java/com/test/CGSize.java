/*
 * Holds a width and a height as public, mutable integer fields.
 */
package com.test;

public class CGSize {
	public int width;
	public int height;

	public CGSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
