/*
 * Shows the images of one album bucket in a grid and lets the user toggle them up to a maximum
 * count. It reads its bucket by intent position from PickPhotoActivity's static mDataList, and
 * adds to or removes from PickPhotoActivity.selectedImages. PickPhotoActivity must therefore have
 * loaded the buckets and created that list first. Send, or a non-cancelled preview result under
 * request code 3, returns the selection as SELECT_MAP with cancel false. The back button returns
 * cancel true, and the right button returns result code 1.
 */
package com.prilavex.peiyin.localaImageManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.localaImageManager.adapter.ImageGridAdapter;
import com.prilavex.peiyin.localaImageManager.entity.ImageItem;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 相册页面
 */
public class ImageGridActivity extends BaseActivity implements View.OnClickListener,ActionBarViewHelper.OnActionBarButtonClick,ImageGridAdapter.OnImageSelectListener{
	private static final String TAG = "ImageGridActivity";
	private static final String KEY_POSITION = "position";
	/**
	 * Static; it holds the same list object as the bucket, so changes to items here change the
	 * shared items.
	 */
	public static List<ImageItem> mDataList = null;
	private ImageGridAdapter mAdapter = null;
	private TextView mSendTv = null;
	private GridView mGridView = null;
	private TextView rightView; 
	private TextView mPreviewTv = null;
	private int position;
	private String mName = null;
	/**
	 * Stays 1 unless the intent carries MAX_SELECT_COUNT.
	 */
	private int mMaxSelectImageCount=1;
	
	/*
	 * 新生成本Activity的对象
	 */
	public static ImageGridActivity newIntent(){
		return new ImageGridActivity();
	}
	
	/**
	 * position must index PickPhotoActivity.mDataList; PickPhotoActivity passes the tapped
	 * bucket's index.
	 */
	public static Intent createIntent(Context context, int position,int maxSelectCount,String bucketName){
		Intent intent = new Intent(context, ImageGridActivity.class);
		intent.putExtra(KEY_POSITION, position);
		intent.putExtra("MAX_SELECT_COUNT", maxSelectCount);
		intent.putExtra("name", bucketName);
		return intent;
	}
	public static Intent createIntent(Context context,int position){
		Intent intent = new Intent(context, ImageGridActivity.class);
		intent.putExtra(KEY_POSITION, position);
		// This variant allows up to 6 selections and sends no bucket name.
		intent.putExtra("MAX_SELECT_COUNT", 6);
		return intent;
	}
	
