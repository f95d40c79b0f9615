/*
 * Binds a list of User entries to RecyclerView rows, each showing an avatar, a nickname and a
 * follow button styled by the user's follow flag. onCreateViewHolder inflates a row and caches its
 * child views in the holder. onBindViewHolder fills those views from the user at the bound
 * position and wires the clicks: the avatar opens the user's zone URL, and the button reports to
 * the OnAttentionClickListener given at construction. The adapter reads the caller's list
 * directly, so the caller must notify it after changing that list.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;

import java.util.ArrayList;

public class AttentionUserAdapter extends RecyclerView.Adapter<AttentionUserAdapter.AttentionViewHolder> {


    private Context context;
    private ArrayList<User> users;

    private OnAttentionClickListener attentionListener;
    /**
     * Built once from the constructor's context and reused by every onCreateViewHolder call.
     */
    private LayoutInflater inflater;

    public AttentionUserAdapter(Context context, ArrayList<User> lists, OnAttentionClickListener listener) {
        this.context = context;
        this.users = lists;
        this.attentionListener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public AttentionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false so the layout params resolve against the
        // RecyclerView, which adds the view itself later.
        View view = inflater.inflate(R.layout.show_attention_topic_recyclerview_item, viewGroup, false);
        AttentionViewHolder viewHolder = new AttentionViewHolder(view);
        // Child views are looked up once here, so each bind writes straight into the cached fields
        // instead of searching the view tree.
        viewHolder.headerImage = (ImageView) view.findViewById(R.id.img_header);
        viewHolder.nameText = (TextView) view.findViewById(R.id.text_name);
        viewHolder.attentionButton = (Button) view.findViewById(R.id.btn_attention);
        viewHolder.rightSpace = view.findViewById(R.id.view_right_space);

        return viewHolder;
    }

    /**
     * 给view赋值，适配数据，RecyclerView向外提供的接口
     */
    @Override
    public void onBindViewHolder(final AttentionViewHolder viewHolder, final int position) {

        //头像
        ImageLoader.loadRes(users.get(position).getFigureurl(), viewHolder.headerImage, R.drawable.default_user_icon);
        viewHolder.nameText.setText(users.get(position).getNickname());

        // The listener captures the position being bound; a recycled holder gets a new listener on
        // every bind, replacing the old one.
        viewHolder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtils.openUrl(context, users.get(position).getZoneUrl(), 0);
            }
        });

        //关注按钮
        if (users.get(position).getIfFollow() == 1) {
            // A follow flag of exactly 1 gives the gray "followed" style; any other value gives
            // the red follow prompt.
            viewHolder.attentionButton.setBackgroundResource(R.drawable.raidus_partoval_gray1);
            viewHolder.attentionButton.setTextColor(context.getResources().getColor(R.color.color_common_gray));
            viewHolder.attentionButton.setText("已关注");
        } else {
            viewHolder.attentionButton.setBackgroundResource(R.drawable.raidus_partoval_red1);
            viewHolder.attentionButton.setTextColor(context.getResources().getColor(R.color.color_main_red));
            viewHolder.attentionButton.setText("+ 关注");
        }

        //不能关注自己
        if (users.get(position).getUserId() == UserSession.getInstance().getUserId()) {
            // The button is hidden when the row's user id equals the logged-in session's id; the
            // else branch must restore VISIBLE because a recycled holder may have been hidden for
            // another row.
            viewHolder.attentionButton.setVisibility(View.GONE);
        } else {
            viewHolder.attentionButton.setVisibility(View.VISIBLE);
        }
        viewHolder.attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type argument is always 0 here; the listener receives only the position and
                // must look the user up itself.
                attentionListener.onAttentionClick(0, position);
            }
        });

        // Only the fifth row (position 4) shows the right spacer; the else branch resets the
        // spacer on recycled holders.
        if (position == 4) {
            viewHolder.rightSpace.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rightSpace.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * The fields start empty and are filled by onCreateViewHolder, not by this constructor.
     */
    public class AttentionViewHolder extends RecyclerView.ViewHolder {

        private ImageView headerImage;
        private TextView nameText;
        private Button attentionButton;
        private View rightSpace;

        public AttentionViewHolder(View arg0) {
            super(arg0);
        }

    }

    /**
     * Receives follow-button clicks with a type code and the adapter position of the row.
     */
    public interface OnAttentionClickListener {
        public void onAttentionClick(int type, int position);
    }

}
