package cc.ralnedor.gcw.fragments.show;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.AddFriendsActivity;
import cc.ralnedor.gcw.adapter.MyFragmentPagerAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 示范贴界面
 * 关注、推荐 标签
 */
public class ShowMainFragment extends BaseFragment {

    /**
     * Overwritten on every onCreateView, so it refers to the most recently created view of this
     * fragment.
     */
    public static ShowMainFragment instance;
    public static TextView goTopView;
    /**
     * Fragments and Adapters
     */
    private ArrayList<Fragment> fragments;
    /**
     * Keys are the radio view ids, not page indices. onPageSelected converts the index to an id
     * before looking up a fragment.
     */
    public Map<Integer, BaseFragment> fragmentsById = new HashMap<>();
    private Map<Integer, String> pageNamesById = new HashMap<>();
    public MyFragmentPagerAdapter pagerAdapter = null;
    /**
     * Views
     */
    private ViewPager contentPager;
    private TextView attentionTab;
    private TextView recommendTab;
    private LinearLayout topicTabLayout;
    private View attentionLine;
    private View recommendLine;
    private ImageView attentionDots;
    private ImageView recommendDots;
    private ImageButton addFriendButton;
    private View rootView;
    private int selectedTabId;
    /**
     * 当前页面（与tab标签相对应）
     */
    public int currentPage = MainActivity.tabState;

