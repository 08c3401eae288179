package com.test;

public interface UnpackCallback {
	/**
	 * Takes one file's name and raw bytes; implementers choose how to handle them.
	 */
	public void onUnpackEvent( String fileName, byte[] data );
};
