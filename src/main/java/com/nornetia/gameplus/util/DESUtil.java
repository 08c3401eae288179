/*
 * Triple-DES and single-DES helpers. Each call builds the key from raw bytes, creates a fresh
 * cipher and runs a single doFinal, so nothing is shared between calls. Des3 and
 * desForPayParameters encode a string as UTF-8, encrypt it with the class's KEY and return Base64
 * text; both return null for null or empty input. The byte-array methods take the key, and for CBC
 * the IV, from the caller. Des3 uses 24 key bytes in ECB mode with default Base64 flags, while the
 * pay-parameter path uses only the first 8 characters as a single-DES key and NO_WRAP output.
 */
package com.nornetia.gameplus.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加解密
 *
 */
public final class DESUtil {

	/** 开发用密钥（24字节3DES密钥，支付参数取前8位），发布时替换为正式密钥 */
	static final String KEY = "GamePlusDevKey0123456789";
	
	/**
	 * 3DES加密
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public static String Des3(String src) throws Exception {  
		String result = null;  
	    
	    if (src != null && src.length() > 0) {  
	        // getBytes uses the platform charset; DESedeKeySpec reads the first 24 bytes and
	        // throws if fewer are given.
	        byte key[] =  KEY.getBytes();
	        // Example: a 5-byte string is padded to 8 bytes, which Base64 turns into 12 characters
	        // plus the line break that DEFAULT appends.
	        result = Base64.encodeToString(des3EncodeECB(key, src.getBytes("UTF-8")),Base64.DEFAULT);  
	    }
	    
	    return result;
	}
	
	/**
	 * 3DES解密
	 * @param key
	 * @param iv
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] des3DecodeCBC(byte[] key, byte[] iv, byte[] data)
			throws Exception {
		DESedeKeySpec dks = new DESedeKeySpec(key);// 从原始密钥数据创建DESedeKeySpec对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey securekey = keyFactory.generateSecret(dks);// 给定的密钥materialSpec转换成一个SecretKey对象

		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS7Padding");
		// The IV must be 8 bytes, the triple-DES block size, or init throws; decrypting needs the
		// same IV that was used to encrypt.
		IvParameterSpec ivParameters = new IvParameterSpec(iv);

		cipher.init(Cipher.DECRYPT_MODE, securekey, ivParameters);// 用密钥初始化此Cipher对象
		// Throws if data is not a whole number of 8-byte blocks or if the padding does not check
		// out, for instance when the key or IV differs from the one used to encrypt.
		return cipher.doFinal(data);
	}
	
	/**
	 * 3DES加密
	 * @param key
	 * @param iv
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] des3EncodeCBC(byte[] key, byte[] iv, byte[] data)
			throws Exception {
		DESedeKeySpec dks = new DESedeKeySpec(key);// 从原始密钥数据创建DESedeKeySpec对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey securekey = keyFactory.generateSecret(dks);// 给定的密钥materialSpec转换成一个SecretKey对象

		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS7Padding");
		IvParameterSpec ivParameters = new IvParameterSpec(iv);

		cipher.init(Cipher.ENCRYPT_MODE, securekey, ivParameters);// 用密钥初始化此Cipher对象
		return cipher.doFinal(data);
	}

	/**
	 * 3DES解码 ECB
	 * @param key
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] des3DecodeECB(byte[] key, byte[] data)
			throws Exception {

		DESedeKeySpec dks = new DESedeKeySpec(key);// 从原始密钥数据创建DESedeKeySpec对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey securekey = keyFactory.generateSecret(dks);// 给定的密钥materialSpec转换成一个SecretKey对象

		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS7Padding");

		cipher.init(Cipher.DECRYPT_MODE, securekey);// 用密钥初始化此Cipher对象
		return cipher.doFinal(data);
	}
	
	/**
	 * 3DES加密 ECB
	 * @param key
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] des3EncodeECB(byte[] key, byte[] data)
			throws Exception {
		DESedeKeySpec dks = new DESedeKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey securekey = keyFactory.generateSecret(dks);

		// With padding, the output is the input rounded up to the next multiple of 8: 13 bytes
		// give 16, and 16 give 24, because a full padding block is added.
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS7Padding");
		cipher.init(Cipher.ENCRYPT_MODE, securekey);
		return cipher.doFinal(data);
	}

	/**
	 * 支付参数加密，密钥取原秘钥的前8位
	 * @param data 待加密的数据
	 * @return 密文
	 * @throws Exception
	 */
	public static String desForPayParameters(String data) throws Exception {
		String dataEncrypt = null;
		if(data != null && data.length()>0){
			// The first 8 characters become the DES key; DESKeySpec uses exactly 8 bytes and
			// throws if fewer are supplied.
			byte trueKey[] = KEY.substring(0,8).getBytes(); 
			byte buff[] = encryptForPayParameters(data.getBytes("UTF-8"),trueKey); 
			dataEncrypt = Base64.encodeToString(buff,Base64.NO_WRAP);
		}
		return dataEncrypt;
	}
	
	/**
	 * 支付参数加密
	 * DES(明文，KEY)
	 * @param datasource 待加密资源
	 * @param trueKey 加密钥匙
	 * @return 密文字节流
	 * @throws Exception
	 */
    private static byte[] encryptForPayParameters(byte[] datasource, byte[] trueKey) throws Exception { 
	    SecureRandom random = new SecureRandom();
	    DESKeySpec desKey = new DESKeySpec(trueKey);
	    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
	    SecretKey securekey = keyFactory.generateSecret(desKey);
	    // Only the algorithm name is given, so mode and padding are the provider's defaults, and
	    // whoever decrypts must use the same ones.
	    Cipher cipher = Cipher.getInstance("DES");
	    cipher.init(Cipher.ENCRYPT_MODE,securekey,random);
	    return cipher.doFinal(datasource); 
	} 
	
	public static void testDes3() throws Exception{
		
	}
}
