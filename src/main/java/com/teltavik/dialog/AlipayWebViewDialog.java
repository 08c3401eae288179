/*
 * Builds a full-screen dialog that shows a header bar above a WebView loading the given URL. The
 * whole view tree is created in code by buildLayout, called from the constructor. The header
 * height, and the sizes of its back and close buttons, are fractions of the screen height, with a
 * different ratio for landscape than for portrait. Button touches are handled by listener objects,
 * and the page by web clients, each given this dialog. The static getListener and getContext
 * accessors expose the callback and context to other classes in the package. Results are reported
 * as the integer codes below through AilpayWebListener.opearation.
 */
package com.teltavik.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.teltavik.tools.DensityUtil;
import com.teltavik.tools.PhoneInfoTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AlipayWebViewDialog extends Dialog {

    /**
     * These codes are the values passed to AilpayWebListener.opearation; onKeyDown in this class
     * sends CANCEL.
     */
    public static final int CANCEL = 1;
    public static final int BACK = 2;
    public static final int COMMIT = 3;
    private AilpayWebListener listener;
    private Context context;

    private DensityUtil densityUtil;

    /**
     * The context is cast to Activity here and again in buildLayout, so any other Context throws
     * ClassCastException. The layout is built and the URL starts loading during construction,
     * before show() is called.
     */
    public AlipayWebViewDialog(Context context, String url,
                               AilpayWebListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        setOwnerActivity((Activity) context);

        this.context = context;
        this.listener = listener;
        densityUtil = new DensityUtil(this.context);
        buildLayout(url);
    }

    /**
     * Package-level static accessor that lets other classes in this package, such as the listener
     * objects that receive this dialog, reach its callback without a public getter.
     */
    static AilpayWebListener getListener(AlipayWebViewDialog alipayWebViewDialog) {
        return alipayWebViewDialog.listener;
    }

    /**
     * Constructs the complete view hierarchy and sets it as the content view. The header gets its
     * own sizes for each orientation, but both branches add the same children in the same order:
     * back button, centered title, close button.
     */
    private void buildLayout(String url) {
        // Feature id 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView at
        // the end of this method, or the window rejects it.
        requestWindowFeature(1);
        DensityUtil.dip2px(1);
        DensityUtil.dip2px(2);
        int dip3 = DensityUtil.dip2px(3);
        int dip5 = DensityUtil.dip2px(5);
        DensityUtil.dip2px(20);
        DensityUtil.dip2px(30);
        DensityUtil.dip2px(40);
        DensityUtil.dip2px(50);
        int dip10 = DensityUtil.dip2px(10);
        DensityUtil.dip2px(50);
        DensityUtil.dip2px(70);
        DensityUtil.dip2px(70);
        DensityUtil.dip2px(110);
        DensityUtil.dip2px(150);
        DensityUtil.dip2px(200);

        getWindow().getAttributes();
        // The real screen size in pixels drives the header and button sizes below, rather than
        // fixed dp values.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int dipwith = dm.widthPixels;
        int dipheight = dm.heightPixels;
        DensityUtil.dip2px(2);
        DensityUtil.dip2px(5);
        DensityUtil.dip2px(8);
        Log.v("xyf", "dm.widthPixels =" + dm.widthPixels
                + ";dm.heightPixels = " + dm.heightPixels);
        System.out.println("dipwith =" + " " + dipwith);
        LinearLayout outlayout = new LinearLayout(context);
        ViewGroup.LayoutParams outlayoutparam = new ViewGroup.LayoutParams(-1, -1);
        outlayout.setLayoutParams(outlayoutparam);
        outlayout.setOrientation(LinearLayout.VERTICAL);

        ScrollView mainscrollview = new ScrollView(context);
        ViewGroup.LayoutParams mainscrollviewparam = new ViewGroup.LayoutParams(-1, -1);
        mainscrollview.setLayoutParams(mainscrollviewparam);

        LinearLayout mainlayout = new LinearLayout(context);
        ViewGroup.LayoutParams panlelayoutparam = new ViewGroup.LayoutParams(-1, -1);
        mainlayout.setLayoutParams(panlelayoutparam);
        mainlayout.setOrientation(LinearLayout.VERTICAL);
        mainlayout.setGravity(Gravity.CENTER_HORIZONTAL);

        //顶部操作栏的布局
        RelativeLayout topLayout = new RelativeLayout(context);
        // This tests the orientation the Activity requested, not the current one. Only the exact
        // SCREEN_ORIENTATION_LANDSCAPE value takes this branch; sensor or reverse landscape fall
        // through to the portrait sizes. With a 720 px tall screen, integer division gives a bar
        // 720*7/66 = 76 px high and buttons 720*6/66 = 65 px square.
        if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams rlParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dm.heightPixels * 7 / 66);
            topLayout.setLayoutParams(rlParams);
            PhoneInfoTools.FullScreenCornerTop(topLayout);
            //顶部关闭按钮的布局
            RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
                    dm.heightPixels * 6 / 66, dm.heightPixels * 6 / 66);
            closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            closeButtonLayoutParams.rightMargin = dip5;
            //关闭按钮以外其他布局的布局参数
            RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Centering in the parent keeps the title in the middle of the bar whatever the widths
            // of the side buttons.
            logoparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout.LayoutParams backparams = new RelativeLayout.LayoutParams(
                    dm.heightPixels * 6 / 66, dm.heightPixels * 6 / 66);
            backparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backparams.addRule(RelativeLayout.CENTER_VERTICAL);
            backparams.leftMargin = dip5;


            //支付logo布局
            LinearLayout lgllo = new LinearLayout(context);
            lgllo.setLayoutParams(logoparams);
            lgllo.setOrientation(LinearLayout.HORIZONTAL);
            TableRow lgl = new TableRow(context);
            ViewGroup.LayoutParams lglparam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lgl.setLayoutParams(lglparam);
            lgl.setGravity(Gravity.CENTER);
            lgl.setOrientation(LinearLayout.HORIZONTAL);
            lgl.setWeightSum(2f);
            lgl.setPadding(0, dip3, 0, dip3);

            TableRow.LayoutParams part0Params = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            part0Params.weight = 1f;
            ImageView ig0 = new ImageView(context);
            ig0.setLayoutParams(part0Params);
            ig0.setImageBitmap(getBitMapDrawable("chinaunicom.png"));
            ig0.setAdjustViewBounds(true);
            ig0.setPadding(0, 0, dip3, 0);

            ImageView woStoreImage = new ImageView(context);
            woStoreImage.setLayoutParams(part0Params);
            woStoreImage.setImageBitmap(getBitMapDrawable("wostore_logo.png"));
            woStoreImage.setAdjustViewBounds(true);
            lgl.addView(ig0);
            lgl.addView(woStoreImage);

            TextView leadtxt = new TextView(context);
            leadtxt.setText("中国联通沃商店统一支付-支付宝");
            leadtxt.setTextColor(Color.WHITE);
            leadtxt.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            leadtxt.setGravity(Gravity.CENTER_VERTICAL);
            leadtxt.setPadding(dip5, 0, 0, 0);
            leadtxt.getPaint().setFakeBoldText(true);
            lgllo.addView(leadtxt);

            Button colsebtn = new Button(context);
            try {
                // If the icon asset cannot be opened, the exception is only printed and the button
                // keeps its default background.
                colsebtn.setBackgroundDrawable(Drawable.createFromStream(context.getAssets().open("unicom_base/close.png"), "close.png"));
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            colsebtn
                    .setLayoutParams(closeButtonLayoutParams);
            // The 10 dp padding sits inside a button whose size is fixed by
            // closeButtonLayoutParams, so it leaves the button's size unchanged.
            colsebtn.setPadding(dip10, dip10, dip10, dip10);

            Button backbtn = new Button(context);
            backbtn.setLayoutParams(backparams);
            try {
                backbtn.setBackgroundDrawable(Drawable.createFromStream(
                        context.getAssets().open("unicom_extend/back.png"), "back.png"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // RelativeLayout draws later children on top, so the close button is added last and
            // drawn above the title if they overlap on a narrow screen.
            topLayout.addView(backbtn);
            topLayout.addView(lgllo);
            topLayout.addView(colsebtn);
            // Touches are handled through OnTouchListener objects, not click listeners. Each gets
            // the dialog and its own button.
            colsebtn
                    .setOnTouchListener(new LandscapeCloseTouchListener(this, colsebtn));
            backbtn.setOnTouchListener(new LandscapeBackTouchListener(this, backbtn));
        } else {
            // Portrait uses a denominator of 110 instead of 66, giving a thinner bar. On a 1280 px
            // tall screen: 1280*7/110 = 81 px high, with buttons 1280*6/110 = 69 px square.
            ViewGroup.LayoutParams rlParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dm.heightPixels * 7 / 110);
            topLayout.setLayoutParams(rlParams);
            PhoneInfoTools.FullScreenCornerTop(topLayout);

            //顶部关闭按钮的布局
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                    dm.heightPixels * 6 / 110, dm.heightPixels * 6 / 110);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            closeParams.rightMargin = dip5;
            //关闭按钮以外其他布局的布局参数
            RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            logoparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout.LayoutParams toparams = new RelativeLayout.LayoutParams(
                    dm.heightPixels * 6 / 110, dm.heightPixels * 6 / 110);
            toparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            toparams.addRule(RelativeLayout.CENTER_VERTICAL);
            toparams.leftMargin = dip5;

            //支付logo布局
            LinearLayout lgllo = new LinearLayout(context);
            lgllo.setLayoutParams(logoparams);
            lgllo.setOrientation(LinearLayout.HORIZONTAL);
            TableRow lgl = new TableRow(context);
            ViewGroup.LayoutParams lglparam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lgl.setLayoutParams(lglparam);
            lgl.setGravity(Gravity.CENTER);
            lgl.setOrientation(LinearLayout.HORIZONTAL);
            lgl.setWeightSum(2f);
            lgl.setPadding(0, dip3, 0, dip3);

            TableRow.LayoutParams part0Params = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            part0Params.weight = 1f;
            ImageView ig0 = new ImageView(context);
            ig0.setLayoutParams(part0Params);
            ig0.setImageBitmap(getBitMapDrawable("chinaunicom.png"));
            ig0.setAdjustViewBounds(true);
            ig0.setPadding(0, 0, dip3, 0);

            ImageView woStoreImage = new ImageView(context);
            woStoreImage.setLayoutParams(part0Params);
            woStoreImage.setImageBitmap(getBitMapDrawable("wostore_logo.png"));
            woStoreImage.setAdjustViewBounds(true);
            lgl.addView(ig0);
            lgl.addView(woStoreImage);

            TextView leadtxt = new TextView(context);
            leadtxt.setText("中国联通沃商店统一支付-支付宝");
            leadtxt.setTextColor(Color.WHITE);
            leadtxt.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            leadtxt.setGravity(Gravity.CENTER_VERTICAL);
            leadtxt.setPadding(dip5, 0, 0, 0);
            leadtxt.getPaint().setFakeBoldText(true);
            lgllo.addView(leadtxt);

            Button colsebtn = new Button(context);
            try {
                colsebtn.setBackgroundDrawable(Drawable.createFromStream(
                        context.getAssets().open("unicom_base/close.png"), "close.png"));
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            colsebtn
                    .setLayoutParams(closeParams);
            colsebtn.setPadding(dip10, dip10, dip10, dip10);
            Button backbtn = new Button(context);
            backbtn.setLayoutParams(toparams);
            try {
                // Unlike the landscape branch, a failure here is swallowed without logging, and
                // the back button keeps its default background.
                backbtn.setBackgroundDrawable(Drawable.createFromStream(
                        context.getAssets().open("unicom_extend/back.png"), "back.png"));
            } catch (Exception e) {
            }

            topLayout.addView(backbtn);
            topLayout.addView(lgllo);
            topLayout.addView(colsebtn);
            colsebtn
                    .setOnTouchListener(new PortraitCloseTouchListener(this, colsebtn));
            backbtn.setOnTouchListener(new PortraitBackTouchListener(this, backbtn));
        }

        //webViewLayout 支付宝银行页面布局
        LinearLayout payLayout = new LinearLayout(context);
        payLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        payLayout.setOrientation(LinearLayout.VERTICAL);

        WebView webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // JavaScript and file access are switched on for the loaded page; both apply to any URL
        // passed to the constructor.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Both clients get this dialog, so they can reach its listener and context through the
        // static accessors.
        webView.setWebViewClient(new AlipayWebViewClient(this));
        webView.setWebChromeClient(new AlipayWebChromeClient(this));
        webView.loadUrl(url);
        webView.requestFocus(View.FOCUS_DOWN);

        payLayout.addView(webView);

        // The WebView sits inside payLayout, which sits inside the ScrollView, so the page area
        // fills the space below the header.
        mainscrollview.addView(payLayout);

        // mainlayout is the root that is set as the content view: the header on top, then the
        // scrolling page area.
        mainlayout.addView(topLayout);
        mainlayout.addView(mainscrollview);
        this.setContentView(mainlayout);

    }

    /**
     * Package-level static accessor for the Activity context given to the constructor.
     */
    static Context getContext(AlipayWebViewDialog alipayWebViewDialog) {
        return alipayWebViewDialog.context;
    }

    /**
     * Reads an asset from the unicom_base folder fully into memory, then decodes it in two passes.
     * The first pass reads only the dimensions. The second picks a sample size so the decoded
     * height is near 200 px. Returns null when the asset cannot be opened or read. It can also
     * return null when BitmapFactory cannot decode the bytes.
     */
    public Bitmap getBitMapDrawable(String name) {
        InputStream is = null;
        try {
            is = context.getAssets()
                    .open("unicom_base/" + name);

            byte[] b = readInputStream(is);
            Bitmap btp = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(b, 0, b.length, options);
            options.inJustDecodeBounds = false;
            // Float division followed by truncation. A 450 px tall image gives 2, so it decodes at
            // about half height. A 150 px image gives 0, which is clamped to 1 below so the image
            // decodes at full size.
            int h = (int) (options.outHeight / (200f));
            options.inSampleSize = h > 0 ? h : 1;
            btp = BitmapFactory.decodeByteArray(b, 0, b.length, options);
            return btp;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            listener.opearation(CANCEL);
            dismiss();
        }
        return true;
    }

    /**
     * Copies the stream into a byte array in 1024-byte chunks. If an IOException happens mid-read,
     * only the stack trace is printed and the bytes read so far are returned, possibly an empty
     * array. The input stream is closed here, so the caller's stream is already closed on return.
     */
    public byte[] readInputStream(InputStream inStream) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        //创建一个缓冲区
        byte[] buffer = new byte[1024];
        //每次读取的长度，如果为-1，代表全部读取完毕
        int len = 0;
        //从输入流把数据读取到buffer里
        try {
            while ((len = inStream.read(buffer)) != -1) {
                //把buffer里的数据写入输出流，中间参数代表从哪个位置开始，len代表写入的长度
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //取出outStream里的数据
        byte[] data = outStream.toByteArray();
        try {
            inStream.close();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Callback that receives one integer code per user action, taken from CANCEL, BACK or COMMIT.
     */
    public interface AilpayWebListener {

        void opearation(int type);

    }

}
