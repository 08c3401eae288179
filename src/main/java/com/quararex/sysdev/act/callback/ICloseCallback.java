package com.quararex.sysdev.act.callback;

/** Told when the activity web view closes. */
public interface ICloseCallback {
	void onClose();
}
