/*
 * Shows call history in two tabs, each a CallHistoryFragment placed in layout_content. The
 * foreign-teacher fragment is added at creation, and the Chinese-teacher fragment is created then
 * but only added on its first tab click. Both fragments use the tags "foreign" and "chinese", so a
 * recreated activity picks up the fragments its manager restored instead of adding copies. A tab
 * click moves the underline and selected state, then shows that fragment and hides the other. A
 * dot on the Chinese tab follows the static MeFragment.callCount, which opening that tab sets to
 * zero.
 */
package com.prilavex.peiyin.callTeacher.callHistory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.me.MeFragment;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_call_history)
public class CallHistoryActivity extends BaseFragmentActivity implements ActionBarViewHelper.OnActionBarButtonClick, View.OnClickListener {
    @InjectView(R.id.tv_foreign)
    private TextView tvForeignTab;
    @InjectView(R.id.tv_chinese)
    private TextView tvChineseTab;
    @InjectView(R.id.img_point)
    private ImageView imgPoint;

    @InjectView(R.id.line_foreign)
    private View lineForeign;
    @InjectView(R.id.line_chinese)
    private View lineChinese;
    @InjectView(R.id.tv_count)
    private TextView tvCount;

    private FragmentManager fragmentManager;
    private CallHistoryFragment historyChinese;
    private CallHistoryFragment historyForeign;

    public static Intent createIntent(Context context){
        Intent intent = new Intent(context,CallHistoryActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This order is required: onClick uses fragmentManager and both fragment fields, which
        // only initFragment sets.
        initActionBar();
        initView();
        initFragment();
    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // After a configuration change the manager restores earlier fragments by tag, so reusing
        // them here keeps one instance of each in the container.
        historyForeign = (CallHistoryFragment) fragmentManager.findFragmentByTag("foreign");
        historyChinese = (CallHistoryFragment) fragmentManager.findFragmentByTag("chinese");
        // Only created here, not added, so the Chinese list is not built until the user opens its
        // tab.
        if (historyChinese == null) {
            historyChinese = CallHistoryFragment.newInstance(false);
        }
        if (historyForeign == null) {
            historyForeign = CallHistoryFragment.newInstance(true);
            fragmentTransaction.add(R.id.layout_content, historyForeign, "foreign");
        }
        fragmentTransaction.commit();
    }

    private void initView() {
        tvForeignTab.setOnClickListener(this);
        tvChineseTab.setOnClickListener(this);
        // Any positive count of unseen calls shows the dot; zero or a negative value hides it.
        if (MeFragment.callCount > 0){
            imgPoint.setVisibility(View.VISIBLE);
        }else{
            imgPoint.setVisibility(View.GONE);
        }
    }

    private void initActionBar(){
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this,getSupportActionBar(),this,
                getString(R.string.text_call_history),R.drawable.ic_back_select,0,null,null);
        actionBarViewHelper.show();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_foreign:
                YouMengEvent.youMengEvent("me_my_calliing_record", "click", "foreignteacher");
                lineChinese.setVisibility(View.INVISIBLE);
                lineForeign.setVisibility(View.VISIBLE);
                tvForeignTab.setSelected(true);
                tvChineseTab.setSelected(false);
                // The Chinese fragment is in the manager only after its tab has been opened once,
                // so it is hidden only in that case.
                FragmentTransaction foreignTransaction = fragmentManager.beginTransaction().show(historyForeign);
                if (historyChinese.isAdded()) {
                    foreignTransaction.hide(historyChinese);
                }
                foreignTransaction.commit();
                break;
            case R.id.tv_chinese:
                YouMengEvent.youMengEvent("me_my_calliing_record", "click", "chineseteacher");
                // Opening the Chinese tab counts as seeing the new calls; resetting the shared
                // counter also keeps the dot hidden the next time this screen is created.
                MeFragment.callCount = 0;
                imgPoint.setVisibility(View.GONE);
                lineForeign.setVisibility(View.INVISIBLE);
                lineChinese.setVisibility(View.VISIBLE);
                tvForeignTab.setSelected(false);
                tvChineseTab.setSelected(true);
                // The first visit adds the fragment under its tag, and later visits only show it
                // again, so its loaded list and scroll state are kept.
                if (historyChinese.isAdded()) {
                    fragmentManager.beginTransaction().show(historyChinese).hide(historyForeign).commit();
                }else{
                    fragmentManager.beginTransaction().add(R.id.layout_content, historyChinese, "chinese").hide(historyForeign).commit();
                }
                break;
        }
    }

}