    @Override
    protected void onResultReceived(NetRequest request) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.main_tab_show, container, false);
        instance = this;
        contentPager = (ViewPager) rootView.findViewById(R.id.show_fragment_content);
        goTopView = (TextView) rootView.findViewById(R.id.show_goTop);
        topicTabLayout = (LinearLayout) rootView.findViewById(R.id.show_topic_tab_move);

        attentionTab = (TextView) rootView.findViewById(R.id.text_show_attention);
        recommendTab = (TextView) rootView.findViewById(R.id.text_show_recommend);

        attentionLine = rootView.findViewById(R.id.line_show_attention);
        recommendLine = rootView.findViewById(R.id.line_show_recommend);

        recommendDots = (ImageView) rootView.findViewById(R.id.recommend_dots);
        attentionDots = (ImageView) rootView.findViewById(R.id.attention_dots);

        addFriendButton = (ImageButton) rootView.findViewById(R.id.btn_addFriend);

        fragments = new ArrayList<Fragment>();
        ShowAttentionFragment attentionFragment = new ShowAttentionFragment();
        ShowRecommendFragment recommendFragment = new ShowRecommendFragment();

        fragments.add(attentionFragment);
        fragments.add(recommendFragment);

        fragmentsById.put(R.id.radio_show_attention, attentionFragment);
        fragmentsById.put(R.id.radio_show_best, recommendFragment);
        pageNamesById.put(R.id.radio_show_attention, "showAttentionFragment");
        pageNamesById.put(R.id.radio_show_best, "showRecommendFragment");

        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding friends needs a logged-in user. Otherwise the login screen opens and no
                // analytics event is sent.
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().startLoginActivity(getActivity(), "登录才能查看哦", -1);
                } else {
                    AnalyticsManager.getInstance().onEvent(getActivity(), "show_btn_addFriend");
                    openActivity(AddFriendsActivity.class);
                }
            }
        });

        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        contentPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 1 keeps both child fragments alive while either is
        // shown.
        contentPager.setOffscreenPageLimit(1);

        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                int tabId;
                // Page index 0 is the attention list and any other index is the recommend list,
                // matching the order the two fragments were added to the adapter.
                if (arg0 == 0) {
                    tabId = R.id.radio_show_attention;
                } else {
                    tabId = R.id.radio_show_best;
                }

                // Dots and analytics run only when the page really changes, so selecting the page
                // that is already current does not clear a dot or record an extra page switch.
                if (tabId != selectedTabId) {
                    AnalyticsManager.getInstance().onPageEnd(pageNamesById.get(selectedTabId));
                    selectedTabId = tabId;
                    updateDots();
                    AnalyticsManager.getInstance().onPageStart(pageNamesById.get(tabId));
                }

                selectedTabId = tabId;

                switch (tabId) {
                    case R.id.radio_show_best:
                        addFriendButton.setVisibility(View.GONE);
                        // Keeps the pager and currentPage in step when this case is reached from a
                        // tab click or from setCurrentPage.
                        contentPager.setCurrentItem(1);
                        currentPage = 1;
                        ((ShowRecommendFragment) fragmentsById.get(tabId)).reloadData();
                        recommendTab.setTextColor(getResources().getColor(R.color.color_common_black));
                        recommendTab.getPaint().setFakeBoldText(true);
                        recommendLine.setVisibility(View.VISIBLE);

                        attentionTab.setTextColor(getResources().getColor(
                                R.color.color_font_thin_black_tab));
                        attentionTab.getPaint().setFakeBoldText(false);
                        attentionLine.setVisibility(View.GONE);
                        break;

                    case R.id.radio_show_attention:
                        addFriendButton.setVisibility(View.VISIBLE);
                        contentPager.setCurrentItem(0);
                        currentPage = 0;
                        ((ShowAttentionFragment) fragmentsById.get(tabId)).refreshList();
                        attentionTab.setTextColor(getResources().getColor(R.color.color_common_black));
                        attentionTab.getPaint().setFakeBoldText(true);
                        attentionLine.setVisibility(View.VISIBLE);

                        recommendTab.setTextColor(getResources().getColor(
                                R.color.color_font_thin_black_tab));
                        recommendTab.getPaint().setFakeBoldText(false);
                        recommendLine.setVisibility(View.GONE);
                        break;
                }
                // Runs after every selection, including one where the page did not change.
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        contentPager.setOnPageChangeListener(pageChangeListener);


        // The radio views only move the pager. All styling, dots and reloads happen in
        // onPageSelected.
        rootView.findViewById(R.id.radio_show_attention).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentPager.setCurrentItem(0);
                    }
                });
        rootView.findViewById(R.id.radio_show_best).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentPager.setCurrentItem(1);
                    }
                });
        // Gives the attention tab its bold style before the first page is selected.
        attentionTab.getPaint().setFakeBoldText(true);
        // The first page comes from MainActivity.tabState, the same value currentPage was set from
        // when the field was created.
        contentPager.setCurrentItem(MainActivity.tabState);
        if (selectedTabId == 0) {
            pageChangeListener.onPageSelected(contentPager.getCurrentItem());
        }
        return rootView;
    }

    /**
     * 切换ShowMainFragment的子Fragment
     * 与MainActivity.tabState相对应
     * 0: ShowAttentionFragment
     * 1: ShowRecommendFragment
     */
    public void setCurrentPage(final int page) {
        currentPage = page;
        // Posting delays the switch until the pager's queue runs, so a call made before layout
        // still takes effect. The runnable reads currentPage when it runs, so if several calls
        // come in quickly, the last page set wins.
        contentPager.post(new Runnable() {
            @Override
            public void run() {
                contentPager.setCurrentItem(currentPage);
            }
        });
    }


    /**
     * 更新小圆点的显示
     */
    private void updateDots() {

        // A dot shows only while its flag is 1 and its own tab is not selected. Once its tab is
        // selected, the flag is reset to 0, so the dot stays hidden until something sets the flag
        // to 1 again.
        if (AppPreferences.getInstance().getShowRecommendShow() == 1
                && selectedTabId != R.id.radio_show_best) {
            recommendDots.setVisibility(View.VISIBLE);
        } else {
            recommendDots.setVisibility(View.GONE);
            // This branch with the flag at 1 is only reached when the recommend tab is selected,
            // so the fragment looked up by selectedTabId is the ShowRecommendFragment the cast
            // expects.
            if (AppPreferences.getInstance().getShowRecommendShow() == 1) {
                ((ShowRecommendFragment) fragmentsById.get(selectedTabId)).stopRefreshDelayed();
                AppPreferences.getInstance().setShowRecommendShow(0);
            }
        }

        if (AppPreferences.getInstance().getShowAttentionShow() == 1
                && selectedTabId != R.id.radio_show_attention) {
            attentionDots.setVisibility(View.VISIBLE);
        } else {
            attentionDots.setVisibility(View.GONE);
            // Same rule as above: reaching here with the flag at 1 means the attention tab is
            // selected, so the cast to ShowAttentionFragment matches.
            if (AppPreferences.getInstance().getShowAttentionShow() == 1) {
                ((ShowAttentionFragment) fragmentsById.get(selectedTabId)).stopRefresh();
                AppPreferences.getInstance().setShowAttentionShow(0);
            }
        }
    }

    /**
     * 触发刷新动作（关注列表）
     */
    public void refreshAttention() {
        ((ShowAttentionFragment) fragmentsById.get(R.id.radio_show_attention)).stopRefresh();
        // contentPager is set only in onCreateView. Before that, only the child's stopRefresh runs
        // and the page switch is skipped.
        if (contentPager != null) {
            setCurrentPage(0);
            updateDots();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDots();
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPageStart(pageNamesById.get(selectedTabId));
        AnalyticsManager.getInstance().onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each onPageEnd here pairs with the onPageStart calls in onResume, using the same names.
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPageEnd(pageNamesById.get(selectedTabId));
        AnalyticsManager.getInstance().onPause(getActivity());
    }

    @Override
    protected void onShown() {
        super.onShown();
        updateDots();
        // Only the child behind the selected tab is told that the parent is visible again.
        if (selectedTabId == R.id.radio_show_attention) {
            ((ShowAttentionFragment) fragmentsById.get(selectedTabId)).stopRefreshIfEmpty();
        } else if (selectedTabId == R.id.radio_show_best) {
            ((ShowRecommendFragment) fragmentsById.get(selectedTabId)).finishRefreshIfEmpty();
        }
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPageStart(pageNamesById.get(selectedTabId));
        AnalyticsManager.getInstance().onResume(getActivity());
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        // Pairs with onShown, which starts the same two page names when the fragment becomes
        // visible again.
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPageEnd(pageNamesById.get(selectedTabId));
        AnalyticsManager.getInstance().onPause(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("test", "showmainfragment_result");
        super.onActivityResult(requestCode, resultCode, data);
    }
}
