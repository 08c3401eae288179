/*
 * Plays an Android game's audio through static state: one MediaPlayer for background music (BGM),
 * one MediaPlayer for voice and a SoundPool for short effects. Each can load from packaged assets
 * ("bundle/" paths) or from files resolved by FileUtils ("save/" paths). Loading a different BGM
 * or voice stops and releases the previous player first. pause() sets a flag that blocks new
 * playback until resume(), and resume() restarts BGM only if it was not explicitly stopped.
 * Volumes and the mute flag are stored apart so setMute can reapply them, and loop points from an
 * asset table take effect only when repeatcheck() is polled.
 */
package com.test;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * BGMはMediaPlayerで行う
 * SEはSoundPoolで行う
 */
public class SoundManager {
	/**
	 * Path of the last BGM that loaded successfully. It stays empty until then, and playCurrentBgm
	 * uses it to rebuild a released player.
	 */
	private static String _currentBgmFileName = "";
	private static String bgmPath = "";
	
	//BGM再生で使う
	private static MediaPlayer _bgmPlayer = null;
	/**
	 * Null whenever no voice is loaded; isExistVoice relies on that.
	 */
	private static MediaPlayer _voicePlayer = null;
	/**
	 * Rebuilt by sePoolUnloadCheck; every sound ID in _seSounds must belong to the current
	 * instance.
	 */
	private static SoundPool _soundPool = null;

	//最後に再生したSEのStream ID
	static int _lastSeStreamId = 0;
	
	//データ管理
	private static Map<String, Integer> _seSounds = new HashMap<String, Integer>();
	
	
	
	//BGMのループポイント（ミリ秒）
	//[0]開始点 [1]終了点（これは終了点なので、[1]から[0]に再生する）、終了点が0の場合ループしない
	private static int[] _bgmLoopPos = null;

	static {
		// Builds the pool when the class is first used, so playSe needs no separate setup call.
		createSoundPool();
	}
	
	private static void createSoundPool() {
		// At most 10 effect streams play at once, on the music stream.
		_soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		_soundPool.setOnLoadCompleteListener(new SoundPoolLoadListener());
	}
	
	/** BGM停止中か */
	private static boolean _bgmStopped = false;
	
	/** ミュート中か */
	private static boolean _isMute = false;
	
	/**
	 * Requested volumes from 0.0 to 1.0, kept even while muted so that unmuting can restore them.
	 */
	private static float _bgmVolume = 1.0f;
	private static float _seVolume = 1.0f;
	private static float _voiceVolume = 1.0f;

	/**
	 * Set by pause and cleared by resume. While true, play calls do nothing or only record the
	 * request.
	 */
	private static boolean _isPause = false;

	/**
	 * Volume passed to SoundPool.play: 0 when muted, otherwise _seVolume. It affects only effects
	 * started after it changes.
	 */
	static float _effectiveSeVolume = 1.0f;
	
	
	/** 
	 * BGM再生中か 
	 */
	public static boolean isPlayingBGM() {
		if(_bgmPlayer == null) return false;
		
		return _bgmPlayer.isPlaying();
	}

