/*
 * Shows a titleless dialog holding a white ListView of strings, with each row's text centered. The
 * strings and the click handling both come from one ItemListener. Its getItems result is read once
 * in the constructor, and the adapter reads that list on every draw. Each row tap goes back to the
 * listener with this dialog and the row index; the dialog does not dismiss itself, but the
 * listener receives it and can.
 */
package cc.ralnedor.gcw.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

import java.util.List;

/**
 * 就是一个ListView的对话框
 */
public class ListDialog extends Dialog{

    /**
     * The list reference from ItemListener.getItems; the row count and the row text are both read
     * from it.
     */
    private List<String> items;
    private Context context;
    private ListView listView;
    private ItemListener listener;

    public ListDialog(Context context, ItemListener listener) {
        super(context);
        this.context = context;
        this.items = listener.getItems();
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);

        listView = (ListView) findViewById(R.id.dialog_listview);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ItemAdapter());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick2(ListDialog.this, position);
            }
        });
    }

    /**
     * Caches the label lookup so that recycled rows skip findViewById.
     */
    static class ItemHolder {
        public TextView label;
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            // A row is inflated and tagged with a holder only once; a recycled row gets its holder
            // back from the tag.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_item,
                        null);
                holder.label = (TextView) convertView.findViewById(R.id.dialog_list_item_text);

                holder.label.setGravity(Gravity.CENTER);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            String item = items.get(position);
            holder.label.setText(item);

            return convertView;

        }

    }

    public interface ItemListener {
        void onItemClick2(Dialog dialog, int position);
        List<String> getItems();
    }
}
