/*
 * Shows a full-screen daily sign-in dialog with seven day tiles, a sign button, a mall button and
 * a rules page, and passes user choices to SignListener as codes (1 for sign, 3 for close). The
 * caller's signs list feeds both grids: the top grid of four reads entries 0 to 3 and the bottom
 * grid of three reads entries 4 to 6, so the list needs at least seven entries. Tapping the rule
 * text slides the sign page out and, when that animation ends, slides the rule page in; the back
 * button does the reverse. signState 1 marks today as already signed and locks the sign button.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.user.Sign;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.date.DateUtils2;
import cc.ralnedor.gcw.views.NonScrollListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 签到对话框
 */
public class SignDialog extends Dialog implements android.view.View.OnClickListener
{

	private android.content.Context context;
	/**
	 * Replaced by the caller's list in the constructor; index i is day i+1, read by
	 * SignGridAdapter.
	 */
	private ArrayList<cc.ralnedor.gcw.entity.user.Sign> signs = new ArrayList<cc.ralnedor.gcw.entity.user.Sign>();
	/**
	 * Only the value 1 is checked, and any other value leaves the sign button active; a tap on the
	 * button disables it but does not change this field.
	 */
	private int signState; // 1 签到已经签过
	private String mallLink;
	private ArrayList<String> ruleItems;
	private SignListener listener;
	private GridView topGridView;
	private GridView bottomGridView;
	private SignGridAdapter topAdapter;
	private SignGridAdapter bottomAdapter;
	private ImageButton closeButton;
	private ImageButton signButton;
	private ImageButton mallButton;
	private ImageButton backButton;
	private ImageButton ruleCloseButton;
	private RelativeLayout signLayout;
	private LinearLayout ruleLayout;
	private TextView ruleText;
	private NonScrollListView ruleListView;
	private ArrayAdapter ruleAdapter;
	/**
	 * Reused for whichever page is sliding out; each tap loads a fresh animation and attaches its
	 * own end listener.
	 */
	private Animation slideAnimation;

