/*
 * A feed row that shows a video post (author, title, labels, praise, comment and share counts,
 * follow button) and plays the video inline. setData binds a Video and compares playingPosition
 * with clickedPosition to decide whether the embedded player stays visible or is closed back to
 * its cover. Tapping the cover runs PlayClickListener, which checks the network, asks for
 * confirmation off Wi-Fi, starts a looping loading animation, releases VideoPlayerManager's player
 * and then posts loadAndPlay. ProgressCallback then reports forward progress to
 * PlayerActionListener and resets the row when the video is closed. Taps on the other areas go to
 * DiscoverAdapter.ItemActionListener as numeric codes plus the row's statId and video.
 */
package cc.ralnedor.gcw.views.item;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.LabelDetailActivity;
import cc.ralnedor.gcw.adapter.DiscoverAdapter;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.library.videoListPlayer.VideoSuperPlayerView;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.UserNicknameView;

import java.util.ArrayList;

public class VideoPlayerListItemView extends LinearLayout {

    private int videoId;
    private Video video;
    /**
     * Set only by the three-argument constructor, so it points at the row most recently built that
     * way; the other constructors leave it unchanged.
     */
    public static VideoPlayerListItemView currentInstance;

    private ImageView progressImageView;//视频加载的动画图

    private AnimationDrawable frameAnimation;

    public ImageView headImageView;

    public ImageView authImageView;

    public UserNicknameView nicknameView;

    public ImageView showImageView;

    public TextView contentText;

    public LinearLayout labelLayout;

    public RelativeLayout praiseArea;

    public TextView praiseCountView;

    public RelativeLayout commentArea;

    public TextView commentCountView;

    public RelativeLayout shareArea;

    public TextView shareCountView;

    public Button attentionButton;

    public ImageView videoCoverView;     //封面

    private ImageView praiseIconView;

    private TextView playCountView;

    private VideoSuperPlayerView superPlayerView;

    private Context context;

    public DiscoverAdapter adapter;

    /**
     * Assigned only in the three-argument constructor. resetPlayer, startPlayback and
     * ProgressCallback use this field, while the click handlers in setData use setData's own
     * listener parameter, which is a different type.
     */
    private PlayerActionListener listener;

    /**
     * -1 after resetPlayer. startPlayback copies clickedPosition into it, and setData compares the
     * two to decide whether this row keeps its player.
     */
    private int playingPosition;     //当前正在播放的位置

    private int clickedPosition;   //点击在的位置

    /**
     * The show id when it is positive, otherwise the video id. It is the id passed with every item
     * action.
     */
    private int statId;

    /**
     * Cleared on each bind and by resetPlayer, set by startPlayback, and sent to the listener as
     * the play state.
     */
    private boolean playing = false;

    /**
     * -1 means no progress has been reported yet for the current playback. The first report then
     * fixes the begin point.
     */
    private int firstProgress = -1;

    /**
     * The highest progress already reported. Lower or equal values are not sent again.
     */
    private int lastProgress = 0;

