/*
 * Lets the user pick a new price from a grid of amounts and submit it. onCreate reads the current
 * price from the intent, sets up the grid with nothing checked and the confirm button disabled,
 * then starts GetPriceListTask. OnLoadFinished routes results by task name string; the list result
 * replaces the current price, checks the matching amount and fills the grid, and a null result
 * changes nothing. A tap on an amount stores it in price and enables confirm only if it differs
 * from the current price. Confirm runs SetPriceTask, whose passing Result sets
 * WalletActivity.isNeedRefresh, shows a toast and closes the screen.
 */
package com.prilavex.peiyin.me.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.model.TeacherPrice;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_change_price)
public class ChangePriceActivity extends BaseActivity implements ActionBarViewHelper.OnActionBarButtonClick,
        OnLoadFinishListener, AdapterView.OnItemClickListener,View.OnClickListener{

    /**
     * Intent extra key for the current price; createIntent writes it and initParams reads it with
     * 0 as the default.
     */
    public static final String KEY_OLD_PRICE = "old_price";

    @InjectView(R.id.btn_sure) private Button btnSure;
    @InjectView(R.id.grid_money) private GridView gdMoney;

    private MoneyAdapter moneyAdapter;
    /**
     * Current price, first taken from the intent, then replaced by the server value once the list
     * loads.
     */
    private float oldPrice;
    /**
     * Amount last tapped in the grid; it stays 0 until a tap, which onClick treats as nothing
     * selected.
     */
    private float price;

    public static Intent createIntent(Context context,float price){
        Intent intent = new Intent(context,ChangePriceActivity.class);
        intent.putExtra(KEY_OLD_PRICE, price);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        initView();
        getData();

    }

    private void initParams() {
        oldPrice = getIntent().getFloatExtra(KEY_OLD_PRICE,0);
    }

    private void initView(){
        initActionBar();
        moneyAdapter = new MoneyAdapter(this);
        // -1 matches no position, so no amount looks checked before the list arrives.
        moneyAdapter.setCheck(-1);
        gdMoney.setAdapter(moneyAdapter);
        gdMoney.setOnItemClickListener(this);
        btnSure.setOnClickListener(this);
        // Stays disabled until a tap picks an amount different from the current price.
        btnSure.setEnabled(false);
    }

    private void initActionBar(){
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this,
                getSupportActionBar(),this,getString(R.string.text_adapter_price),
                R.drawable.ic_back_select,0,null,null);
        actionBarViewHelper.show();
    }

    public void getData(){
        GetPriceListTask task = new GetPriceListTask(this,this);
        task.execute();
    }


    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        if ("GetPriceListTask".equals(taskName)){
            if (result != null){
                TeacherPrice teacherPrice = (TeacherPrice)result;
                oldPrice = teacherPrice.price;

                List<Float> priceList = teacherPrice.price_list;
                if (priceList != null){
                    // Exact float match against the server price: for a price of 5 and a list of
                    // 3, 5, 8 the loop checks index 1 and stops at the first match.
                    for (int i = 0; i < priceList.size();i ++){
                        float temp = priceList.get(i);
                        if (oldPrice == temp){
                            moneyAdapter.setCheck(i);
                            break;
                        }
                    }
                }

                moneyAdapter.addList(priceList);
            }

        } else if ("SetPriceTask".equals(taskName)){
            if (Result.CheckResult((Result) result, this)){
                WalletActivity.isNeedRefresh = true;
                ToastUtils.show(this, R.string.toast_suc_change_price);
                finish();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        moneyAdapter.setCheck(position);
        // The adapter tags each cell with its Float amount, so the tapped amount is read back from
        // the view.
        price = (Float) view.getTag();
        if (oldPrice != price){
            btnSure.setEnabled(true);
        } else {
            btnSure.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {

        if (price == 0){
            ToastUtils.show(this,R.string.toast_no_price_selected);
        } else {
            SetPriceTask task = new SetPriceTask(this,String.valueOf(price),this);
            task.execute();
        }


    }
}
