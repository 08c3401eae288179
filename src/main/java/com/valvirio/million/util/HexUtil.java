/*
 * Converts bytes to lowercase hex digit bytes and back, and format chains toHex into formatHex to
 * give an uppercase dump.
 */
package com.valvirio.million.util;

public final class HexUtil {
    private HexUtil(){}

    static final byte[] HEX_DIGITS = { (byte) '0', (byte) '1', (byte) '2',
            (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
            (byte) '8', (byte) '9', (byte) 'a', (byte) 'b', (byte) 'c',
            (byte) 'd', (byte) 'e', (byte) 'f' };
    public static String format(byte src[]){
    	return formatHex(toHex(src));
    }
    public static String formatHex(byte src[]){
    	StringBuilder sb = new StringBuilder();
    	char[] chs = new String(src).toUpperCase().toCharArray();
    	for(int i=0; i<chs.length; i++){
    		// Starts a tab-indented line every 32 characters (16 bytes) and adds a space after
    		// each pair, so "0a1b" becomes "\n\t0A 1B \n".
    		if(i % 32 == 0){
    			sb.append("\n\t");
    		}
    		sb.append(chs[i]);
    		if(i%2 == 1){
    			sb.append(" ");
    		}
    	}
    	sb.append("\n");
    	return sb.toString();
    }
    public static byte[] fromHex(String src){
    	return fromHex(src.getBytes());
    }
    public static byte[] fromHex(byte[] src){
    	// An odd trailing character is dropped, since the length halves rounding down.
    	byte[] ret = new byte[src.length/2];
    	for(int i=0; i<ret.length; i++){
    		ret[i] = (byte)((Character.digit(src[i*2    ], 16) << 4) |
    		                 Character.digit(src[i*2 + 1], 16) & 0xff);
    	}
    	return ret;
    }
    public static byte[] toHex(byte[] src){
        byte[] ret = new byte[src.length * 2];
        int index = 0;
        for(byte b : src){
            // Masking makes negative bytes 0..255 so both indexes stay within 0..15; for example,
            // -1 becomes 255 and emits "ff".
            int v = b&0xff;
            ret[index++] = HEX_DIGITS[v >>>   4];
            ret[index++] = HEX_DIGITS[v &  0x0f];
        }
        return ret;
    }
    public static String toHexString(byte[] src){
        return new String(toHex(src));
    }
}
