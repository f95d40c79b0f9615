package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.item.ShowItemView;
import cc.ralnedor.gcw.views.item.ShowUsersItemView;

import java.util.LinkedList;

/**
 * 用户列表（赞过的人、好友）：每行一个ShowUsersItemView，头像和关注按钮的点击交给监听器（7 头像，8 关注）
 * 类型三模式（访客列表）下每行还显示访问时间；私信模式（赞过的人）下别人的行还有私信按钮（9 私信）
 */
public class ShowDetailPraiseAdapter extends BaseAdapter {

    private Context context;
    private LinkedList<ShowDetailPraise> praises;
    private ShowItemView.ItemActionListener listener;
    private boolean typeThreeMode = false;
    private boolean letterMode = false;

    public ShowDetailPraiseAdapter(Context context, LinkedList<ShowDetailPraise> praises, ShowItemView.ItemActionListener listener) {
        this.context = context;
        this.praises = praises;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return praises.size();
    }

    @Override
    public Object getItem(int position) {
        return praises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShowUsersItemView itemView;
        if (convertView != null && convertView instanceof ShowUsersItemView) {
            itemView = (ShowUsersItemView) convertView;
        } else {
            itemView = new ShowUsersItemView(context);
        }
        final ShowDetailPraise praise = praises.get(position);
        itemView.setData(praise, listener, position);
        View letterButton = itemView.findViewById(R.id.praise_item_letterBtn);
        letterButton.setVisibility(letterMode && praise.getUserId() != UserSession.getInstance().getUserId() ? View.VISIBLE : View.GONE);
        letterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(v, position, praise, 9);
            }
        });
        if (typeThreeMode) {
            itemView.setVisitTime(praise);
        }
        return itemView;
    }

    /**
     * 切换到类型三（访客）模式：显示访问时间
     */
    public void setTypeThreeMode() {
        typeThreeMode = true;
        notifyDataSetChanged();
    }

    /**
     * 切换到私信模式：别人的行显示私信按钮
     */
    public void setLetterMode() {
        letterMode = true;
        notifyDataSetChanged();
    }
}
