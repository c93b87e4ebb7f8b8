/*
 * Recharge screen where the user picks an amount or a recharge advert and pays with one of two
 * payment buttons. RechargePresenter loads the data and calls back through IRechargeView:
 * updatePrice fills the amount grid, updateAdvert fills the advert list and preselects one, and
 * showPayResult ends the flow. Picking an amount unlocks the amount field, while picking an advert
 * locks it to that advert's condition; selectAdvert records which mode is active and goes with the
 * field text to the presenter's pay methods. A successful payment sets
 * WalletActivity.isNeedRefresh, broadcasts a success action and closes the screen.
 */
package com.prilavex.peiyin.me.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.NetworkUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.space.webview.WebViewActivity;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Description:充值页面
 */
@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity implements ActionBarViewHelper.OnActionBarButtonClick, IRechargeView,
        AdapterView.OnItemClickListener, View.OnClickListener {

    @InjectView(R.id.et_money)
    private EditText etMoney;
    @InjectView(R.id.img_clear)
    private ImageView imgClear;
    @InjectView(R.id.grid_money)
    private GridView gvMoney;
    @InjectView(R.id.lv_recharge_event)
    private ListView lvRecharge;
    @InjectView(R.id.btn_wechat_pay)
    private Button btnWechatPay;
    @InjectView(R.id.btn_alipay)
    private Button btnAlipay;

    private MoneyAdapter moneyAdapter;
    private AdvertAdapter advertAdapter;

    private RechargePresenter presenter;

    /**
     * Unjoined adverts shown in the list; onItemClick reads from it by list position, so its order
     * must match the adapter's.
     */
    private List<RechargeAdvert> rechargeAdvertList = new ArrayList<>();
    /**
     * Advert the payment applies to, or null when the amount comes from the grid or the field.
     */
    private RechargeAdvert selectAdvert;

    public static Intent createIntent(Context context) {
        return new Intent(context, RechargeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views and adapters are set up before the presenter is created and asked for data, since
        // its callbacks write into them.
        initView();

        presenter = new RechargePresenter(this, this);
        addPresenter(presenter);
        presenter.getData();
    }


    private void initView() {
        initActionBar();

        moneyAdapter = new MoneyAdapter(this);
        moneyAdapter.setNeedInt(true);
        moneyAdapter.setCheck(-1);
        advertAdapter = new AdvertAdapter(this);


        gvMoney.setAdapter(moneyAdapter);
        gvMoney.setOnItemClickListener(this);

        lvRecharge.setAdapter(advertAdapter);
        lvRecharge.setOnItemClickListener(this);

        btnAlipay.setOnClickListener(this);
        btnWechatPay.setOnClickListener(this);
        imgClear.setOnClickListener(this);

    }

    private void initActionBar() {
        // The right action-bar button carries the explain text and leads to onRightButtonClick.
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this,
                getSupportActionBar(), this, getString(R.string.btn_text_recharge), R.drawable.ic_back_select, 0,
                null, getString(R.string.text_recharge_explain));
        actionBarViewHelper.show();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        YouMengEvent.youMengEvent("me_my_purse_charge_illustration");
        toRechargeExplain();
    }

    /**
     * 充值说明
     */
    private void toRechargeExplain() {
        String url = presenter.getExplainUrl();
        // Does nothing when the presenter has no explain URL.
        if (!TextUtils.isEmpty(url)) {
            startActivity(WebViewActivity.createIntent(this, url, getString(R.string.text_recharge_explain)));
        }
    }

    /**
     * 充值金额列表和活动列表的Item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid taps clear any advert selection and unlock the field; list taps do the reverse.
        if (parent == gvMoney) {
            selectAdvert = null;
            etMoney.setEnabled(true);
            advertAdapter.setCheck(-1);
            moneyAdapter.setCheck(position);
            float money = (float) view.getTag();
            // The field gets the Float text form, such as 10.0 for 10, and the cursor is moved to
            // its end.
            etMoney.setText(String.valueOf(money));
            etMoney.setSelection(String.valueOf(money).length());//设置光标在EditText的末尾显示
            // Analytics labels are tied to grid positions, not to the amounts shown; positions
            // past 5 log nothing.
            switch (position){
                case 0:
                    YouMengEvent.youMengEvent("me_my_purse_charge", "click","charge_10");
                    break;
                case 1:
                    YouMengEvent.youMengEvent("me_my_purse_charge", "click","charge_20");
                    break;
                case 2:
                    YouMengEvent.youMengEvent("me_my_purse_charge", "click","charge_30");
                    break;
                case 3:
                    YouMengEvent.youMengEvent("me_my_purse_charge", "click","charge_50");
                    break;
                case 4:
                    YouMengEvent.youMengEvent("me_my_purse_charge", "click","charge_100");
                    break;
                case 5:
                    YouMengEvent.youMengEvent("me_my_purse_charge", "click","charge_200");
                    break;
            }
        } else {
            advertAdapter.setCheck(position);
            moneyAdapter.setCheck(-1);
            selectAdvert = rechargeAdvertList.get(position);
            // The advert's condition string becomes the amount, and the field is locked so it
            // cannot be edited.
            etMoney.setText(selectAdvert.condition);
            etMoney.setEnabled(false);
            // Only these three condition values log an analytics event.
            if ("1".equals(selectAdvert.condition)){
                YouMengEvent.youMengEvent("me_my_purse_charge", "click","send_9");
            }else if ("50".equals(selectAdvert.condition)){
                YouMengEvent.youMengEvent("me_my_purse_charge", "click","send_50");
            }else if ("100".equals(selectAdvert.condition)){
                YouMengEvent.youMengEvent("me_my_purse_charge", "click","send_100");
            }
        }
    }

    /**
     * 清除，充值支付宝，充值微信
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear:
                // Clearing is ignored while an advert has locked the field.
                if (etMoney.isEnabled()) {
                    etMoney.setText("");
                }
                break;
            case R.id.btn_alipay:
                // When offline the pay call is skipped but the event below is still logged; an
                // amount that fails checkMoney breaks out before it.
                if (NetworkUtils.isNetWorkConnected(this, true)) {
                    if (checkMoney()) {
                        presenter.alipay(selectAdvert, etMoney.getText().toString());
                        WalletActivity.isNeedRefresh = true;
                    } else {
                        break;
                    }
                }
                YouMengEvent.youMengEvent("me_my_purse_charge_Alipay");
                break;
            case R.id.btn_wechat_pay:
                if (NetworkUtils.isNetWorkConnected(this, true)) {
                    if (checkMoney()) {
                        presenter.wechatPay(selectAdvert, etMoney.getText().toString());
                        WalletActivity.isNeedRefresh = true;
                    } else {
                        break;
                    }
                }
                YouMengEvent.youMengEvent("me_my_purse_charge_WeChat");
                break;
        }
    }

    /**
     * 检测金额格式
     */
    private boolean checkMoney() {
        float number;
        try {
            number = Float.parseFloat(etMoney.getText().toString().trim());
        } catch (Exception e) {
            // Text that does not parse as a float, an empty field included, returns false with no
            // toast.
            return false;
        }
        // Zero, such as an input of 0.00, is rejected with its own toast.
        if (number == 0) {
            ToastUtils.show(this, R.string.toast_money_not_be_zero);
            return false;
        } else if (number == -1) {
            ToastUtils.show(this, R.string.toast_money_format_error);
            return false;
        }
        return true;
    }

    @Override
    public void updatePrice(List<RechargePrice> priceList) {
        if (priceList != null) {
            for (int i = 0; i < priceList.size(); i++) {
                RechargePrice price = priceList.get(i);
                // Each amount is appended, and the grid is redrawn once after the loop.
                moneyAdapter.add(price.price);
                // If several prices are flagged default, the last one stays checked and in the
                // field; updateAdvert overrides this when it finds unjoined adverts.
                if (price.isdefault == 1) {
                    moneyAdapter.setCheck(i);
                    etMoney.setText(String.valueOf(price.price));
                    etMoney.setSelection(String.valueOf(price.price).length());//设置光标在EditText的末尾显示
                }
            }
            moneyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateAdvert(List<RechargeAdvert> advertList) {
        // The list is rebuilt from scratch on each call.
        rechargeAdvertList.clear();

        // Joined adverts are removed from the passed list itself, through the iterator so the loop
        // does not throw ConcurrentModificationException.
        Iterator<RechargeAdvert> iterator = advertList.iterator();
        while (iterator.hasNext()) {
            RechargeAdvert advert = iterator.next();
            if (advert.status == 1) {//status：1已参与；0未参与
                iterator.remove();
            }
        }
        // When none remain, the grid selection and the field are left as they are.
        if (advertList.size() > 0) {

            rechargeAdvertList.addAll(advertList);

            advertAdapter.addList(rechargeAdvertList);
            // The last advert is preselected: statuses 0, 1, 0 leave two entries, and the second
            // one's condition fills the locked field.
            advertAdapter.setCheck(rechargeAdvertList.size() - 1);

            moneyAdapter.setCheck(-1);

            selectAdvert = rechargeAdvertList.get(advertList.size() - 1);
            etMoney.setText(selectAdvert.condition);
            etMoney.setEnabled(false);

        }

    }

    @Override
    public void showPayResult(int ret, String message) {
        // The message is shown for every result; only 1 counts as success.
        ToastUtils.show(this, message);
        if (ret == 1) {
            if (selectAdvert != null) {
                // The paid advert is dropped from the list before the screen closes.
                rechargeAdvertList.remove(selectAdvert);
                advertAdapter.notifyDataSetChanged();
            }
            etMoney.setEnabled(true);
            WalletActivity.isNeedRefresh = true;
            BroadCastReceiverUtil.sendBroadcast(this, "com.intent.recharge.success");
            finish();
        }
    }
}
