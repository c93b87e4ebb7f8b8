/*
 * Starts the system camera so that it writes a photo into a fixed file in the app's image cache
 * directory, and returns that file's path under IMAGE_PATH as the activity result. The target path
 * is saved in onSaveInstanceState. If the activity is destroyed while the camera is in front, the
 * recreated instance does not start the camera again. It checks whether the file exists and
 * finishes, with the path as an OK result if it does and with no result if it does not.
 */
package com.prilavex.peiyin.group.wrapper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.view.CLog;

import java.io.File;

/**
 * @功能 拍照的保护页面(页面被回收重建后仍能返回拍摄的图片路径)
 * 
 */
public class CameraProtectActivity extends BaseActivity{
	private static final String TAG = "CameraProtectActivity";
	
	public static Intent createIntent(Context context){
		return new Intent(context,CameraProtectActivity.class);
	}
	
	public static final int PICK_FROM_CAMERA = 4;
	public static final String IMAGE_PATH = "image_path";
	private Uri imageUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved state means this is a rebuilt instance waiting on a capture that has already
		// run. It reports the outcome and returns before the camera is launched a second time.
		if (savedInstanceState != null) {
			String imagePath = savedInstanceState.getString(IMAGE_PATH);
			CLog.d(TAG , imagePath);
			if(!TextUtils.isEmpty(imagePath)){
				File mFile = new File(imagePath);
				// The file was deleted before the camera started, so it exists only if this
				// capture wrote it.
				if(mFile.exists()){
					Intent result = new Intent();
					result.putExtra(IMAGE_PATH, imagePath);
					setResult(RESULT_OK, result);
					CLog.d(TAG, "图片拍摄成功");
					finish();
				}else{
					CLog.e(TAG, "图片拍摄失败");
					finish();
				}
			}else{
				CLog.e(TAG, "图片拍摄失败");
				finish();
			}
			return;
		}
	
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		File dir = new File(Constants.APP_IMAGE_CACHE_DIR);
		if(!dir.exists()){
			dir.mkdirs();
		}
		// The file name is fixed; any earlier temp.jpg is removed first so that only a new capture creates it.
		File tempFile = new File(Constants.APP_IMAGE_CACHE_DIR, "temp.jpg");
		tempFile.delete();
		imageUri = Uri.fromFile(tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		try{
			activity.startActivityForResult(intent,
					PICK_FROM_CAMERA);
		}catch(ActivityNotFoundException e){
			finish();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// imageUri is set only on the launch path of onCreate, so a rebuilt instance saves nothing
		// again.
		if(imageUri != null){
			outState.putString(IMAGE_PATH, imageUri.getPath());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		if(imageUri != null){
			Intent resultIntent = new Intent();
			// The path is returned on RESULT_OK without checking that the file exists.
			resultIntent.putExtra(IMAGE_PATH, imageUri.getPath());
			setResult(RESULT_OK,resultIntent);
		}
		finish();
	}

}
