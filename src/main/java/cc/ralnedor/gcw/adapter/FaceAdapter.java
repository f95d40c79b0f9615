/*
 * Shows emoticons whose entries are asset file names: each row decodes the image "face/png/<name>"
 * from the app's assets and shows the same name as text beside it. Rows are inflated only when
 * none is recycled and are rebound through a holder stored in the view's tag.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

import java.io.IOException;
import java.util.List;

public class FaceAdapter extends BaseAdapter {
    private Context context;
    private List<String> faces;

    public FaceAdapter(List<String> faces, Context context) {
        this.faces = faces;
        this.context = context;
    }

    @Override
    public int getCount() {
        return faces.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the file name string, the same value used to build the asset path.
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaceViewHolder face;
        if (convertView == null) {
            face = new FaceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.face_image, null);
            face.image = (ImageView) convertView.findViewById(R.id.face_img);
            face.text = (TextView) convertView.findViewById(R.id.face_text);
            convertView.setTag(face);
        } else {
            face = (FaceViewHolder) convertView.getTag();
        }
        // The asset is decoded again on every bind, so a row scrolling back into view reads its
        // file again; an IOException is only logged, and the image view keeps whatever it showed
        // before.
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open("face/png/" + faces.get(position)));//从Asset中读取图片
            face.image.setImageBitmap(bitmap);//显示图片
        } catch (IOException e) {
            e.printStackTrace();
        }
        face.text.setText(faces.get(position));//设置表情文字
        return convertView;
    }

    class FaceViewHolder {
        ImageView image;
        TextView text;
    }

}
