/*
 * Renders a mixed list of Show objects, ShowDetailPraise objects and null entries in a ListView,
 * picking the row view by each element's runtime type. Show rows use ShowItemView and praise rows
 * use ShowUsersItemView; both receive the shared ItemActionListener and their position. Null
 * entries become a freshly inflated empty layout.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.views.item.ShowItemView;
import cc.ralnedor.gcw.views.item.ShowUsersItemView;

import java.util.List;

public class ShowListAdapter extends BaseAdapter {
    private List<Object> items;
    private ShowItemView.ItemActionListener itemListener;
    Context context;
    /**
     * Nothing shown here changes it, so every show row receives mode 0.
     */
    private int viewMode = 0;

    public ShowListAdapter(List<Object> items, Context context, ShowItemView.ItemActionListener itemListener) {
        this.items = items;
        this.context = context;
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (null == items.get(position)) {
            // Inflated from the application context with no parent, and never reused from
            // convertView.
            view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.empty_layout, null);

        } else if (items.get(position) instanceof Show) {
            ShowItemView cv = null;
            Show show = (Show) items.get(position);

            if (view != null && view instanceof ShowItemView) {
                cv = (ShowItemView) view;
            } else {
                cv = new ShowItemView(context);
            }
            view = cv;
            // Show rows also take the view mode, which praise rows do not receive.
            cv.setData(show, itemListener, position, viewMode);

        } else if (items.get(position) instanceof ShowDetailPraise) {
            ShowUsersItemView cv = null;


            ShowDetailPraise praise = (ShowDetailPraise) items.get(position);
            if (view != null && view instanceof ShowUsersItemView) {
                cv = (ShowUsersItemView) view;
            } else {
                cv = new ShowUsersItemView(context);
            }
            view = cv;
            cv.setData(praise, itemListener, position);

        }
        // An element of any other type leaves view untouched, so the given convertView is returned
        // as is, which may be null.
        return view;

    }


}
