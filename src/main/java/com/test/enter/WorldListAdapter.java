/*
 * Builds one row per WorldInfo for the world-select list, scaling each row from a 1280x720 design
 * to the current screen. getItemId returns the position, which the click listener uses as the
 * index into the same list. Each getView call inflates a fresh row, sets the name, shows the
 * account mark when an account exists, and picks a state icon from stateCode.
 */
package com.test.enter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.unipay_sdk.R;

import java.util.ArrayList;

final class WorldListAdapter extends BaseAdapter {
    public WorldListAdapter(Context contextIn, ArrayList<WorldInfo> worldsIn) {
        this.context = contextIn;
        this.inflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.worlds = worldsIn;
    }

    @Override
    public final int getCount() {
        return this.worlds.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.worlds.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The scale is the smaller of width/1280 and height/720, so the row fits both ways. For
        // example, 1920x1080 gives 1.5 and 1.5, so 1.5, while 1280x800 gives 1.0 and 1.11, so 1.0.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        float scaleX = metrics.widthPixels / 1280.0f;
        float scaleY = metrics.heightPixels / 720.0f;
        if (scaleX > scaleY) {
            scaleX = scaleY;
        }
        View v = this.inflater.inflate(R.layout.upomp_lthj_bindcard_next, parent, false);
        final View btn = v.findViewById(com.valvirio.million_cn.R.id.btn_world);
        // scaleX is passed for both axes, so the button keeps its design aspect ratio.
        btn.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams) btn.getLayoutParams(), scaleX, scaleX));

        this.worldNameText = ((TextView) v.findViewById(com.valvirio.million_cn.R.id.enter_worldselectitem_txt_worldname));
        android.widget.RelativeLayout.LayoutParams wnlp = (android.widget.RelativeLayout.LayoutParams) this.worldNameText.getLayoutParams();
        wnlp.leftMargin = ((int) (wnlp.leftMargin * scaleX));
        this.worldNameText.setLayoutParams(wnlp);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the 42 px design size becomes, for example, 63
        // px at scale 1.5.
        this.worldNameText.setTextSize(0, 42.0f * scaleX);
        this.worldNameText.setText(this.worlds.get(position).name);
        this.existMark = ((ImageView) v.findViewById(com.valvirio.million_cn.R.id.enter_worldselect_item_mrk_accountisexist));
        this.existMark.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams) this.existMark.getLayoutParams(), scaleX, scaleX));
        // The mark is never hidden here, so a row without an account keeps the
        // inflated layout's visibility.
        if (this.worlds.get(position).accountExists) {
            this.existMark.setVisibility(View.VISIBLE);
        }
        this.stateMark = ((ImageView) v.findViewById(com.valvirio.million_cn.R.id.enter_worldselectitem_mrk_worldstate));
        this.stateMark.setLayoutParams(EnterDef.getRelativeLayoutFromScreenSize((android.widget.RelativeLayout.LayoutParams) this.stateMark.getLayoutParams(), scaleX, scaleX));
        // stateCode 2, 1 and 4 each get their own icon; any other code, including 0 or a negative
        // value, gets the fallback background.
        if (this.worlds.get(position).stateCode == 2) {
            this.stateMark.setBackgroundResource(R.drawable.upomp_lthj_info_frame);
        } else if (this.worlds.get(position).stateCode == 1) {
            this.stateMark.setBackgroundResource(R.drawable.upomp_lthj_input_help_btn);
        } else if (this.worlds.get(position).stateCode == 4) {
            this.stateMark.setBackgroundResource(R.drawable.upomp_lthj_info_up_btn);
        } else {
            this.stateMark.setBackgroundResource(R.drawable.upomp_lthj_input_bg);
        }
        return v;
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the views of the most recently built row only; each getView call overwrites this field
     * and the two mark fields.
     */
    private TextView worldNameText;
    private ArrayList<WorldInfo> worlds;
    private ImageView existMark;
    private ImageView stateMark;
}
