/*
 * Shows full-screen pages of images in a ViewPager, here built from a single URL, with an optional
 * download action. onCreate builds one ClipZoomImageView per URL and keeps the URL in the view's
 * tag. The pager adapter loads each image the first time its page is instantiated, either by
 * decoding a local file or through ImageLoader, depending on downloadMode. Tapping the background
 * or an image dismisses the dialog; the back button also dismisses it and reports 1 to the
 * listener if one is set. When downloadMode is 1, the download text saves the current page's image
 * with SaveImageTask.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.clipimage.ClipZoomImageView;
import cc.ralnedor.gcw.net.SaveImageTask;
import cc.ralnedor.gcw.utils.BitmapUtils;
import cc.ralnedor.gcw.utils.CacheDirUtils;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StorageUtils;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.views.MutipleTouchViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGalleryDialog extends Dialog {
	private Context context;
	private RelativeLayout galleryLayout;
	private MutipleTouchViewPager viewPager;
	private TextView sizeText;
	private ImageButton backButton;
	private List<String> urls;
	private List<View> pageViews;
	private TextView downloadText;
	private int startIndex = 0;
	
	// 0: decode the local file directly; 1: load through the image loader and allow saving
	private int downloadMode = 0;
	
	private Map<String, View> viewCache = new HashMap<String, View>(); 
	private GalleryResultListener listener;

	/**
	 * context must be an Activity, since it is cast to one here and again in onCreate.
	 */
	public ImageGalleryDialog(Context context, int theme, String url, int downloadMode) {
		super(context, theme);
		setOwnerActivity((Activity) context);
		this.context = context;
		List<String> urls = new ArrayList<String>();
		urls.add(url);
		this.urls = urls;
		startIndex = 1;
		this.downloadMode = downloadMode;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImagePickHelper.init((Activity) context);
		setContentView(R.layout.dialog_gallery);
		getWindow().setWindowAnimations(R.style.dialogWindowAnimRight);

		galleryLayout = (RelativeLayout) findViewById(R.id.dialog_gallery_relative);
		viewPager = (MutipleTouchViewPager) findViewById(R.id.dialog_gallery_viewPager);
		sizeText = (TextView) findViewById(R.id.text_image_size);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onResult(1);
				}
			}
		});
		
		// Every touch on the background dismisses the dialog; returning false leaves the event
		// unconsumed.
		galleryLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	
		
		pageViews = new ArrayList<View>();
		
		for (String url : urls) {
			ClipZoomImageView imageView = new ClipZoomImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			imageView.setTag(url);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dismiss();
					
				}
			});
			pageViews.add(imageView);
		}
		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Page indices are zero-based, so the label adds one: selecting index 1 of three
				// pages shows "2/3".
				sizeText.setText(String.format("%s/%s", arg0+1,
						pageViews.size()));

			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			
		});
		
		viewPager.setCurrentItem(startIndex);
		// With a single URL the counter is hidden rather than showing a one-page count.
		if (urls.size() == 1) {
			sizeText.setVisibility(View.GONE);
		} else {
			sizeText.setText(String.format("%s/%s", startIndex+1,
					pageViews.size()));
		}
		
		downloadText = (TextView) findViewById(R.id.show_img_download);
		if (downloadMode == 1) {
			downloadText.setVisibility(View.VISIBLE);
			downloadText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String savePth;
					// Saves go to the public DCIM Camera folder when external storage is present,
					// otherwise to a DCIM/Camera folder under the CacheDirUtils directory.
					if(StorageUtils.hasExternalStorage()){
						 savePth = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/";
					}else {
						 savePth =  new CacheDirUtils(context).getDirPath() + "/DCIM/Camera/";
					}
					
					if (savePth == null) {
						Toast.makeText(context, "下载图片失败，SD卡不存在",
								Toast.LENGTH_SHORT).show();
					} else {
						// The URL comes from the urls list rather than the view tag, because the
						// tag is cleared once the page has loaded.
						String url = urls.get(viewPager.getCurrentItem());
						Toast.makeText(context, "开始下载图片……", Toast.LENGTH_SHORT).show();
						String fileExt = FileUtils.getFileExtension(url);
						if (fileExt == "") {
							fileExt = "";
						} else {
							fileExt = "." + fileExt;
						}
						// The file name is built from the current time, so with extension jpg at
						// time 12345 the path ends in "/Camera/wyx_12345.jpg".
						long time = System.currentTimeMillis();
						String savePath = savePth  +  "wyx_"+ time + fileExt;
						new SaveImageTask(context, savePath).execute(url);
					}
					
				}
			});
		} else {
			downloadText.setVisibility(View.GONE);
		}
		
	
	}
	
	
	/**
	 * Created as a field initializer, so it exists before onCreate calls setAdapter; pageViews is
	 * read only when the pager asks for pages, after onCreate has filled it.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		// Removing a page only detaches its view, which stays in pageViews; when the page returns,
		// the same view with its already loaded image is added again.
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
				ClipZoomImageView view = (ClipZoomImageView) pageViews.get(position);
				String imageUrl = (String) view.getTag();
				// A non-blank tag marks a page whose image has not been loaded yet.
				if (StringUtils.isNotBlank(imageUrl)) {
					if (downloadMode == 0) {
						// Mode 0 treats the URL as a local file path and decodes it through
						// BitmapUtils with arguments 500 and 500; any other mode fetches it with
						// ImageLoader without caching.
						view.setImageBitmap(BitmapUtils.decodeScaledFile(500, 500, imageUrl));
					} else {
						ImageLoader.loadNoCache(imageUrl, view);
					}
					// clear the tag so the image is only loaded once
					view.setTag("");
				}
			((ViewPager)container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

	};

	
	
	public static interface GalleryResultListener {

		public void onResult(int result);
	}
	

}
