/*
 * Base for list adapters that adds hooks: subclasses must implement updateItemState, while
 * createItemView returns null and isExpandable returns false unless a subclass overrides them.
 */
package cc.ralnedor.gcw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AbstractItemAdapter extends BaseAdapter {
    public View createItemView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public abstract void updateItemState(int position, int groupPosition);

    public boolean isExpandable() {
        return false;
    }

}
