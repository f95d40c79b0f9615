/*
 * Shows a full-screen, undimmed panel anchored top-right that lists team actions, showing or
 * hiding rows by mode and role, and reports each tap to OnTeamActionListener as a number. Mode 0
 * shows the manage and dismiss rows or the quit row, depending on role; mode 1 shows the four
 * invite rows. A tap on the background or the title reports action 1. The dialog never closes
 * itself, so the listener must dismiss it.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;

/**
 * Class: 舞队设置
 *
 */
public class DanceTeamSetDialog extends Dialog {

    private OnTeamActionListener listener;

    private Context context;
    private int mode; // 0 侧边设置栏； 1 邀请菜单
    private int role; //0 队员  1 队长
    private int extra;
    
    private View titleView;
    private RelativeLayout rootLayout;
    private RelativeLayout manageLayout;
    private RelativeLayout dismissLayout;
    private RelativeLayout quitLayout;
    private RelativeLayout inviteLayout;
    private RelativeLayout addFriendLayout;
    private RelativeLayout addQrcodeLayout;
    private RelativeLayout addRecordLayout;

    /**
     * Leaves role at 0, so mode 0 built this way shows the member's quit row.
     */
    public DanceTeamSetDialog(Context context, int style, int mode, OnTeamActionListener listener) {
        super(context, style);
        this.context = context;
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Leaves mode at 0, so this constructor always yields the settings panel with rows chosen by
     * role; extra is only stored.
     */
    public DanceTeamSetDialog(Context context, int style, int role, int extra, OnTeamActionListener listener) {
        super(context, style);
        this.context = context;
        this.role = role;
        this.listener = listener;
        this.extra = extra;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, which is why it comes
        // first here.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Without the dim, the content behind stays visible through the full-window layout set
        // below.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_danceteam_set);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.dialogWindowAnimAlpha); // 设置窗口弹出动画
        getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);

        initViews();
    }

    private void initViews(){
    	rootLayout = (RelativeLayout)findViewById(R.id.layout);
    	titleView = findViewById(R.id.danceteam_set_title);    	
    	manageLayout = (RelativeLayout)findViewById(R.id.danceteam_set_manageLayout);
    	dismissLayout = (RelativeLayout)findViewById(R.id.danceteam_set_dismissLayout);
    	quitLayout = (RelativeLayout)findViewById(R.id.danceteam_set_quitLayout);
    	inviteLayout = (RelativeLayout)findViewById(R.id.layout_invite_people);
    	addFriendLayout = (RelativeLayout)findViewById(R.id.layout_add_friend);
    	addQrcodeLayout = (RelativeLayout)findViewById(R.id.layout_add_qrcode);
    	addRecordLayout = (RelativeLayout)findViewById(R.id.layout_add_record);
    	// The root fills the window, so a tap on empty space reports 1 just like a title tap.
    	rootLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				listener.onActionSelected(1);
			}
		});
    	titleView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				listener.onActionSelected(1);
			}
		});
    	
    	// Role 1 hides quit; any other role hides manage and dismiss. The invite rows are hidden
    	// in this mode.
    	if(mode == 0){
    		inviteLayout.setVisibility(View.GONE);
    		addFriendLayout.setVisibility(View.GONE);
    		addQrcodeLayout.setVisibility(View.GONE);
    		addRecordLayout.setVisibility(View.GONE);
    		if(role == 1){ //队长，可以解散舞队
    			quitLayout.setVisibility(View.GONE);
    		}else{ //队员，可以退出舞队
    			manageLayout.setVisibility(View.GONE);
    			dismissLayout.setVisibility(View.GONE);
    		}
    		
    		// Listeners are attached to all three rows even when some are hidden; views set to
    		// GONE get no clicks.
    		manageLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onActionSelected(2);
				}
			});
    		dismissLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onActionSelected(3);
				}
			});
    		quitLayout.setOnClickListener(new View.OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				listener.onActionSelected(4);
    			}
    		});
    	}else if(mode == 1){
    		manageLayout.setVisibility(View.GONE);
    		dismissLayout.setVisibility(View.GONE);
    		quitLayout.setVisibility(View.GONE);
    		inviteLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onActionSelected(5);
				}
			});
    		addFriendLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onActionSelected(6);
				}
			});
    		addQrcodeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onActionSelected(7);
				}
			});
    		addRecordLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onActionSelected(8);
				}
			});
    		
    		
    		
    	}
    }

    
    public interface OnTeamActionListener {
        /*
         * actionId 1-点击空白区域或标题 2-管理舞队队员 3-解散舞队 4-退出舞队 5~8-邀请菜单各项
         */
        void onActionSelected(int actionId);
    }
}
