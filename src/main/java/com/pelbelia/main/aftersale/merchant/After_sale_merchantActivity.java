/*
 * Reuses After_sale_Activity's screen and changes only where the data comes from and how rows
 * open. loadList fetches page p from MainHttpUtil.Merchant_rf_list. getDetailsType returns "1",
 * the value Details_Barter_Activity reads as the seller view.
 */
package com.pelbelia.main.aftersale.merchant;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.aftersale.After_sale_Activity;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * The seller's after-sale requests: the buyer's list (After_sale_Activity) over the buyers' refund,
 * return and exchange requests on the seller's orders; a row opens its details in seller mode ("type" "1").
 */
public class After_sale_merchantActivity extends After_sale_Activity {

    @Override
    protected void main() {
        super.main();
        setWindowStatusBar(this, R.color.white);
    }

    @Override
    protected void loadList(int p, HttpCallback callback) {
        MainHttpUtil.Merchant_rf_list(p, callback);
    }

    @Override
    protected String getDetailsType() {
        return "1";
    }
}
