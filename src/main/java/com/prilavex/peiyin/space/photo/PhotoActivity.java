/*
 * Shows one user's photo grid by placing a PhotoFragment, created in own-space mode, over the
 * whole content area. The action bar's left button closes the screen. Its right button switches
 * the fragment between browsing and editing. Results from activities started here reach the
 * fragment through onActivityResult.
 */
package com.prilavex.peiyin.space.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;

public class PhotoActivity extends BaseFragmentActivity implements View.OnClickListener, ActionBarViewHelper.OnActionBarButtonClick{
    private static final String TAG = "PhotoActivity";
    private PhotoFragment photoFragment;
    private int uid;
    private ActionBarViewHelper actionBarViewHelper;
    public static Intent createIntent(Context context, int uid){
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives uid 0, which is passed on unchanged to the fragment and its photo
        // query.
        uid = getIntent().getIntExtra("uid", 0);
                initActionBar();
                initFragment(savedInstanceState);
    }
            
            private void initActionBar(){
                actionBarViewHelper= new ActionBarViewHelper(this,getSupportActionBar(),this,getString(R.string.tab_photo), R.drawable.ic_back, 0, null, getString(R.string.text_app_edit));
                actionBarViewHelper.show();
            }

    @Override
    public void onClick(View v) {
    }
    private void initFragment(Bundle savedInstanceState){
        photoFragment = PhotoFragment.newInstance(uid,true);

        // savedInstanceState is not consulted, so every onCreate, including after recreation, puts
        // a new fragment into android.R.id.content in place of any restored one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, photoFragment).commit();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CLog.d(TAG, "onActivityResult requestCode:"+requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The album picker is started through this activity with the raw request code
        // SELECT_LOCAL_PIC, so its result reaches the fragment's handling only through this
        // explicit forward.
        photoFragment.onActivityResult(requestCode, resultCode, data);
    }
	@Override
	public void onLeftButtonClick() {
		finish();
	}
	@Override
	public void onRightButtonClick() {
		// The label shows the action the next tap will take: "cancel" while editing and "edit"
		// while browsing. The analytics event is sent only when leaving edit state.
		if(photoFragment.isEditState()){
			photoFragment.isEditState(false);
            actionBarViewHelper.getTvRight().setText(R.string.title_edit);
            YouMengEvent.youMengEvent("me_my_picture", "click", "edit");
		}else{
			photoFragment.isEditState(true);
            actionBarViewHelper.getTvRight().setText(R.string.btn_text_cancel);
		}
	}
}
