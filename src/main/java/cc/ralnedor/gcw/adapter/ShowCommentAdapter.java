/*
 * Shows pinned comments first, then regular comments, in one ListView. Positions below
 * pinnedComments.size() index the pinned list; later positions are shifted down by that size into
 * the regular list. The notifyDataSetChanged override puts a null into an empty regular list so
 * that section always has a row, which getView renders as the view0 placeholder layout.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.views.item.ShowCommentItemView;

import java.util.ArrayList;

public class ShowCommentAdapter extends BaseAdapter {

    private ArrayList<ShowComment> comments;
    private ArrayList<ShowComment> pinnedComments;
    private ShowCommentItemView.OnCommentActionListener itemListener;
    private Context context;


    public ShowCommentAdapter(ArrayList<ShowComment> comments, ArrayList<ShowComment> pinnedComments, Context context, ShowCommentItemView.OnCommentActionListener listener) {
        this.comments = comments;
        this.pinnedComments = pinnedComments;
        this.context = context;
        this.itemListener = listener;
    }

    @Override
    public int getCount() {
        // Includes the null placeholder once notifyDataSetChanged has added it.
        return comments.size() + pinnedComments.size();
    }

    @Override
    public Object getItem(int position) {
        // Uses the same pinned offset as getView.
        if (position < pinnedComments.size()) {
            return pinnedComments.get(position);
        }
        // With 2 pinned comments, position 5 returns comments.get(3).
        return getComment(position - pinnedComments.size());
    }

    /**
     * Indexes the regular list directly, with no pinned offset, and can return the null
     * placeholder.
     */
    public ShowComment getComment(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ShowComment comment = null;

        if (position < pinnedComments.size()) {
            comment = pinnedComments.get(position);
            ShowCommentItemView cv = null;
            if (view != null && view instanceof ShowCommentItemView) {
                cv = (ShowCommentItemView) view;
            } else {
                cv = new ShowCommentItemView(context);
            }
            view = cv;
            // Pinned rows get mode 1 and their index in the pinned list; regular rows get mode 2
            // and their index in the regular list, so each item view sees section-relative
            // positions.
            cv.setData(comment, itemListener, position, 1);
        } else {
            comment = comments.get(position - pinnedComments.size());
            if (null == comment) {
                // The placeholder row is inflated fresh each time and never reuses convertView.
                view = LayoutInflater.from(context).inflate(R.layout.view0, null);
            } else {

                ShowCommentItemView cv = null;
                if (view != null && view instanceof ShowCommentItemView) {
                    cv = (ShowCommentItemView) view;
                } else {
                    cv = new ShowCommentItemView(context);
                }
                view = cv;
                cv.setData(comment, itemListener, position - pinnedComments.size(), 2);

            }

        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only an empty list gets the null. Once real comments are added, the placeholder stays in
        // the list until the caller removes it.
        if (comments.size() == 0) {
            comments.add(null);
        }

        super.notifyDataSetChanged();
    }

}
