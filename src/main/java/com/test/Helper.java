/*
 * Keeps login credentials in memory and persists them with server settings as one encrypted,
 * newline-separated record in a private app file. setKey must run before any read or write, since
 * both encrypt and decrypt with cryptKey. evidence writes only when the id or password differs
 * from the cached pair. getLoginId and getLoginPass prefer that cache and otherwise decrypt the
 * file, which as a side effect also fills unset EnterDef settings.
 */
package com.test;

import android.content.Context;

import com.valvirio.million.util.Crypt;
import com.test.enter.EnterDef;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * ログイン情報ヘルパー
 */
public class Helper {
    /**
     * Null until setKey; with no key the getBytes calls throw and the surrounding catch logs an
     * error instead.
     */
    private static String cryptKey = null;
    /**
     * Filled only by evidence; reading the file does not fill it, so the getters re-read the file
     * on every call until evidence runs.
     */
    private static String cachedLoginId = null;
    private static String cachedLoginPass = null;
    /**
     * CDN-URL
     */
    public static String _urlCDN;

    /**
     * dtool.txtのファイル名
     */
    private final static String DTOOL_FILENAME = "dtool.txt";
    
    
    // ----------
    // System
    // ----------
    /*
     * 暗号化キーのセット
     */
    public static void setKey(String aKey){
        Debug.log("> set K H:%s", "****");
        cryptKey = aKey;
        
    }
    
    /**
     * setUrlCDN セット
     * @param aUrl
     */
    public static void setUrlCDN(String aUrl) {
        _urlCDN = aUrl;
    }
    
    // ------------------------------------------------------------------------
    // I/O
    // ------------------------------------------------------------------------
    /**
     * dtool.txtからエビデンス情報をロードする
     * 
     * @return	dtool.txtの内容を改行区切りの配列で返す
     * 			ファイルオープンに失敗したら、nullを返す
     */
    private static String[] loadDtoolFile(){
        String[] loginParms = null;
        try{
            Context context = RooneyJActivity.getAppContext();
            InputStream input = context.openFileInput(DTOOL_FILENAME);
            
            byte[] buffer = new byte[input.available()];
            for(; 0 < input.read(buffer); );
            
            // 復号化
            buffer = Crypt.decode(buffer, cryptKey.getBytes());
            String data = new String(buffer);
            // Record fields by index: 0 id, 1 password, 2 random UUID, 3 URL root, 4 URL top, 5
            // world, 6 billing URL, 7 billing-open flag; index 2 is written but not applied here.
            loginParms = data.split("\n");
            
            for(int i = 0; i < loginParms.length; i++){
                Debug.log(">-> %d> [%s]", i, (i == 1) ? "****" : loginParms[i]);
            }
            
            input.close();
            
            // dtoolの適用
            // 設定済み（3文字以上）の値が優先される
            if(3 <= EnterDef.PhoneNumber_.length())	{ /* 適用スキップ */ }
            else					{ EnterDef.PhoneNumber_   = loginParms[0]; }
            if(3 <= EnterDef.Password_.length())		{ /* 適用スキップ */ }
            else					{ EnterDef.Password_      = loginParms[1]; }
            if(3 <= EnterDef.SelectUrlRoot_.length())		{ /* 適用スキップ */ }
            else					{ EnterDef.SelectUrlRoot_ = loginParms[3]; }
            if(3 <= EnterDef.SelectUrlTop_.length())	{ /* 適用スキップ */ }
            else					{ EnterDef.SelectUrlTop_  = loginParms[4]; }
            // World counts as unset at -1 and billing-open at 0; a record with too few lines keeps
            // whatever was applied before the index error, then returns null.
            if(-1 != EnterDef.SelectWorld_)	{ /* 適用スキップ */ }
            else					{ EnterDef.SelectWorld_  = Integer.parseInt(loginParms[5]); }
            
            // 課金URLの適用
            if(3 <= EnterDef.SelectUrlBilling_.length())		{ /* 適用スキップ */ }
            else					{ EnterDef.SelectUrlBilling_  = loginParms[6]; }
            
            // 課金オープン設定の適用
            if(0 != EnterDef.OpenBilling_)		{ /* 適用スキップ */ }
            else					{ EnterDef.OpenBilling_  = Integer.parseInt(loginParms[7]); }
        }
        catch(Exception e){
            Debug.err("ファイルが開けません:[" + DTOOL_FILENAME + "]");
            // Any failure, such as a missing file, null key, short record or non-numeric world,
            // returns null so the getters use their one-byte fallback.
            loginParms = null;
        }
        return loginParms;
    }
    
    
    /**
     * ログイン情報をdtool.txtに暗号化して出力する。
     * 内容: [loginId][loginPass][UUID][URLROOT][URLTOP][選択世界][課金URL][課金オープン設定]
     */
    public static void evidence(String loginId, String loginPass) {
        // Null or empty input is only logged; nothing is cached or written.
        if (loginId == null || loginId.length() == 0) {
            Debug.log("ログインIDが不正です");
        } else if (loginPass == null || loginPass.length() == 0){
            Debug.log("ログインパスが不正です");
        } else {
            // ログイン情報が更新された場合のみ、セットする
            boolean onIsDirty = (loginId == null || loginId.length() == 0) ? false :
                (loginPass == null || loginPass.length() == 0 ) ? false :
                    (cachedLoginId == null || !cachedLoginId.equals(loginId)) ? true :
                        (cachedLoginPass == null || !cachedLoginPass.equals(loginPass)) ? true :
                            false;
            
            // Dirty when either value differs from the cache; e.g. a new password with the same id
            // rewrites the file, while repeating the cached pair only logs.
            if (onIsDirty){
                // The cache is updated before the write, so if writing fails the same pair will
                // not be written on a later call.
                cachedLoginId = loginId;
                cachedLoginPass = loginPass;
                
                Debug.log(">evidence> loginId:[%s] loginPass:[%s]", loginId, "****");
                Debug.log(">evidence> urlRoot:[%s] urlTop:[%s] selectWorld:[%d]"
                        , EnterDef.GetUrlRoot()
                        , EnterDef.GetUrlTop()
                        , EnterDef.SelectWorld_);
                try {
                    Context context = RooneyJActivity.getAppContext();
                    // MODE_PRIVATE replaces any previous record.
                    OutputStream output = context.openFileOutput(DTOOL_FILENAME, Context.MODE_PRIVATE);
                    // Same field order that loadDtoolFile reads, with a new UUID on each write.
                    String data = loginId + "\n"
                        + loginPass + "\n"
                        + UUID.randomUUID().toString()
                        + "\n" + EnterDef.GetUrlRoot()
                        + "\n" + EnterDef.GetUrlTop()
                        + "\n" + EnterDef.SelectWorld_
                        + "\n" + EnterDef.SelectUrlBilling_
                        + "\n" + EnterDef.OpenBilling_;
                    
                    // 暗号化
                    output.write(Crypt.encode(data, cryptKey.getBytes()));
                    output.close();
                } catch (Exception e){
                    Debug.err("書き込みエラーが発生しました:[" + DTOOL_FILENAME + "]");
                }
            }
            else{
                Debug.log("更新の必要はありません %s:%s %s:%s", loginId, cachedLoginId, "****", "****");
            }
        }
    }
    
