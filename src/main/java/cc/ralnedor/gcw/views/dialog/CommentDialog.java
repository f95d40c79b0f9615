/*
 * Bottom-anchored, full-width action sheet with reply, praise and cancel entries that slides in
 * with the bottom window animation. Each entry only forwards a code to the CommentListener, 1 for
 * reply, 2 for praise and 0 for cancel; the dialog never dismisses itself, so the listener decides
 * what happens to it.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

/**
 * 评论对话框
 */
public class CommentDialog extends Dialog {

    private Context context;
    /**
     * 评论监听器
     */
    private CommentListener listener;
    /**
     * 回复文本
     */
    private TextView replyText;
    /**
     * 点赞文本
     */
    private TextView praiseText;
    /**
     * 取消文本
     */
    private TextView cancelText;

    public CommentDialog(Context context, int theme, CommentListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment);
        // Full width but only as tall as its content, which with bottom gravity keeps the sheet
        // along the lower edge of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.dialogWindowAnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        replyText = (TextView) findViewById(R.id.comment_replyText);
        cancelText = (TextView) findViewById(R.id.comment_cancleText);
        praiseText = (TextView) findViewById(R.id.comment_praiseText);
        //点击回复文本
        replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is the only thing passed, so the listener has to map 1, 2 and 0 back to
                // reply, praise and cancel itself.
                listener.onCommentAction(1);
            }
        });
        //点击点赞文本
        praiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCommentAction(2);
            }
        });
        //点击取消文本
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCommentAction(0);
            }
        });
    }

    /**
     * 评论返回数据接口
     */
    public interface CommentListener {
        /**
         * 评论点击处理
         */
        public void onCommentAction(int result);
    }
}
