/*
 * Shows a centered, untitled notice dialog whose body is the given content text. When that content
 * is empty, it hides the notice area and instead lists four fixed explanation lines in a ListView.
 * The constructors only store their arguments; views are looked up and filled in onCreate through
 * initViews, so content and type must be set before the dialog is first shown. The close button
 * reports 1 to the listener and does not dismiss the dialog itself, so the listener decides
 * whether it closes.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

import java.util.ArrayList;

public class GroupNoticeDialog extends Dialog {

	private Context context;
	private Button closeButton;
	private TextView titleText;
	private TextView contentText;
	private LinearLayout noticeLayout;
	private String content;
	private NoticeResultListener listener;
	private ArrayList<String> explainItems;
	private ListView explainList;
	private ArrayAdapter<String> listAdapter;
	/**
	 * Zero unless the five-argument constructor sets it; only the value 1 changes anything,
	 * replacing the layout's title with a fixed string.
	 */
	private int type;
	
	public GroupNoticeDialog(Context context, int theme, String content, NoticeResultListener listener) {
		super(context,theme);
		this.context = context;
		this.content = content;
		this.listener = listener;
		}
	public GroupNoticeDialog(Context context, int theme, int type, String content, NoticeResultListener listener) {
		super(context,theme);
		this.context = context;
		this.content = content;
		this.listener = listener;
		this.type = type;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_group_notice);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);
		
		initViews();
	}
	
	private void initViews(){
		closeButton = (Button)findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onResult(1);
			}
		});
		
		titleText = (TextView)findViewById(R.id.title);
		contentText = (TextView)findViewById(R.id.content);
		contentText.setText(content);
		
		noticeLayout = (LinearLayout) findViewById(R.id.notice_layout);
		
		if(type == 1){
			titleText.setText("简介");
		}
		
		// content must be non-null here, since equals is called on it; an empty string switches
		// the dialog from showing text to showing the explanation list.
		if(content.equals("")){
			
			noticeLayout.setVisibility(View.GONE);
			
			explainItems = new ArrayList<String>();
			explainItems.add("列表中的视频来自于您的视频收藏；");
			explainItems.add("点击“设定”该视频即可展示在舞队群；");
			explainItems.add("点击“取消”该视频即可取消展示；");
			explainItems.add("点击其他视频的“设定”即可替换展示视频；");
			
			explainList = (ListView) findViewById(R.id.learnVideo_explain_list);
			// Each item is inflated from the list item layout, and its text is written into the
			// TextView with the given id inside that layout.
			listAdapter = new ArrayAdapter<String>(context, R.layout.dialog_group_notice_learn_list_item, R.id.learnVideo_explain_item_content, explainItems);
			explainList.setAdapter(listAdapter);
		}
	}
	
	public static interface NoticeResultListener{
		public void onResult(int state);
	}
}
