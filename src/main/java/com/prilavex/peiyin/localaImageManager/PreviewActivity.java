/*
 * Shows a full-screen, swipeable preview of local images and lets the user tick or untick them
 * against a shared selection list. The launching intent chooses the source: the static list held
 * by ImageGridActivity (all images) or PickPhotoActivity.selectedImages (the current picks). That
 * selection list and the ImageItem flags are shared state that other screens read after this one
 * closes. Page swipes drive onPageSelected, which refreshes the tick icon and the counter and
 * records currentPostion, the index that the tick and send handlers act on. Every exit goes
 * through finish, which prunes unticked items from the selection list.
 */
package com.prilavex.peiyin.localaImageManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.localaImageManager.entity.ImageItem;
import com.prilavex.peiyin.localaImageManager.view.HackyViewPager;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.util.loadImageView.OnLoadImageFinishListener;
import com.prilavex.peiyin.view.CLog;

import java.util.Iterator;
import java.util.List;

import photoview.PhotoView;

public class PreviewActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	public static final String KEY_IS_ALL = "is_all";

	public static final String KEY_POSITION = "position";

	private static final String TAG = "PreviewActivity";

	protected PagerAdapter adapter;

	protected Context mContext;

	private boolean isAll;

	protected LayoutInflater mInflater;

	private HackyViewPager mViewPager;

	private int position;

	private List<ImageItem> mDataList;

	private ImageView back;

	private ImageView seclect;

	/**
	 * Index of the page on screen; it stays at its default of 0 until the pager reports a page
	 * change, which matches a preview that opens at page 0.
	 */
	private int currentPostion;

	private TextView currentPicNum;

	private int mMaxSelectImageCount;

	private TextView allPhotos;

	private TextView mSendTv;

	/**
	 * @param context
	 *            上下文
	 * @param isAll
	 *            全部true /选中的 false
	 * @param position
	 *            postion
	 */
	public static Intent createIntent(Context context, boolean isAll,
			int position) {
		Intent intent = new Intent(context, PreviewActivity.class);
		intent.putExtra(KEY_IS_ALL, isAll);
		intent.putExtra(KEY_POSITION, position);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takephoto_preview);
		init();
		initView();

	}

	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			isAll = intent.getBooleanExtra(KEY_IS_ALL, true);
			// 判断是否从全部里面进来
			position = intent.getIntExtra(KEY_POSITION, 0);
			// 接受的是全部的数据
			if (isAll) {
				// Assigns the static list itself rather than a copy, so ImageItem flags changed
				// here are visible to the screen that owns the list.
				mDataList = ImageGridActivity.mDataList;
			} else {
				// 接受的时候选中的数据
				mDataList = PickPhotoActivity.selectedImages;
			}
			// createIntent does not set this extra, so intents built there get the default cap of
			// 6.
			mMaxSelectImageCount = intent.getIntExtra("MaxSelectImageCount",
					6);
		}
		CLog.e(TAG, "mDataList=" + mDataList.size());
		mContext = this;
		mInflater = LayoutInflater.from(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back_to_imgGird);

		allPhotos = (TextView) findViewById(R.id.allPhotos);

		currentPicNum = (TextView) findViewById(R.id.currentPic);

		seclect = (ImageView) findViewById(R.id.isselected);
		seclect.setOnClickListener(this);
		back.setOnClickListener(this);
		/**
		 * 预览和发送按钮
		 */

		mSendTv = (TextView) findViewById(R.id.send_btn);
		// 点击发送
		mSendTv.setOnClickListener(this);
		// The send label starts from the size of the shared selection list, not from the list
		// being previewed.
		setSendText(PickPhotoActivity.selectedImages.size());
		/**
		 * 实例化viewPager控件：图片预览
		 */

		mViewPager = (HackyViewPager) findViewById(R.id.viewPager);
		adapter = new SimplePagerAdapter();
		adapter.notifyDataSetChanged();
		mViewPager.setAdapter(adapter);
		// ViewPager calls onPageSelected only when the page changes, so opening at page 0 would
		// leave the tick icon unset without this direct call.
		isContain(position);
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setCurrentItem(position);

		allPhotos.setText(mDataList.size() + "");

	}

	/**
	 * With 3 selected the label reads the send string followed by "(3)"; with 0 it is the send
	 * string alone.
	 */
	private void setSendText(int selTotal) {
		if (selTotal > 0) {
			mSendTv.setText(getString(R.string.send) + "(" + selTotal + ")");
		} else {
			mSendTv.setText(R.string.send);
		}
	}

	/**
	 * Counts by flag rather than by list size because in the selected-only mode unticking only
	 * clears the flag; such items stay in the list until removeUnSelected runs in finish.
	 */
	private int getSelectedCount() {
		int count = 0;
		for (ImageItem image : PickPhotoActivity.selectedImages) {
			if (image.isSelected()) {
				count++;
			}
		}

		return count;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(final int position) {
		// 页面跳转时调用

		isContain(position);
		// Pages are zero-based, so index 2 shows "3", read against the total shown in allPhotos.
		currentPicNum.setText(position + 1 + "");

		currentPostion = position;
	}

	public void isContain(int position) {
		ImageItem imageItem = mDataList.get(position);
		boolean selected = imageItem.isSelected();

		if (selected) {
			seclect.setImageResource(R.drawable.ic_loacal_album_selected);
		} else {
			seclect.setImageResource(R.drawable.ic_loacal_album_no_select);
		}

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.back_to_imgGird:
			finish();
			break;
		case R.id.isselected:

			seleceted();

			break;
		case R.id.send_btn:
			handleSendBtn();
			break;
		}
	}

	/**
	 * 选择图片
	 */
	public void seleceted() {
		ImageItem imageItem = mDataList.get(currentPostion);
		// In the all-images mode the list is updated at once and the cap applies; with a cap of 6
		// and 6 already picked, ticking a new image only shows a toast, while unticking still
		// removes the item.
		if (isAll) {
			// 如果张数小于指定选择的张数
			if (PickPhotoActivity.selectedImages.size() < mMaxSelectImageCount) {
				if (imageItem.isSelected()) {
					imageItem.setSelected(false);
					seclect.setImageResource(R.drawable.ic_loacal_album_no_select);
					PickPhotoActivity.selectedImages.remove(imageItem);
				} else {
					imageItem.setSelected(true);
					seclect.setImageResource(R.drawable.ic_loacal_album_selected);
					PickPhotoActivity.selectedImages.add(imageItem);
				}
				setSendText(PickPhotoActivity.selectedImages.size());

			} else if (PickPhotoActivity.selectedImages.size() >= mMaxSelectImageCount) {
				if (imageItem.isSelected()) {
					imageItem.setSelected(false);
					seclect.setImageResource(R.drawable.ic_loacal_album_no_select);
					PickPhotoActivity.selectedImages.remove(imageItem);
					setSendText(PickPhotoActivity.selectedImages.size());
				} else {

					ToastUtils.show(PreviewActivity.this, "最多选择"
							+ mMaxSelectImageCount + "张图片");
				}
			}

		} else {
			// In the selected-only mode just the flag flips, so the list keeps its size while the
			// user browses and the label counts flags instead.
			imageItem.setSelected(imageItem.isSelected() ? false : true);
			if (imageItem.isSelected()) {
				seclect.setImageResource(R.drawable.ic_loacal_album_selected);
			} else {
				seclect.setImageResource(R.drawable.ic_loacal_album_no_select);
			}
			setSendText(getSelectedCount());
		}

	}

	private void handleSendBtn() {
		// Sending always includes the page on screen: it is ticked and added if missing, then
		// unticked items are dropped before the result is returned.
		ImageItem imageItem = mDataList.get(currentPostion);
		imageItem.setSelected(true);
		if (!PickPhotoActivity.selectedImages.contains(imageItem)) {
			PickPhotoActivity.selectedImages.add(imageItem);
		}
		removeUnSelected();
		if (PickPhotoActivity.selectedImages != null
				&& PickPhotoActivity.selectedImages.size() != 0) {
			// The result only carries "cancel" set to false; the picked images reach the caller
			// through the shared static list, not through the intent.
			Intent data = new Intent();

			data.putExtra("cancel", false);
			setResult(RESULT_OK, data);
			finish();
		} else if (PickPhotoActivity.selectedImages.size() == 0
				&& PickPhotoActivity.selectedImages != null) {
			PickPhotoActivity.selectedImages.add(imageItem);
			Intent data = new Intent();

			data.putExtra("cancel", false);
			setResult(RESULT_OK, data);
			finish();
		}

	}

	/**
	 * 删除未选中的图片
	 */
	private void removeUnSelected() {
		// Removing through the iterator lets items be dropped while looping without a
		// ConcurrentModificationException.
		for (Iterator<ImageItem> iterator = PickPhotoActivity.selectedImages
				.iterator(); iterator.hasNext();) {
			ImageItem is = (ImageItem) iterator.next();
			if (!is.isSelected()) {
				iterator.remove();
			}
		}
	}

	/**
	 * Overwritten by every page the adapter builds, so it refers to the most recently instantiated
	 * page, which is not necessarily the one on screen.
	 */
	private PhotoView photoView;

	protected class SimplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDataList.size() != 0 ? mDataList.size() : 0;
		}

		@Override
		public View instantiateItem(final ViewGroup container,
				final int position) {
			View view = initItemView(position);
			try {
				// Index -1 appends the page, and -1 for width and height is MATCH_PARENT.
				container.addView(view, -1, -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		private View initItemView(final int position) {
			final View view = mInflater.inflate(R.layout.view_single_picture,
					null);
			photoView = (PhotoView) view.findViewById(R.id.photo_view);
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}

			{
				// The spinner stays visible until the loader reports completion and is hidden
				// whether or not the load succeeded.
				final View progressbar = view.findViewById(R.id.progressbar);
				progressbar.setVisibility(View.VISIBLE);
				ImageLoadHelper.getImageLoader().loadImageFile(
						PreviewActivity.this,
						photoView,
						mDataList.get(position).getImagePath(),
						new OnLoadImageFinishListener() {
							@Override
							public void onLoadFinish(boolean loadSucess) {
								progressbar.setVisibility(View.GONE);
							}
						});

			}

			return view;
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position,
				final Object object) {
			try {
				container.removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Pruning here covers every exit, including the back arrow, so the list left for other
		// screens holds only ticked items.
		removeUnSelected();
		super.finish();
	}

}