    /**
     * ファイルの存在チェック
     * 
     * @return	常にtrue
     */
    public static boolean existsEvidence(){
        return true;
    }
    
    public static byte[] getLoginId() {
        byte[] id;
        // Prefers the cached id; when nothing is found the result is a single zero byte rather
        // than null.
        if (cachedLoginId != null && cachedLoginId.length() > 0){
            id = cachedLoginId.getBytes();
        }
        else{
            if (existsEvidence()){
                String[] info = loadDtoolFile();
                if (info != null && info.length > 0) {
                    Debug.log(">-> id:[%s]", info[0]);
                    id = info[0].getBytes();
                } else {
                    Debug.log(">-> id見つかりません");
                    id = new byte[1];
                }
            }
            else {
                Debug.log("[dtool] ファイルが見つかりません");
                Debug.log(">-> id見つかりません");
                id = new byte[1];
            }
        }
        return id;
    }
    
    public static byte[] getLoginPass() {
        byte[] pass;
        if (cachedLoginPass != null && cachedLoginPass.length() > 0){
            pass = cachedLoginPass.getBytes();
        }
        else{
            if (existsEvidence()){
                String[] info = loadDtoolFile();
                // Needs at least two lines, since the password is the second.
                if (info != null && info.length > 1) {
                    Debug.log(">-> pass:[%s]", "****");
                    pass = info[1].getBytes();
                } else {
                    Debug.log(">-> pass見つかりません");
                    pass = new byte[1];
                }
            }
            else {
                Debug.log("[dtool] ファイルが見つかりません");
                Debug.log(">-> pass見つかりません");
                pass = new byte[1];
            }
        }
        return pass;
    }

	public static boolean isCached() {
		// True only after evidence has stored a non-empty pair in this process.
		if (cachedLoginId != null && cachedLoginId.length() > 0
				&& cachedLoginPass != null && cachedLoginPass.length() > 0) {
			return true;
		} else {
			return false;
		}
	}
}