	/**
	 * Loop POSの取得 bgm_loop.txtの値について
	 * <file> [start] [end]
	 *   <file> : ファイル名(拡張子なし)
	 *   [start] : ループ区間先頭(秒)
	 *   [end] : ループ区間終端(秒)
	 * 
	 * 戻り値はミリ秒で [0]開始点 [1]終了点
	 * 
	 * return null 該当する行がない場合
	 */
	public static int[] getRepeatPoint(String path){

		InputStream in = null;
		BufferedReader buf = null;
		String[] pathParts = path.split("/");
		// Keeps the last path segment up to its first dot, so "bundle/bgm/title.ogg" gives
		// "title".
		String filename = pathParts[pathParts.length-1].split("\\.")[0];
		Resources rescs = RooneyJActivity.getAppContext().getResources();
		AssetManager am = rescs.getAssets();

		try {
			in = am.open("bundle/bgm_loop.txt");
			buf = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = buf.readLine()) != null) {
				// The first line that begins with the base name is used. Fields must be separated
				// by single spaces.
				if(line.startsWith(filename)){
					String[] fileLoopInfo = line.split(" ");
					// Converts seconds to milliseconds and truncates: "title 1.5 30.25" gives
					// {1500, 30250}.
					double[] loop = {
							Double.parseDouble(fileLoopInfo[1])*1000d,
							Double.parseDouble(fileLoopInfo[2])*1000d};
					return new int[]{(int)loop[0], (int)loop[1]};
				}
			}
		} catch (IOException e) {
			// A missing table counts the same as no matching line, meaning no loop points.
			return null;
		} finally{
			try {
				if(in != null) in.close();
				if(buf != null) buf.close();
			} catch (IOException e) {}
		}
		return null;
	}
	
	/** 
	 * アプリケーションが音再生を占有してるか 
	 */
	public static boolean isPlayAppSound() {
		boolean isPlayBgm = _bgmPlayer != null && isPlayingBGM();
		boolean isPlayVoice = isRunningVoice();
		return isPlayBgm || isPlayVoice;
	}

	/** 
	 * Play the bgm.
	 */
	public static void playBgm(String path) {
		boolean ret = false;

		// While paused, the requested path is only stored; nothing is loaded or started.
		if(_isPause)
		{
			//何もしない
			bgmPath = path;
		}
		else if(_currentBgmFileName.equals(path) && _bgmPlayer != null && 
				isPlayingBGM()){
		}
		else
		{
			Debug.log("SoundManager#playBGM path:[%s]", path);
			
			// loadBgm releases any other player first, so the previous BGM has already stopped
			// even if this one is then not started.
			ret = loadBgm(path);
			
			Debug.detail("bgm loaded:" + ret);
			
			// While other music is active, the new BGM stays loaded but is not started, and
			// _bgmStopped stays true from stopBgm, so resume will not start it.
			if(RooneyJActivity.isMusicActive())
			{
				Debug.detail("\u97f3\u697d\u518d\u751f\u4e2d\u306a\u306e\u3067\u3001BGM\u518d\u751f\u3057\u307e\u305b\u3093 BGM:%s", path);
			}
			else
			{
				if(ret && _bgmPlayer != null) 
				{
					if(!isPlayingBGM()){
						Debug.detail("bgm start");
						// Clearing the flag lets resume() restart this track after a pause.
						_bgmStopped = false;
						_bgmPlayer.start();
					}else{
						Debug.detail("bgm playing");
					}	
				}
			}
		}
	}
	
	
	/** 	
	 * 現在のBGMの再生中のところから再生する
	 */
	public static void playCurrentBgm() {
		if(_isPause)
		{
			//何もしない
		}
		else
		{
			if(RooneyJActivity.isMusicActive())
			{
				Debug.detail("\u97f3\u697d\u518d\u751f\u4e2d\u306a\u306e\u3067\u3001BGM\u518d\u751f\u3057\u307e\u305b\u3093: (currentBGM)");
			}
			else
			{
				Debug.detail("SoundManager#playCurrentBgm() _currentBgmFileName:[%s]", _currentBgmFileName);
				
				// A null player means stopBgm or a failed load released it, so the track is
				// reloaded from the start by its stored path.
				if(_bgmPlayer == null)
				{
					Debug.detail("null\u306a\u306e\u3067\u518d\u30bb\u30c3\u30c8\u30a2\u30c3\u30d7 [%s]", _currentBgmFileName);
					if(!_currentBgmFileName.equals(""))
					{
						playBgm(_currentBgmFileName);
					}
					else
					{
						Debug.warning("BGM\u30d7\u30ec\u30a4\u30e4\u30fc\u304c\u8a2d\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093");
					}
				}
				else if(isPlayingBGM())
				{
					Debug.err("BGM\u518d\u751f\u4e2d\u3067\u3059");
				}
				else
				{
					// Start on a paused MediaPlayer continues from the paused position.
					_bgmPlayer.start();
				}
			}
		}
	}

	/** 
	 * BGMをロードする 
	 */
	public static boolean loadBgm(String path) {
		// If the same track is already playing, it is kept instead of restarted.
		if(_currentBgmFileName.equals(path) && _bgmPlayer != null && 
				isPlayingBGM()){
			return true;
		}
		else
		{
			// Releases the old player and marks BGM as stopped; playBgm clears that mark only when
			// it starts playback.
			stopBgm();
			Debug.log("SoundManager#loadBgm path:[%s]", path);
			
			// Loop points are replaced before the file is opened, so they change even when the
			// load fails.
			_bgmLoopPos = getRepeatPoint(path);
		
			if(path.startsWith("bundle/"))
			{
				AssetFileDescriptor afd = null;
				try {
					afd = RooneyJActivity.getAppContext().getResources()
					.getAssets().openFd(path);
					_bgmPlayer = new MediaPlayer();
					// The offset and length pick out this track's bytes from the asset descriptor.
					_bgmPlayer.setDataSource(afd.getFileDescriptor(), afd
							.getStartOffset(), afd.getLength());
					
					// Applies the stored volume and mute state to the new player before it is
					// prepared.
					setBgmVolume(_bgmVolume);

					// Prepares synchronously, so the player can start as soon as this returns.
					_bgmPlayer.prepare();
					bgmPath = path;
						
					// The name is updated only on success, so after a failed load playCurrentBgm
					// still sees the previous name.
					_currentBgmFileName = path;
					Debug.detail("SoundManager#loadBgm>>> _currentBgmFileName:%s", path);
					return true;
				} 
				catch (IOException e) {
					Debug.err("SoundManager#loadBgm BGM \u30d5\u30a1\u30a4\u30eb\u304c\u306a\u3044:%s", path);
				} 
				finally {
					if(afd != null) 
					{
						try {
							afd.close();
						} catch (IOException e) { }
					}
				}
			}
			else if(path.startsWith("save/"))
			{
				// A missing file returns false before any player is created.
				File file = FileUtils.getFile(path);
				if(!file.isFile())
				{
					Debug.warning("SoundManager#LoadBgm \u30d5\u30a1\u30a4\u30eb\u304c\u3042\u308a\u307e\u305b\u3093 path:[%s]", path);
					return false;
				}
				else
				{
					try {
						//exist the file.
						_bgmPlayer = new MediaPlayer();
						_bgmPlayer.setDataSource(file.getAbsolutePath());
						setBgmVolume(_bgmVolume);

						_bgmPlayer.prepare();
						
						bgmPath = path;
						_currentBgmFileName = path;
						Debug.detail("SoundManager#loadBgm >>> _currentBgmFileName:[%s]", _currentBgmFileName);
						return true;
					} catch (IllegalArgumentException e) {
						Debug.err("SoundManager#loadBgm BGM\u8aad\u307f\u8fbc\u307f\u30a8\u30e9\u30fc IlleagalArgumentException path:[%s]", path);
					} catch (IllegalStateException e) {
						Debug.err("BGM\u8aad\u307f\u8fbc\u307f\u30a8\u30e9\u30fc IllegalStateException path:[%s]", path);
					} catch (IOException e) {
						Debug.err("BGM\u8aad\u307f\u8fbc\u307f\u30a8\u30e9\u30fc IOException path:[%s]", path);
					}
				}
			}
			else
			{
				Debug.err("SoundManager#loadBgm \u30d1\u30b9\u304c\u304a\u304b\u3057\u3044 path:[%s]", path);
			}
			// Reached after any caught exception and for paths with an unknown prefix.
			return false;
		}
	}

	/** 
	 * 音声の読み込み 
	 */	
	public static void loadVoice(String path) {
		// Stops and releases any previous voice, so only one voice player exists at a time.
		stopVoice();
		Debug.log("SoundManager#loadVoice path:[%s]", path);

		if(path.startsWith("bundle/"))
		{
			AssetFileDescriptor afd = null;
			try {
				afd = RooneyJActivity.getAppContext().getResources()
						.getAssets().openFd(path);
				_voicePlayer = new MediaPlayer();
				_voicePlayer.setDataSource(afd.getFileDescriptor(), afd
						.getStartOffset(), afd.getLength());
				_voicePlayer.setLooping(false);
				setVoiceVolume(_voiceVolume);

				_voicePlayer.prepare();
				return;
			} catch (IOException e) {
				Debug.warning("Voice \u30d5\u30a1\u30a4\u30eb\u304c\u306a\u3044:%s", path);
			} finally {
				if (afd != null){
					try {
						afd.close();
					} catch (IOException e) { }
				}
			}
		}
		else if(path.startsWith("save/"))
		{
			File file = FileUtils.getFile(path);
			if(!file.isFile())
			{
				Debug.warning("Voice\u30d5\u30a1\u30a4\u30eb\u304c\u3042\u308a\u307e\u305b\u3093 path:[%s]", path);
			}
			else 
			{
				try {
					_voicePlayer = new MediaPlayer();
					_voicePlayer.setDataSource(file.getAbsolutePath());
					_voicePlayer.setLooping(false);
					setVoiceVolume(_voiceVolume);

					_voicePlayer.prepare();
				} catch (IllegalArgumentException e) {
					Debug.err("Voice\u8aad\u307f\u8fbc\u307f\u30a8\u30e9\u30fc IlleagalArgumentException path:[%s]", path);
				} catch (IllegalStateException e) {
					Debug.err("Voice\u8aad\u307f\u8fbc\u307f\u30a8\u30e9\u30fc IllegalStateException path:[%s]", path);
				} catch (IOException e) {
					Debug.err("Voice\u8aad\u307f\u8fbc\u307f\u30a8\u30e9\u30fc IOException path:[%s]", path);
				}
			}
		}
		else
		{
			Debug.err("SoundManager#loadVoice \u30d1\u30b9\u304c\u304a\u304b\u3057\u3044 path:[%s]", path);
		}
	}

	/**
	 * Same as stopVoice: the voice stops and its player is released.
	 */
	public static void disposeVoice() {
		stopVoice();
	}
	
	/** 
	 * 効果音再生 
	 */
	public static void playSe(String path) {
		// While paused, the effect is dropped, not queued. Otherwise the path is loaded on first
		// use and played once at normal rate with priority 1, at the effective volume on both
		// channels.
		if(_isPause)
		{
			//何もしない
		}
		else if(!loadSe(path))
		{
			//読み込めなかった！
		}
		else
		{
			//パスに対応して、データIDは決まっている
			int dataId = _seSounds.get(path); 
			//再生
			_lastSeStreamId = _soundPool.play(dataId, _effectiveSeVolume, _effectiveSeVolume, 1, 0, 1);
			Debug.log("Play SE:[%s]", path);
		}
	}
	
	/**
	 * 音声再生 
	 */
	public static void playVoice() 
	{
		if(_isPause)
		{
			//何もしない
		}
		else
		{
			// A paused voice continues from where it stopped; one already playing is left alone.
			if(isExistVoice()){
				if(!_voicePlayer.isPlaying()){
					_voicePlayer.start();
				}
			}
		}
	}
	
	/**
	 * 各セットアップ状態の復帰(サスペンドされた場合) 
	 */
	public static void resume() 
	{
		if(_isPause)
		{
			_isPause = false;
			Debug.log("SoundManager#resume");
			// BGM that was explicitly stopped before the pause stays stopped.
			if(!_bgmStopped)
			{
				playCurrentBgm();
			}
			
			playVoice();	//中断していたら再開位置から再生します
			// Resumes the effect streams that autoPause paused.
			_soundPool.autoResume();
		}
	}

	/**
	 * 各セットアップ状態の一時停止(サスペンドされた場合) 
	 */	
	public static void pause() 
	{
		if(_isPause)
		{
			//何もしない
		}
		else
		{
			_isPause = true;
			
			Debug.log("SoundManager#pause");
			if(_bgmPlayer != null)
			{
				// Only a playing BGM is paused. _bgmStopped is left as it is, so resume decides by
				// it.
				if(isPlayingBGM()){
					_bgmPlayer.pause();
					Debug.log("BGM suspend");
				}
				else
				{
					Debug.log("BGM not suspend");
				}
			}
			else
			{
				Debug.log("BGM not suspend");
			}
			
			// A playing voice is paused so it can continue later; a loaded but idle voice is
			// released instead.
			if(isExistVoice()){
				if(_voicePlayer.isPlaying()){
					_voicePlayer.pause();
				}else{
					stopVoice();
				}
			}
			_soundPool.autoPause();
		}
	}

	/**
	 * 終了時のサウンドリソース開放
	 */
	public static void release() 
	{
		Debug.log("SoundManager#release");

		// Only the BGM player is stopped and released here.
		stopBgm();
	}
	
	/** 
	 * 音量の設定, 0.0 for mute,  1.0 for full volume 
	 */
	public static void setBgmVolume(float volume) {
		_bgmVolume = volume;
		Debug.log("SoundManager#setBgmVolume> _bgmVolume:%f", volume);

		// With no player the value is only stored, and loadBgm applies it to the next player.
		if(_bgmPlayer != null)
		{
			//ミュート
			if(_isMute)
			{
				Debug.log(">setBgmVolume> _isMute:true");
				_bgmPlayer.setVolume(0.0f, 0.0f);
			}
			else
			{
				//非ミュート
				_bgmPlayer.setVolume(_bgmVolume, _bgmVolume);
			}
		}
		
		
	}
	
	public static void setSeVolume(float volume) 
	{
		_seVolume = volume;

		// SoundPool takes its volume on each play call, so only the derived value is updated here.
		if(_isMute)
		{
			_effectiveSeVolume = 0.0f;
		}
		else
		{
			_effectiveSeVolume = _seVolume;
		}
	}
	
	public static void setVoiceVolume(float volume) 
	{
		_voiceVolume = volume;

		// With no voice loaded the value is only stored, and loadVoice applies it later.
		if(isExistVoice()){
			//ミュート
			if(_isMute)
			{
				_voicePlayer.setVolume(0.0f, 0.0f);
			}
			else
			{
				//非ミュート
				_voicePlayer.setVolume(_voiceVolume, _voiceVolume);
			}
		}
		
	}
	
	/**
	 * ミュートの切り替え
	 */
	public static void setMute(boolean isMute) 
	{
		_isMute = isMute;	
		
		// Reapplying each stored volume carries the new mute state to all three channels.
		setBgmVolume(_bgmVolume);
		setSeVolume(_seVolume);
		setVoiceVolume(_voiceVolume);
	}
	
	/**
	 * 再生中BGMを停止
	 */
	public static void stopBgm() 
	{
		Debug.log("SoundManager#stopBgm: [%s]", _currentBgmFileName);

		// Set even when there is no player, because resume() reads it.
		_bgmStopped = true;
		if(_bgmPlayer != null){
			if(isPlayingBGM()){
				_bgmPlayer.stop();
			}

			// Release runs whether or not the player was playing, and the field is cleared so
			// later checks see no BGM.
			_bgmPlayer.release();
			_bgmPlayer = null;
		}
	}
	
	public static void stopVoice() {
		if(isExistVoice()){
			if(_voicePlayer.isPlaying()){
				_voicePlayer.stop();
			}
			_voicePlayer.release();
			_voicePlayer = null;
		}
	}

	/**
	 * SEが未定読み込みなら読み込む 
	 */
	private static boolean loadSe(String path)
	{
		// Loads fail while paused, so playSe skips the effect.
		if(_isPause)
		{
			return false;
		}
		
		// A cached path reuses its sound ID without opening the file again.
		if(	_seSounds.containsKey(path) )
		{
			//既にバンドルにロード済み
			return true;
		}
		else if(path.startsWith("bundle/"))
		{
			//存在しない場合、読み込む
			if(path.equals("bundle/"))
			{
				// The bare prefix names no file, so it is rejected before anything is opened.
				Debug.warning("\u30d5\u30a1\u30a4\u30eb\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093: [%s]", path);
				return false;
			}
			
			AssetFileDescriptor afd = null;
			try {
				// SoundPool.load returns an ID at once while decoding goes on in the background;
				// the pool's load listener is notified when it finishes.
				afd = RooneyJActivity.getAppContext().getResources()
						.getAssets().openFd(path);

				// ロード
				int dataId = _soundPool.load(afd, 1); 

				// ロード済みSE配列とIDとして登録
				_seSounds.put(path, dataId);

				return true;
			} 
			catch (IOException e) {
			}
			finally {
				if(afd != null) {
					try {
						afd.close();
					} catch (Exception e) { }
				}
			}
		}
		else if(path.startsWith("save/"))
		{
			File file = FileUtils.getFile(path);
			if(!file.isFile())
			{
				Debug.warning("\u30d5\u30a1\u30a4\u30eb\u304c\u3042\u308a\u307e\u305b\u3093 path:[%s]", path);
			}
			else 
			{
				// ロード
				int dataId = _soundPool.load(file.getAbsolutePath(), 1); 
				
				// ロード済みSE配列とIDとして登録
				_seSounds.put(path, dataId);

				return true;
			}
		}
		else
		{
			// An unknown prefix throws instead of returning false, so the exception reaches
			// playSe's caller.
			Debug.err("SoundManager#loadSe \u30d1\u30b9\u304c\u304a\u304b\u3057\u3044 path:[%s]", path);
			throw new RuntimeException();
		}
		
		// Reached after an IOException while opening an asset, or when a save file is missing.
		return false;
	}

	
	
	/**
	 * 繰り返し処理 ループ終了点を超えたら開始点へシークする
	 */
	public static void repeatcheck(){
		if(_bgmPlayer != null){
			if(isPlayingBGM()){
				// A loop end of 0 turns looping off. The check runs only when this method is
				// polled, so playback may already be past the end.
				if(_bgmLoopPos != null && _bgmLoopPos[1] != 0 &&  getCurrentPositionBGM() >= _bgmLoopPos[1]){
					// Carries the overshoot over: start 1500, end 30250 and position 30300 give a
					// seek to 1550.
					int seekTo = (_bgmLoopPos[0] + getCurrentPositionBGM()) - (_bgmLoopPos[1]);
					Debug.log("SoundManager#repeatcheck seekTo:%d", seekTo);
					Debug.log("SoundManager#repeatcheck _bgmLoopPos[0]:%d", _bgmLoopPos[0]);
					_bgmPlayer.seekTo(seekTo);
				}
			}
		}
	}
	
	/**
	 * BGM再生位置(ミリ秒)を取得する
	 */
	public static int getCurrentPositionBGM(){
		// Returns 0 when there is no BGM player.
		return _bgmPlayer == null ? 0 : _bgmPlayer.getCurrentPosition();
	}
	
	/** 
	 * 音声がロードされているか 
	 */
	public static boolean isExistVoice(){
		return _voicePlayer != null;
	}
	
	public static boolean isRunningVoice() {
		// Returns false when no voice is loaded, otherwise whether it is playing now.
		return isExistVoice() ? _voicePlayer.isPlaying() : false;
	}

	public static boolean isRunningBgm(String fileName) {
		Debug.log("SoundManager#isRunningBgm");
		Debug.detail("  _currentBgmFileName:[%s]", _currentBgmFileName);
		Debug.detail("  path:[%s]", fileName);

		// True only for the exact path string stored by loadBgm, and only while that track is
		// playing.
		if(fileName.equals(_currentBgmFileName) && _bgmPlayer != null && isPlayingBGM()){
			Debug.detail("  > BGM RUNNING...");
			return true;
		}
		else
			return false;
	}
	
	/**
	 * SEの読み込み数が多くなったらサウンドプールを作り直す
	 */
	public static void sePoolUnloadCheck(){
		// Once 15 or more effects are cached, the whole pool is torn down.
		if(_seSounds.size() >= 15){
			_soundPool.stop(_lastSeStreamId);
			for(Map.Entry<String, Integer> e : _seSounds.entrySet()){
				_soundPool.unload(e.getValue());
			}
			_soundPool.release();
			// A new pool replaces the old one, and clearing the map drops IDs from the old pool,
			// so later playSe calls load the effects again.
			createSoundPool();
			_seSounds.clear();
		}
	}
	
	/**
	 * 音楽が再生中かを取得する
	 */
	public static boolean isMusicActive(Context context) {
		// Asks the system whether any music is active on the device, not just this app's.
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audio.isMusicActive();
	}
}
