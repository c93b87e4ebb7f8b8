/*
 * Shows a pull-to-refresh list of foreign teachers with an optional advert at adapter slot
 * AD_INDEX. The advert is fetched in onCreate, on each pull refresh, and when the page becomes
 * visible if RefreshHelper allows; OnLoadFinished uses the first result to start the list's first
 * load and later ones to add, swap or remove the ad row in place. getFirstList decides whether the
 * first page gets the ad, and foreignerIHelper loads the teacher pages. The click handler reads
 * the adapter's haveAd flag, which these paths set, to tell ad clicks from teacher clicks.
 */
package com.prilavex.peiyin.callTeacher.foreigner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.welvonor.publicutils.CacheUtils;
import com.welvonor.publicutils.ToastUtils;
import com.welvonor.publicutils.thirdparty.alipay.AlipayTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.advert.RefreshHelper;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.callTeacher.ForeignTeacherActiveCtrl;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.me.wallet.RechargeOrder;
import com.prilavex.peiyin.model.Advert;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AdJumpHelper;
import com.prilavex.peiyin.view.PullToRefreshListViewLayoutHelper2;

import java.util.ArrayList;
import java.util.List;

/**
 * 外教分页
 * **/
public class CallForeignerTeacherFragment extends BaseFragment implements OnLoadFinishListener,
		AlipayTool.PayResultListner, PullToRefreshListViewLayoutHelper2.FirstData {
	/**
	 * The advert goes into adapter slot 4, the fifth row, so a first page needs at least 4
	 * teachers to get one.
	 */
	public static final int AD_INDEX = 4;// 广告位
	private User user;
	private boolean isFreeChat;
	private Advert advert;
	private PullToRefreshListViewLayoutHelper2<CommonBean> foreignerListHelper;
	private ForeignerListAdapter foreignerListAdapter;
	private boolean isFirstLoad = true;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = IShowDubbingApplication.getInstance().getUser_2();
		// The advert is fetched before the list, since the list's first load starts only once this
		// result reaches OnLoadFinished.
		new GetRechargeAdvert(mActivity, this).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_foreigner_teacher, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The flag is read from a prefs file named after the user's uid; a missing value counts as
		// 0, not free.
		isFreeChat = CacheUtils.getIntFromSharePrefs(getActivity(),
				String.valueOf(user.uid), "key_is_free_chat", 0) == 1;
		foreignerListAdapter = new ForeignerListAdapter(mActivity, isFreeChat);
		foreignerListHelper = new PullToRefreshListViewLayoutHelper2<CommonBean>(
				mActivity, foreignerListAdapter, foreignerIHelper);
		foreignerListHelper.setFirstData(this);
		LinearLayout mainView = (LinearLayout)view.findViewById(R.id.contaner);
		mainView.addView(foreignerListHelper.getView(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		foreignerListHelper.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int index = position
						- foreignerListHelper.getListView().getHeaderViewsCount();
				// An ad click needs an ad present and the raw position equal to AD_INDEX + 1, that
				// is 5; every other click reads the teacher at the header-adjusted index and opens
				// its detail page.
				if (!foreignerListAdapter.isHaveAd() || position != AD_INDEX + 1) {
					ForeignerItemBean foreigner = (ForeignerItemBean) foreignerListAdapter
							.getItem(index);
					if (foreigner != null)
						startActivity(ForeignerTeacherDetailActivity
								.createIntent(mActivity, foreigner.tch_id));
				} else {
					// Opening the advert requires a bound mobile number; otherwise the bind dialog
					// is shown.
					if(new LoginCtrl().isBindMobile()){
						AdJumpHelper.jumpApp(mActivity, advert);
					}else{
						IShowDubbingApplication.getInstance().showBindMobileDialog(
		 				        mActivity.getString(R.string.text_dlg_bind_mobile_join_activity), mActivity.getString(R.string.btn_text_bind_now), mActivity.getString(R.string.btn_text_dlg_cancel_bind));
					}
				}
			}
		});
		foreignerListHelper.getListView().setDividerHeight(0);
		// A pull refresh refetches the advert; since isFirstLoad is false by then, the result
		// updates the ad slot in place.
		foreignerListHelper.addRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				new GetRechargeAdvert(mActivity,
						CallForeignerTeacherFragment.this).execute();
			}
		});
		new ForeignTeacherActiveCtrl(mActivity, rootView,
				CallForeignerTeacherFragment.this, "fortch").go();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// rootView is null until onCreateView runs and this hint can arrive before that, so
		// nothing runs without a view.
		if (isVisibleToUser
				&& rootView != null) {
			if (RefreshHelper.canRefresh("ad_foreigner_teacher")) {
				new GetRechargeAdvert(mActivity, this).execute();
			}

			new ForeignTeacherActiveCtrl(mActivity, rootView, this, "fortch")
					.go();
		}
	}

	public void showFreeChat() {
		// Unlike onViewCreated, a missing value here defaults to 1, so it counts as free chat.
		isFreeChat = CacheUtils.getIntFromSharePrefs(getActivity(),
				String.valueOf(user.uid), "key_is_free_chat", 1) == 1;
		foreignerListAdapter.setIsFreeChat(isFreeChat);
		foreignerListAdapter.notifyDataSetChanged();
	}

	/**
	 * The fixed TASK_NAME lets OnLoadFinished tell this advert result apart from the other tasks
	 * reported to the fragment.
	 */
	private class GetRechargeAdvert extends ProgressTask<Advert> {
		public static final String TASK_NAME = "GetRechargeAdvert";

		protected GetRechargeAdvert(Context context,
				OnLoadFinishListener onLoadFinishListener) {
			super(context, GetRechargeAdvert.TASK_NAME, onLoadFinishListener);
		}

		@Override
		protected Advert getData() throws Exception {
			return NetInterface.getInstance().getAdvert("fortch_list");
		}
	}

	@Override
	public void OnLoadFinished(String taskName, Object result) {
		// A recharge order result starts an Alipay payment with this fragment as listener, whose
		// onResult shows the message as a toast; a null order is ignored.
		if ("GetRechargeOrderTask".equals(taskName)) {
			RechargeOrder rechargeOrder = (RechargeOrder) result;
			if (rechargeOrder != null) {
				AlipayTool.getInstance().pay(
						RechargeOrder.getRechargeInfo(rechargeOrder), mActivity,
						this);
			}
		} else if ("JoinActTask".equals(taskName)) {
			if (com.prilavex.peiyin.model.Result.CheckResult((com.prilavex.peiyin.model.Result) result, mActivity)) {
				ToastUtils.show(mActivity, R.string.toast_suc_get);
			}
		} else if (GetRechargeAdvert.TASK_NAME.equals(taskName)) {
			// The field is updated first, so getFirstList and the click handler see the latest
			// advert, even a null one.
			advert = (Advert) result;
			if (isFirstLoad) {
				foreignerListHelper.loadingFirstTime();
				isFirstLoad = false;
			} else {
				// Later results compare slot 4 with the new advert: an ad there and no new advert
				// removes it and clears haveAd; an ad there and a new id unlike the cached one
				// swaps it; no ad there adds the new one.
				CommonBean commonBean = (CommonBean) foreignerListAdapter.getItem(AD_INDEX);
				if (advert == null) {
					if (commonBean instanceof Advert) {
						foreignerListAdapter.setHaveAd(false);
						foreignerListAdapter.remove(commonBean);
					}
				} else {
					if (commonBean instanceof Advert) {
						if (CacheUtils.getIntFromSharePrefs(mActivity,
								"file_active_last",
								"key_foreignteacher_list_active_id", 0) != advert.id) {
							foreignerListAdapter.remove(commonBean);
							foreignerListAdapter.add(advert, AD_INDEX);
						}
					} else {
						// An advert whose id equals the cached id in file_active_last is added
						// only if RefreshHelper.canShow allows; a different id is always added.
						if (CacheUtils.getIntFromSharePrefs(mActivity,
								"file_active_last",
								"key_foreignteacher_list_active_id", 0) == advert.id) {
							if (RefreshHelper.canShow("ad_foreigner_list")) {
								foreignerListAdapter.setHaveAd(true);
								foreignerListAdapter.add(advert, AD_INDEX);
							}
						} else {
							foreignerListAdapter.setHaveAd(true);
							foreignerListAdapter.add(advert, AD_INDEX);
						}
					}
				}
			}
		}
	}

	@Override
	public void onResult(int result, String msg) {
		ToastUtils.show(mActivity, msg);
	}

	@Override
	public void getFirstList(List list) {
		// A first page with fewer than AD_INDEX items never gets an ad, and haveAd is cleared so
		// clicks are not taken as ad clicks.
		if (list.size() >= AD_INDEX) {
			if (advert != null) {
				// Same rule as in OnLoadFinished: a cached id match needs RefreshHelper.canShow,
				// and haveAd follows whether the advert was actually inserted.
				if (CacheUtils.getIntFromSharePrefs(mActivity,
						"file_active_last",
						"key_foreignteacher_list_active_id", 0) == advert.id) {
					if (RefreshHelper.canShow("ad_foreigner_list")) {
						list.add(AD_INDEX, advert);
						foreignerListAdapter.setHaveAd(true);
					}else{
						foreignerListAdapter.setHaveAd(false);
					}
				} else {
					list.add(AD_INDEX, advert);
					foreignerListAdapter.setHaveAd(true);
				}
			} else {
				foreignerListAdapter.setHaveAd(false);
			}
		} else {
			foreignerListAdapter.setHaveAd(false);
		}
	}

	private PullToRefreshListViewLayoutHelper2.IHepler<CommonBean> foreignerIHelper = new PullToRefreshListViewLayoutHelper2.IHepler<CommonBean>() {
		@Override
		public List<CommonBean> loadData(int page, int lastId, int count) throws Exception {
			List<CommonBean> commonBeanList = new ArrayList<CommonBean>();
			commonBeanList.addAll(NetInterface.getInstance().getForeignerList("", "", page * count, count));
			return commonBeanList;
		}

		@Override
		public int getSourceId(CommonBean t) {
			return 0;
		}
	};

}
