/*
 * Bottom sheet for choosing how many flowers to give, capped by the total passed in, with the
 * choice reported to FlowerGiveListener. The minus and plus buttons read the count field, change
 * it by one and switch their backgrounds to show when a limit is reached. The give button parses
 * the count again and checks it against the total. The close icon reports the current count as
 * action 2, and the text link opens a URL taken from AppPreferences.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.UrlUtils;

/**
 * 赠送鲜花对话框
 *
 */
public class FlowerGiveDialog extends Dialog {

    public TextView totalCountView;
    public Button cutButton;
    public Button addButton;
    private EditText countInput;
    private ImageView closeButton;
    public Button giveButton;
    private TextView textView;

    /**
     * Total flowers available. The constructor always replaces the default 40; this value is the
     * plus button's ceiling and the give check's limit.
     */
    private int maxCount = 40;
    private Context context;

    private FlowerGiveListener listener;

    public interface FlowerGiveListener {
        /* actionId 1-赠送鲜花 2-关闭对话框 */
        void onFlowerGive(int count, int actionId);
    }

    public FlowerGiveDialog(Context context, int style, int totalFlowerCount, FlowerGiveListener listener) {
        super(context, style);
        this.context = context;
        this.maxCount = totalFlowerCount;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_flower_give);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.dialogWindowAnimBottom); // 设置窗口弹出动画
        getWindow().setGravity(Gravity.BOTTOM);

        initViews();
    }

    private void initViews() {
        cutButton = (Button) findViewById(R.id.dialog_flower_countCut);
        addButton = (Button) findViewById(R.id.dialog_flower_countAdd);
        countInput = (EditText) findViewById(R.id.dialog_flower_count);
        // Runs before the other views are bound and puts the cursor after any preset text.
        focusCountInput();
        giveButton = (Button) findViewById(R.id.dialog_flower_giveBtn);
        totalCountView = (TextView) findViewById(R.id.dialog_flower_totalCount);
        textView = (TextView) findViewById(R.id.dialog_flower_expant);
        closeButton = (ImageView) findViewById(R.id.dialog_flower_close);

        totalCountView.setText(maxCount + "");
        cutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backgrounds follow the count before the step: at 2 the minus button turns gray,
                // because the step takes it to the floor of 1. Counts of 1 or less, including
                // unreadable text read as 0, are left unchanged.
                if (readCount(0) <= 2) {
                    cutButton.setBackgroundResource(R.drawable.btn_gray_no_bg);
                }
                if (readCount(0) > 1) {
                    addButton.setBackgroundResource(R.drawable.btn_gray_bg);
                    countInput.setText((readCount(0) - 1) + "");
                }

                focusCountInput();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors minus: with a total of 40, a count of 39 grays the plus button as it
                // steps to 40. A count at or above the total is not raised.
                if (readCount(0) >= maxCount - 1) {

                    addButton.setBackgroundResource(R.drawable.btn_gray_no_bg);
                }
                if (readCount(0) < maxCount) {
                    cutButton.setBackgroundResource(R.drawable.btn_gray_bg);
                    countInput.setText((readCount(0) + 1) + "");
                }
                focusCountInput();
            }
        });

        giveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count;
                try {
                    // Typed text skips the buttons' limits, so it is parsed again here; text that
                    // is not a number gives the not-enough-flowers toast.
                    count = Integer.valueOf(countInput.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "鲜花数量不足", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Action 1 is sent only when the total is positive and the count does not exceed
                // it: with a total of 40, 41 shows the toast. There is no lower bound on the count
                // here.
                if (maxCount > 0 && maxCount >= count) {
                    listener.onFlowerGive(count, 1);
                } else {
                    Toast.makeText(context, "鲜花数量不足", Toast.LENGTH_SHORT).show();
                }

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the current count, or 0 if the field is not a number, with action 2;
                // closing is left to the listener, since this class never dismisses itself.
                listener.onFlowerGive(readCount(0), 2);
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The link opens the address stored in AppPreferences; the trailing 1 is passed
            	// through unchanged to UrlUtils.openUrl.
            	UrlUtils.openUrl(context, AppPreferences.getInstance().getMyFlowerUrl(), 1);
            }
        });
    }

    /**
     * Puts the cursor after the last character and focuses the field, so that typing continues
     * after the number just set.
     */
    private void focusCountInput() {
        countInput.setSelection(countInput.getText().length());
        countInput.requestFocus();
    }

    /**
     * Empty text, non-numeric text and numbers outside the int range all raise
     * NumberFormatException and return the fallback.
     */
    private int readCount(int fallback) {
        try {
            return Integer.valueOf(countInput.getText().toString());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
