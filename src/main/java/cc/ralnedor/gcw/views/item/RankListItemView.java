/*
 * A ranking card that shows a cover image and up to three numbered entries. The entries are video
 * titles for type 1 or user nicknames for type 2, both taken from the same VideoRank. setData
 * fills the first lines and hides the rest, so a recycled card does not keep stale lines.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoRank;
import cc.ralnedor.gcw.utils.ImageLoader;

import java.util.ArrayList;

public class RankListItemView extends LinearLayout {
	private Context context;

	private ImageView coverImage;
	private TextView rankText1, rankText2, rankText3;
	private ArrayList<TextView> textViews;

	public RankListItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.video_rank_item, this);
		coverImage = (ImageView) findViewById(R.id.rank_item_Img);
		rankText1 = (TextView) findViewById(R.id.rank_item_text1);
		rankText2 = (TextView) findViewById(R.id.rank_item_text2);
		rankText3 = (TextView) findViewById(R.id.rank_item_text3);
	}

	public void setData(VideoRank videoRank, int type) {
		ImageLoader.loadRes(videoRank.getMiddleCover(), coverImage,
				R.drawable.video_default);

		// size stays 0 for any other type or for a null list. That hides all three lines, so the
		// null lists below are never indexed.
		int size = 0;
		ArrayList<User> list = null;
		ArrayList<Video> videos = null;
		if (type == 1) {
			if (videoRank.getVideoArrayList() != null) {
				size = videoRank.getVideoArrayList().size();
				videos = videoRank.getVideoArrayList();
			}
		} else if (type == 2) {
			if (videoRank.getPeopleArraylList() != null) {
				size = videoRank.getPeopleArraylList().size();
				list = videoRank.getPeopleArraylList();
			}
		}
		textViews = new ArrayList<TextView>();
		textViews.add(rankText1);
		textViews.add(rankText2);
		textViews.add(rankText3);

		// Example: with type 1 and two videos, the lines read "1.<title>" and "2.<title>" and the
		// third is hidden. Lists longer than three show only their first three entries.
		for (int i = 0; i < 3; i++) {
			if (i < size) {
				textViews.get(i).setVisibility(View.VISIBLE);
				if (type == 1) {
					textViews.get(i).setText(
							(i + 1) + "." + videos.get(i).getTitle());
				} else if (type == 2) {
					textViews.get(i).setText(
							(i + 1) + "." + list.get(i).getNickname());
				}

			} else {
				textViews.get(i).setVisibility(View.GONE);
			}
		}
	}
}
