/*
 * Turns text or images into OpenGL ES 1.1 textures. Each builder draws or loads a Bitmap, may
 * enlarge it to power-of-two sides, uploads it with linear filtering and GL_MODULATE, then wraps
 * the texture id in a Texture with both the drawn size and the bitmap size. The three text
 * builders draw white glyphs on a transparent ARGB_4444 bitmap. loadTexture(Bitmap, float) is the
 * shared path for images, and loadTexture(String, float) sets the static texturePath that the
 * labelled error check prints. The GL calls need a current GL context on the calling thread.
 */
package com.test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES11;
import android.opengl.GLUtils;

/**
 * テクスチャー読み込み処理.
 */
public class TextureLoader {
	/** STATIC：テクスチャ読み込みパス（通常、 loadTexture() にパスを渡した際に値がセットされる） */
	private static String texturePath = "";

	/**
	 * GLエラーのチェック.
	 */
	private static void checkGlError() {
		// Drains the GL error queue. glGetError returns one pending flag per call, so the loop
		// runs until GL_NO_ERROR and logs each flag with its name, its code and its position n in
		// the run.
		for (int n = 0;; ++n) {
			String message = null;
			int err = GLES11.glGetError();
			if (err == GLES11.GL_NO_ERROR) {
				break;
			}
			switch (err) {
			case GLES11.GL_INVALID_ENUM:
				message = "GL_INVALID_ENUM";
				break;
			case GLES11.GL_INVALID_VALUE:
				message = "GL_INVALID_VALUE";
				break;
			case GLES11.GL_INVALID_OPERATION:
				message = "GL_INVALID_OPERATION";
				break;
			case GLES11.GL_STACK_OVERFLOW:
				message = "GL_STACK_OVERFLOW";
				break;
			case GLES11.GL_STACK_UNDERFLOW:
				message = "GL_STACK_UNDERFLOW";
				break;
			case GLES11.GL_OUT_OF_MEMORY:
				message = "GL_OUT_OF_MEMORY";
				break;
			default:
				message = "getGlErrorString err:" + err + " (unknown error no)";
				break;
			}
			Debug.err("glError: エラーが出てます:%s(%d) (\tn:%d)", message, err, n);
		}
	}

	/**
	 * GLエラーのチェック.
	 * @param label ラベル
	 */
	private static void checkGlError(String label) {
		// Runs the same draining loop as checkGlError(), but each message also carries texturePath
		// and the caller's label, and there is no counter.
		for (;;) {
			int error = GLES11.glGetError();
			if (error == GLES11.GL_NO_ERROR) {
				break;
			}
			switch (error) {
			case GLES11.GL_INVALID_ENUM:
				Debug.err("!!!gl error!!! %s : %s : GL_INVALID_ENUM", texturePath, label);
				break;
			case GLES11.GL_INVALID_VALUE:
				Debug.err("!!!gl error!!! %s : %s : GL_INVALID_VALUE", texturePath, label);
				break;
			case GLES11.GL_INVALID_OPERATION:
				Debug.err("!!!gl error!!! %s : %s : GL_INVALID_OPERATION", texturePath, label);
				break;
			case GLES11.GL_STACK_OVERFLOW:
				Debug.err("!!!gl error!!! %s : %s : GL_STACK_OVERFLOW", texturePath, label);
				break;
			case GLES11.GL_STACK_UNDERFLOW:
				Debug.err("!!!gl error!!! %s : %s : GL_STACK_UNDERFLOW", texturePath, label);
				break;
			case GLES11.GL_OUT_OF_MEMORY:
				Debug.err("!!!gl error!!! %s : %s : GL_OUT_OF_MEMORY", texturePath, label);
				break;
			default:
				Debug.err("!!!gl error!!! %s : glGetError():%d", texturePath, error);
			}
		}
	}

	/**
	 * 画像サイズをチェック.
	 * @param width 幅
	 * @param height 高さ
	 * @return 指定された数値が２の冪乗数ではない場合は、True
	 */
	private static boolean isNotPowerOfTwo(final int width, final int height) {
		// A side counts as a power of two when it has a single set bit, tested by x & (x - 1) ==
		// 0, yet a side of 1 is still reported as not a power of two. Example: 64x48 gives 48 & 47
		// = 32, so true; 64x64 gives false; 1x64 gives true.
		return (width == 1) || (height == 1) || ((width & (width - 1)) != 0) || ((height & (height - 1)) != 0);
	}

