package com.test;

/**
 * A GL texture: the image size and the (power of two) texture size.
 */
public class Texture {
	public final int texId;
	public final int width;
	public final int height;
	public final int texWidth;
	public final int texHeight;
	/** The font's bottom below the base line, for text textures. */
	public final int bottom;
	public int halfFontSizeWidth;
	public int halfFontSizeHeight;

	public Texture(int texId, int width, int height, int texWidth, int texHeight) {
		this(texId, width, height, texWidth, texHeight, 0);
	}

	public Texture(int texId, int width, int height, int texWidth, int texHeight, int bottom) {
		this.texId = texId;
		this.width = width;
		this.height = height;
		this.texWidth = texWidth;
		this.texHeight = texHeight;
		this.bottom = bottom;
	}
}
