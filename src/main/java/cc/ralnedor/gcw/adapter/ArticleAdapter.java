/*
 * Backs a list of articles. Each non-null entry becomes an ArticleItemView filled with the
 * adapter's display type. Each null entry becomes a placeholder inflated from the empty layout.
 * The list is held by reference, so changes the caller makes to it show on the next refresh.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.article.Article;
import cc.ralnedor.gcw.views.item.ArticleItemView;

import java.util.ArrayList;

public class ArticleAdapter extends BaseAdapter {

  private Context context;
  private ArrayList<Article> articles;
  /**
   * Display type handed unchanged to every item view through setData.
   */
  private int type;

  public ArticleAdapter(final Context context, int type, ArrayList<Article> articles) {
    this.context = context;
    this.type = type;
    this.articles = articles;
  }

  @Override public int getCount() {
    return articles.size();
  }

  @Override public Object getItem(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public View getView(final int position, View v, ViewGroup parent) {

    View view;
    // A null slot stands for a placeholder row, and its layout is inflated anew on each call
    // rather than taken from the recycled view.
    if (articles.get(position) == null) {
      LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
      view = inflater.inflate(R.layout.empty_layout, null);
    } else {
      ArticleItemView itemView;

      // a recycled view may be the empty layout, so only reuse article item views
      if (v instanceof ArticleItemView) {
        itemView = (ArticleItemView) v;
      } else {
        itemView = new ArticleItemView(context);
      }
      itemView.setData(type, articles.get(position));
      view = itemView;
    }

    return view;
  }
}
