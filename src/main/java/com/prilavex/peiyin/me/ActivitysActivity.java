/*
 * Shows a list of recharge adverts under a header that describes one activity and the user's
 * progress in it. onCreate creates the presenter, builds the views, and only then asks the
 * presenter to load data. The IActivitysView methods redraw from state that the presenter holds:
 * updateActivityList refreshes the rows from the presenter's advert list, and updateActivityInfo
 * attaches the header and fills it from the presenter's ActivityInfo. Clicks from the header and
 * from each row's buttons all go through one onClick. Row buttons carry their RechargeAdvert in
 * the view tag, so the handler knows which item was tapped.
 */
package com.prilavex.peiyin.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.baseclass.BaseRecyclerAdapter;
import com.prilavex.peiyin.baseclass.RecyclerViewHolder;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.me.wallet.RechargeAdvert;
import com.prilavex.peiyin.model.ActivityInfo;
import com.prilavex.peiyin.space.webview.WebViewActivity;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.TimeUtil;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;

import java.util.Date;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Description 活动页面
 */
@ContentView(R.layout.activity_activitys)
public class ActivitysActivity extends BaseActivity implements ActionBarViewHelper.OnActionBarButtonClick, IActivitysView, View.OnClickListener {
    /**
     * Injected from the content view before onCreate returns from super, so initView can use these
     * fields right away.
     */
    @InjectView(R.id.recycler_activity)
    private RecyclerView recyclerView;
    @InjectView(R.id.text)
    private TextView tvTextEmpty;
    @InjectView(R.id.no_content)
    private View noContent;
    /**
     * Built over the presenter's advert list. updateActivityList only calls notifyDataSetChanged,
     * so new rows appear only if the presenter changes that same list.
     */
    private ActivityAdapter activityAdapter;
    private ActivitysPresenter presenter;

    //下面是头部
    private View layoutHeader;
    /**
     * Row of day-milestone images; it is made visible only when the user has joined.
     */
    private View layoutDay;
    private TextView tvText1;
    private TextView tvText2;
    private TextView tvText3;
    /**
     * The four milestone images start disabled; showDaySign enables them as the total day count
     * passes 1, 7, 15 and 30.
     */
    private ImageView img1Day;
    private ImageView img7Day;
    private ImageView img15Day;
    private ImageView img30Day;
    /**
     * Sign-up button; a click goes to presenter.joinActivity through onClick.
     */
    private Button btnJoin;

    /**
     * Plain launch intent with no extras; everything on screen comes from presenter.loadData.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ActivitysActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initView, because initView hands the presenter's advert
        // list to the adapter.
        presenter = new ActivitysPresenter(this, this);
        addPresenter(presenter);
        initView();
        // Runs last, so any view callback it triggers finds the adapter and header views already
        // built.
        presenter.loadData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        initActionBar();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The header is inflated against the list, which needs its layout manager first.
        recyclerView.setLayoutManager(linearLayoutManager);
        initHead();
        // The adapter gets the presenter's list object itself, which later changes show through
        // updateActivityList.
        activityAdapter = new ActivityAdapter(this, presenter.getRechargeAdverts());
        // A tap on a whole row does the same thing as the row's btn_toDetial button:
        // presenter.attendActivity with that advert.
        activityAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<RechargeAdvert>() {
            @Override
            public void onItemClick(View view, RechargeAdvert item) {
                presenter.attendActivity(item);
            }
        });
        recyclerView.setAdapter(activityAdapter);

        //无活动内容的设置
        tvTextEmpty.setText(R.string.text_empty_activity);
        // Starts hidden. This class never makes it visible again, so showing the empty state is
        // left to other code.
        noContent.setVisibility(View.GONE);
    }

    /**
     * 初始化头部
     */
    private void initHead() {
        // Inflated against the list so the header spans its width. The header is attached to the
        // list later, in updateActivityInfo.
        layoutHeader = LayoutInflater.from(this).inflate(R.layout.view_header_activity, recyclerView, false);
        layoutDay = layoutHeader.findViewById(R.id.layout_day);
        tvText1 = (TextView) layoutHeader.findViewById(R.id.tv_text1);
        tvText2 = (TextView) layoutHeader.findViewById(R.id.tv_text2);
        tvText3 = (TextView) layoutHeader.findViewById(R.id.tv_text3);
        img1Day = (ImageView) layoutHeader.findViewById(R.id.img_1_day);
        img7Day = (ImageView) layoutHeader.findViewById(R.id.img_7_day);
        img15Day = (ImageView) layoutHeader.findViewById(R.id.img_15_day);
        img30Day = (ImageView) layoutHeader.findViewById(R.id.img_30_day);
        btnJoin = (Button) layoutHeader.findViewById(R.id.btn_join);
        // The activity is the shared click listener; onClick tells the header buttons apart by
        // view id.
        btnJoin.setOnClickListener(this);
        layoutHeader.findViewById(R.id.tv_activity_info).setOnClickListener(this);

        //设置不可点击
        img1Day.setEnabled(false);
        img7Day.setEnabled(false);
        img15Day.setEnabled(false);
        img30Day.setEnabled(false);
    }

