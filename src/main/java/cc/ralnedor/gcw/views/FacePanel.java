/*
 * Builds a paged emoji picker from the PNG files in the assets folder face/png and reports taps to
 * a FaceSelectListener. The files are split into GridView pages shown in a ViewPager, with one
 * indicator dot per page. Each page holds up to 27 faces (7 columns by 4 rows, less one cell),
 * followed by a delete cell. A tapped face is looked up in EmoticonMap.emoticons by file name and
 * sent as its key text, overlaid with an ImageSpan of the face.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.FaceAdapter;
import cc.ralnedor.gcw.adapter.FaceVPAdapter;
import cc.ralnedor.gcw.entity.EmoticonMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FacePanel {
	/**
	 * One GridView per page, in page order, handed to FaceVPAdapter.
	 */
	private List<View> pageViews = new ArrayList<>();
	private LinearLayout dotContainer;
	private ViewPager viewPager;

	// 表情文件名列表
	public static List<String> faceNames;

	// 添加表情所需要的控制属性及常量
	private int columnCount = 7;
	/**
	 * pageCount and createPage both use columnCount * rowCount - 1 as faces per page, so changing
	 * either value changes the paging.
	 */
	private int rowCount = 4;

	// 后续实现添加表情事件所需的引用
	private EmoticonMap emoticonMap;
	private FaceSelectListener listener;

	private Context context;

	public FacePanel(Context context, LinearLayout dotContainer, ViewPager viewPager, FaceSelectListener listener){
		this.context = context;
		this.dotContainer = dotContainer;
		this.viewPager = viewPager;
		this.listener = listener;

		// The page listener gets the dot container so that a page change can move the selected
		// dot.
		viewPager.setOnPageChangeListener(new FaceVPAdapter.PageChange(dotContainer));

		// Must run before initView, which sizes and fills the pages from faceNames.
		loadFaceNames();
		initView();
	}

	private void initView(){
		for(int i=0;i<pageCount();i++){
			pageViews.add(createPage(i));
			// Each dot is 16 by 16 pixels, and its id is its page index.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(16, 16);
			dotContainer.addView(createDot(i), layoutParams);
		}

		FaceVPAdapter vpAdapter = new FaceVPAdapter(pageViews);
		viewPager.setAdapter(vpAdapter);

		// Marks the first page's dot as selected at start.
		dotContainer.getChildAt(0).setSelected(true);
	}

	private ImageView createDot(int i){
		View dotImage = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dot_image, null);
		ImageView dotImageView = (ImageView) dotImage.findViewById(R.id.face_dot);
		dotImageView.setId(i);
		return dotImageView;
	}

	private int pageCount() {
		int count = faceNames.size();
		// Ceiling division by 27. Example: 60 faces gives 60 / 27 = 2 with remainder 6, so 3
		// pages; 54 faces gives exactly 2.
		return count % (columnCount * rowCount -1) == 0?
				count / (columnCount * rowCount -1) :
				count / (columnCount * rowCount -1) + 1;
	}

	private void loadFaceNames(){
		try {
			// The static list is replaced by each new FacePanel; a failed asset listing leaves it
			// empty or partly filled.
			faceNames = new ArrayList<>();
			String [] files = context.getAssets().list("face/png");
			for(int i=0;i<files.length;i++)
				faceNames.add(files[i]);

			// The delete icon sits in the same folder but is appended to each page rather than
			// listed as a face.
			faceNames.remove("emotion_del_normal.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View createPage(int page){
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.face_gridview, null);
		GridView gridView = (GridView)view.findViewById(R.id.chart_face_gv);

		/*
		(columnCount * rowCount -1)是每页能承载的最大数量（为了添加删除按钮），每页都是从最大容量的
		整数倍开始，添加到（columnCount * rowCount -1）*(page+1)，
		到最后一页不够一页的时候只添加到列表末尾
		 */

		List<String> subList = new ArrayList<>();
		// For page 2 of 60 faces this takes subList(54, min(81, 60)), which is six faces. The copy
		// lets the delete cell be added without changing faceNames.
		subList.addAll(faceNames.subList(page*(columnCount * rowCount -1),
				(columnCount * rowCount -1)*(page+1) > faceNames.size() ?
						faceNames.size() : (columnCount * rowCount -1)*(page+1)));
		subList.add("emotion_del_normal.png");

		gridView.setAdapter(new FaceAdapter(subList, context));
		gridView.setNumColumns(columnCount);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					// Expects the FaceAdapter item view to be a LinearLayout whose second child
					// shows the file name; any other layout throws, and the catch below swallows
					// it.
					LinearLayout linearLayout = (LinearLayout) view;
					TextView textView = (TextView) linearLayout.getChildAt(1);
					//	第二个子控件的文字是表情文件名
					String fileName = textView.getText().toString();
					if(fileName.contains("emotion_del_normal")){
						//	删除按钮对应的操作
						listener.onFaceSelected(2, null);
					}else{
						if(emoticonMap == null)
							emoticonMap = new EmoticonMap();

						//	增加表情时对应的操作
						for(Map.Entry<String, Object> entry : EmoticonMap.emoticons.entrySet()){
							// Every entry whose value equals the file name fires a selection, so a
							// file mapped under several keys inserts each of them.
							if(fileName.equals(entry.getValue()))
								listener.onFaceSelected(1, buildFaceText(entry.getKey()));
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		return gridView;
	}

 	private SpannableStringBuilder buildFaceText(String emotionKey){
		SpannableStringBuilder srb = new SpannableStringBuilder();
		try {
			srb.append(emotionKey);
			AssetManager assets = context.getAssets();
			// The file name mapped to the key is opened from assets and decoded; if opening fails,
			// the catch returns the plain key text.
			Bitmap bitmap = BitmapFactory.decodeStream(
					assets.open("face/png/"+EmoticonMap.emoticons.get(emotionKey)));
			ImageSpan span = new ImageSpan(context, bitmap);
			// The builder held only the key, so the span covers the whole key and shows the image
			// in its place.
			srb.setSpan(span, srb.length() - emotionKey.length(), srb.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return srb;
	}

	/**
	 * what is 1 for an added face with its spanned text, and 2 for delete with null.
	 */
	public interface FaceSelectListener {
		//通过一个接口来返回两个值，一个int，第二个是CharSequence
		void onFaceSelected(int what, CharSequence obj);
	}
}
