package cc.ralnedor.gcw.compat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.listeners.IndexSelectListener;

import java.util.ArrayList;

/**
 * 升级页的下载地址列表：每个地址一行按钮，点击把地址序号交给IndexSelectListener
 */
public class DownloadAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> urls;
    private IndexSelectListener listener;

    public DownloadAdapter(Context context, ArrayList<String> urls, IndexSelectListener listener) {
        this.context = context;
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.upgrade_address_item, parent, false);
        }
        Button addressButton = (Button) convertView.findViewById(R.id.upgrade_address_btn);
        // Addresses are numbered from 1 for the user, e.g. "下载地址1".
        addressButton.setText("下载地址" + (position + 1));
        addressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIndexSelected(position);
                }
            }
        });
        return convertView;
    }
}
