/*
 * Provides a single-line text field for input over the rendered screen, with its text reported to
 * native code. The constructor wraps the field in a new LinearLayout added to the activity and
 * keeps that layout's params, so moveScreenOut and moveShowScreen reposition it by changing
 * margins. commitAndHide and hideIme hide the field, move it out of view and pass the filtered
 * text with the stored hashCode to nativeIMEComplete. removeIllustChars drops characters in a
 * fixed surrogate range and cuts the text to count bytes under Shift_JIS.
 */
package com.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * EditText をラップした疑似IMEです。
 */
public class EditTextWrapper extends EditText {

	/**
	 * The same object passed to addView, so setMargins here moves the field on the next layout
	 * pass.
	 */
	private LinearLayout.LayoutParams layoutParams;
	private int marginLeft;
	private int marginTop;

	/**
	 * A tag set by setHashCode and returned with the text to nativeIMEComplete.
	 */
	private int hashCode = 0;
	private boolean visible = false;
	/**
	 * Byte budget for removeIllustChars; defaults to 10 and is changed by setCount.
	 */
	private int count = 10;

	public EditTextWrapper(Activity activity, String hint, int x, int y) {
		super(activity);

		// Sizes include GLRenderer's offsets, so the field spans the rendered area plus its
		// margin.
		int width = GLRenderer.getScreenWidth()
				+ GLRenderer.getScreenOffsetX();
		int height = GLRenderer.getScreenHeight()
				+ GLRenderer.getScreenOffsetY();

		setVisible(false);
		setMinimumWidth(width);
		setMaxWidth(width + 1);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
		setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_ACCESSORY_ACTION);
		setText(hint);
		setMaxLines(1);
		setInputType(InputType.TYPE_CLASS_TEXT);

		Bundle bundle = getInputExtras(true);
		bundle.putBoolean("allowEmoji", false);
		bundle.putBoolean("allowDecoEmoji", false);

		LinearLayout llr = new LinearLayout(activity);

		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(width,
				height);
		marginLeft = x;
		marginTop = y;
		// The field starts with a top margin of 2000; the same params are set to x and y further
		// down.
		lps.setMargins(0, 2000, 0, 0);
		llr.addView(this, lps);
		activity.addContentView(llr, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		InputMethodManager mgr = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		setOnEditorActionListener(new EditorActionKeyboardHider(this,
				mgr));
		layoutParams = lps;
		layoutParams.setMargins(marginLeft, marginTop, 0, 0);
		setGravity(Gravity.TOP | Gravity.LEFT);
	}

	public void updatePosition(int hashCode) {
	}

	final void commitAndHide() {
		setVisible(false);
		moveScreenOut();
		nativeIMEComplete(removeIllustChars(getTextString()), hashCode);
	}

	public String getTextString() {
		return getText().toString();
	}

	/**
	 * Follows the same steps as commitAndHide, so hiding always reports the current text to native
	 * code.
	 */
	public void hideIme() {
		setVisible(false);
		moveScreenOut();
		nativeIMEComplete(removeIllustChars(getTextString()), hashCode);
	}

	/**
	 * IMEの可視状態を取得します。
	 *
	 * @return 可視なら true
	 */
	public boolean isVisible() {
		return visible;
	}

	public void moveScreenOut() {
		layoutParams.setMargins(0, 2000, 0, 0);
	}

	public void moveShowScreen() {
		layoutParams.setMargins(marginLeft, marginTop, 0, 0);
	}

	public native void nativeIMEComplete(String text, int hashCode);

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// the back key closes the IME: its text is committed once, as the key is released
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			commitAndHide();
		}
		// The key still goes to the superclass, so default handling continues after the commit.
		return super.onKeyPreIme(keyCode, event);
	}

	/**
	 * Walks the text by code point. Each kept character costs its Shift_JIS byte length, or 1 if
	 * encoding throws. With count 10, "ab" plus four two-byte kanji fits exactly (2+8); a fifth
	 * kanji would need 12 and ends the scan.
	 */
	public String removeIllustChars(String str) {
		char[] chars = str.toCharArray();
		StringBuffer sb = new StringBuffer();
		int checkLength = 0;
		for (int i = 0, c = chars.length; i < c;) {
			int codePoint = Character.codePointAt(chars, i);
			Debug.log("EditTextWrapper#closeIme( %d :  %x : %s)", (int) chars[i],
					(int) chars[i], chars[i]);
			// i moves forward before the test, so the test reads the current code point's leading
			// unit back at i minus its char count.
			i += Character.charCount(codePoint);

			// skip characters whose leading unit lies in U+DBB7..U+DBBB
			if (!('\udbb7' <= chars[i - Character.charCount(codePoint)] && chars[i - Character.charCount(codePoint)] <= '\udbbb')) {
			    String character = String.valueOf(Character.toChars(codePoint));
			    int size = 1;
			    try {
			        size = character.getBytes("Shift_JIS").length;
				} catch (Exception e) {
				}

			    Debug.log("EditTextWrapper#checkLength size = %d", size);
			    // Stops at the first character that would go over the budget, so no later, shorter
			    // character is added.
			    if (count < checkLength + size) {
				    break;
				}
			    checkLength += size;
			    sb.append(Character.toChars(codePoint));
			}
		}
		return sb.toString();
	}

	public void setCount(int count){
	    this.count = count;
	}
	public void setHashCode(int value) {
		hashCode = value;
	}

	public void setText(String str) {
		super.setText(str);
	}

	/**
	 * The type argument is not read; the input type is always plain text.
	 */
	public void setType(int type) {
		setInputType(InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * IMEの可視状態を設定します。
	 *
	 * @param v
	 *            true :表示 false:非表示
	 */
	public void setVisible(boolean v) {
		visible = v;
		int visibility = VISIBLE;
		if (!v) {
			// GONE rather than INVISIBLE, so a hidden field takes no layout space.
			visibility = GONE;
		}
		setVisibility(visibility);
	}
}
