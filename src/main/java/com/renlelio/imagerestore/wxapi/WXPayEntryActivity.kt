/*
 * Hands its launching intent to the WeChat SDK, which calls back onReq or onResp on this activity;
 * only onResp acts.
 */
package com.renlelio.imagerestore.wxapi

import android.app.Activity
import android.os.Bundle
import com.renlelio.imagerestore.event.Index
import com.renlelio.imagerestore.utils.RxBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat's pay-result callback: posts Index(0) when paid, Index(1) otherwise, then finishes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Any code but ERR_OK, a user cancel included, counts as not paid. PayFragmentTest expects
        // only Index(0) to close the pay screen.
        RxBus.post(Index(if (resp.errCode == BaseResp.ErrCode.ERR_OK) 0 else 1))
        finish()
    }
}
