/*
 * Lets the user edit one text value on a single screen whose meaning comes from the "type" extra:
 * 0 edits the user's own nickname, 1 a team nickname and 2 a team place. For type 0 the trimmed
 * text is sent with the session token as request 57. onTaskResult routes that reply to
 * handleModifyResult, which on success stores the returned user in the session and finishes with
 * RESULT_OK. For types 1 and 2 nothing is sent; the text goes back to the caller in the "content"
 * extra. A clear button beside the input is shown only while the input holds non-blank text.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.param.UserInfoModifyParam;
import cc.ralnedor.gcw.result.UserInfoModifyResult;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.AnalyticsManager;

public class MyNickNameSetActivity extends BaseActivity {

	private ImageButton backButton;
	private RelativeLayout progressLayout;
	private TextView titleText;
	private TextView nameLabel;
	private EditText nicknameEdit;
	private Button submitButton;

	/**
	 * Chooses what is edited: 0, also the default when the extra is absent, is the user's
	 * nickname, 1 a team nickname and 2 a team place. Any other value keeps the layout's own
	 * labels, and submitting then only hides the keyboard.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_user_set_nickname);
		ImagePickHelper.attach(this);

		type = getIntent().getIntExtra("type", 0);

		// The overlay is inflated without a parent and added over the whole content. Being
		// clickable, it consumes touches while visible, so the form underneath cannot be tapped
		// during a request.
		if (progressLayout == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			progressLayout = (RelativeLayout) inflater.inflate(R.layout.web_brower_progress_bar, null);
			progressLayout.setVisibility(View.GONE);
		}

		progressLayout.setClickable(true);
		addContentView(progressLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleText = (TextView) findViewById(R.id.title);

		nameLabel = (TextView) findViewById(R.id.name);

		nicknameEdit = (EditText) findViewById(R.id.nickname_text);

		submitButton = (Button) findViewById(R.id.btn_submit);

		// Type 0 keeps the title, label and hint defined in the layout.
		if (type == 1) {
			titleText.setText("修改舞队昵称");
			nameLabel.setText("舞队昵称");
			nicknameEdit.setHint("请输入新的昵称");
		} else if (type == 2) {
			titleText.setText("修改舞队场地");
			nameLabel.setText("舞队场地");
			nicknameEdit.setHint("请输入新的场地");
		}
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed first, so whitespace-only input counts as empty: "  "
				// becomes "" and only shows the toast.
				String nickname = nicknameEdit.getText().toString().trim();
				if (nickname.length() == 0) {
					if (type == 0) {
						showToast("昵称不能为空");
					} else if (type == 1) {
						showToast("昵称不能为空");
					} else if (type == 2) {
						showToast("场地不能为空");
					}
				} else {
					if (type == 0) {
						UserInfoModifyParam param = new UserInfoModifyParam();
						param.setUToken(UserSession.getInstance().getUtoken());
						param.setNickname(nickname);

						// 57 is the id that both sendRequest and onTaskResult switch on, so all
						// three places must agree. The overlay shown here is hidden again by
						// onTaskResult or showErrorDialog.
						sendRequest(param.toJson().toString(), 57);
						progressLayout.setVisibility(View.VISIBLE);
					} else if (type == 1 || type == 2) {
						// Team name and place are handed back to the caller instead of being saved here
						Intent intent = new Intent();
						intent.putExtra("content", nickname);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}

					// The keyboard is hidden only after non-empty input; an empty submit leaves it
					// open for correction.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);

				}
			}
		});

		// This prefill runs before setupClearButtons attaches its watcher, so it does not change
		// the clear button's visibility.
		if (type == 0) {
			nicknameEdit.setText(UserSession.getInstance().getNickname());
		}

		setupClearButtons();
	}

	/**
	 * Pairs each input id with its clear-button id by array index, so both arrays must keep the
	 * same length and order. Each view is tagged with its partner, and the click handler finds its
	 * input through that tag.
	 */
	public void setupClearButtons() {
		int[] texts = new int[] { R.id.nickname_text };
		int[] buttons = new int[] { R.id.user_nickname_edit_del };

		for (int i = 0; i < texts.length; i++) {
			final EditText editText = (EditText) findViewById(texts[i]);
			final ImageButton clearButton = (ImageButton) findViewById(buttons[i]);
			clearButton.setTag(editText);
			editText.setTag(clearButton);

			clearButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText editText = (EditText) v.getTag();
					editText.setText("");
					editText.requestFocus();
				}
			});

			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String text = s.toString();
					// Blank text, such as only spaces, hides the button just as empty text does.
					if (text == null || text.trim().length() == 0) {
						clearButton.setVisibility(View.GONE);
					} else {
						clearButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onTaskResult(NetRequest task) {
		// A null result returns before the overlay is touched.
		if (task.result == null) {
			return;
		}
		if (progressLayout.getVisibility() == View.VISIBLE) {
			progressLayout.setVisibility(View.GONE);
		}
		switch (task.resultType) {
			case 57:
				handleModifyResult((UserInfoModifyResult) task.result);
				break;
		}
	}

	private void handleModifyResult(UserInfoModifyResult result) {
		// A non-zero status code shows the server message and keeps the screen open so the user
		// can try again.
		if (result == null || result.bStatus.code != 0) {
			Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
			return;
		}
		// A successful status with no user returns without a toast and without closing the screen.
		User user = result.user;
		if (user == null) {
			return;
		}
		Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
		UserSession.getInstance().saveUser(user);
		MyNickNameSetActivity.this.setResult(Activity.RESULT_OK);
		MyNickNameSetActivity.this.finish();
	}

	/**
	 * Only task id 57 is configured here. The id is copied into resultType so that onTaskResult
	 * can route the reply, and key carries the JSON body built by the caller.
	 */
	private void sendRequest(String key, int taskId) {
		NetRequest task = null;
		switch (taskId) {
			case 57:
				task = new NetRequest(messageHandler);
				task.path = "uc/modifyinfo.json";
				task.type = MainConstants.NET_TASK_TYPE.CONTROL;
				task.silent = false;
				task.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}
		task.resultType = taskId;
		task.key = key;
		RequestHelper.prepareRequest(task);
		NetManager.getInstance().enqueue(task);
	}

	@Override
	protected void showErrorDialog(int resultType) {
		super.showErrorDialog(resultType);
		if (progressLayout.getVisibility() == View.VISIBLE) {
			progressLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the simple class name; onPause ends the same page.
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
}
