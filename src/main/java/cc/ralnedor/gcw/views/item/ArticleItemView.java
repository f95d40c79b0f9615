/*
 * Article list row. It inflates its own layout into itself, and setData fills the title, cover,
 * author and comment count and rebuilds a row of label chips. Each chip opens LabelDetailActivity
 * for its label. When hotLevel is 1, the first chip also shows its title view. Chips are inflated
 * with the context field, while their click handlers use getContext().
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.LabelDetailActivity;
import cc.ralnedor.gcw.entity.article.Article;
import cc.ralnedor.gcw.utils.ImageLoader;

import java.util.ArrayList;

public class ArticleItemView extends RelativeLayout {

    private Context context;
    private LinearLayout labelLayout;
    private TextView titleView;
    private ImageView imageView;
    private TextView authorView;
    private TextView commentView;

    public ArticleItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ArticleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // This constructor sets the context field, which addLabels passes to
        // LayoutInflater.from.
        initViews();
    }

    /**
     * 加载布局
     */
    public void initViews() {
        // Inflating with this as root attaches the layout and returns this view, so
        // view.findViewById searches the row itself.
        View view = RelativeLayout.inflate(getContext(), R.layout.article_list_item, this);
        labelLayout = (LinearLayout) view.findViewById(R.id.article_list_item_label_layout);
        titleView = (TextView) view.findViewById(R.id.article_list_item_title);
        imageView = (ImageView) view.findViewById(R.id.article_list_item_img);
        authorView = (TextView) view.findViewById(R.id.article_list_item_author);
        commentView = (TextView) view.findViewById(R.id.article_list_item_comment);
    }

    private void addLabels(int hotLevel, final ArrayList<String> labels) {
        // Clearing first makes every call rebuild the chips from scratch instead of appending to
        // those of the previous article.
        labelLayout.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            // A final copy of the loop index lets the anonymous click listener capture it.
            final int index = i;
            LayoutInflater inflater = LayoutInflater.from(context);
            // With a null root the chip's XML layout params are not applied; addView later gives
            // it the LinearLayout's default params.
            View view = inflater.inflate(R.layout.label_item, null);
            TextView label = (TextView) view.findViewById(R.id.label_item_text);
            TextView title = (TextView) view.findViewById(R.id.label_item_title);
            // Every chip is freshly inflated, yet each one sets visibility explicitly, so only the
            // first chip of a hotLevel 1 article shows its title.
            if (hotLevel == 1 && index == 0) {
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }

            label.setText(labels.get(index));
            label.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LabelDetailActivity.class);
                    // NEW_TASK allows starting from a context that is not an Activity, and
                    // EXCLUDE_FROM_RECENTS keeps the new task out of the recents list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    // The label is read from the list when tapped, so it is whatever the list
                    // holds at that index at tap time.
                    intent.putExtra("labelName", labels.get(index));
                    intent.putExtra("referType", 4);
                    getContext().startActivity(intent);
                }
            });

            labelLayout.addView(view);
        }
    }

    public void setData(int hotLevel, Article article) {
        // When the article has no labels the layout is cleared, so a recycled row does not show
        // the previous article's chips.
        if (article.getLabels() != null && article.getLabels().size() > 0) {
            addLabels(hotLevel, article.getLabels());
        } else {
            labelLayout.removeAllViews();
        }

        titleView.setText(article.getTitle());
        ImageLoader.loadRes(article.getCover(), imageView, R.drawable.default_show_img);

        authorView.setText(article.getAuthor());
        // Appending an empty string turns the count into a String, so setText receives text rather
        // than an int, which it would read as a resource id.
        commentView.setText(article.getCommentCount() + "");
    }

}
