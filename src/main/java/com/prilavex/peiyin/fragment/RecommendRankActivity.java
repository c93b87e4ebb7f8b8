/*
 * Hosts two tabs in one container: index 0 is the QR code page and index 1 is the ranking list.
 * The tab buttons recolor themselves and call switchContent, which hides the current fragment and
 * adds or shows the target. The sort button is visible only on the ranking tab; it cycles index
 * through three sort modes and asks the ranking fragment to reload.
 */
package com.prilavex.peiyin.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_recommend_main)
public class RecommendRankActivity extends BaseFragmentActivity implements View.OnClickListener {
	@InjectView(R.id.backBtn) private ImageButton mBackBtn;
	@InjectView(R.id.toldFriendBtn) private Button toldFBtn;
	@InjectView(R.id.recommendRankBtn) private Button recommendRBtn;
	@InjectView(R.id.sort) private Button sort;
	@InjectView(R.id.recommend_main_container) private LinearLayout content_container;
    /**
     * Starts at 0, matching the fragment that initFragment puts in the container, so the
     * switchContent(0) call in initView changes nothing.
     */
    private int curTabIndex;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Grows by one on each sort tap and is only reduced modulo 3 when read. It starts at 1, the
     * same sort value the ranking fragment uses for its first load.
     */
    private int index=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of this list fixes the tab indexes used by switchContent and the cast in
		// switchSort.
		fragments.add(new MyQRCodeFragment());
		fragments.add(new RecommendRankingFragment());
		initFragment(savedInstanceState);
		initView();
	}
	private void initView(){
		mBackBtn.setOnClickListener(this);
		toldFBtn.setOnClickListener(this);
		recommendRBtn.setOnClickListener(this);
		sort.setOnClickListener(this);
		toldFBtn.setTextColor(Color.WHITE);
		recommendRBtn.setTextColor(Color.parseColor("#8ec320"));
		sort.setVisibility(View.INVISIBLE);
		switchContent(0);
	}
	
	
	private void initFragment(Bundle savedInstanceState) {
        getSupportFragmentManager().beginTransaction().replace(R.id.recommend_main_container, fragments.get(0))
		.commit();
    }
	public void switchContent(int toTab) {
		
        // A fragment is added to the container only the first time its tab is shown. Later
        // switches just toggle visibility, so each fragment keeps its state.
        if (toTab != curTabIndex) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!fragments.get(toTab).isAdded()) {
                transaction.hide(fragments.get(curTabIndex)).add(R.id.recommend_main_container, fragments.get(toTab));
                transaction.commit();
            } else {
                transaction.hide(fragments.get(curTabIndex)).show(fragments.get(toTab)).commit();
            }
            curTabIndex = toTab;
        }
    }
	/**
	 * The label follows the sort value: 0 shows the generic sort text, 1 shows today and 2 shows
	 * this week.
	 */
	public void switchSort(int index){
		((RecommendRankingFragment)fragments.get(1)).refresh(index);
		switch(index){
		case 0:
			sort.setText(getResources().getString(R.string.text_sort));
			break;
		case 1:
			sort.setText(getResources().getString(R.string.btn_text_today));
			break;
		case 2:
			sort.setText(getResources().getString(R.string.text_this_week));
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backBtn:
			finish();
			break;
		case R.id.toldFriendBtn:
			YouMengEvent.youMengEvent("me_tellfriend", "Tap", "tellfriend1");
			toldFBtn.setBackgroundResource(R.drawable.btn_bg_top_left);
			toldFBtn.setTextColor(Color.WHITE);
			recommendRBtn.setTextColor(Color.parseColor("#8ec320"));
			recommendRBtn.setBackgroundColor(0);
			sort.setVisibility(View.INVISIBLE);
			switchContent(0);
			break;
		case R.id.recommendRankBtn:
			YouMengEvent.youMengEvent("me_tellfriend", "Tap", "recommendrand");
			recommendRBtn.setBackgroundResource(R.drawable.btn_bg_top_right);
			recommendRBtn.setTextColor(Color.WHITE);
			toldFBtn.setTextColor(Color.parseColor("#8ec320"));
			toldFBtn.setBackgroundColor(0);
			sort.setVisibility(View.VISIBLE);
			switchContent(1);
			break;
		case R.id.sort:
			// Pre-increment: from the initial 1, the first tap sends 2 (this week), the next sends
			// 3%3=0, then 4%3=1.
			switchSort(++index%3);
			break;
		}
		
	}
	public int getIndex(){
		return index;
	}
}
