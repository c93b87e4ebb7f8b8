/*
 * Builds the header once from its layout and wires the avatar and "how to" clicks in the
 * constructor. createInstance then binds a work through setView, and setView can be called again
 * to show another work. The click handler reads the current dubbingArt field, so a tap acts on
 * whichever work was bound last.
 */
package com.prilavex.peiyin.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.hotRank.HowToBeBestShowActivity;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

/**
 * The head of a work's page: who dubbed it (leading to their space), the course, when, and how
 * many have seen it; "how to get here" explains how a work gets on the rank.
 */
public class HotRankPeasonViewHelper implements View.OnClickListener {
    private final Activity activity;
    private final View view;
    private DubbingArt dubbingArt;

    /**
     * Private so that callers go through createInstance, which binds data right after the view
     * exists.
     */
    private HotRankPeasonViewHelper(Activity activity) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.hot_rank_peason_view, null);
        view.findViewById(R.id.peason_avatar).setOnClickListener(this);
        view.findViewById(R.id.peason_how_to).setOnClickListener(this);
    }

    public static HotRankPeasonViewHelper createInstance(Activity activity, DubbingArt dubbingArt) {
        HotRankPeasonViewHelper helper = new HotRankPeasonViewHelper(activity);
        helper.setView(dubbingArt);
        return helper;
    }

    public View getView() {
        return view;
    }

    public void setView(DubbingArt dubbingArt) {
        this.dubbingArt = dubbingArt;
        // A null work leaves the previously shown texts on screen, but avatar taps then do
        // nothing.
        if (dubbingArt == null) {
            return;
        }
        ImageLoadHelper.getImageLoader().loadCircleImage(activity, (ImageView) view.findViewById(R.id.peason_avatar),
                dubbingArt.avatar);
        ((TextView) view.findViewById(R.id.peason_nickname)).setText(dubbingArt.getNickname());
        ((TextView) view.findViewById(R.id.peason_title)).setText(dubbingArt.course_title);
        ((TextView) view.findViewById(R.id.peason_time)).setText(dubbingArt.create_time);
        ((TextView) view.findViewById(R.id.peason_views)).setText(
                activity.getString(R.string.ui1_views_format, dubbingArt.views));
    }

    @Override
    public void onClick(View v) {
        // The "how to" button works even with no work bound. Every other registered click, which
        // is the avatar, opens the space of the bound user.
        if (v.getId() == R.id.peason_how_to) {
            activity.startActivity(new Intent(activity, HowToBeBestShowActivity.class));
        } else if (dubbingArt != null) {
            SpaceActivity.start(activity, dubbingArt.uid, dubbingArt.getNickname());
        }
    }
}
