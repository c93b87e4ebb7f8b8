/*
 * Lists the device's image albums and hands the user's picks back to its caller. onCreate shows a
 * wait dialog and loads buckets from AlbumHelper on a worker thread. A Handler receives them on
 * the main thread and fills the list, and tapping a bucket opens ImageGridActivity with request
 * code 3. The bucket list, the selection list and the open bucket index are public statics shared
 * with ImageGridActivity; this screen creates them and nulls the lists in onDestroy. A
 * non-cancelled grid result is passed on as SELECT_MAP, result code 1 closes this screen too, and
 * both action bar buttons return cancel true.
 */
package com.prilavex.peiyin.localaImageManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Dub.WaitDialog;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.localaImageManager.entity.ImageBucket;
import com.prilavex.peiyin.localaImageManager.entity.ImageItem;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickPhotoActivity extends BaseActivity implements ActionBarViewHelper.OnActionBarButtonClick{
	private static final String TAG = "PickPhotoActivity";
	private static final int LOAD_DATA_FINISH = 0x0;
	private ImageBucketAdapter mAdapter;
	private AlbumHelper albumHelper;
	private ListView mListView;
	/**
	 * Set from the load message; ImageGridActivity reads a bucket from it by index.
	 */
	public static List<ImageBucket> mDataList;
	/**
	 * Created in onCreate and emptied then nulled in onDestroy; the grid screen adds and removes
	 * items in it.
	 */
	public static List<ImageItem> selectedImages;
	protected WaitDialog progressDialog;
	private int maxSelectCount = 1;
	public static Bitmap mPhotoBimap = null;
	/**
	 * Index of the bucket open in the grid, or -1 when none is open.
	 */
	public static int key_positon=-1;
	private TextView rightView; 
	private ActionBarViewHelper actionBarViewHelper;
	/*
	 * 产生本Activity的意图
	 * @param context 上下文
	 * @return Intent
	 * @param maxSelectImageCount 可以选择的最大图片数
	 */
	public static Intent createIntent(Context context,int maxSelectImageCount){
		Intent intent = new Intent(context, PickPhotoActivity.class);
		intent.putExtra("MAX_SELECT_COUNT", maxSelectImageCount);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_photo);
		//初始化UI，使其在Loading数据没有完成的时候显示
		initUI();
		//加载数据
		loadData();
		// Created before any grid can open, since buckets only appear after the handler runs on
		// the main thread.
		selectedImages = new ArrayList<ImageItem>();
	}
	
	@Override
	protected void onDestroy() {
		if( selectedImages != null && selectedImages.size() != 0)
		{
			selectedImages.clear();
		}
		
		super.onDestroy();
		CLog.d(TAG, "onDestroy");
		// A null albumHelper is what handleLoadDataFinish checks to drop a result that arrives
		// late.
		albumHelper.clearData();
		albumHelper = null;
		selectedImages = null;
		mDataList = null;
	}
	
	/*
	 * 获取调用本Activity的意图传过来的最大选择数，并初始化UI
	 */
	private void initUI() {
		Intent intent = getIntent();
		if(intent != null){
			// Allows 1 selection when the extra is missing.
			maxSelectCount = intent.getIntExtra("MAX_SELECT_COUNT", 1);
		}
		progressDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mPhotoBimap = BitmapFactory.decodeResource(getResources(), R.drawable.img_loacal_album_takephoto_default_album_grid);
		actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this, getString(R.string.lacal_album), 
				R.drawable.ic_back, 0, null, getString(R.string.btn_text_dlg_app_cancel));
		actionBarViewHelper.show();
		rightView = actionBarViewHelper.getTvRight();
	}
	
	/*
	 * 处理加载数据结束的信息，在这里关闭加载的进度条，然后根据数据，初始化View
	 */
	private void handleLoadDataFinish(Message msg){
		// A load that ends after this screen was destroyed is dropped.
		if (albumHelper == null) {
			return;
		}
		// msg.obj is the list built on the worker thread. A null list leaves the view unfilled,
		// with the dialog already dismissed.
		mDataList = (List<ImageBucket>) msg.obj;
		//对于数据的处理
		progressDialog.dismiss();
		if (mDataList != null) {
			//初始化View
			initView();
		}
	}
	
	/*
	 * 在后台线程中加载相册数据
	 */
	private void loadData() {
		// The dialog is shown first. Loading runs on a worker thread and reports back through
		// handler, so mDataList is set and initView() runs on the main thread.
		progressDialog.show();
		// Set before the thread starts, so onDestroy has an instance to clear.
		albumHelper = AlbumHelper.getHelper(PickPhotoActivity.this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The list goes to the main thread, which keeps it only if this screen still exists.
				Message msg = getMessage(LOAD_DATA_FINISH);
				// The album scan runs on this worker thread, not the main one.
				msg.obj = AlbumHelper.getHelper(PickPhotoActivity.this).getImagesBucketList(true);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	private Message getMessage(int messageType){
		Message msg = new Message();
		// what is LOAD_DATA_FINISH whatever messageType is passed.
		msg.what = LOAD_DATA_FINISH;
		switch (messageType) {
		case LOAD_DATA_FINISH:
			msg.what = LOAD_DATA_FINISH;
			break;

		default:
			break;
		}
		return msg;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//加载数据结束的时候，做出相应的数据处理
			case LOAD_DATA_FINISH:
				handleLoadDataFinish(msg);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CLog.d(TAG, " onActivityResult" + " requestCode:" + requestCode);
		// 1 is the code ImageGridActivity's right button sets, and it closes this screen as well.
		if(1==resultCode){
			finish();
		}
		else if(RESULT_OK == resultCode){
			if(requestCode == 3){
				List<ImageItem> selMap = selectedImages;
				
				// data must carry extras; cancel true from the grid's back button keeps the album
				// list open.
				boolean cancel = data.getExtras().getBoolean("cancel");
				if (!cancel) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("SELECT_MAP", (Serializable) selMap);
					intent.putExtras(bundle);
					intent.putExtra("cancel", false);
					setResult(RESULT_OK, intent);
					finish();
				}
		
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
	
	private void initView() {
		mListView = (ListView) findViewById(R.id.list);
		mAdapter = new ImageBucketAdapter(PickPhotoActivity.this);
		for (ImageBucket imageItem : mDataList) {
			// Style 1 is set on each bucket before the adapter receives them.
			imageItem.setStyle(1);
		}
		mAdapter.setData(mDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				openImageGridActivity(position);
			}
		});
	}


	
	private void openImageGridActivity(int position){
		Intent intent = ImageGridActivity.createIntent(this, position,maxSelectCount,mDataList.get(position).bucketName);
		// Records the open bucket; the grid sets it back to -1 from its action bar buttons.
		key_positon=position;
		startActivityForResult(intent, 3);
	}

	@Override
	public void onLeftButtonClick() {
		Intent intent = new Intent();
		intent.putExtra("cancel", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRightButtonClick() {
		// Unlike the left button, this one also empties the shared selection before returning
		// cancel true.
		selectedImages.clear();
		Intent intent = new Intent();
		intent.putExtra("cancel", true);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
