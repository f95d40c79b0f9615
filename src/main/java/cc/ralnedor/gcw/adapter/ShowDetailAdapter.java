/*
 * Lays out a show's detail page as one ListView whose row kinds are worked out from list sizes
 * rather than stored. With n images and h hot comments, positions 0 to n-1 are images, n is the
 * options row, n+1 is the praise row, n+2 to n+1+h are hot comments, and the rest are regular
 * comments. getCount adds the two fixed rows to the three list sizes, and each branch of getView
 * subtracts the same offsets to index its own list. The caller owns every list and the Show, and
 * getView reads them on each call, so changes appear after notifyDataSetChanged.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.views.item.ShowCommentItemView;
import cc.ralnedor.gcw.views.item.ShowDetailImgView;
import cc.ralnedor.gcw.views.item.ShowDetailOptionView;
import cc.ralnedor.gcw.views.item.ShowDetailPraiseView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Row order: images, the options row, the praise row, hot comments, then comments.
 */
public class ShowDetailAdapter extends BaseAdapter {
    private ArrayList<ChatMessageImge> images;
    private Show show;
    private ArrayList<ShowComment> comments;
    private ArrayList<ShowComment> hotComments;
    private LinkedList<ShowDetailPraise> praises;
    private List<String> imageUrls;
    private ShowCommentItemView.OnCommentActionListener commentListener;
    private ArrayList<String[]> tags;
    private Context context;
    /**
     * Created once and used only to inflate placeholder rows.
     */
    private LayoutInflater inflater;


    public ShowDetailAdapter(ArrayList<ChatMessageImge> images, List<String> imageUrls, LinkedList<ShowDetailPraise> praises, Show show, ArrayList<ShowComment> hotComments, ArrayList<ShowComment> comments, ArrayList<String[]> tags, Context context, ShowCommentItemView.OnCommentActionListener listener) {
        this.hotComments = hotComments;
        this.comments = comments;
        this.context = context;
        this.commentListener = listener;
        this.images = images;
        this.praises = praises;
        this.imageUrls = imageUrls;
        this.show = show;
        this.tags = tags;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With 3 images, 2 hot comments and 4 comments this gives 3 + 2 + 4 + 2 = 11 rows.
        return images.size() + hotComments.size() + comments.size() + 1 + 1;// 图片+评论+点赞+内容
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (position < images.size()) {
            ChatMessageImge data = images.get(position);

            if (data == null) {
                // A null image entry becomes an empty view0 inflated without a parent and never
                // recycled.
                view = inflater.inflate(R.layout.view0, null);
            } else {
                ShowDetailImgView cv = null;
                if (view != null && view instanceof ShowDetailImgView) {
                    cv = (ShowDetailImgView) view;
                } else {
                    // The position given at construction can go stale on reuse; the tag below is
                    // rewritten on every bind with the current position.
                    cv = new ShowDetailImgView(context, position);
                }
                view = cv;
                cv.setTag(R.id.tag_first, position);
                cv.setData(data, imageUrls);
            }

        } else if (position == images.size()) {
            ShowDetailOptionView cv = null;
            if (view != null && view instanceof ShowDetailOptionView) {
                cv = (ShowDetailOptionView) view;
            } else {
                cv = new ShowDetailOptionView(context);
            }
            view = cv;
            // The options row shows the Show and routes its actions through the comment listener.
            cv.setData(show, commentListener);
        } else if (position == images.size() + 1) {
            ShowDetailPraiseView cv = null;
            if (view != null && view instanceof ShowDetailPraiseView) {
                cv = (ShowDetailPraiseView) view;
            } else {
                cv = new ShowDetailPraiseView(context);
            }
            view = cv;
            // The praise row takes the praise list, the show's comment count text and the tags.
            cv.setData(praises, show.getCommentCountShow(), tags, commentListener);

        } else if (position > images.size() + 1 && position <= images.size() + 1 + hotComments.size()) {
            // With 3 images, position 5 is the first hot comment: 5 - 3 - 1 - 1 = 0. The upper
            // bound n+1+h is inclusive, so it covers the last hot comment.
            ShowComment data = hotComments.get(position - images.size() - 1 - 1);
            if (data == null) {
                view = inflater.inflate(R.layout.view0, null);
            } else {
                ShowCommentItemView cv = null;
                if (view != null && view instanceof ShowCommentItemView) {
                    cv = (ShowCommentItemView) view;
                } else {
                    cv = new ShowCommentItemView(context);
                }
                view = cv;
                // Hot comments use mode 1 and their index within the hot list.
                cv.setData(data, commentListener, position - images.size() - 1 - 1, 1);
            }

        } else {
            // With 3 images and 2 hot comments, position 7 gives comments.get(7 - 3 - 2 - 2) =
            // comments.get(0); regular comments use mode 2.
            ShowComment data = comments.get(position - images.size() - 1 - 1 - hotComments.size());
            if (data == null) {
                view = inflater.inflate(R.layout.view0, null);
            } else {
                ShowCommentItemView cv = null;
                if (view != null && view instanceof ShowCommentItemView) {
                    cv = (ShowCommentItemView) view;
                } else {
                    cv = new ShowCommentItemView(context);
                }
                view = cv;
                cv.setData(data, commentListener, position - images.size() - 1 - 1 - hotComments.size(), 2);
            }
        }
        return view;
    }


    /**
     * An empty comment list gets one null placeholder so that section always has a row.
     */
    @Override
    public void notifyDataSetChanged() {
        // The added null reaches the last branch of getView, which inflates view0 for it.
        if (comments.size() == 0) {
            comments.add(null);
        }

        super.notifyDataSetChanged();
    }

}