	/**
	 * デバッグ用フォントを作成して GL に読み込む.<br>
	 * @param fontSize フォントサイズ
	 * @return フォント情報を格納したテクスチャー
	 */
	public static Texture createDebugFont(final int fontSize) {
		//
		// ２進数列から２のべき数列に変換
		//
		int i = 0;
		int height = 0;
		int width = 0;

		// Holds six rows of ASCII from space to tilde. Every row but the last holds 16 characters,
		// which is why the cell width below divides by 16; the last row holds 15.
		final String[] fontList = new String[] { " !\"#$%&'()*+,-./", "0123456789:;<=>?",
				"@ABCDEFGHIJKLMNO", "PQRSTUVWXYZ[\\]^_", "`abcdefghijklmno", "pqrstuvwxyz{|}~" };
		final Paint paint = new Paint();
		paint.setTextSize(fontSize);
		// The metrics are read after setTextSize, so top (negative, above the baseline) and bottom
		// (positive) match fontSize.
		final FontMetrics metrics = paint.getFontMetrics();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.MONOSPACE);
		final CGSize fontElSize = new CGSize(0, 0);
		{
			int realWidth = 0;
			for (final String currentString : fontList) {
				// 一行の文字列幅を取得
				final int currentWidth = Math.max(1, (int) (paint.measureText(currentString) + 0.5f));
				final Rect rect = new Rect();
				paint.getTextBounds(currentString, 0, currentString.length(), rect);
				final int newWidth = Math.max(currentWidth, rect.right);
				// 一行の高さを取得
				final int newHeight = Math.max(1, (int) (Math.abs(metrics.top) + Math.abs(metrics.bottom) + 0.5f));
				// 最長の文字列幅
				realWidth = Math.max(realWidth, newWidth);
				// 一文字の高さ
				fontElSize.height = Math.max(fontElSize.height, newHeight);
			}

			// 一文字の幅
			// ※大文字小文字両方入るようにしているためフォントリストの文字数で割る
			fontElSize.width = realWidth / 16;

			// The glyph area is six rows of one cell height each.
			final int realHeight = fontElSize.height * fontList.length;

			{
				// 横幅
				i = 1;
				// Rounds realWidth up to the next power of two by doubling from 1; a width that
				// already is one, or is 1, is kept. Example: 200 becomes 256 and 128 stays 128.
				// Unlike the other text builders, this rounding runs whatever DeviceInfo.replacing
				// is.
				if (realWidth != 1 && (realWidth & (realWidth - 1)) != 0) {
					while (i < realWidth) {
						i = (i * 2);
					}

					width = i;
				} else {
					width = realWidth;
				}
			}
			{
				// 縦幅
				i = 1;
				// Height is rounded the same way; six rows of 15 px give 90, which becomes 128.
				if (realHeight != 1 && (realHeight & (realHeight - 1)) != 0) {
					while (i < realHeight) {
						i = (i * 2);
					}

					height = i;
				} else {
					height = realHeight;
				}
			}

			// The bitmap has the padded size, and only its top-left realWidth x realHeight area
			// holds glyphs.
			final Bitmap fontbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			final Canvas canvas = new Canvas(fontbmp);
			// Clears the bitmap to fully transparent so the padding and the gaps between glyphs
			// carry no colour.
			canvas.drawColor(Color.argb(0, 0, 0, 0));

			// drawText takes a baseline y. The first row's baseline starts at fontSize, and each
			// later row moves down by one cell height.
			int offset = fontSize;
			for (final String currentString : fontList) {
				canvas.drawText(currentString, 0, offset, paint);
				offset += fontElSize.height;
			}
			// Drains errors left by earlier GL calls before this texture's calls begin.
			checkGlError();
			int[] textures = new int[1];
			// Asks GL for one new texture name, which ends up in the returned Texture.
			GLES11.glGenTextures(1, textures, 0);

			// テクスチャ設定
			GLES11.glPixelStorei(GLES11.GL_UNPACK_ALIGNMENT, 1);
			// Binding first makes the parameter and image calls that follow apply to this texture.
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[0]);
			// Linear filtering without mipmaps means level 0, uploaded below, is the only level
			// the texture needs.
			GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
			GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
			// GL_MODULATE multiplies each texel by the current colour, so the white glyphs take on
			// whatever colour is set when the texture is drawn.
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
			// Uploads the bitmap to level 0 of the bound texture. GL keeps its own copy, so the
			// bitmap can be recycled next.
			GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, fontbmp, 0);
			fontbmp.recycle();

			Debug.log("realWidth=%d, realHeight=%d, width=%d, height=%d", realWidth, realHeight, width, height);
			// Passes the glyph area (realWidth, realHeight) and the padded bitmap size as separate
			// pairs.
			final Texture ret = new Texture(textures[0], realWidth, realHeight, width, height);
			// Gives the cell size per character; a realWidth of 192, for example, gives cells 12
			// px wide.
			ret.halfFontSizeWidth = fontElSize.width;
			ret.halfFontSizeHeight = fontElSize.height;
			return ret;
		}
	}

	/**
	 * 数字専用のテクスチャ作成.<br>
	 *
	 * @param text テキスト
	 * @param textSize フォントサイズ
	 * @param colorARGB 色指定(ARGB)
	 * @return 数値を設定したテクスチャーのインスタンス
	 */
	public static Texture createTextNumTexture(final String text, final int textSize, final int colorARGB) {
		// text must not be null, since its length is read here.
		Debug.detail("Texture#createTextNumTexture text:%s(%d) fontSize:%d fontColor:%d", text, text.length(), textSize, colorARGB);
		{
			final Paint paint = new Paint();
			paint.setTextSize(textSize);
			final FontMetrics metrics = paint.getFontMetrics();
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setFakeBoldText(true);

			// テキストの横幅を計算
			final int onceTextWidth = FontUtils.getStringSize("0", textSize) + 1;
			// Each character gets a fixed cell: the FontUtils width of "0" plus 1 px. For "123"
			// with an 11 px cell that makes 33 px, and an empty string still yields 1.
			final int newWidth = Math.max(1, onceTextWidth * text.length());
			// テキストの高さを計算
			final int newHeight = Math.max(1, (int) (Math.abs(metrics.top) + Math.abs(metrics.bottom) + 0.5f));
			// 横幅を決定
			final Rect rect = new Rect();
			// The width grows to the ink bounds when the bold glyphs reach past the fixed cells.
			paint.getTextBounds(text, 0, text.length(), rect);
			final int realWidth = Math.max(newWidth, rect.right);
			final int realHeight = newHeight;

			//
			// 2の 冪乗数でない場合はその数に変換する
			//
			// 高さ
			final int height;
			final int width;
			// Pads only when a side is not a power of two and DeviceInfo.replacing is set;
			// otherwise the bitmap keeps its exact size. Example: 33x25 becomes 64x32 through
			// Utils.scalingSize.
			if (isNotPowerOfTwo(realWidth, realHeight) && DeviceInfo.replacing) {
				int[] scale = new int[] { realWidth, realHeight };
				Utils.scalingSize(scale);
				width = scale[0];
				height = scale[1];
			} else {
				width = realWidth;
				height = realHeight;
			}

			final Bitmap fontbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			final Canvas canvas = new Canvas(fontbmp);
			canvas.drawColor(Color.argb(0, 0, 0, 0));
			// 表示させる文字列を1文字づつ取り出して描画
			for (int i = 0, length = text.length(); i < length; i++) {
				// Each character goes into its cell at x = onceTextWidth * i, so the digits line
				// up whatever each glyph's own advance is.
				if (i + 1 != length) {
					// The baseline y is realHeight / 2 minus (top + bottom) / 4. With top -20,
					// bottom 5 and realHeight 25, that is 12 + 3.75 = 15.75, since the first
					// division is integer and the second is float.
					canvas.drawText(text.substring(i, i + 1), onceTextWidth * i, (realHeight / 2) - ((metrics.top + metrics.bottom) / 4), paint);
				} else {
					// ※最後の文字は残りの文字列をまとめて描画
					canvas.drawText(text.substring(i), onceTextWidth * i, (realHeight / 2) - ((metrics.top + metrics.bottom) / 4), paint);
				}
			}

			checkGlError();
			int[] textures = new int[1];
			GLES11.glGenTextures(1, textures, 0);

			// テクスチャ設定
			GLES11.glPixelStorei(GLES11.GL_UNPACK_ALIGNMENT, 1);
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[0]);
			GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
			GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
			GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, fontbmp, 0);
			fontbmp.recycle();
			// The sixth argument is metrics.bottom, the descent below the baseline, truncated to
			// int.
			final Texture ret = new Texture(textures[0], realWidth, realHeight, width, height, (int) metrics.bottom);
			return ret;
		}
	}

	/**
	 * 文字列からテクスチャーを作成.<br>
	 * @param text テキスト
	 * @param fontSize フォントサイズ
	 * @param fontColor 色指定
	 * @return テキスト情報を格納したテクスチャー
	 */
	public static Texture createTextTexture(final String text, final int fontSize, final int fontColor) {
		// Lines are split on the platform line separator, which split treats as a regex; text
		// without a separator gives a single line.
		final String[] textList = text.split(System.getProperty("line.separator"));
		{
			final Paint paint = new Paint();
			paint.setTextSize(fontSize);
			final FontMetrics metrics = paint.getFontMetrics();
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setFakeBoldText(true);

			// テキストの横幅を計算
			int newWidth = 1;
			final Rect rect = new Rect();
			for (final String currentString : textList) {
				// The width is the widest line's ink right edge. It starts from 1, so an empty
				// text still gets a 1 px bitmap.
				paint.getTextBounds(currentString, 0, currentString.length(), rect);
				newWidth = Math.max(newWidth, rect.right);
			}

			// テキストの高さを計算
			int newHeight = Math.max(1, (int) (Math.abs(metrics.top) + Math.abs(metrics.bottom) + 0.55f));
			// oneTextHeight is a vertical shift added to every baseline, and it stays 0 for a
			// single line.
			int oneTextHeight = 0;

			// 文字列が複数行ある場合は 文字サイズが変わる
			if (textList.length > 1) {
				// With several lines each row grows to 1.7 times its height, and the shift becomes
				// half of that growth, negative. Example: 25 gives (int) 42.5 = 42 and (25 - 42) /
				// 2 = -8, because int division truncates toward zero.
				oneTextHeight = (newHeight - (int) (newHeight * 1.7f)) / 2;
				newHeight = (int) (newHeight * 1.7f);
			}

			final int realWidth = newWidth;
			// The total height is one row per line; three lines of 42 give 126, for example.
			final int realHeight = newHeight * textList.length;

			//
			// 2の 冪乗数でない場合はその数に変換する
			//
			// 高さ
			final int width;
			final int height;
			// Padding follows the same rule as in createTextNumTexture: only a non-power-of-two
			// size with DeviceInfo.replacing set is enlarged.
			if (isNotPowerOfTwo(realWidth, realHeight) && DeviceInfo.replacing) {
				int[] scale = new int[] { realWidth, realHeight };
				Utils.scalingSize(scale);
				width = scale[0];
				height = scale[1];
			} else {
				width = realWidth;
				height = realHeight;
			}

			final Bitmap fontbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			final Canvas canvas = new Canvas(fontbmp);
			canvas.drawColor(Color.argb(0, 0, 0, 0));

			for (int i = 0; i < textList.length; i++) {
				// Reuses rect for this line's bounds so the line can be centred at x = realWidth /
				// 2 - rect.right / 2.
				paint.getTextBounds(textList[i], 0, textList[i].length(), rect);
				canvas.drawText(textList[i], (realWidth / 2) - (rect.right / 2), ((i + 1) * newHeight / 2) - ((metrics.top + metrics.bottom) / 4) + oneTextHeight, paint);
			}

			checkGlError();
			int[] textures = new int[1];
			GLES11.glGenTextures(1, textures, 0);
			// テクスチャ設定
			GLES11.glPixelStorei(GLES11.GL_UNPACK_ALIGNMENT, 1);
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[0]);
			GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
			GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
			GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, fontbmp, 0);
			fontbmp.recycle();
			// The cast binds to metrics.bottom before the multiply, so a bottom of 5.6 with 3
			// lines gives 15, not 16.
			final Texture ret = new Texture(textures[0], realWidth, realHeight, width, height, (int) metrics.bottom * textList.length);
			return ret;
		}
	}

	/**
	 * Textureに画像を読み込み.<br>
	 *
	 * @param bitmap 読み込むビットマップ
	 * @param scale 拡大縮小率
	 */
	public static Texture loadTexture(Bitmap bitmap, float scale) {
		// nbitmap holds whichever replacement bitmap was made most recently.
		Bitmap nbitmap = null;
		int texW = bitmap.getWidth();
		int texH = bitmap.getHeight();

		// Scaling makes a filtered copy at the truncated size and recycles the incoming bitmap; a
		// scale of 0.5 on 301x200, for example, gives 150x100.
		if (scale != 1.0f) {
			Debug.detail("scale - old w : %d | old h : %d", bitmap.getWidth(), bitmap.getHeight());
			nbitmap = Bitmap.createScaledBitmap(bitmap, (int) (texW * scale), (int) (texH * scale), true);
			bitmap.recycle();
			bitmap = nbitmap;
			Debug.detail("scale - new w : %d | new h : %d", bitmap.getWidth(), bitmap.getHeight());
			texW = bitmap.getWidth();
			texH = bitmap.getHeight();
		}

		// bitWidth and bitHeight keep the image size after scaling but before padding, and they
		// become the Texture's first size pair.
		int bitWidth = texW;
		int bitHeight = texH;

		//
		// 2の冪乗数でない場合は２のべき数に変換する
		//
		if (isNotPowerOfTwo(texW, texH) && DeviceInfo.replacing) {
			Debug.detail("replace - old w : %d | old h : %d (loadTexture)", bitmap.getWidth(), bitmap.getHeight());
			// Utils.replacedTexture copies the image to the top-left of a power-of-two ARGB_8888
			// bitmap and recycles its input; 300x200, for example, becomes 512x256.
			nbitmap = Utils.replacedTexture(bitmap);
			bitmap = nbitmap;
			Debug.detail("replace - new w : %d | new h : %d", bitmap.getWidth(), bitmap.getHeight());
			texW = bitmap.getWidth();
			texH = bitmap.getHeight();
		}

		// Unlike in the text builders, each GL step here is followed by a labelled check that logs
		// texturePath.
		checkGlError();
		int[] textures = new int[1];
		GLES11.glGenTextures(1, textures, 0);
		checkGlError("glGenTextures");
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[0]);
		checkGlError("GlBindTextures");
		GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER,
				GLES11.GL_LINEAR);
		checkGlError("load 2");
		GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER,
				GLES11.GL_LINEAR);
		checkGlError("load 2");
		GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
		checkGlError("load 2");
		// Uploads to level 0 from the current bitmap, which is the original, the scaled copy or
		// the padded copy.
		GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);
		checkGlError("texImage2D");
		checkGlError("load 2");
		// Reports the unpadded size and the bitmap's actual size, for example 300, 200, 512 and
		// 256.
		final Texture texture = new Texture(textures[0], bitWidth, bitHeight, texW, texH);
		return texture;
	}

	/**
	 * Textureに画像を読み込み.<br>
	 *
	 * @param path 読み込むファイルのパス
	 * @param scale 拡大縮小率
	 */
	public static Texture loadTexture(final String path, final float scale) {
		Debug.log_cjh(path);
		// Stores the path so that labelled GL errors name it. It keeps this value until the next
		// call to this method.
		texturePath = path;

		final Bitmap bitmap = JResourceLoader.loadBitmap(path);
		final Texture newTexture = loadTexture(bitmap, scale);
		bitmap.recycle();
		return newTexture;
	}

	/**
	 * テクスチャ読み込み.<br>
	 * 指定した領域をクリップしてテクスチャとして扱う
	 * @param path 読み込みパス
	 * @param x X座標
	 * @param y Y座標
	 * @param w 描画幅
	 * @param h 描画高さ
	 * @return テクスチャ情報を格納したテクスチャーのインスタンス
	 */
	public static Texture loadTextureWithRect(final String path, final int x, final int y, final int w, final int h) {
		Debug.detail("loadTextureWithRect x:%d y:%d w:%d h:%d path:%s", x, y, w, h, path);
		// Records the start time for the duration logged at the end.
		final long time = System.currentTimeMillis();
		final Bitmap bmpPlan = JResourceLoader.loadBitmap(path);
		// Crops the w x h region at (x, y) into a new bitmap. Bitmap.createBitmap throws
		// IllegalArgumentException if the region leaves the source. Only the crop is uploaded, so
		// the full image is recycled right after.
		final Bitmap bmpClipped = Bitmap.createBitmap(bmpPlan, x, y, w, h);
		bmpPlan.recycle();
		// A scale of 1.0 skips scaling, so only power-of-two padding can still change the bitmap.
		final Texture texture = loadTexture(bmpClipped, 1.0f);
		bmpClipped.recycle();
		Debug.detail("loadTexutreWithRect(%dms) %s", System.currentTimeMillis() - time, path);
		return texture;
	}
}
