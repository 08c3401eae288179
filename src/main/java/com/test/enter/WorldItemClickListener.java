/*
 * On a world-list tap, copies the chosen world's id, URLs and billing flag into EnterDef's static
 * fields, then passes its stateCode to the activity's Next.
 */
package com.test.enter;

import android.view.View;
import android.widget.AdapterView;

final class WorldItemClickListener implements AdapterView.OnItemClickListener {
    WorldItemClickListener(WorldSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // The row id is used as an index into worldInfos. This works because
        // WorldListAdapter.getItemId returns the position: the third row gives id 2 and
        // worldInfos.get(2).
        EnterDef.CurrentWorld_ = (int) id;
        EnterDef.SelectWorld_ = this.activity.worldInfos.get(EnterDef.CurrentWorld_).worldId;
        EnterDef.SelectUrlRoot_ = this.activity.worldInfos.get(EnterDef.CurrentWorld_).urlRoot;
        EnterDef.SelectUrlTop_ = this.activity.worldInfos.get(EnterDef.CurrentWorld_).urlTop;
        EnterDef.SelectUrlBilling_ = this.activity.worldInfos.get(EnterDef.CurrentWorld_).urlBilling;
        EnterDef.OpenBilling_ = this.activity.worldInfos.get(EnterDef.CurrentWorld_).openBilling;
        this.activity.Next(this.activity.worldInfos.get(EnterDef.CurrentWorld_).stateCode);
    }

    final WorldSelectActivity activity;
}
