package com.prilavex.peiyin.me.wallet;

/**
 * What WalletPresenter updates on the wallet screen.
 */
public interface IWalletView {
    void setBalance(String balance);

    void setWithDrawMoney(String money);

    void updateBillList();

    void notifyItemRemoved(int position);

    void showError();

    void toWithDrawFail(String failMsg);
}
