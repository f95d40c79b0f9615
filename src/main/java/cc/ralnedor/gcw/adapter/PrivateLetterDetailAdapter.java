/*
 * Feeds chat messages to a ListView and splits the rows into two view types: the user's own
 * messages (ifMaster 1) and the other party's. getView reuses or builds a
 * PrivateLetterDetailItemView for the row. It then passes the view the message and the message
 * before it, so the row can compare itself with its predecessor.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.views.item.PrivateLetterDetailItemView;

import java.util.ArrayList;

public class PrivateLetterDetailAdapter extends BaseAdapter {
    private ArrayList<ChatMessageInfo> messageInfos;
    private Context context;


    public PrivateLetterDetailAdapter(Context context, ArrayList<ChatMessageInfo> messageInfos, String slaveName, String masterName) {
        this.messageInfos = messageInfos;
        this.context = context;
    }


    @Override
    public int getCount() {
        return messageInfos.size();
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
    public int getItemViewType(int position) {
        // ListView only offers a convertView of the same type, so a row built with one ifMaster
        // value is never reused for the other side.
        return messageInfos.get(position).getIfMaster() == 1 ? 1 : 0; // 自己的消息是1，对方的是0
    }

    @Override
    public int getViewTypeCount() {
        return 2; // 自己的消息是1，对方的是0
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrivateLetterDetailItemView cv = null;
        if (convertView != null && convertView instanceof PrivateLetterDetailItemView) {
            cv = (PrivateLetterDetailItemView) convertView;
        } else {
            cv = new PrivateLetterDetailItemView(context, messageInfos.get(position).getIfMaster());
        }
        cv.setTag(R.id.tag_first, position);
        // The previous message is null for the first row. The position is read back from the tag
        // set just above, so both int arguments equal position.
        cv.setData(messageInfos.get(position), (Integer) cv.getTag(R.id.tag_first), position >= 1 ? messageInfos.get(position - 1) : null);
        return cv;
    }
}
