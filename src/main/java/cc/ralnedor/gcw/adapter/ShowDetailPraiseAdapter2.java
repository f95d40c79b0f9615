/*
 * Shows at most ten praise entries, plus one extra row bound with null data when there are ten or
 * more. With 9 praises there are 9 rows; with 10 or with 25 there are 11. Each
 * ShowDetailPraiseItemView receives its position through a tag.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.views.item.ShowDetailPraiseItemView;

import java.util.LinkedList;

public class ShowDetailPraiseAdapter2 extends BaseAdapter {

    private LinkedList<ShowDetailPraise> praises;
    private Context context;


    public ShowDetailPraiseAdapter2(Context context, LinkedList<ShowDetailPraise> praises) {
        this.context = context;
        this.praises = praises;
    }

    @Override
    public int getCount() {
        return praises.size() >= 10 ? 11 : praises.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShowDetailPraiseItemView cv = null;
        if (convertView != null && convertView instanceof ShowDetailPraiseItemView) {
            cv = (ShowDetailPraiseItemView) convertView;
        } else {
            cv = new ShowDetailPraiseItemView(context);
        }
        cv.setTag(R.id.tag_first, position);
        // Positions 0 to 9 index the praise list. Position 10 exists only when the count is 11,
        // and it gets null so the item view draws the extra cell.
        if (position < 10)
            cv.setData(praises.get(position), (Integer) cv.getTag(R.id.tag_first));
        else
            cv.setData(null, (Integer) cv.getTag(R.id.tag_first));
        return cv;
    }
}
