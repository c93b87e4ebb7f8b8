/*
 * Shows the about-us screen: setContentView inflates the layout, then setView builds an action bar
 * with a back icon and fills the about_us TextView with the text that AppUtils.getRawContent reads
 * from a raw resource.
 */
package com.prilavex.peiyin.setting;

import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;

public class AboutUsActivity extends BaseActivity2 implements ActionBarViewHelper.OnActionBarButtonClick{
	
	private ActionBarViewHelper actionBarViewHelper;
	@Override
	protected void setContentView() {
		super.setContentView(R.layout.about_us);
	}
	@Override
	protected void setView() {
		actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), this, getString(R.string.text_about_us), R.drawable.ic_back, 0, null, null);
		actionBarViewHelper.show();
		String aboutUs = AppUtils.getRawContent(context, R.raw.about_us);
		TextView tvAboutusContent = (TextView) findViewById(R.id.about_us);
		tvAboutusContent.setText(aboutUs);
	}
	@Override
	public void onLeftButtonClick() {
		finish();
	}
	@Override
	public void onRightButtonClick() {
		
	}


}