    public VideoPlayerListItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    public VideoPlayerListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoPlayerListItemView(Context context, DiscoverAdapter adapter, PlayerActionListener listener) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        this.listener = listener;
        currentInstance = this;
        initViews();
    }

    private void initViews() {
        View mConvertView = LinearLayout.inflate(getContext(), R.layout.videoplayer_list_item, this);

        headImageView = (ImageView) mConvertView.findViewById(R.id.img_header);
        authImageView = (ImageView) mConvertView.findViewById(R.id.img_auth);
        nicknameView = (UserNicknameView) mConvertView.findViewById(R.id.text_show_user_name);
        contentText = (TextView) mConvertView.findViewById(R.id.text_show_text);

        praiseArea = (RelativeLayout) mConvertView.findViewById(R.id.area_praise);
        praiseCountView = (TextView) mConvertView.findViewById(R.id.text_praise_count);
        praiseIconView = (ImageView) mConvertView.findViewById(R.id.imageview_praise);

        commentArea = (RelativeLayout) mConvertView.findViewById(R.id.area_comment);
        commentCountView = (TextView) mConvertView.findViewById(R.id.text_comment_count);

        shareArea = (RelativeLayout) mConvertView.findViewById(R.id.area_share);
        shareCountView = (TextView) mConvertView.findViewById(R.id.text_share_count);

        attentionButton = (Button) mConvertView.findViewById(R.id.btn_add_attention);
        showImageView = (ImageView) mConvertView.findViewById(R.id.show_img);
        labelLayout = (LinearLayout) mConvertView.findViewById(R.id.show_label_layout);

        progressImageView = (ImageView) mConvertView.findViewById(R.id.progressImg);
        playCountView = (TextView) mConvertView.findViewById(R.id.play_count);

        superPlayerView = (VideoSuperPlayerView) mConvertView.findViewById(R.id.video_superPlayer);
        videoCoverView = (ImageView) mConvertView.findViewById(R.id.show_img_video);
    }

    public void setData(final Video video, int playingPosition, int clickedPosition, final DiscoverAdapter.ItemActionListener listener) {
        // Binding stores the video and both positions, clears the playing flag and hands the video
        // to the player before any view is filled.
        this.video = video;
        this.playingPosition = playingPosition;
        this.clickedPosition = clickedPosition;
        //播放状态
        playing = false;

        //设置视频源
        superPlayerView.setVideo(video);

        this.videoId = video.getVideoId();
        // Praise count and icon are only set for shows. For a plain video these views are left as
        // they were and statId falls back to the video id.
        if (video.getShowId() > 0) {
            statId = video.getShowId();
            //点赞数量
            praiseCountView.setText(video.getPraiseCountShow());
            //点赞图标设置
            if (video.getIfPraise() == 1) {
                praiseIconView.setImageResource(R.drawable.show_praise_press);
            } else {
                praiseIconView.setImageResource(R.drawable.show_praise);
            }
        } else {
            statId = video.getVideoId();
        }

        if (video != null) {
            //设置封面
            videoCoverView.setOnClickListener(new PlayClickListener(videoCoverView, superPlayerView, video));
            // Equal positions mean this row is the one that is playing, so its player stays.
            // Example: with playingPosition 3, the row bound with clickedPosition 3 keeps its
            // player, while a row bound with 5 closes its player, stops the loading animation,
            // hides the loader and shows the cover again.
            if (playingPosition == clickedPosition) {
                superPlayerView.setVisibility(View.VISIBLE);
            } else {
                superPlayerView.setVisibility(View.GONE);
                superPlayerView.close();
                //停止动画
                if (frameAnimation != null && frameAnimation.isRunning()) {
                    frameAnimation.stop();
                }
                if (progressImageView.getVisibility() == View.VISIBLE) {
                    progressImageView.setVisibility(View.GONE);
                }
                videoCoverView.setVisibility(View.VISIBLE);  //显示封面
            }
        }
        //播放量
        if (StringUtils.isBlank(video.getPlayCountShow())) {
            playCountView.setVisibility(View.GONE);
        } else {
            playCountView.setVisibility(View.VISIBLE);
            playCountView.setText(video.getPlayCountShow());
        }

        // Height over width of the video. For example 1280 by 720 gives 0.5625, which is also the
        // fallback when either side is zero or negative.
        float ratio;
        if (video.getWidth() > 0 && video.getHeight() > 0) {
            ratio = video.getHeight() / ((float) video.getWidth());
        } else {
            ratio = 0.5625f;
        }

        //设置图片大小
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showImageView.getLayoutParams();
        // On a 1080-pixel-wide screen with ratio 0.5625: 1080 × 0.966 = 1043.28, times 0.5625 is
        // 586.8, cast down to 586 pixels.
        params.height = (int) (ImagePickHelper.getScreenWidth() * 0.966f * ratio);
        showImageView.setLayoutParams(params);

        // The player gets the same height as the cover image, so swapping cover and player keeps
        // the row height.
        RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) superPlayerView.getLayoutParams();
        playerParams.height = (int) (ImagePickHelper.getScreenWidth() * 0.966f * ratio);
        superPlayerView.setLayoutParams(playerParams);

        //图片
        ImageLoader.loadRes(video.getImgUrl(), showImageView,R.drawable.video_default);

        //赞
        praiseArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is copied from the player's video before the report, so the listener
                // gets the URL the player holds. The player position is divided by 1000 before it
                // is sent.
                video.setUrl(superPlayerView.getVideo().getUrl());
                listener.onItemAction(6, 0, clickedPosition, superPlayerView.getCurrentPosition() / 1000, statId, video);
                return;
            }
        });

        //分享
        shareArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share, comment, image and follow all send code 1 and differ in the second
                // argument (2, 1, 4 and 3); only praise sends code 6 with 0.
                listener.onItemAction(1, 2, clickedPosition, 0, statId, video);
                return;
            }
        });

        //评论
        commentArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                video.setUrl(superPlayerView.getVideo().getUrl());
                listener.onItemAction(1, 1, clickedPosition, superPlayerView.getCurrentPosition() / 1000, statId, video);
                return;
            }
        });

        //播放器不响应点击
        superPlayerView.setFocusable(false);
        // With focus, clicks and enabled state all off, the player does not handle taps itself,
        // and playback starts only from the cover's PlayClickListener.
        superPlayerView.setClickable(false);
        superPlayerView.setEnabled(false);

        showImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                video.setUrl(superPlayerView.getVideo().getUrl());
                listener.onItemAction(1, 4, clickedPosition, superPlayerView.getCurrentPosition() / 1000, statId, video);
                return;
            }
        });

        //头像点击
        headImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank zone URL makes the tap do nothing; otherwise the URL is opened with a
                // mode argument of 0.
                if (!StringUtils.isBlank(video.getZoneUrl())) {
                    UrlUtils.openUrl(context, video.getZoneUrl(), 0);
                }
            }
        });

        //添加关注
        attentionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(1, 3, clickedPosition, 0, statId, video);
                return;
            }
        });

        //如果登录人==item人，关注按钮不可见
        if (video.getUserId() == UserSession.getInstance().getUserId()) {

            // The button is hidden on the user's own posts. Otherwise it is made visible in both
            // branches, because a reused row may have hidden it earlier.
            attentionButton.setVisibility(View.GONE);
        } else {
            if (video.getIfFollow() == 1) {
                attentionButton.setVisibility(VISIBLE);
                attentionButton.setText("已关注");
                attentionButton.setTextColor(getResources().getColor(R.color.color_common_gray));

            } else {

                attentionButton.setVisibility(VISIBLE);
                attentionButton.setText("＋ 关注");
                attentionButton.setTextColor(getResources().getColor(R.color.color_main_red));
            }
        }

        nicknameView.setText(video.getNickname());
        nicknameView.setTextColor(video.getNicknameColor());
        contentText.setText(video.getTitle());
        commentCountView.setText(video.getCommentCountShow());
        ImageLoader.loadRes(video.getFigureurl(), headImageView, R.drawable.default_user_icon);
        // Only the exact flags d_auth and g_auth get a badge; null or any other value hides the
        // badge view.
        if (video.getAuthTypeFlag() != null && video.getAuthTypeFlag().equals("d_auth")) {

            authImageView.setImageResource(R.drawable.auth_d);
            authImageView.setVisibility(VISIBLE);
        } else if (video.getAuthTypeFlag() != null && video.getAuthTypeFlag().equals("g_auth")) {
            authImageView.setImageResource(R.drawable.auth_g);
            authImageView.setVisibility(VISIBLE);
        } else {
            authImageView.setVisibility(GONE);
        }
        //标签
        setLabelData(video.getLabels());
    }

    /**
     * Clears the layout first, so labels from an earlier binding never remain, then inflates one
     * label view per string. A null or empty list leaves the layout empty.
     */
    private void setLabelData(final ArrayList<String> labels) {
        labelLayout.removeAllViews();
        if (labels != null && labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                View labelView = LayoutInflater.from(context).inflate(R.layout.label_item, null);
                TextView title = (TextView) labelView.findViewById(R.id.label_item_text);
                TextView titleLine = (TextView) labelView.findViewById(R.id.label_item_title);
                title.setText(labels.get(i));
                // The anonymous listener can only capture a final local, so the loop index is
                // copied here for each label.
                final int labelIndex = i;
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), LabelDetailActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the view's
                        // context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtra("labelName", labels.get(labelIndex));
                        intent.putExtra("referType", 1);
                        getContext().startActivity(intent);
                    }
                });
                labelLayout.addView(labelView);
            }
        }
    }

    /**
     * 重置VideoPlayerListItem的播放器
     */
    public void resetPlayer() {
        // Clears the playing flag and sets the position to -1, closes and hides the player,
        // releases VideoPlayerManager, shows the cover and then tells the listener (-1, false).
        // ProgressCallback calls this when the video is closed.
        playing = false;
        playingPosition = -1;           //当前正在播放的位置

        superPlayerView.close();
        superPlayerView.setVisibility(View.GONE);
        VideoPlayerManager.release();
        videoCoverView.setVisibility(View.VISIBLE);    //显示封面

        listener.onPlayStateChanged(playingPosition, playing);
    }

    /**
     * Created anew on each setData call, so it holds the cover, player and video of that one
     * binding.
     */
    class PlayClickListener implements OnClickListener {

        VideoSuperPlayerView playerView;
        ImageView thumbnailView;
        Video video;

        public PlayClickListener(ImageView thumbnailView, VideoSuperPlayerView playerView, Video video) {
            this.playerView = playerView;
            this.thumbnailView = thumbnailView;
            this.video = video;
        }

        @Override
        public void onClick(View v) {
            // Three outcomes: no network shows a toast and does nothing; network without Wi-Fi
            // asks first and starts only on continue; Wi-Fi starts at once.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, "当前无网络连接，请连网后重试！", Toast.LENGTH_SHORT).show();
            } else if (NetworkUtils.isNetworkAvailable(context) && !NetworkUtils.isWifiConnected()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(R.string.notice_title)
                        .setMessage(R.string.not_wifi_tip);
                builder.setPositiveButton(context.getString(R.string.not_wifi_goon),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startPlayback();
                            }
                        });
                builder.setNegativeButton(context.getString(R.string.not_wifi_cancle),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            } else {
                startPlayback();
            }
        }

        private void startPlayback() {
            Log.d("test", "点击了播放按钮");
            // Seven frames of 150 ms each make a 1050 ms cycle, and setOneShot(false) makes it
            // loop until setData or another caller stops it.
            frameAnimation = new AnimationDrawable();
            //添加帧
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.media_load01), 150);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.media_load02), 150);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.media_load03), 150);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.media_load04), 150);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.media_load05), 150);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.media_load06), 150);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.media_load07), 150);
            frameAnimation.setOneShot(false);
            progressImageView.setBackgroundDrawable(frameAnimation);
            progressImageView.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(View.GONE);
            //开始动画
            frameAnimation.start();
            // release runs before this row marks itself as playing and before the posted task
            // takes the player from getMediaPlayer.
            VideoPlayerManager.release();
            playingPosition = clickedPosition;  //记录正在播放的位置
            playing = true;
            // The progress counters are reset here so the first report of this new playback
            // becomes its begin point.
            firstProgress = -1;
            lastProgress = 0;
            // Posting defers the loading and callbacks to a later pass of the UI thread, after the
            // visibility changes above are in place.
            thumbnailView.post(new Runnable() {
                @Override
                public void run() {
                    playerView.loadAndPlay(VideoPlayerManager.getMediaPlayer(), false);
                    playerView.setVideoPlayCallback(new ProgressCallback(thumbnailView, playerView, video));
                    listener.onPlayStateChanged(playingPosition, playing);//视频播放状态
                    // After the listener learns the new play state, the adapter gets both
                    // positions, which are equal at this point.
                    adapter.setSelection(playingPosition, clickedPosition);
                }
            });
        }
    }

    /**
     * Connects the player's callbacks back to the row that started playback.
     */
    class ProgressCallback implements VideoSuperPlayerView.VideoPlayCallback {

        ImageView thumbnailView;
        VideoSuperPlayerView playerView;

        Video video;

        public ProgressCallback(ImageView thumbnailView, VideoSuperPlayerView playerView, Video video) {
            this.thumbnailView = thumbnailView;
            this.video = video;
            this.playerView = playerView;
        }

        @Override
        public void onCloseVideo() {
            // A closed video sends the row back to its cover through resetPlayer, which also tells
            // the listener that playback stopped.
            resetPlayer();
        }

        @Override
        public void onPlayProgress(int progress) {
            // firstProgress and lastProgress live on the row, not the callback; they are reset each
            // time playback starts.
            if (firstProgress < 0) {
                firstProgress = progress;
            }
            // Only strictly increasing progress is reported. For example, reports of 5, 6, 6, 3, 7
            // send 5, 6 and 7, each with begin 5. A first report of 0 sets the begin point but is
            // not sent, since it does not exceed the starting value of 0.
            if (progress > lastProgress) {
                listener.onProgress(videoId, playerView.getDuration() / 1000, firstProgress, progress);
                lastProgress = progress;
            }
        }
    }

    /**
     * 播放状态监听
     */
    public interface PlayerActionListener {
        //播放进度监听
        void onProgress(int videoId, int totalDuration, int beginSecond, int playSecond);

        //播放状态监听
        void onPlayStateChanged(int playingPosition, boolean playingState);
    }

}