    /**
     * 初始化ActionBarView及其监听
     */
    private void initActionBar() {
        // The left button is the back icon and no right icon is given (0 and nulls), so
        // onRightButtonClick does nothing.
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(),
                this, getString(R.string.text_activity), R.drawable.ic_back_select, 0, null, null);
        actionBarViewHelper.show();
    }


    @Override
    public void onLeftButtonClick() {
        this.finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void updateActivityList() {
        activityAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateActivityInfo() {
        // Attaches the header on every info update, then scrolls to the top so it is in view. The
        // header shows nothing until this first runs.
        activityAdapter.setHeaderView(layoutHeader);
        recyclerView.scrollToPosition(0);

        // Any is_end other than 1 counts as a running activity, and any is_join other than 1
        // counts as not joined. This method only makes text views visible and never hides them, so
        // after a redraw, such as the one showJoinSuccess triggers, views shown by an earlier
        // branch stay on screen.
        ActivityInfo info = presenter.getActivityInfo();
        // Four cases: ended and joined, ended and not joined, running and joined, running and not
        // joined.
        if (info.is_end == 1) {
            if (info.is_join == 1) {
                //活动结束，参与活动
                layoutDay.setVisibility(View.VISIBLE);
                showDaySign(info.total_day);
                // Ended, with zero or fewer days counted: only the finished message and all
                // milestone images left disabled.
                if (info.total_day <= 0) {
                    tvText1.setVisibility(View.VISIBLE);
                    tvText1.setText(R.string.text_activity_finish);
                } else if (info.total_day < 7) {
                    tvText1.setVisibility(View.VISIBLE);
                    tvText2.setVisibility(View.VISIBLE);
                    tvText3.setVisibility(View.VISIBLE);

                    SpannableString span = new SpannableString(getString(R.string.text_activity_total_day, info.total_day));
                    // Offset 9 is fixed, so the text of text_activity_total_day must put the day
                    // number at character 9. If getNumberLength(12) is 2, characters 9 and 10 turn
                    // bold and colored. Changing the string resource moves the number out of the
                    // span.
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c8)), 9, 9 + OtherUtils.getNumberLength(info.total_day), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new StyleSpan(Typeface.BOLD), 9, 9 + OtherUtils.getNumberLength(info.total_day), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvText1.setText(R.string.text_activity_finish2);
                    tvText2.setText(span);
                    tvText3.setText(R.string.text_activity_finish_no_complete);
                } else {
                    tvText1.setVisibility(View.VISIBLE);
                    tvText2.setVisibility(View.VISIBLE);
                    tvText3.setVisibility(View.VISIBLE);

                    SpannableString span = new SpannableString(getString(R.string.text_activity_total_day, info.total_day));
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c8)), 9, 9 + OtherUtils.getNumberLength(info.total_day), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new StyleSpan(Typeface.BOLD), 9, 9 + OtherUtils.getNumberLength(info.total_day), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Same scheme with the amount at fixed character 10 of
                    // text_activity_finish_money.
                    SpannableString span2 = new SpannableString(getString(R.string.text_activity_finish_money, info.total_amount));
                    span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c8)), 10, 10 + OtherUtils.getNumberLength(info.total_amount), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span2.setSpan(new StyleSpan(Typeface.BOLD), 10, 10 + OtherUtils.getNumberLength(info.total_amount), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvText1.setText(R.string.text_activity_finish2);
                    tvText2.setText(span);
                    tvText3.setText(span2);
                }

            } else {
                //活动结束，未参与活动
                tvText1.setVisibility(View.VISIBLE);
                tvText1.setText(R.string.text_activity_finish);
            }
        } else {
            if (info.is_join == 1) {
                //活动进行中，已参与活动
                layoutDay.setVisibility(View.VISIBLE);
                tvText1.setVisibility(View.VISIBLE);
                tvText2.setVisibility(View.VISIBLE);
                // Already joined, so the sign-up button is hidden.
                btnJoin.setVisibility(View.GONE);

                SpannableString span = new SpannableString(getString(R.string.text_activity_total_day, info.total_day));
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c8)), 9, 9 + OtherUtils.getNumberLength(info.total_day), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), 9, 9 + OtherUtils.getNumberLength(info.total_day), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Two highlights in one string. diff_day starts at character 2. The price span
                // starts 8 characters plus the diff_day length in and covers the price length plus
                // one more character. For example, diff_day 3 and a price length of 2 give spans
                // 2–3 and 9–12.
                SpannableString span2 = new SpannableString(getString(R.string.text_activity_diff_day, info.diff_day, info.price));
                span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c8)), 2, 2 + OtherUtils.getNumberLength(info.diff_day), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span2.setSpan(new StyleSpan(Typeface.BOLD), 2, 2 + OtherUtils.getNumberLength(info.diff_day), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c8)), 8 + OtherUtils.getNumberLength(info.diff_day),
                        8 + OtherUtils.getNumberLength(info.diff_day) + OtherUtils.getNumberLength(info.price) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span2.setSpan(new StyleSpan(Typeface.BOLD), 8 + OtherUtils.getNumberLength(info.diff_day),
                        8 + OtherUtils.getNumberLength(info.diff_day) + OtherUtils.getNumberLength(info.price) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvText1.setText(span);
                tvText2.setText(span2);

                // Here milestones are enabled after the text is set. Order does not matter,
                // because showDaySign touches only the images.
                showDaySign(info.total_day);
            } else {
                //活动进行中，未参与活动
                btnJoin.setVisibility(View.VISIBLE);
                tvText1.setVisibility(View.VISIBLE);
                tvText2.setVisibility(View.VISIBLE);
                // The minutes value is filled in without highlighting.
                tvText1.setText(getString(R.string.text_activity_sign_up_1, info.minutes));
                SpannableString span = new SpannableString(getString(R.string.text_activity_sign_up_2, info.diff_day, info.price));
                // In text_activity_sign_up_2 the diff_day number must start at character 0. The
                // price span starts 6 characters plus the diff_day length in, and covers the price
                // length plus one more character.
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c8)), 0, OtherUtils.getNumberLength(info.diff_day), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, OtherUtils.getNumberLength(info.diff_day), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c8)), 6 + OtherUtils.getNumberLength(info.diff_day),
                        6 + OtherUtils.getNumberLength(info.diff_day) + OtherUtils.getNumberLength(info.price) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), 6 + OtherUtils.getNumberLength(info.diff_day),
                        6 + OtherUtils.getNumberLength(info.diff_day) + OtherUtils.getNumberLength(info.price) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvText2.setText(span);
            }
        }
    }

    @Override
    public void showJoinSuccess() {
        // Shown after joining succeeds.
        SimpleAlertDialog dialog = new SimpleAlertDialog(this, new OnButtonClick() {
            @Override
            public void onPosBtnClick() {
                // Marks the user as joined only in the local ActivityInfo and redraws the header
                // from it, with no reload. The header then switches to the running-and-joined
                // layout.
                presenter.getActivityInfo().is_join = 1;
                updateActivityInfo();
            }

            @Override
            public void onNegBtnClick() {
                // Opens MainActivity with extra which_tab set to 2, and closes this screen.
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("which_tab", 2);
                startActivity(intent);
                finish();
            }
        }, getString(R.string.text_dlg_join_success, presenter.getActivityInfo().minutes), getString(R.string.btn_text_dlg_join_cancel), getString(R.string.btn_text_dlg_join), getString(R.string.title_dlg_join_success));
        // The dialog cannot be dismissed by back or by an outside tap, so the user must choose one
        // of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelColor(getResources().getColor(R.color.c1));
        dialog.setContextColor(getResources().getColor(R.color.c3));
        dialog.setContextSize(14);
        dialog.show();
    }

    @Override
    public void showDaySign(int day) {
        if (day >= 30) {
            img1Day.setEnabled(true);
            img7Day.setEnabled(true);
            img15Day.setEnabled(true);
            img30Day.setEnabled(true);
        } else if (day >= 15) {
            img1Day.setEnabled(true);
            img7Day.setEnabled(true);
            img15Day.setEnabled(true);
        } else if (day >= 7) {
            img1Day.setEnabled(true);
            img7Day.setEnabled(true);
        } else if (day >= 1) {
            img1Day.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each row's buttons carry their RechargeAdvert as the tag, set in bindViewHolder, so
            // the cast gets the item for that row.
            case R.id.btn_recharge: {
                this.presenter.toRecharge((RechargeAdvert) v.getTag());
            }
            break;
            case R.id.btn_details: {
                this.presenter.toDetails((RechargeAdvert) v.getTag());
            }
            break;

            case R.id.btn_toDetial:
                this.presenter.attendActivity((RechargeAdvert) v.getTag());
                break;

            case R.id.btn_join: {
                //点击参与
                presenter.joinActivity();
            }
            break;

            // Opens a web page at the activity's share_url, passing the screen title, total_day
            // and total_amount.
            case R.id.tv_activity_info: {
                //详细说明
                startActivity(WebViewActivity.createIntent(this, presenter.getActivityInfo().share_url, getString(R.string.text_activity), presenter.getActivityInfo().total_day, presenter.getActivityInfo().total_amount));
            }
            break;
        }
    }

    /**
     * Inner class, so rows can use the activity as their click listener.
     */
    private class ActivityAdapter extends BaseRecyclerAdapter<RechargeAdvert> {

        public ActivityAdapter(Context context, List<RechargeAdvert> datas) {
            super(context, datas, R.layout.adapter_activity);
        }


        @Override
        protected void bindViewHolder(int position, RecyclerViewHolder holder) {
            ImageView imgActivity = (ImageView) holder.getView(R.id.img_activity);
            TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
            Button btnRecharge = (Button) holder.getView(R.id.btn_recharge);
            Button btnDetails = (Button) holder.getView(R.id.btn_details);
            Button toDetail = (Button) holder.getView(R.id.btn_toDetial);
            TextView tvActionTime = (TextView) holder.getView(R.id.tv_action_time);
            TextView tvActionTitle = (TextView) holder.getView(R.id.tv_action_title);
            RechargeAdvert item = datas.get(position);
            tvActionTitle.setText(item.title);
            // Times are multiplied by 1000L, which keeps the math in long. For example,
            // 1,500,000,000 seconds times 1000 would overflow an int before it reached the Date
            // constructor.
            tvActionTime.setText(TimeUtil.getStringToDate(new Date(item.begin_time * 1000L)) + "-" + TimeUtil.getStringToDate(new Date(item.end_time * 1000L)));
            // The detail button gets a listener and tag for every item, whatever its type.
            toDetail.setOnClickListener(ActivitysActivity.this);
            toDetail.setTag(item);
            if (item != null) {
                if (!TextUtils.isEmpty(item.join_desc)) {
                    tvTitle.setText(item.join_desc);
                    tvTitle.setVisibility(View.VISIBLE);
                    // Status 0, 1 and 2 each choose a tag background. Any other status sets no
                    // background in this method.
                    switch (item.status) {
                        case 0:
                            tvTitle.setBackgroundResource(R.drawable.bg_activity_tag_orange);
                            break;
                        case 1:
                            tvTitle.setBackgroundResource(R.drawable.bg_activity_tag_grey);
                            break;
                        case 2:
                            tvTitle.setBackgroundResource(R.drawable.bg_activity_tag_green);
                            break;
                    }
                    tvTitle.setPadding(0, 0, 0, 0);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
                // Image loading goes through the shared loader with fit type 1.
                ImageLoadHelper.getImageLoader().setFitType(1).loadImage(context, imgActivity, item.pic);
                // Only type 5 rows show the recharge and details buttons. For other types the
                // listeners are removed, so a reused row's hidden buttons do not keep the last
                // item's handler.
                if (item.type == 5) {
                    btnRecharge.setVisibility(View.VISIBLE);
                    btnDetails.setVisibility(View.VISIBLE);
                    btnRecharge.setTag(item);
                    btnDetails.setTag(item);
                    btnRecharge.setOnClickListener(ActivitysActivity.this);
                    btnDetails.setOnClickListener(ActivitysActivity.this);
                } else {
                    btnRecharge.setVisibility(View.GONE);
                    btnDetails.setVisibility(View.GONE);
                    btnRecharge.setOnClickListener(null);
                    btnDetails.setOnClickListener(null);
                }
            }
        }
    }
}