	/*
	 * 依次初始化数据、适配器和视图
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takephoto_image_grid);
		// Order matters: init sets mDataList, which initAdapter hands to the adapter and initView
		// iterates over.
		init();
		initAdapter();
		initView();
	}
	private void init(){
		Intent intent = getIntent();
		if(intent != null){
			position = intent.getIntExtra(KEY_POSITION, 0);
			mMaxSelectImageCount = intent.getIntExtra("MAX_SELECT_COUNT", 1);
			// Read back as Serializable to match the String put in createIntent; it stays null
			// when absent.
			mName = (String) getIntent().getSerializableExtra("name");
		}
		// Requires PickPhotoActivity.mDataList to be loaded and position to be within its range.
		mDataList = PickPhotoActivity.mDataList.get(position).imageList;
	}
	private void initAdapter(){
		mAdapter = new ImageGridAdapter(ImageGridActivity.this, mDataList);
		//给Adpter传递一个监听器，供被选中时使用
		mAdapter.setOnImageSelectListener(this);
	}
	private void initView() {
		ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this, getString(R.string.lacal_album), 
				R.drawable.ic_back, 0, null, getString(R.string.btn_text_dlg_app_cancel));
		actionBarViewHelper.show();
		rightView = actionBarViewHelper.getTvRight();
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Style 1 is set on every item before the grid draws them.
		for (ImageItem imageItem : mDataList) {
			imageItem.setStyle(1);
		}
		mGridView.setAdapter(mAdapter);
		// Example: a 15-character name becomes its first 11 characters plus "...".
		if(mName != null && mName.length() > 12){
			mName = mName.substring(0,11) + "...";
		}
		
		mSendTv = (TextView) findViewById(R.id.send_tv);
		mSendTv.setOnClickListener(this);
		mPreviewTv = (TextView) findViewById(R.id.preview);
		mPreviewTv.setOnClickListener(this);
		// The shared list may already hold picks from other buckets, so the count starts from its
		// size, not from zero.
		setSendText(PickPhotoActivity.selectedImages.size());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed from the shared list each time the screen returns to the front.
		setSendText(PickPhotoActivity.selectedImages.size());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CLog.d(TAG, "onActivityResult");
		if (RESULT_OK == resultCode) {
			// 3 is the request code used by both preview launches.
			if(requestCode==3){
				
				// data must carry extras; a cancelled preview leaves this screen open.
				boolean cancel = data.getExtras().getBoolean("cancel");
				if (!cancel) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("SELECT_MAP", (Serializable) PickPhotoActivity.selectedImages);
					intent.putExtras(bundle);
					intent.putExtra("cancel", false);
					setResult(RESULT_OK, intent);
					finish();
				}
		
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Zero disables and greys both buttons. Otherwise the send label shows the count, so 3 picks
	 * show the send text followed by "(3)".
	 */
	public void setSendText(int selNum){
		if(selNum == 0){
			mPreviewTv.setEnabled(false);
			mSendTv.setEnabled(false);
			mPreviewTv.setTextColor(getResources().getColor(R.color.c4));
			mSendTv.setTextColor(getResources().getColor(R.color.c4));
			mSendTv.setText(R.string.send);
		}else{
			mPreviewTv.setEnabled(true);
			mSendTv.setEnabled(true);
			mPreviewTv.setTextColor(getResources().getColor(R.color.c1));
			mSendTv.setTextColor(getResources().getColor(R.color.c1));
			mSendTv.setText(getString(R.string.send) +"(" + selNum + ")");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview:
			handlePreview();
			break;
		case R.id.send_tv:
			// There is no break here, but the default case only breaks, so nothing further runs.
			handleSendImage();
		default:
			break;
		}
	}
	private void handlePreview(){
		if (PickPhotoActivity.selectedImages != null && PickPhotoActivity.selectedImages.size() > 0) {
			startActivityForResult(PreviewActivity.createIntent(this, false, 0), 3);
		}else{
			ToastUtils.show(ImageGridActivity.this, R.string.need_choose_images);
		}
	}
	private void handleSendImage(){
		if (PickPhotoActivity.selectedImages != null && PickPhotoActivity.selectedImages.size() > 0) {
			// Records which bucket the send came from in the shared static.
			PickPhotoActivity.key_positon=position;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("SELECT_MAP", (Serializable) PickPhotoActivity.selectedImages);
			intent.putExtras(bundle);
			intent.putExtra("cancel", false);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			ToastUtils.show(ImageGridActivity.this, R.string.need_choose_images);
		}
	}

	@Override
	public void onLeftButtonClick() {
		// -1 marks that no bucket is open.
		PickPhotoActivity.key_positon=-1;
		
		Intent intent = new Intent();
		intent.putExtra("cancel", true);
		setResult(RESULT_OK, intent);
		
		finish();
	}

	@Override
	public void onRightButtonClick() {
		PickPhotoActivity.key_positon=-1;
		
		Intent intent = new Intent();
		// Result code 1 makes PickPhotoActivity close as well.
		setResult(1, intent);
		finish();
	}
	@Override
	public void onImageSelected(int positon) {
		ImageItem imageItem = mDataList.get(positon);
		//没达到最多选择个数的情况下
		if(PickPhotoActivity.selectedImages.size() < mMaxSelectImageCount){
			imageItem.setSelected(imageItem.isSelected()?false:true);
			if(imageItem.isSelected()){
				PickPhotoActivity.selectedImages.add(imageItem);
			}
			else{
				// Removes by equality; the item added earlier is this same object.
				PickPhotoActivity.selectedImages.remove(imageItem);
			}
		}
		else if(PickPhotoActivity.selectedImages.size() >= mMaxSelectImageCount){
			if(imageItem.isSelected()){
				imageItem.setSelected(imageItem.isSelected()?false:true);
				PickPhotoActivity.selectedImages.remove(imageItem);
			}else{
				ToastUtils.show(ImageGridActivity.this,"最多选择" + mMaxSelectImageCount + "张图片");
			}
		}
		// Redraws the grid so that the marks match each item's isSelected.
		mAdapter.notifyDataSetChanged();
		setSendText(PickPhotoActivity.selectedImages.size());
	}
	@Override
	public void onBackImageGrid(int position) {
		// Opens the preview at the tapped index; its result comes back to onActivityResult under
		// code 3.
		startActivityForResult(PreviewActivity.createIntent(this, true, position), 3);
	}
}
