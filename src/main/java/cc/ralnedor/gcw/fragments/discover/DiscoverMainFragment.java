/*
 * Hosts a ViewPager with a scrollable tab strip, holding one DiscoverFragment page per category.
 * Categories are applied first from a JSON string cached in AppPreferences and otherwise from a
 * network response of type 214. applyCategories takes them only while no categories are loaded or
 * no adapter exists, and setupTabs then builds tabs and pages and selects the category whose id
 * equals MainActivity.instance.targetTab. Page changes, resume and pause, and show and hide each
 * send analytics page start and end events, call resetAutoPlay or loadChannel on the current page,
 * and acquire or release a full wake lock.
 */
package cc.ralnedor.gcw.fragments.discover;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.adapter.MyFragmentPagerAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.param.SignParam;
import cc.ralnedor.gcw.result.DiscoverCategoryListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;
import cc.ralnedor.gcw.utils.account.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DiscoverMainFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager = null;

    private Map<Integer, String> positionTitles = new HashMap<>();

    public MyFragmentPagerAdapter pagerAdapter = null;

    /**
     * Category titles in tab order; an index here is the same index in pageFragments and in the
     * pager.
     */
    private ArrayList<String> categorys = new ArrayList<>();
    /**
     * Maps each category title to its id, which loadChannel and the analytics page names use.
     */
    public HashMap<String, Integer> categoryIds = new HashMap<>();
    private ArrayList<Fragment> pageFragments;
    private View contentView;

    /**
     * Index of the page whose channel was last loaded and whose analytics page is open.
     */
    private int currentPosition = 0;


    private ImageButton back;
    private TabLayout tabLayout;

    private RelativeLayout progressBarView;
    private RelativeLayout progressContainer;
    private PowerManager pm = null;
    private PowerManager.WakeLock wl= null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "My Lock");
        // Not reference counted, so one release undoes any number of acquires; onResume and
        // onShown acquire it, and onPause and onHidden release it.
        wl.setReferenceCounted(false);

        LayoutInflater localInflater = null;
        // The inflater is cloned with a theme picked by API level before the layout is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            localInflater = inflater
                    .cloneInContext(new ContextThemeWrapper(getActivity(), R.style.ApplicationCompat));
        } else {
            localInflater = inflater
                    .cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppStartLoadTranslucent));
        }
        contentView = localInflater.inflate(R.layout.discover, container, false);

        progressContainer = (RelativeLayout) contentView.findViewById(R.id.progressBarLayout);
        // The progress bar view is inflated and added to its container only while the field is
        // still null.
        if (progressBarView == null) {
            progressBarView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web_brower_progress_bar, null);
            progressContainer.addView(progressBarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        back = (ImageButton) contentView.findViewById(R.id.back);
        back.setOnClickListener((View.OnClickListener) getActivity());

        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) contentView.findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_main_red));
        tabLayout.setSelectedTabIndicatorHeight(4);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_common_black), getResources().getColor(R.color.color_main_red));
        pageFragments = new ArrayList<>();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reselecting the current page does nothing. Otherwise the old category's
                // analytics page is closed and the new one opened, autoplay on the old page is
                // reset, and the new page loads its channel by id. Example: moving from 0 to 2
                // ends "Discover_" plus the id of categorys.get(0) and starts "Discover_" plus the
                // id of categorys.get(2).
                if (currentPosition == position) {
                    return;
                }
                AnalyticsManager.getInstance().onPageEnd("Discover_" + String.valueOf(categoryIds.get(categorys.get(currentPosition))));
                AnalyticsManager.getInstance().onPageStart("Discover_" + String.valueOf(categoryIds.get(categorys.get(position))));
                ((DiscoverFragment) pageFragments.get(currentPosition)).resetAutoPlay();
                viewPager.setCurrentItem(position);
                ((DiscoverFragment) pageFragments.get(position)).loadChannel(categoryIds.get(categorys.get(position)));
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The request goes out even when the cache fills the tabs below; the response is then
        // ignored because categorys is no longer empty.
        loadCategories();

        // 先用缓存的频道数据初始化
        String categoryResultCacheString = AppPreferences.getInstance().getString(MainConstants.discoverCategoryResultCacheKey, "");
        // An empty string means nothing is cached; a parse failure is caught and logged, leaving
        // the tabs to the network response.
        if (!categoryResultCacheString.equals("")) {
            JSONObject jsonObject = MediaCacheManager.getInstance().parseJsonObject(categoryResultCacheString);
            categoryListCache = new DiscoverCategoryListResult();
            try {
                categoryListCache.parseFromJson(jsonObject);
                if (categoryListCache.categorys.size() > 0) {
                    applyCategories(categoryListCache);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return contentView;
    }


    /**
     * 请求初始化频道数据
     */
    private void loadCategories() {
        progressBarView.setVisibility(View.VISIBLE);
        SignParam params = new SignParam();
        params.setUserId(UserSession.getInstance().getUserId());
        // 214 is the result type that onResultReceived checks to recognise this response.
        sendControlTask(params.toJson().toString(), 214, "discover/categorylist.json");
    }

    @Override
    protected void onResultReceived(NetRequest request) {
        if (request.result != null) {
            switch (request.resultType) {
                case 214:
                    // The progress bar hides for any non-null 214 result, even when its categories
                    // are not applied.
                    if (progressBarView.getVisibility() == View.VISIBLE) {
                        progressBarView.setVisibility(View.GONE);
                    }
                    // Categories are applied only when none are loaded yet and the status code is
                    // 0, so a cached set is never replaced.
                    if (categorys.size() <= 0) {
                        DiscoverCategoryListResult result = (DiscoverCategoryListResult) request.result;
                        if (result.bStatus.code == 0) {
                            applyCategories(result);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void applyCategories(DiscoverCategoryListResult categoryListResult) {
        // This guard keeps a second source from appending the same categories again.
        if(pagerAdapter==null || categorys.size()<=0){
            categorys.addAll(categoryListResult.categorys);
            categoryIds.putAll(categoryListResult.categoryMap);
            setupTabs();

            // With zero or one category the tab strip is hidden.
            if (categorys.size() <= 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupTabs() {
        // targetTab holds a category id; when several titles map to it, the last matching index
        // wins.
        int targetID = MainActivity.instance.targetTab;
        for (int i=0;i<categorys.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(categorys.get(i)));
            DiscoverFragment pageFragment = new DiscoverFragment();
            pageFragments.add(pageFragment);
            if(categoryIds.get(categorys.get(i))==targetID){
                currentPosition = i;
            }
        }

        // The adapter shares the same page and title lists, so indexes stay aligned.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
                pageFragments, categorys);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);

        // Posted so it runs after the pager has its adapter. It selects currentPosition, loads
        // that page's channel and sets targetTab to -1, so a later onResume does not jump again.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (categorys.size() > 0) {
                    viewPager.setCurrentItem(currentPosition);
                    int currentItem = tabLayout.getSelectedTabPosition();
                    ((DiscoverFragment) pageFragments.get(currentPosition)).loadChannel(categoryIds.get(categorys.get(tabLayout.getSelectedTabPosition())));
                    MainActivity.instance.targetTab = -1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback resumes first, and categories are requested again only when none are loaded.
        VideoPlayerManager.resumePlayback();
        if(categorys.size()<=0){
            loadCategories();
        }

        if (categorys.size() > 0) {
            AnalyticsManager.getInstance().onPageStart("Discover_" + String.valueOf(categoryIds.get(categorys.get(currentPosition))));

            // A pending targetTab moves the pager to the matching category, then is cleared; this
            // handles tab requests arriving after the tabs were built.
            if (MainActivity.instance.targetTab >= 0 && pagerAdapter!=null) {
                if(categoryIds.size()>0){
                    int targetID = MainActivity.instance.targetTab;
                    for (int i = 0; i < categorys.size(); i++) {
                        if (categoryIds.get(categorys.get(i)) == targetID) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                    MainActivity.instance.targetTab = -1;
                }
            }
        }
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(getActivity());
        Log.d("test", "discover_resume");
        wl.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Playing video is paused; otherwise autoplay on the current page is reset.
        if (VideoPlayerManager.getPlayingItem()!=null
                && VideoPlayerManager.getMediaPlayer().isPlaying()) {
            VideoPlayerManager.pausePlayback();
        } else if (pageFragments.size() > 0) {
            ((DiscoverFragment) pageFragments.get(currentPosition)).resetAutoPlay();
        }

        if (categorys.size() > 0) {
            AnalyticsManager.getInstance().onPageEnd("Discover_" + String.valueOf(categoryIds.get(categorys.get(currentPosition))));
        }
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(getActivity());
        Log.d("test", "discover_pause");
        wl.release();
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Showing the fragment reloads the current page's channel, then reopens the analytics
        // pages closed in onHidden.
        if(pageFragments.size()>0){
            ((DiscoverFragment) pageFragments.get(currentPosition)).loadChannel(categoryIds.get(categorys.get(tabLayout.getSelectedTabPosition())));
        }
        if (categorys.size() > 0) {
            AnalyticsManager.getInstance().onPageStart("Discover_" + String.valueOf(categoryIds.get(categorys.get(currentPosition))));
        }
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(getActivity());
        wl.acquire();
    }

    @Override
    protected void onHidden() {
        super.onHidden();

        // Mirrors onShown: stops autoplay, closes the category and fragment analytics pages and
        // releases the wake lock.
        if (pageFragments.size() > 0) {
            ((DiscoverFragment) pageFragments.get(currentPosition)).resetAutoPlay();
        }

        if (categorys.size() > 0) {
            AnalyticsManager.getInstance().onPageEnd("Discover_" + String.valueOf(categoryIds.get(categorys.get(currentPosition))));
        }
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(getActivity());
        wl.release();
    }

    /**
     * Static, so it is shared by every instance and outlives the fragment; each parse of the
     * cached string replaces it.
     */
    private static DiscoverCategoryListResult categoryListCache = null;
}
