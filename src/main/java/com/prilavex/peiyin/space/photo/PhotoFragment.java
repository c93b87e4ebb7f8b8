/*
 * Shows a user's photos in a three-column pull-to-refresh grid, filled by GetPhotosTask on every
 * view build and every pull when no load is running. In the user's own space, tapping the last
 * cell opens an album/camera dialog. Both sources go through cropPic, and onActivityResult then
 * compresses the crop, uploads it to Qiniu and has UploadPhotoTask register the returned key
 * before the grid reloads. While in edit state, taps toggle selection, and the delete button
 * builds photoIds and deleteList for the confirm dialog. DeletePhotoAsyncTask then reports to
 * OnTaskFinished, which drops deleteList from the adapter. A receiver registered in onCreate and
 * released in onDestroy removes photos deleted elsewhere.
 */
package com.prilavex.peiyin.space.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.localaImageManager.PickPhotoActivity;
import com.prilavex.peiyin.localaImageManager.entity.ImageItem;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.model.Photo;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.net.entity.PhotoEntity;
import com.prilavex.peiyin.space.SpaceScrollCheck;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.CustomDialogHelper;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PhotoFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener,
		SpaceScrollCheck,OnAsyncTaskFinishListener,BroadCastReceiverUtil.OnReceiveBroadcast{
	private static final String TAG="PhotoFragment";

	private boolean isMySpace =false;
    private Activity context;
    private PhotoListAdapter photoListAdapter;
    private boolean isEditState;
    private GridView gvPhoto;
    private PullToRefreshGridView pgvPhoto;
    private View vPhotos;
    private AsyncTask<?, ?, ?> loadPhotoTask;
    private Button deleteBtn;
    private List<Photo> deleteList;
    private CustomDialogHelper customDialogHelper;
	/**
	 * Static, so the camera output URI is shared by all instances and outlives a recreated
	 * fragment while the camera app is in front.
	 */
	private static Uri mImageCaptureUri = null;
    private int uid;
    private BroadcastReceiver broadcastReceiver;
    private SimpleAlertDialog deleteDialog;

    /**
     * Values go both into fields and into the arguments bundle, so a fragment restored by the
     * system, which skips this factory, still gets uid and mode back in onCreate.
     */
    public static PhotoFragment newInstance(int uid, boolean isMySpaceIn){
    	PhotoFragment photoFragment  = new PhotoFragment();
    	photoFragment.uid = uid;
    	photoFragment.isMySpace = isMySpaceIn;
    	Bundle args = new Bundle();
    	args.putInt("uid", uid);
    	args.putBoolean("isMySpace", isMySpaceIn);
    	photoFragment.setArguments(args);
		return photoFragment;
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Bundle args = getArguments();
    	if(args != null){
    		uid = args.getInt("uid", uid);
    		isMySpace = args.getBoolean("isMySpace", isMySpace);
    	}
    	context = getActivity();
		// Confirming this dialog runs buttonClick.onPosBtnClick, which starts the delete of
		// whatever photoIds holds at that moment.
		deleteDialog = new SimpleAlertDialog(context, buttonClick, "删除相片？");
    	init();

    	// The matching unregister is in onDestroy, so the receiver lives for the whole fragment
    	// lifetime, not just while the view exists.
    	broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(context, new String[]{"broadcast_delete_photo"}, this);
    }
    private void init(){
        deleteList = new ArrayList<Photo>();
    }
   
  
    /**
     * Called from onCreateView, so every view rebuild creates a new adapter and starts a fresh
     * load.
     */
    public View initView(LayoutInflater inflater){
        vPhotos = inflater.inflate(R.layout.pull_to_refresh_gridview, null);
        pgvPhoto = (PullToRefreshGridView) vPhotos.findViewById(R.id.pullgv);
        gvPhoto = pgvPhoto.getRefreshableView();
        gvPhoto.setOnItemClickListener(this);
        gvPhoto.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gvPhoto.setNumColumns(3);
        gvPhoto.setCacheColorHint(android.graphics.Color.TRANSPARENT);
        photoListAdapter = new PhotoListAdapter(context, isMySpace);
        gvPhoto.setAdapter(photoListAdapter);
        loadPhotoTask = new GetPhotosTask(context).execute();

        pgvPhoto.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Allows only one load at a time: a pull while a load is still running just ends
                // the refresh indicator.
                if(TaskUtils.checkIfFinished(loadPhotoTask)){
                    loadPhotoTask = new GetPhotosTask(context).execute();
                }else{
                    pgvPhoto.onRefreshComplete();
                }
            }
        });
        deleteBtn = (Button)vPhotos.findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        vPhotos.setLayoutParams(params);
        gvPhoto.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Kept true only while the first item is the first visible one, for callers of
                // getIsFirstVisible.
                isFirstVisible = (firstVisibleItem == 0) ? true : false;
            }
        });
        return vPhotos;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        return initView(inflater);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

    // Removes a photo deleted elsewhere (e.g. in the picture viewer) from the grid
    @Override
    public void onReceive(Context context, Intent intent) {
        if("broadcast_delete_photo".equals(intent.getAction())){
            // A missing extra gives id 0, and the loop removes at most the first photo with a
            // matching id.
            long photo_id = intent.getLongExtra("key_photo_delete", 0);
            List<Photo> list = photoListAdapter.getDatas();
            for(Photo photo_item : list){
                if(photo_item.photo_id == photo_id){
                    photoListAdapter.remove(photo_item);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(context, broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Loads the photo list off the UI thread and rebuilds the grid from scratch on completion.
     */
    private class GetPhotosTask extends ProgressTask<List<Photo>>{

        protected GetPhotosTask(Context context) {
            super(context, false);
        }

        @Override
        protected List<Photo> getData() throws Exception {
            List<Photo> empty = null;
            // Fetched with fixed arguments 0 and 100; either a null entity or a null list yields
            // null rather than an exception.
            PhotoEntity photoEntity = NetInterface.getInstance().getPhotoList(uid, 0, 100);
            if(photoEntity == null){
                CLog.d(TAG, "loadData photoEntity == null");
                return empty;
            }else{
                if(photoEntity.lists == null){
                    CLog.d(TAG, "loadData photoEntity.lists == null");
                    return empty;
                }
            }
            return photoEntity.lists;
        }

        @Override
        protected void onLoadFinished(List<Photo> result) {
            ((ProgressBar)vPhotos.findViewById(R.id.progressbar)).setVisibility(View.INVISIBLE);
            pgvPhoto.onRefreshComplete();
			// Clearing first makes a reload replace the grid rather than append, and a null result
			// leaves it empty, which shows the no-content view.
			photoListAdapter.clear();
			if(result!= null)
            photoListAdapter.addList(result);
			gvPhoto.postInvalidateDelayed(100);
            if(photoListAdapter.getCount() == 0){
				vPhotos.findViewById(R.id.ll_no_art).setVisibility(View.VISIBLE);
			}else{
				vPhotos.findViewById(R.id.ll_no_art).setVisibility(View.INVISIBLE);
			}
            
        }
        
    }

	private void initPicSelectDialog(){
		View v = LayoutInflater.from(context).inflate(R.layout.menu_from_buttom, null);
		AppUtils.setViewsOnclickListener(new int[]{R.id.select_from_album,R.id.take_photo,R.id.cancel}, v, this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		customDialogHelper = new CustomDialogHelper(context, R.style.MyDialogStyle);
		customDialogHelper.setContentView(v, params); 
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In own space, the last position is handled as the add action rather than as a photo.
		if(position == photoListAdapter.getCount() - 1 && isMySpace){
			YouMengEvent.youMengEvent("me_my_picture", "click", "add");
	        // Guest users get the bind-mobile prompt instead of the picker and stop here.
	        if(new LoginCtrl().isGuestUser()){
	            IShowDubbingApplication.getInstance().showBindMobileDialog(context.getString(R.string.text_dlg_bind_mobile_add_photo), context.getString(R.string.btn_text_bind_now), context.getString(R.string.btn_text_dlg_cancel_bind));
	            return;
	        }
	        // The picker dialog is built on first use and then reused.
	        if (customDialogHelper == null){
	            initPicSelectDialog();
	        }
	        customDialogHelper.show();
        }else{// photo的图片不为null才执行
            // Cells whose Photo has a null photo field ignore taps.
            if(((Photo)photoListAdapter.getDatas().get(position)).photo != null){
                //在编辑状态下，为选择！否则是打开图片
                if(isEditState){
                    ((Photo)photoListAdapter.getDatas().get(position)).isSelected = !((Photo)photoListAdapter.getDatas().get(position)).isSelected; 
                    photoListAdapter.notifyDataSetChanged();
                    // The button shows the live selection count, e.g. two selected photos give the
                    // delete label followed by "(2)", and zero restores the bare label.
                    int selectCount = getSelectCount();
                    if(deleteBtn!=null){
                        String deleteText = getString(R.string.btn_text_delete);
                        if(selectCount>0){
                            deleteBtn.setText(deleteText+"("+selectCount+")");
                        }else{
                            deleteBtn.setText(deleteText);
                        }
                    }
                }
                else{
                    // The viewer receives the tapped position plus the whole adapter list, cast to
                    // ArrayList.
                    context.startActivity(PicViewActivity.createIntent(context, isMySpace, position,(ArrayList<Photo>) photoListAdapter.getDatas()));
                }
               
            }
        }
	}
	private int getSelectCount(){
		int selectCount = 0;
		if(photoListAdapter.getDatas()!= null)
			for(Photo photo : photoListAdapter.getDatas()){
				if(photo.isSelected){
					selectCount++;
				}
			}
		return selectCount;
	}
	@Override
	public void onClick(View v) {
		// Handles both the picker dialog buttons and the delete button; cancel and any other id
		// only dismiss the dialog.
		switch(v.getId()){
		case R.id.select_from_album:
			customDialogHelper.dismiss();
			if(AppUtils.existSDCard()){
				selectFromAlbum();
			}else{
				ToastUtils.show(context, R.string.toast_has_no_sd_card);
			}
			break;
		case R.id.take_photo:
			customDialogHelper.dismiss();
			if(AppUtils.existSDCard()){
				takePhoto();
			}else{
				ToastUtils.show(context, R.string.toast_has_no_sd_card);
			}
			break;
		case R.id.delete_btn:
			deletePhotoList();
			break;
		case R.id.cancel:
		default:
			customDialogHelper.dismiss();
			break;
		}
	}
	/**
	 * Shared with buttonClick: this string is rebuilt on each delete tap and read when the dialog
	 * is confirmed.
	 */
	String photoIds= "";
	private void deletePhotoList(){
		photoIds = "";
		deleteList.clear();
		if(photoListAdapter.getDatas() != null){
			for(Photo photo : photoListAdapter.getDatas()){
				if(photo.isSelected){
					// Joins ids with commas, e.g. selected ids 5 and 9 give "5,9".
					photoIds = photoIds + (photoIds.length()>0?",":"")+photo.photo_id;
					if(deleteList!=null)
					deleteList.add(photo);
				}
			}
		}
		// The confirm dialog opens only when something is selected; otherwise a toast says nothing
		// was chosen.
		if(deleteList.size()>0){
			deleteDialog.show();
		}else{
			ToastUtils.show(context, R.string.toast_choice_nothing);
		}
	}
	private OnButtonClick buttonClick = new OnButtonClick() {
		@Override
		public void onPosBtnClick() {

			YouMengEvent.youMengEvent("me_my_picture", "click", "delete");
			new DeletePhotoAsyncTask(context, photoIds, PhotoFragment.this).execute();
		}

		@Override
		public void onNegBtnClick() {

		}
	};
	/**
	 * The camera writes the full image to avatar_ori.jpg in the cache directory, which is created
	 * if missing. If no camera app exists the exception is swallowed and nothing happens.
	 */
	private void takePhoto(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(Constants.APP_IMAGE_CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
        // Stored in the static field so the PICK_FROM_CAMERA result can find the file after the
        // camera returns.
        mImageCaptureUri = Uri.fromFile(new File(Constants.APP_IMAGE_CACHE_DIR, "avatar_ori.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        try {
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
        }
    }
	private void selectFromAlbum(){
		// Started from the host activity, so the result comes back to this fragment only because
		// the host forwards it with the code unchanged.
		getActivity().startActivityForResult(PickPhotoActivity.createIntent(getActivity(), 1), SELECT_LOCAL_PIC);
	}
	/**
	 * Request codes matched in onActivityResult: album pick, camera capture and crop output.
	 */
	private final int SELECT_LOCAL_PIC = 0x3;
	private final int PICK_FROM_CAMERA = 0x4;
	private final int CROP_FROM_CAMERA = 0x5;
	private File picFile = null;
	private File compressPicFile = null;
	/**
	 * Sends the image to the system crop action. The output goes to photo.jpg, deleted beforehand
	 * so the file read after CROP_FROM_CAMERA is the one the crop just wrote.
	 */
	private void cropPic(Uri uri){
		CLog.d(TAG, "cropPic uri:" +uri.toString());
        Intent intent = new Intent("com.android.camera.action.CROP");
        
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

		picFile = new File(Constants.APP_IMAGE_CACHE_DIR,"photo.jpg");

		if(picFile.exists()){
			picFile.delete();
		}
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_FROM_CAMERA);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CLog.d(TAG, "onActivityResult requestCode:"+requestCode);
    	// Any non-OK result, including a user cancel, ends the flow here with nothing uploaded.
    	if(resultCode != Activity.RESULT_OK){
    		CLog.d(TAG, "onActivityResult resultCode != Activity.RESULT_OK");
    		return;
    	}
        switch(requestCode){
            case SELECT_LOCAL_PIC:
                uploadSelectPicture(data);
            	break;
            case PICK_FROM_CAMERA:
            	// Falls back to the same fixed path if the static URI is null.
            	cropPic(mImageCaptureUri != null ? mImageCaptureUri : Uri.fromFile(new File(Constants.APP_IMAGE_CACHE_DIR, "avatar_ori.jpg")));  
            	break;
            case CROP_FROM_CAMERA:
                // A crop result is used only when it carries data and no earlier upload is still
                // running; otherwise it is dropped.
                if(data != null && TaskUtils.checkIfFinished(uploadPhotoTask)){
                    // A timestamped name gives each upload its own compressed file.
                    compressPicFile = new File(Constants.APP_IMAGE_CACHE_DIR, System.currentTimeMillis()+".jpg");
                    if(picFile == null){
                        picFile = new File(Constants.APP_IMAGE_CACHE_DIR,"photo.jpg");
                    }
                    // Compresses toward 102400 bytes (100 KB) and uploads only if compression
                    // reports success.
                    if(AppUtils.compressToSize(picFile.getAbsolutePath(), compressPicFile, 102400)){
                        AppUtils.uploadFile(mActivity, compressPicFile.getPath(), 
                                IShowDubbingApplication.getInstance().getUser_2().upload_pictoken, new CallBack(){

                                    @Override
                                    public void onProcess(long current, long total) {
                                    }

                                    @Override
                                    public void onSuccess(UploadCallRet ret) {
                                        if(ret!=null){
                                                // The storage key returned by the upload is what
                                                // UploadPhotoTask registers with the server; a null
                                                // result registers nothing.
                                                uploadPhotoTask = new UploadPhotoTask(context, ret.getKey()).execute();
                                            }
                                    }

                                    @Override
                                    public void onFailure(CallRet ret) {
                                            // The failure toast appends the storage service's
                                            // status code to the message.
                                            ToastUtils.show(mActivity, getString(R.string.text_upload_failcode)+ret.getStatusCode());
                                    }
                            
                        });
                    }
                }
                break;
        }
	}
    private AsyncTask<?, ?, ?> uploadPhotoTask;
    private class UploadPhotoTask extends ProgressTask<Result>{
        private String fileKey;
        public UploadPhotoTask(Context context, String key) {
            super(context);
            fileKey = key;
        }

        @Override
        protected Result getData() throws Exception {
            return NetInterface.getInstance().uploadPhoto(fileKey);
        }

        @Override
        protected void onLoadFinished(Result t) {
            // On success the grid reloads and a +1 change to the photo count is broadcast.
            if(Result.CheckResult(t, context)){
                ToastUtils.show(context, R.string.toast_success);
                loadPhotoTask = new GetPhotosTask(context).execute();
                OtherUtils.sendBroadcastNumChange(context, "key_photo_add", 1);
            }
        }
    }

	private void uploadSelectPicture(Intent data){
		boolean cancel = data.getExtras().getBoolean("cancel");
        if (cancel) {
        	CLog.d(TAG, "uploadSelectPicture cancel");
        } else {
            @SuppressWarnings("unchecked")
            List<ImageItem> selectedMap = (List<ImageItem>) data.getSerializableExtra("SELECT_MAP");
            if (selectedMap == null || selectedMap.size() == 0) {
				CLog.d(TAG, "uploadSelectPicture selectedMap == null || selectedMap.size() == 0");
				return;
			}
            Collection<ImageItem> imageItems = selectedMap;
            if (imageItems != null) {
                // Only the first selected image is cropped, because the loop breaks after one
                // iteration.
                for (ImageItem imageItem : imageItems) {
                	CLog.d(TAG, "uploadSelectPicture imagePath:"+imageItem.getImagePath());
                	cropPic(Uri.parse("file://" + imageItem.getImagePath()));
					break;
				}
            }
        }
	}
	@Override
	public boolean checkIfToTheTop() {
        // Reports the top also before the grid exists, so callers can treat an unbuilt view as
        // scrolled to the top.
        if(gvPhoto == null || gvPhoto.getFirstVisiblePosition() <= 0){
            return true;
        }
		return false;
	}

	private boolean isLoadOnce = false;
	private boolean isFirstVisible = true;
	public boolean getIsFirstVisible(){return isFirstVisible; }
	public boolean isEditState(){return isEditState;}
	/**
	 * Does nothing, not even storing the flag, until the view is built. Entering edit state shows
	 * the delete button and disables pull, and an empty list swaps the grid for the no-content
	 * view. Leaving hides the button, re-enables pull and clears all selections.
	 */
	public void isEditState(boolean isEditState){
		if(deleteBtn!=null){
			if(isEditState){
				deleteBtn.setVisibility(View.VISIBLE);
				if(photoListAdapter.getDatas().size()==0){
					vPhotos.findViewById(R.id.ll_no_art).setVisibility(View.VISIBLE);
	                pgvPhoto.setVisibility(View.GONE);
				}
                pgvPhoto.setPullToRefreshEnabled(false);
			}else{
				deleteBtn.setVisibility(View.GONE);
				if(photoListAdapter.getDatas().size()==0){
					vPhotos.findViewById(R.id.ll_no_art).setVisibility(View.GONE);
	                pgvPhoto.setVisibility(View.VISIBLE);
				}
                pgvPhoto.setPullToRefreshEnabled(true);
				setPhotoListNoSelect();
			}
			if(photoListAdapter !=null){
				photoListAdapter.isEditState(isEditState);
			}
			// The label loses any "(n)" count whenever the state changes.
			deleteBtn.setText(R.string.btn_text_delete);
			this.isEditState = isEditState;
		}
		
	}
	private void setPhotoListNoSelect(){
		if(photoListAdapter.getDatas() != null){
			for(Photo photo : photoListAdapter.getDatas()){
				photo.isSelected = false;
			}
		}
	}
	
	@Override
	public void OnTaskFinished(boolean isSuceess, String desc) {
		if(isSuceess){
			if(photoListAdapter!=null){
                // Broadcast before deleteList is cleared, as a negative count change, e.g. three
                // deleted photos send -3.
                OtherUtils.sendBroadcastNumChange(context, "key_photo_add", 0 - deleteList.size());
                // Removes the very objects collected in deleteList, then clears it so a later
                // delete starts empty.
                photoListAdapter.getDatas().removeAll(deleteList);
				deleteList.clear();
				if(photoListAdapter.getDatas().size()==0){
					vPhotos.findViewById(R.id.ll_no_art).setVisibility(View.VISIBLE);
	                pgvPhoto.setVisibility(View.GONE);
				}
				photoListAdapter.notifyDataSetChanged();
				deleteBtn.setText(R.string.btn_text_delete);
			}
		}
	}
}
