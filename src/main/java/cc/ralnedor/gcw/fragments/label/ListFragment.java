/*
 * Builds a list page for a label tab once and keeps the inflated root and list in fields, so later
 * onCreateView calls hand back the same view. Being abstract, it adds no adapter or data of its
 * own.
 */
package cc.ralnedor.gcw.fragments.label;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.ralnedor.gcw.R;

import com.culiu.mhvp.core.InnerListView;

public abstract class ListFragment extends LabelBaseFragment {
    protected InnerListView listView;
    protected View listRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When both views survive from an earlier call, the root is detached from its old parent
        // before being returned, because a view that still has a parent cannot be added to the new
        // container. Nothing is inflated or registered again on this path.
        if (null != listView && null != listRootView) {
            if (listRootView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) listRootView.getParent();
                viewGroup.removeView(listRootView);
            }
            return listRootView;
        }

        listRootView = inflater.inflate(R.layout.label_detail_fragment_list, null);
        listView = (InnerListView) listRootView.findViewById(R.id.listView);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(0);
        // Hands the stored scroller and page index to the new list, because a call to
        // setOuterScroller() before the view existed could only store them.
        listView.register2Outer(outerScroller, pageIndex);

        return listRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
