/*
 * Shows a pull-to-refresh list of foreign teachers, adverts and a load-more item, with an optional
 * full-screen advert layered on top. The presenter owns the shared iListItems list and its loading
 * flags. This fragment wraps that list in a CommonAdapter that picks a view holder by item class
 * and asks the presenter to load. The presenter then calls back through the IForeignerListView
 * methods to dismiss the wait dialog, end the refresh and redraw. Scrolling to the end pages in
 * more rows and pulling down reloads, while the full-screen advert is wired up in initFullAd,
 * filled by showFullAd and closed by its cancel button or a click.
 */
package com.prilavex.peiyin.callTeacher.foreigner;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvonor.publicutils.CacheUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Dub.WaitDialog;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.baseclass.BaseViewHolder;
import com.prilavex.peiyin.baseclass.CommonAdapter;
import com.prilavex.peiyin.baseclass.IListItem;
import com.prilavex.peiyin.me.wallet.GetRechargeOrderTask;
import com.prilavex.peiyin.me.wallet.JoinActTask;
import com.prilavex.peiyin.model.Advert;
import com.prilavex.peiyin.model.LoadMore;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.util.AdJumpHelper;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.util.loadImageView.OnLoadImageFinishListener;
import com.prilavex.peiyin.view.LoadMoreViewHolder;

