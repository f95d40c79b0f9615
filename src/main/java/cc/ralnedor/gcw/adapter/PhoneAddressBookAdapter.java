package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.user.UserAddressBook;
import cc.ralnedor.gcw.entity.user.UserAddressBookList;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;

import java.util.ArrayList;

/**
 * 手机通讯录：分组标题为索引字母（★为已注册的联系人），子项为联系人
 * 已注册的联系人显示头像、昵称和关注按钮（动作0 关注，1 取消关注），其余显示邀请按钮（动作2）
 */
public class PhoneAddressBookAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<UserAddressBookList> groups;
    private OnChildActionListener listener;
    private LayoutInflater inflater;

    public PhoneAddressBookAdapter(Context context, ArrayList<UserAddressBookList> groups, OnChildActionListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getAddressBooks().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getAddressBooks().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.phone_addressbook_group_item, parent, false);
        }
        TextView titleText = (TextView) convertView.findViewById(R.id.addressbook_group_title);
        titleText.setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.phone_addressbook_child_item, parent, false);
        }
        ImageView headImage = (ImageView) convertView.findViewById(R.id.addressbook_child_headImg);
        TextView nameText = (TextView) convertView.findViewById(R.id.addressbook_child_name);
        TextView descText = (TextView) convertView.findViewById(R.id.addressbook_child_desc);
        Button actionButton = (Button) convertView.findViewById(R.id.addressbook_child_actionBtn);

        final UserAddressBook addressBook = groups.get(groupPosition).getAddressBooks().get(childPosition);
        nameText.setText(addressBook.getName());
        final int actionType;
        // A contact with a user id is registered: it can be followed. Others can be invited by SMS.
        if (addressBook.getUserId() > 0) {
            headImage.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(addressBook.getFigureurl())) {
                ImageLoader.loadRes(addressBook.getFigureurl(), headImage, R.drawable.default_user_icon);
            } else {
                headImage.setImageResource(R.drawable.default_user_icon);
            }
            descText.setText("昵称：" + addressBook.getNickName());
            if (addressBook.getIfFollow() == 1) {
                actionType = 1;
                actionButton.setText("已关注");
                actionButton.setTextColor(context.getResources().getColor(R.color.color_common_gray));
            } else {
                actionType = 0;
                actionButton.setText("+ 关注");
                actionButton.setTextColor(context.getResources().getColor(R.color.color_main_red));
            }
        } else {
            headImage.setVisibility(View.GONE);
            descText.setText(addressBook.getPhoneNub());
            actionType = 2;
            actionButton.setText("邀请");
            actionButton.setTextColor(context.getResources().getColor(R.color.color_main_red));
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildAction(actionType, groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 子项按钮监听器：actionType 0 关注，1 取消关注，2 邀请
     */
    public interface OnChildActionListener {
        void onChildAction(int actionType, int groupPosition, int childPosition);
    }
}
