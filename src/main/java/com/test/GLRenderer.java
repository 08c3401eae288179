/*
 * Bridges Android touch input and per-frame ticks to a native engine that draws with OpenGL ES
 * 1.1. setupScreen computes a centered 3:2 drawing area held in static fields, which toGamePoint,
 * the viewport and the static getters all read, so it must run before touches are converted. Touch
 * callbacks map screen pixels to 480x320 game points and append events to a synchronized queue.
 * customview_doTask, run once per frame, drains that queue into native code, optionally resets
 * viewport and projection, advances one finished network task and one bitmap task step, and
 * finally calls nativeMain.
 */
package com.test;

import android.graphics.Point;
import android.opengl.GLES11;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GLRenderer {
    
    /**
     * タッチイベントの種類
     */
    private static final int TOUCH_BEGAN = 0;
    /**
     * Internal action codes; customview_doTask translates them for native code, where began is 0,
     * moved is 1 and ended is 2, so ENDED and MOVED swap values.
     */
    private static final int TOUCH_ENDED = 1;
    private static final int TOUCH_MOVED = 2;
    private static final int TOUCH_NONE = 3;
    
    // スクリーンサイズ
    private int scaledOffsetX;
    private int scaledOffsetY;
    /**
     * Static, so every instance, toGamePoint and the static getters share the area last set by
     * setupScreen; the offsets are the centering margins in pixels.
     */
    private static int screenOffsetX;
    private static int screenOffsetY;
    private static int screenWidth;
    private static int screenHeight;
    
    /**
     * Last touch phase queued; touchesMoved reads it to restart a touch with a begin when a move
     * arrives after an end.
     */
    private int touchState = TOUCH_NONE;
    /**
     * Synchronized so the touch methods can append while customview_doTask removes from the front,
     * possibly on another thread.
     */
    private List<TouchEvent> touchEvents = Collections.synchronizedList(new LinkedList<TouchEvent>());
    
    public native void nativeInitialize(int isPortrait);
    private native void nativeAddTouchEvent(int type, int x, int y, int id);
    public native void nativeMain(int isOverrunTime);
    private native void nativeCleanup();
    private native void nativeSendTextureData(int imageId, int texId, int width, int height, int texWidth, int texHeight, float scale, int isHoro, int sender);
    private native void nativeSendTaskData(byte[] data, int ResultTaskId, int errorNumber);
    private native void nativeGestureBegin();
    private native void nativeGestureEnd();
    private native void nativeGestureScale(float scale);
    
    
    /**
     * 画面座標を480x320のゲーム座標に変換する（描画領域外は-1）
     */
    private static Point toGamePoint(int x, int y){
        // Linear scaling rounded by adding 0.5 before truncation; e.g. width 960 and offset 0 map
        // x = 481 to 480.0/960*481 + 0.5 = 241.0, giving 241. Both edges are inclusive, so x at
        // offset+width gives 480, not -1.
        x = (screenOffsetX <= x && x <= screenOffsetX + screenWidth) ?  (int)(480.0/screenWidth * (x - screenOffsetX) + 0.5) : -1;
        y = (screenOffsetY <= y && y <= screenOffsetY + screenHeight) ?  (int)(320.0/screenHeight * (y - screenOffsetY) + 0.5) : -1;
        return new Point(x, y);
    }
    
    /**
     * 3:2の比率で画面に収まる最大の描画領域を求め、中央に配置する
     */
    public void setupScreen(int width, int height){
        int resultHeight = 0;
        int resultWidth;
        // Grows the area in 3x2 steps while both sides fit, giving the largest exact 3:2 area;
        // e.g. a 1000x700 view stops after 333 steps at 999x666. A zero or negative size gives
        // 0x0.
        for (resultWidth = 0; resultWidth + 3 <= width && resultHeight + 2 <= height; resultWidth += 3, resultHeight += 2) {}
        
        screenWidth = resultWidth;
        screenHeight = resultHeight;
        // Integer halving centers the area, leaving any odd pixel on the right or bottom; 1000x700
        // yields offsets 0 and 17.
        screenOffsetX = ((width - screenWidth) / 2);
        screenOffsetY = ((height  - screenHeight) / 2);
        
        double scale = 1.0 * resultWidth / width;
        scaledOffsetX = (int)((width  - resultWidth) / 2.0 * scale);
        scaledOffsetY = (int)((height - resultHeight) / 2.0 * scale);
    }
    
    public void clearTouchEvent() {
        touchEvents.clear();
        touchState = TOUCH_NONE;
    }
    
    public void customview_doTask(int isOverallTime) {
        // Size is read once, so events appended during this loop wait for the next frame;
        // remove(0) keeps arrival order.
        int size = touchEvents.size();
        for (int i = 0; i < size; i++) {
            TouchEvent e = touchEvents.remove(0);
            int type;
            switch (e.action) {
            case TOUCH_BEGAN:
                type = 0;
                break;
                
            case TOUCH_ENDED:
                type = 2;
                break;
                
            case TOUCH_MOVED:
                type = 1;
                break;
                
            default:
                throw new RuntimeException("undefined touchEvent:" + e);
            }
            nativeAddTouchEvent(type, e.x, e.y, e.id);
            // Stops after forwarding a began event, so each frame sends at most one touch start;
            // e.g. a queue of moved, ended, began, moved sends three now and the last move next
            // frame.
            if (type == 0) {
                break;
            }
        }
        
        // 0のときは描画の初期化を行う
        if( isOverallTime == 0 ) {
            // The viewport covers only the centered area, while the orthographic projection spans
            // 960x640 units with y upward, twice the 480x320 space of the touch points.
            GLES11.glViewport(screenOffsetX, screenOffsetY,  screenWidth, screenHeight);
            
            GLES11.glMatrixMode(GLES11.GL_PROJECTION);
            GLES11.glLoadIdentity();
            
            GLES11.glOrthof(0.0f, 960.0f, 0.0f, 640.0f, 0.5f, -0.5f);
            
            // モデルビュー変換行列の指定 = 原点に戻す
            GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
            GLES11.glLoadIdentity();
            
            GLES11.glClearColor(0, 0, 0, 0);
            GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT | GLES11.GL_DEPTH_BUFFER_BIT);
        }
        //
        // タスク終了処理ここから
        //
        List<Task> taskList = AsyncTaskRunner.getDoneConnectTaskList();
        // At most one finished network task is handled per frame, and only while no connection is
        // running.
        if (taskList.isEmpty() == false && AsyncTaskRunner.isConnecting() == false) {
            Task task = taskList.remove(0);
            
            // The finished task's result is dropped when another request is waiting, unless the
            // finished task or the next waiting task has one of the four exempt sender ids.
            boolean isRejectFlag = AsyncTaskRunner.existsRequestConnectTask();
            switch (task.sender) {
            case 10000:
            case 10001:
            case HttpUtil.CONNECT_TASK_PUSH_NOTIFICATION:
            case HttpUtil.CONNECT_TASK_BILLING:
                isRejectFlag = false;
                break;
                
            default:
                break;
            }
            
            if (AsyncTaskRunner.existsRequestConnectTask() == true) {
                int nextSender = AsyncTaskRunner.getNextConnectPostSender();
                switch (nextSender) {
                case 10000:
                case 10001:
                case HttpUtil.CONNECT_TASK_PUSH_NOTIFICATION:
                case HttpUtil.CONNECT_TASK_BILLING:
                    isRejectFlag = false;
                    break;
                default:
                    break;
                }
            }
            
            // The next queued request starts whether or not this result is dropped.
            if(AsyncTaskRunner.existsRequestConnectTask() == true){
                Debug.warning("<> キューに溜まっている次の通信タスクを処理します: data.length:%d task.sender:%d task.error:%d",
                        task.data.length,
                        task.sender,
                        task.error);
                //他の通信が待っているので次へ
                AsyncTaskRunner.nextConnectPost();
            }
            
            // Sender 10001 goes to FullImageDownloader, push and billing results stay in Java, and
            // every other sender is passed to native code as the result task id.
            if(isRejectFlag == false){
                switch (task.sender) {
                case 10001:
                    FullImageDownloader.LoadTexture(task.data);
                    break;
                case HttpUtil.CONNECT_TASK_PUSH_NOTIFICATION:
                case HttpUtil.CONNECT_TASK_BILLING:
                    //c++へデータを送信しない
                    break;
                default:
                    nativeSendTaskData(task.data, task.sender,task.error);
                    break;
                }
            }
        }
        //
        // タスク終了処理ここまで
        //
        
        //
        // 画像処理ここから
        //
        List<AsyncBitmapTask> bitmapTaskList = AsyncTaskRunner.getBitmapTaskList();
        if (bitmapTaskList.isEmpty() == false) {
            // The head task spans at least two frames: first it is marked running and its load
            // started, then later frames wait for the done list or drop it on a decode error.
            if (bitmapTaskList.get(0).running == true) {
                // An image that fails to decode is dropped, so the tasks behind it go on.
                if (bitmapTaskList.get(0).isDecodeError == true) {
                    bitmapTaskList.remove(0);
                } else {
                    List<AsyncBitmapTask> doneList = AsyncTaskRunner.getDoneBitmapTaskList();
                    if (doneList.isEmpty() == false) {
                        // The texture is created here on the calling thread before its ids and
                        // sizes, with the horo flag as 1 or 0, go to native code; then the head
                        // entry leaves the pending list.
                        AsyncBitmapTask task = doneList.remove(0);
                        Texture texture = TextureLoader.loadTexture(task.bitmap, task.scale);
                        nativeSendTextureData(task.imageId, texture.texId, texture.width, texture.height, texture.texWidth, texture.texHeight, task.scale, task.horo ? 1 : 0, task.sender);
                        bitmapTaskList.remove(0);
                    }
                }
            } else {
                bitmapTaskList.get(0).running = true;
                AsyncTaskRunner.startLoadBitmapAsync(bitmapTaskList.get(0));
            }
        }
        //
        // 画像処理ここまで
        //
        
        nativeMain(isOverallTime > 0 ? 1 : 0);
    }
    
    /**
     * 終了時に呼ばれる
     */
    public void cleanup(){
        nativeCleanup();
    }
    
    /**
     * タッチ開始時に呼ばれる
     */
    public void touchesBegan(int pid, final int x, final int y){
        // Points outside the drawing area are dropped without changing touchState, so a later move
        // is still judged by the previous phase.
        Point point = toGamePoint(x,y);
        if(point.x == -1 || point.y == -1){
            // 描画領域外は無視する
            return ;
        }
        else{
            TouchEvent e = new TouchEvent(TOUCH_BEGAN, point.x, point.y, pid);
            touchEvents.add(e);
            
            touchState = TOUCH_BEGAN;
        }
    }
    
    /**
     * タッチ移動時に呼ばれる
     */
    public void touchesMoved(int pid, final int x, final int y){
        if (touchState == TOUCH_ENDED) {
            // 終了後の移動をタッチ開始として処理する
            touchesBegan(pid, x, y);
            return;
        }
        // Leaving the area ends the touch at the clamped edge point, so moving back inside later
        // starts a new touch through touchesBegan.
        Point point = toGamePoint(x,y);
        if(point.x == -1 || point.y == -1){
            // 描画領域外に出たら、領域内に収めた座標でタッチ終了とする
            touchesEnded(pid, Math.max(screenOffsetX, Math.min(x, screenOffsetX + screenWidth))
                    , Math.max(screenOffsetY, Math.min(y, screenOffsetY + screenHeight)));
        }
        else{
            TouchEvent e = new TouchEvent(TOUCH_MOVED, point.x, point.y, pid);
            touchEvents.add(e);
            
            touchState = TOUCH_MOVED;
        }
    }
    
    /**
     * タッチ終了時に呼ばれる
     */
    public void touchesEnded(int pid, final int x, final int y){
        // Queued even when the point lies outside the area, so x or y may be -1; a point clamped
        // by touchesMoved maps to the edge values 0, 480 or 320.
        Point point = toGamePoint(x,y);
        TouchEvent e = new TouchEvent(TOUCH_ENDED, point.x, point.y, pid);
        touchEvents.add(e);
        
        touchState = TOUCH_ENDED;
    }
    
    /**
     * 拡縮イベント開始
     */
    public void gestureBegin(){
        nativeGestureBegin();
    }
    
    /**
     * 拡縮イベント終了
     */
    public void gestureEnd(){
        nativeGestureEnd();
    }
    
    /**
     * 拡縮イベント実行
     * 
     * @param scale 倍率
     */
    public void gestureScale(float scale){
        nativeGestureScale(scale);
    }
    
    /**
     * 描画領域のX方向オフセット
     */
    public static int getScreenOffsetX() {
        return screenOffsetX;
    }
    
    /**
     * 描画領域のY方向オフセット
     */
    public static int getScreenOffsetY() {
        return screenOffsetY;
    }
    
    /**
     * 描画領域の幅
     */
    public static int getScreenWidth() {
        return screenWidth;
    }
    
    /**
     * 描画領域の高さ
     */
    public static int getScreenHeight() {
        return screenHeight;
    }
}