	public SignDialog(Context context, int theme, ArrayList<Sign> signs, int signState, String mallLink,
			ArrayList<String> ruleItems, SignListener listener)
	{
		super(context, theme);
		this.context = context;
		this.signs = signs;
		this.signState = signState;
		this.mallLink = mallLink;
		this.ruleItems = ruleItems;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sign);

		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.getWindow().setWindowAnimations(R.style.dialogWindowAnimTop);
		this.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);

		this.initViews();
	}

	private void initViews()
	{
		// Records today's formatted date in preferences each time the dialog is created, before
		// any view is bound.
		AppPreferences.getInstance().putString("todayDataString",
				DateUtils2.formatDate(new Date(System.currentTimeMillis())));
		topGridView = (GridView) findViewById(R.id.dialog_sign_topGridView);
		bottomGridView = (GridView) findViewById(R.id.dialog_sign_bottomGridView);
		// The count of 4 or 3 also selects which slice of signs the adapter reads; see getView.
		topAdapter = new SignGridAdapter(context, 4);
		topGridView.setAdapter(topAdapter);
		bottomAdapter = new SignGridAdapter(context, 3);
		bottomGridView.setAdapter(bottomAdapter);

		closeButton = (ImageButton) findViewById(R.id.dialog_sign_close);
		ruleText = (TextView) findViewById(R.id.dialog_sign_ruleText);
		signButton = (ImageButton) findViewById(R.id.dialog_sign_btn);
		mallButton = (ImageButton) findViewById(R.id.dialog_sign_mall_btn);
		signLayout = (RelativeLayout) findViewById(R.id.dialog_sign_signLayout);
		ruleLayout = (LinearLayout) findViewById(R.id.dialog_sign_ruleLayout);
		backButton = (ImageButton) findViewById(R.id.dialog_sign_back);
		ruleCloseButton = (ImageButton) findViewById(R.id.dialog_sign_rule_close);
		ruleListView = (NonScrollListView) findViewById(R.id.dialog_sign_rule_listview);
		// Rule lines come straight from ruleItems, one row per string, with the text placed in
		// sign_rule_item_text.
		ruleAdapter = new ArrayAdapter<String>(context, R.layout.dialog_sign_rule_item, R.id.sign_rule_item_text,
				ruleItems);
		ruleListView.setAdapter(ruleAdapter);

		// Already signed: the button is disabled and shows the done image, so onClick never sends
		// code 1 again.
		if (signState == 1) // 签到签过
		{
			signButton.setEnabled(false);
			signButton.setImageResource(R.drawable.sign_isok);
		}
		else
		{
			signButton.setImageResource(R.drawable.sign_ok);
		}

		signButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false when signed skips the press tint and lets the disabled button
				// handle the event normally.
				if (signState == 1)
				{
					return false;
				}
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// While the button is pressed, its image is multiplied by the common gray so
					// it looks darker.
					Drawable drawableDown = signButton.getDrawable();
					drawableDown.setColorFilter(context.getResources().getColor(R.color.color_common_gray),
							PorterDuff.Mode.MULTIPLY);
					signButton.setImageDrawable(drawableDown);
					break;
				case MotionEvent.ACTION_UP:
					Drawable drawableUp = signButton.getDrawable();
					drawableUp.clearColorFilter();
					signButton.setImageDrawable(drawableUp);
					// This listener returns true and so consumes the events; without performClick
					// the click listener set below would never run.
					signButton.performClick();
					break;
				default:
					break;
				}
				return true;
			}
		});

		mallButton.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Same press tint as the sign button, but with no signed check, since the mall
				// button is always active.
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					Drawable drawableDown = mallButton.getDrawable();
					drawableDown.setColorFilter(context.getResources().getColor(R.color.color_common_gray),
							PorterDuff.Mode.MULTIPLY);
					mallButton.setImageDrawable(drawableDown);
					break;
				case MotionEvent.ACTION_UP:
					Drawable drawableUp = mallButton.getDrawable();
					drawableUp.clearColorFilter();
					mallButton.setImageDrawable(drawableUp);
					mallButton.performClick();
					break;
				default:
					break;
				}
				return true;
			}
		});
		// All six views share this dialog's onClick, which tells them apart by view id.
		closeButton.setOnClickListener(this);
		signButton.setOnClickListener(this);
		ruleText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		ruleCloseButton.setOnClickListener(this);
		mallButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.dialog_sign_close:
		{
			// Code 3 asks the listener to close; the rule page's close button sends the same code.
			listener.onSignAction(3);
		}
			break;
		case R.id.dialog_sign_back:
		{
			slideAnimation = AnimationUtils.loadAnimation(context, R.anim.out_from_top);
			ruleLayout.startAnimation(slideAnimation);
			// The rule page is hidden at once while the out animation plays, and the sign page
			// appears only in onAnimationEnd, so the two pages never show together.
			ruleLayout.setVisibility(View.GONE);
			slideAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.in_from_top);
					signLayout.startAnimation(inAnim);
					signLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
		}
			break;
		case R.id.dialog_sign_ruleText:
		{
			slideAnimation = AnimationUtils.loadAnimation(context, R.anim.out_from_top);
			signLayout.startAnimation(slideAnimation);
			signLayout.setVisibility(View.GONE);
			slideAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.in_from_top);
					ruleLayout.startAnimation(inAnim);
					ruleLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
		}
			break;
		case R.id.dialog_sign_btn:
		{
			// Disabled before notifying, so a second tap cannot send code 1 twice; signState is
			// not updated here.
			signButton.setEnabled(false);
			listener.onSignAction(1);
		}
			break;
		case R.id.dialog_sign_mall_btn:
		{
			// A null or empty link makes the mall button do nothing.
			if (mallLink != null && !mallLink.equals(""))
			{
				UrlUtils.openUrl(context, mallLink, 0);
			}
		}
			break;
		case R.id.dialog_sign_rule_close:
		{
			listener.onSignAction(3);
		}
			break;
		}
	}

	/**
	 * Fixed-size adapter for one row of day tiles; itemCount is both the tile count and, being 4
	 * or 3, the switch that maps a position to an index in signs.
	 */
	private class SignGridAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		/**
		 * Shared scratch field, reassigned on every getView call from the new or recycled view's
		 * tag.
		 */
		private SignItemHolder holder;
		private int itemCount;

		public SignGridAdapter(Context context, int itemCount)
		{
			inflater = LayoutInflater.from(context);
			this.itemCount = itemCount;
		}

		@Override
		public int getCount()
		{
			return itemCount;
		}

		@Override
		public Object getItem(int arg0)
		{
			// The adapter exposes no item data; tiles are built straight from signs in getView.
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup group)
		{
			if (view == null)
			{
				// Each new tile keeps its holder in the tag, so recycled views skip the
				// findViewById calls.
				view = inflater.inflate(R.layout.dialog_sign_item, null);
				holder = new SignItemHolder();
				holder.iconImage = (ImageView) view.findViewById(R.id.dialog_sign_item_img);
				holder.coinText = (TextView) view.findViewById(R.id.dialog_sign_item_coinCount);
				holder.chooseImage = (ImageView) view.findViewById(R.id.dialog_sign_item_chooseImg);
				view.setTag(holder);
			}
			else
			{
				holder = (SignItemHolder) view.getTag();
			}
			// Top grid: the position maps directly to the signs index, so position 2 reads
			// signs.get(2) and uses the day-3 images.
			if (itemCount == 4)
			{
				holder.coinText.setText(signs.get(position).getCoinCount() + "金币");
				switch (position)
				{
				case 0:
					// Unsigned day: the bright icon only if it is today, otherwise the gray "no"
					// icon, with the tick hidden. Signed day: the bright icon plus the tick.
					if (signs.get(position).getIsSigned().equals("0"))
					{
						if (signs.get(position).getIsToday() == 1)
						{
							holder.iconImage.setImageResource(R.drawable.sign_nub1);
						}
						else
						{
							holder.iconImage.setImageResource(R.drawable.sign_no_nub1);
						}
						holder.chooseImage.setVisibility(View.GONE);
					}
					else
					{
						holder.iconImage.setImageResource(R.drawable.sign_nub1);
						holder.chooseImage.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					if (signs.get(position).getIsSigned().equals("0"))
					{
						if (signs.get(position).getIsToday() == 1)
						{
							holder.iconImage.setImageResource(R.drawable.sign_nub2);
						}
						else
						{
							holder.iconImage.setImageResource(R.drawable.sign_no_nub2);
						}
						holder.chooseImage.setVisibility(View.GONE);
					}
					else
					{
						holder.iconImage.setImageResource(R.drawable.sign_nub2);
						holder.chooseImage.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					if (signs.get(position).getIsSigned().equals("0"))
					{
						if (signs.get(position).getIsToday() == 1)
						{
							holder.iconImage.setImageResource(R.drawable.sign_nub3);
						}
						else
						{
							holder.iconImage.setImageResource(R.drawable.sign_no_nub3);
						}
						holder.chooseImage.setVisibility(View.GONE);
					}
					else
					{
						holder.iconImage.setImageResource(R.drawable.sign_nub3);
						holder.chooseImage.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					if (signs.get(position).getIsSigned().equals("0"))
					{
						if (signs.get(position).getIsToday() == 1)
						{
							holder.iconImage.setImageResource(R.drawable.sign_nub4);
						}
						else
						{
							holder.iconImage.setImageResource(R.drawable.sign_no_nub4);
						}
						holder.chooseImage.setVisibility(View.GONE);
					}
					else
					{
						holder.iconImage.setImageResource(R.drawable.sign_nub4);
						holder.chooseImage.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
			else if (itemCount == 3)
			{
				// Bottom grid offsets by four: position 0 reads signs.get(4) and uses the day-5
				// images, and position 2 reads signs.get(6).
				holder.coinText.setText(signs.get(position + 4).getCoinCount() + "金币");
				switch (position)
				{
				case 0:
					if (signs.get(position + 4).getIsSigned().equals("0"))
					{
						if (signs.get(position + 4).getIsToday() == 1)
						{
							holder.iconImage.setImageResource(R.drawable.sign_nub5);
						}
						else
						{
							holder.iconImage.setImageResource(R.drawable.sign_no_nub5);
						}
						holder.chooseImage.setVisibility(View.GONE);
					}
					else
					{
						holder.iconImage.setImageResource(R.drawable.sign_nub5);
						holder.chooseImage.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					if (signs.get(position + 4).getIsSigned().equals("0"))
					{
						if (signs.get(position + 4).getIsToday() == 1)
						{
							holder.iconImage.setImageResource(R.drawable.sign_nub6);
						}
						else
						{
							holder.iconImage.setImageResource(R.drawable.sign_no_nub6);
						}
						holder.chooseImage.setVisibility(View.GONE);
					}
					else
					{
						holder.iconImage.setImageResource(R.drawable.sign_nub6);
						holder.chooseImage.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					if (signs.get(position + 4).getIsSigned().equals("0"))
					{
						if (signs.get(position + 4).getIsToday() == 1)
						{
							holder.iconImage.setImageResource(R.drawable.sign_nub7);
						}
						else
						{
							holder.iconImage.setImageResource(R.drawable.sign_no_nub7);
						}
						holder.chooseImage.setVisibility(View.GONE);
					}
					else
					{
						holder.iconImage.setImageResource(R.drawable.sign_nub7);
						holder.chooseImage.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
			return view;
		}
	}

	/**
	 * Caches one tile's three views so getView can rebind them without looking them up again.
	 */
	private class SignItemHolder
	{
		private ImageView iconImage;
		private TextView coinText;
		private ImageView chooseImage;
	}

	/**
	 * Receives action codes from onClick: 1 after a sign tap, and 3 from either close button.
	 */
	public interface SignListener
	{
		public void onSignAction(int type);
	}
}
