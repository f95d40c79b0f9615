/*
 * Horizontal row with a small spinner and a column of two texts, used as header or footer by
 * PullToRefreshBase. The mode passed in only picks the labels: load-more wording for
 * PULL_FROM_END, refresh wording for any other mode. PullToRefreshBase switches the label through
 * pullToRefresh, releaseToRefresh, refreshing and reset as a drag goes on. Only refreshing shows
 * the spinner, and reset hides it again.
 */
package cc.ralnedor.gcw.library.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header or footer of a pull-to-refresh view: a spinner, the state text and an optional
 * "last updated" line.
 */
public class LoadingLayout extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView labelText;
    private final TextView subText;
    private final String pullLabel;
    private final String releaseLabel;
    private final String refreshingLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            pullLabel = "上拉加载更多";
            releaseLabel = "松开加载更多";
            refreshingLabel = "正在加载...";
        } else {
            pullLabel = "下拉刷新";
            releaseLabel = "松开刷新";
            refreshingLabel = "正在刷新...";
        }
        // Hidden until refreshing(), so idle and pulled states show text only.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        labelText = new TextView(context);
        labelText.setText(pullLabel);
        texts.addView(labelText);
        subText = new TextView(context);
        // Starts hidden; only setLastUpdatedLabel shows it.
        subText.setVisibility(View.GONE);
        texts.addView(subText);
        addView(texts);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        subText.setText(label);
        // An empty or null label hides the line, so no blank gap stays under the state text.
        subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public CharSequence getLabel() {
        return labelText.getText();
    }

    void pullToRefresh() {
        labelText.setText(pullLabel);
    }

    void releaseToRefresh() {
        labelText.setText(releaseLabel);
    }

    void refreshing() {
        labelText.setText(refreshingLabel);
        progressBar.setVisibility(View.VISIBLE);
    }

    void reset() {
        labelText.setText(pullLabel);
        progressBar.setVisibility(View.GONE);
    }
}
