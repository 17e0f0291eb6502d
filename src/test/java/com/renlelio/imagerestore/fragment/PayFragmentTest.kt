/*
 * Robolectric tests of the pay screen, opened by the pay deep link with the kind as its last
 * segment, once the app has a user id. showPay finds PayFragment as the nav host's primary
 * fragment and waits for its price label, and it is called again after a recreate to pick up the
 * new fragment. payWith picks a pay channel, taps the pay button and confirms the 注意 notice that
 * comes before every order.
 */
package com.renlelio.imagerestore.fragment

import android.content.pm.PackageManager
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.renlelio.imagerestore.MainActivity
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.dialog.QRCodeDialog
import com.renlelio.imagerestore.dialog.TipsDialog
import com.renlelio.imagerestore.launchMain
import com.renlelio.imagerestore.setServerUserType
import com.renlelio.imagerestore.user.UserManager
import com.renlelio.imagerestore.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.renlelio.imagerestore.AppTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.renlelio.imagerestore.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class PayFragmentTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var pay: PayFragment

    private fun openPay(kind: Int) {
        waitUntil { UserManager.getInstance().userId != 0 }
        controller = launchMain("imagerestore://pay/$kind")
        showPay()
    }

    private fun showPay() {
        activity = controller.get()
        pay = activity.supportFragmentManager.findFragmentById(R.id.nav_host)!!
            .childFragmentManager.primaryNavigationFragment as PayFragment
        // An empty textView4 means the products have not been shown yet; the tests read its price
        // afterwards.
        waitUntil { text(R.id.textView4).isNotEmpty() }
    }

    private fun text(id: Int) = pay.requireView().findViewById<TextView>(id).text.toString()

    private fun payWith(channel: Int) {
        pay.requireView().findViewById<View>(channel).performClick()
        pay.requireView().findViewById<View>(R.id.btn_alipay).performClick()
        // The notice is looked up by the tag MyDialog in PayFragment's child fragment manager.
        waitUntil { pay.childFragmentManager.findFragmentByTag("MyDialog") is TipsDialog }
        val notice = pay.childFragmentManager.findFragmentByTag("MyDialog") as TipsDialog
        assertEquals("注意", notice.requireView().findViewById<TextView>(R.id.mTitle).text)
        notice.requireView().findViewById<View>(R.id.mRight).performClick()
    }

    @Test
    fun alipayAppOrderShowsTheUnpaidMemo() {
        openPay(1)
        // Kind 1 gives a first option of 18.0 for 单次恢复 and a second of 68.0, with the first
        // checked by default.
        assertEquals("18.0", text(R.id.textView4))
        assertTrue(text(R.id.textView2).startsWith("单次恢复"))
        assertEquals("68.0", text(R.id.textView7))
        assertTrue(pay.requireView().findViewById<CheckBox>(R.id.mCheckOption1).isChecked)
        payWith(R.id.mPayAli)
        assertTrue(pay.requireView().findViewById<CheckBox>(R.id.mCheckPay3).isChecked)
        // The order reaches the Alipay step, and its unfinished result shows as the 支付未完成 toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "支付未完成" }
    }

    @Test
    fun noticeShownWhileTheScreenIsRecreatedClosesAndTheNextOneOrders() {
        openPay(1)
        pay.requireView().findViewById<View>(R.id.btn_alipay).performClick()
        waitUntil { pay.childFragmentManager.findFragmentByTag("MyDialog") is TipsDialog }
        // Recreating while the notice is up rebuilds the activity and its fragments. The test
        // expects the restored notice to close by itself and a fresh notice to place the order.
        controller.recreate()
        showPay()
        waitUntil { pay.childFragmentManager.findFragmentByTag("MyDialog") == null }
        payWith(R.id.mPayAli)
        waitUntil { ShadowToast.getTextOfLatestToast() == "支付未完成" }
    }

    @Test
    fun scanOrderShowsTheQrDialog() {
        openPay(1)
        payWith(R.id.mPayWechatSweepCode)
        // The WeChat scan channel answers with a QRCodeDialog rather than a toast.
        waitUntil { pay.childFragmentManager.fragments.any { it is QRCodeDialog } }
        val qr = pay.childFragmentManager.fragments.first { it is QRCodeDialog }
        assertEquals("请使用微信扫一扫，轻松完成支付", qr.requireView().findViewById<TextView>(R.id.mTextView).text)
    }

    @Test
    fun refusedOrderShowsTheServerMessage() {
        openPay(1)
        // A user id the server does not know makes the order fail, with the server's message as
        // the toast.
        UserManager.getInstance().userId = 9999
        payWith(R.id.mPayWechat)
        waitUntil { ShadowToast.getTextOfLatestToast() == "用户不存在" }
    }

    @Test
    fun userTypeThreeCannotOrder() {
        // Type 3 leaves the options dimmed to alpha 0.5 and nothing selected; the finally block
        // puts type 0 back so later tests see an ordinary user.
        setServerUserType(3)
        try {
            openPay(1)
            assertEquals(0.5f, pay.requireView().findViewById<View>(R.id.mOption1).alpha)
            payWith(R.id.mPayAli)
            assertEquals("未选择商品", ShadowToast.getTextOfLatestToast())
        } finally {
            setServerUserType(0)
        }
    }

    @Test
    fun backShowsTheGiveUpDialogForTheKind() {
        openPay(2)
        // For kind 2 the give-up text mentions 误删的视频. mRight closes the dialog and stays, the back
        // key shows the same dialog again, and mLeft leaves.
        pay.requireView().findViewById<View>(R.id.mLeftIv).performClick()
        waitUntil { pay.childFragmentManager.findFragmentByTag("MyDialog") is TipsDialog }
        val giveUp = pay.childFragmentManager.findFragmentByTag("MyDialog") as TipsDialog
        assertTrue(giveUp.requireView().findViewById<TextView>(R.id.mContent).text.contains("误删的视频"))
        giveUp.requireView().findViewById<View>(R.id.mRight).performClick()
        waitUntil { pay.childFragmentManager.findFragmentByTag("MyDialog") == null }
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        waitUntil { giveUp.dialog?.isShowing == true }
        giveUp.requireView().findViewById<View>(R.id.mLeft).performClick()
        // up from a deep-linked screen restarts the app on its parent, main_frag
        waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun wechatResultLeavesThePayScreenOnlyWhenPaid() {
        openPay(1)
        // The entry activity is built on its own; its onResp posts on RxBus, which the open pay
        // screen must receive.
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        entry.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertTrue(entry.isFinishing)
        // Idles the looper for 300 ms so a cancel event would have had time to close the pay
        // screen, which must stay open.
        val end = System.currentTimeMillis() + 300
        waitUntil { System.currentTimeMillis() > end }
        assertFalse(activity.isFinishing)
        entry.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        waitUntil { activity.isFinishing }
    }

    @Test
    fun permissionAnswerReachesThePayScreen() {
        openPay(1)
        // Opening the pay screen requests permissions; answering with one grant and one denial
        // must bring the 权限被拒绝 toast.
        val request = shadowOf(activity).lastRequestedPermission
        val answer = intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer)
        assertEquals("权限被拒绝", ShadowToast.getTextOfLatestToast())
    }
}
