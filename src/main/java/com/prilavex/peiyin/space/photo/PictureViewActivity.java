/*
 * Swipeable full-screen image viewer for a list of network URLs or local file paths, with a dialog
 * to save the current image. createIntent packs the source type, start position and list; onCreate
 * reads them, then builds a pool of five page views and the pager adapter that fills them. Tapping
 * an image closes the viewer, and a long press shows the save dialog through onPictureLongClick,
 * which subclasses can replace. initPos first holds the start page and then follows the selected
 * page, and savePhoto uses it to pick the URL.
 */
package com.prilavex.peiyin.space.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvonor.publicutils.FilePathUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.localaImageManager.view.HackyViewPager;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.util.loadImageView.OnLoadImageFinishListener;
import com.prilavex.peiyin.view.CustomDialogHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import photoview.PhotoView;
import photoview.PhotoViewAttacher;

public class PictureViewActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final String EXTRA_SOURCE_TYPE = "source_type";
	private static final String EXTRA_INITPOS = "initPos";
	private static final String EXTRA_URL_LIST = "url_list";

	private static final String TAG = "PictureViewActivity";
	public static final int TYPE_NET = 0;
	public static final int TYPE_FILE = 1;

	/**
	 * Pool of five inflated page views that the adapter reuses by position.
	 */
	protected List<View> mPhotoViews;
	protected List<String> urlStrings;

	protected PagerAdapter adapter;
	protected HackyViewPager mViewPager;
	protected int initPos;
	private User user;
	/**
	 * URLs saved in this activity, used to refuse a second save of the same image.
	 */
	private Set<String> downUrls;

	protected LayoutInflater mInflater;
	protected Context mContext;
	private CustomDialogHelper customDialogHelper;
	/**
	 * TYPE_NET or TYPE_FILE; -1 only until initParams reads the extra, which defaults to TYPE_NET.
	 */
	protected int sourceType = -1;

	public static Intent createIntent(Context context, int sourceType,
			int initPos, ArrayList<String> urls) {
		Intent intent = new Intent(context, PictureViewActivity.class);
		intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
		intent.putExtra(EXTRA_INITPOS, initPos);
		intent.putExtra(EXTRA_URL_LIST, urls);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_view);
		initParams();
		initView();
		// The swipe-back gesture is turned off so horizontal swipes reach the pager.
		getSwipeBackLayout().setEnableGesture(false);
	}

	@SuppressLint("InflateParams")
	private void initView() {
		// Must run before the adapter is set, since instantiateItem takes its views from
		// mPhotoViews.
		setPhotoViewList();
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(this);
		adapter = new SimplePagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(initPos);

		View v = LayoutInflater.from(this).inflate(
				R.layout.menu_select_photo_action, null);
		// Only save and cancel stay visible in the base viewer's dialog.
		v.findViewById(R.id.delete).setVisibility(View.GONE);
		v.findViewById(R.id.set_cover).setVisibility(View.GONE);
		v.findViewById(R.id.set_avatar).setVisibility(View.GONE);
		v.findViewById(R.id.save_to_sdcard).setOnClickListener(this);
		v.findViewById(R.id.cancel).setOnClickListener(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
		customDialogHelper = new CustomDialogHelper(this, R.style.MyDialogStyle);
		customDialogHelper.setContentView(v, params);
	}

	@SuppressLint("InflateParams")
	private void setPhotoViewList() {
		mPhotoViews = new ArrayList<View>();
		mPhotoViews.add(mInflater.inflate(R.layout.view_single_picture, null));
		mPhotoViews.add(mInflater.inflate(R.layout.view_single_picture, null));
		mPhotoViews.add(mInflater.inflate(R.layout.view_single_picture, null));
		mPhotoViews.add(mInflater.inflate(R.layout.view_single_picture, null));
		mPhotoViews.add(mInflater.inflate(R.layout.view_single_picture, null));
		for (View v : mPhotoViews) {
			PhotoView iv_photo = (PhotoView) v.findViewById(R.id.photo_view);
			v.findViewById(R.id.progressbar);
			iv_photo.setOnViewTapListener(onTapClick);
			iv_photo.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Routed through an overridable method so a subclass can show its own dialog.
					onPictureLongClick(v);
					return true;
				}
			});
		}
	}

	/**
	 * initPos falls back to 0 when out of range: asking for position 5 with 3 URLs opens page 0.
	 * With a null list it keeps its default of 0 and the adapter reports no pages.
	 */
	private void initParams() {
		mContext = this;
		user = IShowDubbingApplication.getInstance().getUser_2();
		downUrls = new HashSet<String>();
		mInflater = LayoutInflater.from(mContext);
		Intent intent = getIntent();
		sourceType = intent.getIntExtra(EXTRA_SOURCE_TYPE, TYPE_NET);
		urlStrings = intent.getStringArrayListExtra(EXTRA_URL_LIST);
		if (urlStrings != null) {
			initPos = intent.getIntExtra(EXTRA_INITPOS, 0);
			if (initPos < 0 || initPos > urlStrings.size() - 1) {
				initPos = 0;
			}
		}
	}

	protected class SimplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urlStrings != null ? urlStrings.size() : 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View view = initItemView(position);
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		/**
		 * Position maps to the pool by remainder, so position 7 uses view 2, as do positions 2 and
		 * 12. The spinner is shown on each bind and hidden when loading ends, whether or not it
		 * succeeded; a source type other than the two known ones loads nothing and leaves the
		 * spinner visible.
		 */
		private View initItemView(int position) {
			// Page views are recycled from a fixed pool
			int index = position % mPhotoViews.size();
			View view = mPhotoViews.get(index);
			final PhotoView iv_photo = (PhotoView) view
					.findViewById(R.id.photo_view);
			final View progressbar = view.findViewById(R.id.progressbar);
			progressbar.setVisibility(View.VISIBLE);

			if (sourceType == TYPE_NET) {
				ImageLoadHelper
						.getImageLoader()
						.setFitType(1)
						.loadImage(PictureViewActivity.this, iv_photo,
								urlStrings.get(position),
								new OnLoadImageFinishListener() {

									@Override
									public void onLoadFinish(boolean isSuccess) {
										progressbar.setVisibility(View.GONE);
									}
								});
			} else if (sourceType == TYPE_FILE) {
				ImageLoadHelper
						.getImageLoader()
						.setFitType(1)
						.loadImageFile(PictureViewActivity.this, iv_photo,
								urlStrings.get(position),
								new OnLoadImageFinishListener() {

									@Override
									public void onLoadFinish(boolean isSuccess) {
										progressbar.setVisibility(View.GONE);
									}
								});
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the view returned from instantiateItem.
			return view == object;
		}

	}

	private PhotoViewAttacher.OnViewTapListener onTapClick = new PhotoViewAttacher.OnViewTapListener() {
		
		@Override
		public void onViewTap(View arg0, float arg1, float arg2) {
			finish();
		}
	};
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps initPos on the visible page so savePhoto saves the image now shown.
		initPos = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.cancel:
			customDialogHelper.dismiss();
			break;
		case R.id.save_to_sdcard:
			savePhoto();
			break;
		default:
			break;
		}
	}
	protected void onPictureLongClick(View v){
		customDialogHelper.show();
	}

	/**
	 * Local paths from a file source are copied directly. Anything else is downloaded, and a path
	 * without an http prefix is treated as relative to the user's msglog_url. Each copy gets a
	 * file name from the current time in milliseconds. The URL is only marked as saved after
	 * success, and the dialog is dismissed in every outcome.
	 */
	private void savePhoto() {
		final String url = urlStrings.get(initPos);
		if (downUrls.contains(url)) {
			ToastUtils.show(this, R.string.toast_cant_repet);
		} else {
			final String path = Constants.APP_IMAGE_CACHE_DIR + File.separator
					+ System.currentTimeMillis() + ".jpg";
			if (sourceType == TYPE_FILE && !FilePathUtils.isContainHttpHead(url)) {
				boolean copied = copyFile(url, path);
				ToastUtils.show(this, copied ? R.string.toast_download_ishowfile
						: R.string.toast_picture_dfail);
				if (copied) {
					downUrls.add(url);
					AppUtils.notifyMediaUpdate(activity,
							Constants.APP_IMAGE_CACHE_DIR);
				}
				if (customDialogHelper != null) {
					customDialogHelper.dismiss();
				}
				return;
			}
			String pic_url = url;
			boolean ishttp = FilePathUtils.isContainHttpHead(pic_url);
			if (!ishttp) {
				pic_url = user.msglog_url + pic_url;
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.download(pic_url, path, false, false,
					new RequestCallBack<File>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							ToastUtils.show(PictureViewActivity.this,
									R.string.toast_download_ishowfile);
							downUrls.add(url);
							if (customDialogHelper != null) {
								customDialogHelper.dismiss();
							}
							AppUtils.notifyMediaUpdate(activity,
									Constants.APP_IMAGE_CACHE_DIR);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							ToastUtils.show(PictureViewActivity.this,
									R.string.toast_picture_dfail);
							if (customDialogHelper != null) {
								customDialogHelper.dismiss();
							}
						}
					});
		}
	}

	/**
	 * Creates missing parent folders, then copies in 8 KB chunks. It returns false on any
	 * IOException, including a missing source file, and closes both streams while ignoring close
	 * errors.
	 */
	private static boolean copyFile(String src, String dest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File destFile = new File(dest);
			File parent = destFile.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(destFile);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
