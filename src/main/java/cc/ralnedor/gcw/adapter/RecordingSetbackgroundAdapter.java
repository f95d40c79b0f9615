/*
 * Adapts an FgAnimList of background animation entries to list rows drawn by
 * RecordingSetbackgroundSelectItemView. Each row is bound by its entry's runtime type:
 * AvatorAnimItem entries go through setPathData and all others through setData. The enabled flag
 * stays true, so every row is clickable.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.library.videoRecord.ui.FgAnimList;
import cc.ralnedor.gcw.views.item.RecordingSetbackgroundSelectItemView;

import com.telnolio.media.AvatorAnimItem;

public class RecordingSetbackgroundAdapter extends BaseAdapter {

    private Context c;
    protected FgAnimList mList;
    private boolean enabled = true;
    private boolean selectable = false;
    /**
     * Static, so every instance and subclass shares one value, starting at -1.
     */
    protected static int selectedPosition = -1;

    public RecordingSetbackgroundAdapter(Context c, FgAnimList mList) {
        this.c = c;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // Logs on every count query, and ListView queries the count often during layout.
        Log.d("test", "mList.size=" + mList.size());
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordingSetbackgroundSelectItemView cv = null;

        if (convertView != null && convertView instanceof RecordingSetbackgroundSelectItemView) {
            cv = (RecordingSetbackgroundSelectItemView) convertView;
        } else {
            cv = new RecordingSetbackgroundSelectItemView(c);
        }
        // The type check runs per row, so one list can mix both kinds of entry.
        if (mList.get(position) instanceof AvatorAnimItem) {
            cv.setPathData((AvatorAnimItem) mList.get(position));
        } else {
            cv.setData(mList.get(position));

        }

        return cv;
    }


    @Override
    public boolean isEnabled(int position) {
        return enabled;
    }
}