public class ForeignerListFragment extends BaseFragment implements IForeignerListView,
        SwipeRefreshLayout.OnRefreshListener, PullToRefreshBase.OnRefreshListener {

    /**
     * View-type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1, which is 0 to 2 here.
     */
    private static final int TYPE_AD = 0;
    private static final int TYPE_FOREIGNER = 1;
    private static final int TYPE_MORE = 2;
    private View rootView;
    private PullToRefreshListView rlvForeigner;
    private ForeignerListPresenter presenter;
    private CommonAdapter<IListItem> adapter;
    private WaitDialog waitDialog;
    private boolean isFreeChat;
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = IShowDubbingApplication.getInstance().getUser_2();
        presenter = new ForeignerListPresenter(getActivity(), this);
        // The free-chat flag lives in preferences named after the user's uid, and a missing entry
        // defaults to 0, meaning off. The user must be non-null here because its uid is read.
        isFreeChat = CacheUtils.getIntFromSharePrefs(getActivity(), String.valueOf(user.uid), "key_is_free_chat", 0) == 1 ? true : false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_foreigner_teacher, container, false);
        rlvForeigner = (PullToRefreshListView) rootView.findViewById(R.id.rlv_foreigner);
        rlvForeigner.setOnRefreshListener(this);
        rlvForeigner.getRefreshableView().setDividerHeight(0);
        initFullAd();
        waitDialog = new WaitDialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
        // The adapter wraps the presenter's own list, so items the presenter adds or removes
        // appear after notifyDataSetChanged without any copying.
        adapter = new CommonAdapter<IListItem>(presenter.iListItems) {
            @Override
            public int getViewTypeCount() {
                return 3;
            }

            @Override
            public int getItemViewType(int position) {
                int type;
                if (getItem(position) instanceof Advert) {
                    type = TYPE_AD;
                } else if (getItem(position) instanceof ForeignerItemBean) {
                    type = TYPE_FOREIGNER;
                } else if (getItem(position) instanceof LoadMore) {
                    type = TYPE_MORE;
                } else {
                    // Any other item class falls back to the teacher row type.
                    type = TYPE_FOREIGNER;
                }

                return type;
            }

            @Override
            public BaseViewHolder<IListItem> createViewHolder(int type) {
                BaseViewHolder<IListItem> holder;
                switch (type) {
                    case TYPE_AD:
                        holder = new ForeignerAdViewHolder(onClickListener);
                        break;
                    case TYPE_FOREIGNER:
                        // The holder captures isFreeChat when it is created, so a later change
                        // only reaches rows whose holders are made afterwards; showFreeChat
                        // handles this by setting the adapter again.
                        holder = new ForeignerViewHolder(isFreeChat);
                        break;
                    case TYPE_MORE:
                        holder = new LoadMoreViewHolder();
                        break;
                    default:
                        holder = new ForeignerViewHolder(isFreeChat);
                        break;
                }
                return holder;
            }
        };
        rlvForeigner.setAdapter(adapter);
        rlvForeigner.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when the scroll has settled, no load is running and the
                // presenter reports more data. The refreshable list has one extra item before the
                // data, so the check passes when the last visible position is count + 1, one past
                // the final data row. With 20 items it fires once position 21 is visible.
                if (!presenter.isLoading && presenter.isHasMore && adapter.getCount() == ((ListView) rlvForeigner.getRefreshableView()).
                        getLastVisiblePosition() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    presenter.loadMoreForeignerList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        rlvForeigner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count the list's extra leading item, so list position 1 maps to
                // adapter item 0.
                IListItem iListItem = (IListItem) adapter.getItem(position - 1);
                if (iListItem instanceof ForeignerItemBean) {
                    startActivity(ForeignerTeacherDetailActivity.createIntent(mActivity, ((ForeignerItemBean) iListItem).tch_id));
                } else if (iListItem instanceof Advert) {
                    YouMengEvent.youMengEvent("Foreignerteacher_Adbanner");
                    AdJumpHelper.jumpApp(mActivity, (Advert) iListItem);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts once the view and the adapter exist. The wait dialog shown here is
        // dismissed by whichever of showList, showEmpty or showError the presenter calls next.
        presenter.loadData();
        presenter.loadFullAd();
        waitDialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreate has built the presenter, hence the null check; each
        // time the page becomes visible, the adverts are requested again.
        if (isVisibleToUser && presenter != null) {
            presenter.loadAd();
        }
    }

    @Override
    public void showList() {
        // All three result callbacks close the wait dialog and end the pull-to-refresh animation;
        // only this one redraws the rows from the updated list.
        waitDialog.dismiss();
        rlvForeigner.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        waitDialog.dismiss();
        rlvForeigner.onRefreshComplete();
    }

    @Override
    public void showError() {
        waitDialog.dismiss();
        rlvForeigner.onRefreshComplete();
    }

    @Override
    public void showFullAd() {
        // The placeholder and error images are both transparent. The overlay and its
        // don't-show-again row become visible only once the image has loaded, and a failed load
        // keeps the overlay hidden; presenter.rechargeAdvert must be set before this runs.
        ImageLoadHelper.getImageLoader().loadImage(mActivity,  imgFullAd, presenter.rechargeAdvert.pic,
                R.color.transparent, R.color.transparent, new OnLoadImageFinishListener() {
                    @Override
                    public void onLoadFinish(boolean isSuccess) {
                        if (!isSuccess) {
                            layoutFullAd.setVisibility(View.GONE);
                        } else {
                            layoutFullAd.setVisibility(View.VISIBLE);
                            layoutShowAgain.setVisibility(View.VISIBLE);
                        }
                    }
                });
        imgFullAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YouMengEvent.youMengEvent("Foreignerteacher_Adpage");
                // Types 1 and 2 start the recharge-order task and the join-activity task with the
                // presenter as their callback. Type 3 opens the advert's url as an in-app web
                // page, and type 6 goes through AdJumpHelper. Any other type does nothing, but the
                // overlay is still closed below.
                switch (presenter.rechargeAdvert.type) {
                    case 1:
                        // 充值
                        new GetRechargeOrderTask(mActivity, "" + presenter.rechargeAdvert.condition, presenter.rechargeAdvert.id + "",
                                1, presenter).execute();
                        break;
                    case 2:
                        // 参加活动
                        new JoinActTask(mActivity, presenter.rechargeAdvert.id, presenter).execute();
                        break;
                    case 3:
                        // 活动页面网页
                        AppUtils.toAppWeb(mActivity, presenter.rechargeAdvert.url, presenter.rechargeAdvert.title);
                        YouMengEvent.youMengEvent("Teacher_Adpage");
                        break;
                    case 6:
                        AdJumpHelper.jumpApp(mActivity, presenter.rechargeAdvert);
                        break;
                }
                layoutFullAd.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showFreeChat() {
        // Unlike onCreate, a missing entry defaults to 1 here. Setting the same adapter again
        // makes the list rebuild its rows, so new ForeignerViewHolders are created with the
        // updated flag.
        isFreeChat = CacheUtils.getIntFromSharePrefs(getActivity(), String.valueOf(user.uid), "key_is_free_chat", 1) == 1 ? true : false;
        rlvForeigner.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        presenter.loadData();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passed to each ForeignerAdViewHolder as its close listener; the clicked view's tag
            // must hold that row's Advert, and a null tag is ignored.
            Advert rechargeAdvert = (Advert) v.getTag();
            if (rechargeAdvert != null) {
                // Records the closed advert's id and the time of closing in the file_active_last
                // preferences, then removes the advert from the shared list and redraws.
                CacheUtils.saveIntToSharePrefs(mActivity, "file_active_last", "key_foreignteacher_list_active_id", rechargeAdvert.id);
                CacheUtils.saveLongToSharePrefs(mActivity, "file_active_last", "key_foreignteacher_list_active_x_time", System.currentTimeMillis());
                int position = presenter.iListItems.indexOf(rechargeAdvert);
                presenter.iListItems.remove(position);
                adapter.notifyDataSetChanged();
            }
        }
    };

    // 整个布局
    private View layoutFullAd;
    private View layoutShowAgain;
    // 全屏广告
    private ImageView imgFullAd;
    // 是否不再显示全屏广告
    private int isNoMoreShow = 0;

    /**
     * @description 初始化全屏广告，当天不再显示
     */
    private void initFullAd() {
        layoutFullAd = rootView.findViewById(R.id.rl_active);
        layoutShowAgain = rootView.findViewById(R.id.ll_no_show_again);
        imgFullAd = (ImageView) rootView.findViewById(R.id.iv_active_main);
        rootView.findViewById(R.id.iv_active_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 和广告页一样，不再显示就是不管广告是否正在展示，直接取消广告展示，
                layoutFullAd.setVisibility(View.GONE);
                // Saves the shown advert's id, the close time and the checkbox state under
                // file_active_last. presenter.rechargeAdvert must already be set, as it is once
                // showFullAd has run.
                CacheUtils.saveIntToSharePrefs(mActivity, "file_active_last", "key_foreignteacher_active_id", presenter.rechargeAdvert.id);
                CacheUtils.saveLongToSharePrefs(mActivity, "file_active_last", "key_foreignteacher_active_x_time", System.currentTimeMillis());
                CacheUtils.saveIntToSharePrefs(mActivity, "file_active_last", "key_foreignteacher_active_nomoreshow", isNoMoreShow);

            }
        });

        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.cb_no_show_again);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only records the choice; it is saved to preferences when the cancel button is
                // pressed, so checking the box alone saves nothing.
                isNoMoreShow = isChecked ? 1 : 0;
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        presenter.loadData();
    }
}
