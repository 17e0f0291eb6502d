/*
 * Shows a purchase screen where the user picks one of three goods rows and one of four payment
 * routes, asks a server to create an order, and hands the reply to the Alipay SDK, the WeChat SDK
 * or a QR-code dialog. Network calls run on background threads and post their results to
 * resultHandler, which routes them on the main thread by message code: 3 fills goodsList and the
 * rows, 6 adds notices, 2 starts a payment and 1 reports the Alipay outcome. onClick and
 * refreshGoodsView set the selection in goodsId, payType and payMethod, and createOrder reads it.
 * A repeating timer and an event-bus subscription run while the fragment lives, and onDestroy
 * stops both.
 */
package com.renlelio.imagerestore.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.navigation.Navigation;

import com.alipay.sdk.app.PayTask;
import com.renlelio.imagerestore.R;
import com.renlelio.imagerestore.event.Index;
import com.renlelio.imagerestore.census.CensusReporter;
import com.renlelio.imagerestore.dialog.QRCodeDialog;
import com.renlelio.imagerestore.dialog.TipsDialog;
import com.renlelio.imagerestore.model.RecordInfo;
import com.renlelio.imagerestore.user.UserManager;
import com.renlelio.imagerestore.utils.PayResult;
import com.renlelio.imagerestore.utils.QrCodeUtils;
import com.renlelio.imagerestore.utils.RxBus;
import com.renlelio.imagerestore.widgets.HeaderBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Give-up warnings shown by giveUpDialog. The fragment argument param1 picks the entry, so it
     * must parse as an integer from 0 to 5 to index these six entries.
     */
    private static final String[] tipMessages = {
            "如果没有及时恢复，误删的微信聊天数据会被系统碎片覆盖掉造成永久丢失。数据无价，尽快恢复，确定要放弃恢复？",
            "如果没有及时恢复，误删的图片会被系统碎片覆盖造成永久丢失。数据无价，尽快恢复，确定要要放弃恢复嘛？",
            "如果没有及时恢复，误删的视频会被系统碎片覆盖造成永久丢失。数据无价，尽快恢复，确定要要放弃恢复嘛？",
            "如果没有及时恢复，误删的微信好友数据会被系统碎片覆盖造成永久丢失。数据无价，尽快恢复，确定要要放弃恢复嘛？",
            "如果没有及时恢复，误删的语音数据会被系统碎片覆盖造成永久丢失。数据无价，尽快恢复，确定要要放弃恢复嘛？",
            "如果没有及时恢复，误删的文件数据会被系统碎片覆盖造成永久丢失。数据无价，尽快恢复，确定要要放弃恢复嘛？"
    };

    /**
     * Created afresh by each payWithWechat call and read by the background runnable that sends the
     * pay request.
     */
    private IWXAPI wxApi;

    /**
     * Sent as the order's type query value. useDefaultSelection overwrites this initial value in
     * onViewCreated, so a view-created fragment starts at "wechat".
     */
    private String payType="alipay";
    /**
     * Goods id sent with the order. The value 0 means nothing is selectable, and createOrder
     * refuses to send the order in that case. refreshGoodsView replaces this starting value once
     * the goods list arrives.
     */
    private int goodsId = 3;
    /**
     * Sent as the order's method query value. The click handlers set it to "app" or "scan"
     * together with payType.
     */
    private String payMethod = "app";
    private String tipIndex;
    private String paramTwo;

    private final Timer noticeTimer = new Timer();

    /**
     * Filled by parseGoodsList in server order. The rows are mirrored: index 2 feeds option one,
     * index 1 feeds option two and index 0 feeds option three.
     */
    private List<RecordInfo> goodsList = new ArrayList<>();
    CheckBox optionOneCheck, optionTwoCheck, optionThreeCheck;
    CheckBox wechatAppCheck, wechatScanCheck, aliAppCheck, aliScanCheck;

    View optionOne,optionTwo,optionThree;
    View wechatAppView,aliAppView,wechatScanView,aliScanView;
    View rootView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // param1 is only stored here. bindViews later parses it to pick the give-up message.
            tipIndex = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local shadows the rootView field. onViewCreated assigns the field, and the goods
        // and notice parsers read it there.
        View rootView = inflater.inflate(R.layout.layout_pay, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This must be set before any handler message arrives, because refreshGoodsView and
        // parseNotices look up their views through it.
        rootView = view;
        bindViews(view);
        // Runs after bindViews, so the defaults it sets are in place before any click.
        useDefaultSelection();

        requestPhonePermissions();

        view.findViewById(R.id.btn_alipay).setOnClickListener(this);
        // Events are delivered on the main thread. Index 0 leaves this screen, and every index
        // refreshes the user info. Adding the subscription to disposables2 lets onDestroy end it.
        Disposable disposable = RxBus
                .INSTANCE
                .observe(Index.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Index>() {
                    @Override
                    public void accept(Index index) throws Exception {
                        if(index.getIndex() == 0) {
                            Navigation.findNavController(view).navigateUp();
                        }
                        UserManager.getInstance().fetchUserInfo();
                    }
                });
        disposables2.add(disposable);
    }

    private void useDefaultSelection() {
        // Only payType changes here. payMethod keeps its current value, "app" on a fresh fragment,
        // so the default route is WeChat app payment.
        payType = "wechat";
        goodsId = 3;
    }

    private void bindViews(View view) {
        // The timer and the goods request start before the views below are looked up. This order
        // holds because their replies reach resultHandler as queued main-thread messages, which
        // run only after this view setup returns.
        startNoticeTimer();
        loadGoodsList();
        HeaderBar headerBar = view.findViewById(R.id.header_bar);
        // The header's left view (R.id.mLeftIv) is handled in onClick.
        headerBar.getLeftView().setOnClickListener(this);
        optionOne = view.findViewById(R.id.mOption1);
        optionTwo = view.findViewById(R.id.mOption2);
        optionThree = view.findViewById(R.id.mOption3);
        wechatAppView = view.findViewById(R.id.mPayWechat);
        wechatScanView = view.findViewById(R.id.mPayWechatSweepCode);
        aliAppView = view.findViewById(R.id.mPayAli);
        aliScanView = view.findViewById(R.id.mPayAliSweepCode);

        optionOne.setOnClickListener(this);
        optionTwo.setOnClickListener(this);
        optionThree.setOnClickListener(this);
        wechatAppView.setOnClickListener(this);
        wechatScanView.setOnClickListener(this);
        aliAppView.setOnClickListener(this);
        aliScanView.setOnClickListener(this);

        optionOneCheck = (CheckBox)view.findViewById(R.id.mCheckOption1);
        optionTwoCheck = (CheckBox)view.findViewById(R.id.mCheckOption2);
        optionThreeCheck = (CheckBox)view.findViewById(R.id.mCheckOption3);
        wechatAppCheck = (CheckBox)view.findViewById(R.id.mCheckPay1);
        wechatScanCheck = (CheckBox)view.findViewById(R.id.mCheckPay2);
        aliAppCheck = (CheckBox)view.findViewById(R.id.mCheckPay3);
        aliScanCheck = (CheckBox)view.findViewById(R.id.mCheckPay4);

        // Integer.valueOf(tipIndex) throws if param1 was missing or not a number. The left button
        // leaves the screen through navigateUp, and the right button just closes the dialog.
        giveUpDialog = TipsDialog.TipsCompanion.newInstance().setContent(tipMessages[Integer.valueOf(tipIndex)]).setLeftText("放弃恢复").setLeftColor(R.color.common_gray).setRightText("继续恢复").setRightColor(R.color.common_blue_light).setOnClickListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onLeftClick(Dialog dialog) {
                dialog.dismiss();
                Navigation.findNavController(getView()).navigateUp();
            }

            @Override
            public void onRightClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        // Acts as a confirmation gate: tapping the pay button only shows this dialog. The right
        // button reports the tap, calls createOrder and then dismisses, while the left button
        // cancels.
        noticeDialog = TipsDialog.TipsCompanion.newInstance().setTitle("注意").setContent("付费与否不会影响图片的清晰程度和文件大小").setLeftText("取消").setLeftColor(R.color.common_gray).setRightText("同意").setRightColor(R.color.common_blue_light).setOnClickListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onLeftClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightClick(Dialog dialog) {
                CensusReporter.report(CensusReporter.TYPE_BUTTON, "mPayBtn", "");
                createOrder();
                dialog.dismiss();
            }
        });
    }

    /**
     * Both dialogs are built in bindViews and used by onClick and by the back-key listener in
     * onResume.
     */
    private TipsDialog giveUpDialog = null;
    private TipsDialog noticeDialog = null;

    //region Handler
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handlers are created on the main thread, so every case here runs there. Codes: 1 is
            // the Alipay result map, 2 is the create-order body, 3 is the goods-list body and 6 is
            // the notice body. Any other code is ignored.
            switch (msg.what) {
                case 2:
                    handlePayResponse(msg.obj.toString());
                    break;

                case 1: {
                    // Alipay result status "9000" counts as success: the user info is refreshed
                    // and this fragment is popped. Any other status shows the SDK's memo and still
                    // refreshes the user info.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast(getContext(), getString(R.string.pay_success));
                        UserManager.getInstance().fetchUserInfo();
                        getFragmentManager().popBackStack();
                    } else {
                        showToast(getContext(), payResult.getMemo());
                        UserManager.getInstance().fetchUserInfo();
                    }
                    break;
                }

                case 3:
                    parseGoodsList(msg.obj.toString());
                    break;

                case 6:
                    parseNotices(msg.obj.toString());
                    break;

                default:
                    break;
            }
        }
    };

    private static void showMessage(Context context, String message) {
        showDialog(context, message, null);
    }

    /**
     * The listener may be null, as showMessage passes, in which case dismissing does nothing
     * extra.
     */
    private static void showDialog(Context context, String message, DialogInterface.OnDismissListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(listener)
                .show();
    }

    private static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private void requestPhonePermissions() {
        // If either permission is missing, both are requested. Request code 1002 must match the
        // case in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    1002);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1002:
                // An empty result array comes back when the request is interrupted, so it is
                // treated as a rejection.
                if (grantResults.length == 0) {
                    showToast(getContext(), getString(R.string.permission_rejected));
                } else {
                    // A single denial shows the rejection toast once and stops, so the granted
                    // toast appears only when every permission was granted.
                    for (int res : grantResults) {
                        if (res == PackageManager.PERMISSION_DENIED) {
                            showToast(getContext(), getString(R.string.permission_rejected));
                            return;
                        }
                    }
                    showToast(getContext(), getString(R.string.permission_granted));
                }
                break;
            default:
                break;
        }
    }
    //endregion

    @Override
    public void onClick(View v) {
        // Each option row highlights itself, greys the other two and moves the check. Because the
        // mapping is mirrored, tapping option one selects goodsList.get(2), for example. The four
        // payment rows keep exactly one payment checkbox set and pick the (payType, payMethod)
        // pair.
        switch (v.getId()) {
            case R.id.mLeftIv:
                // R.id.mLeftIv is the header bar's left view, wired in bindViews.
                giveUpDialog.showDialog(getChildFragmentManager());
                break;

            case R.id.btn_alipay:
                // The order is not created here; it is created only after the user agrees in
                // noticeDialog.
                noticeDialog.showDialog(getChildFragmentManager());
                break;

            case R.id.mOption1:
                v.setBackgroundResource(R.drawable.border_shape_yellow);
                optionTwo.setBackgroundResource(R.drawable.border_shape_gray);
                optionThree.setBackgroundResource(R.drawable.border_shape_gray);
                optionOneCheck.setChecked(true);
                optionTwoCheck.setChecked(false);
                optionThreeCheck.setChecked(false);
                goodsId = goodsList.get(2).getType();
                break;

            case R.id.mOption2:
                v.setBackgroundResource(R.drawable.border_shape_yellow);
                optionOne.setBackgroundResource(R.drawable.border_shape_gray);
                optionThree.setBackgroundResource(R.drawable.border_shape_gray);
                optionTwoCheck.setChecked(true);
                optionOneCheck.setChecked(false);
                optionThreeCheck.setChecked(false);
                goodsId = goodsList.get(1).getType();
                break;

            case R.id.mOption3:
                v.setBackgroundResource(R.drawable.border_shape_yellow);
                optionOne.setBackgroundResource(R.drawable.border_shape_gray);
                optionTwo.setBackgroundResource(R.drawable.border_shape_gray);
                optionThreeCheck.setChecked(true);
                optionOneCheck.setChecked(false);
                optionTwoCheck.setChecked(false);
                goodsId = goodsList.get(0).getType();
                break;

            case R.id.mPayWechat:
                wechatAppCheck.setChecked(true);
                wechatScanCheck.setChecked(false);
                aliAppCheck.setChecked(false);
                aliScanCheck.setChecked(false);
                payType = "wechat";
                payMethod = "app";
                break;

            case R.id.mPayWechatSweepCode:
                wechatAppCheck.setChecked(false);
                wechatScanCheck.setChecked(true);
                aliAppCheck.setChecked(false);
                aliScanCheck.setChecked(false);
                payType = "wechat";
                payMethod = "scan";
                break;

            case R.id.mPayAli:
                wechatAppCheck.setChecked(false);
                wechatScanCheck.setChecked(false);
                aliAppCheck.setChecked(true);
                aliScanCheck.setChecked(false);
                payType = "alipay";
                payMethod = "app";
                break;

            case R.id.mPayAliSweepCode:
                wechatAppCheck.setChecked(false);
                wechatScanCheck.setChecked(false);
                aliAppCheck.setChecked(false);
                aliScanCheck.setChecked(true);
                payType = "alipay";
                payMethod = "scan";
                break;

            default:
                break;
        }
    }

    private void refreshGoodsView() {

        // This default covers a user type other than 0 to 3. Each branch below overrides it.
        goodsId = goodsList.get(0).getType();

        TextView priceOption1 = (TextView) rootView.findViewById(R.id.textView4);
        priceOption1.setText(String.valueOf(goodsList.get(2).getPrice()));

        TextView desOption1 = (TextView) rootView.findViewById(R.id.textView2);
        // Each description shows the goods name followed by its description text in grey, with a
        // space between them and after. The description comes from goods_desc, which
        // parseGoodsList stores through setUrl.
        desOption1.setText(Html.fromHtml(goodsList.get(2).getName() + "<font color='#999999' font-weight='bold'>" + " " + goodsList.get(2).getUrl() + "</font>" + " "));

        TextView priceOption2 = (TextView) rootView.findViewById(R.id.textView5);
        priceOption2.setText(String.valueOf(goodsList.get(1).getPrice()));

        TextView desOption2 = (TextView) rootView.findViewById(R.id.textView6);
        desOption2.setText(Html.fromHtml(goodsList.get(1).getName() + "<font color='#999999' font-weight='bold'>" + " " + goodsList.get(1).getUrl() + "</font>" + " "));

        TextView priceOption3 = (TextView) rootView.findViewById(R.id.textView7);
        priceOption3.setText(String.valueOf(goodsList.get(0).getPrice()));

        TextView desOption3 = (TextView) rootView.findViewById(R.id.textView8);
        desOption3.setText(Html.fromHtml(goodsList.get(0).getName() + "<font color='#999999' font-weight='bold'>" + " " + goodsList.get(0).getUrl() + "</font>" + " "));

        int user_type = UserManager.getInstance().getUserType();

        // User type 0 shows all three rows with option one (list index 2) preselected. Type 1
        // leaves only option two visible, and type 2 leaves only option three visible.
        if (user_type == 0) {
            optionOneCheck.setChecked(true);
            optionTwoCheck.setChecked(false);
            optionThreeCheck.setChecked(false);
            optionOne.setBackgroundResource(R.drawable.border_shape_yellow);
            optionTwo.setBackgroundResource(R.drawable.border_shape_gray);
            optionThree.setBackgroundResource(R.drawable.border_shape_gray);
            goodsId = goodsList.get(2).getType();
        } else if (user_type == 1) {
            optionOne.setVisibility(View.GONE);
            optionThree.setVisibility(View.GONE);

            optionOneCheck.setChecked(false);
            optionTwoCheck.setChecked(true);
            optionThreeCheck.setChecked(false);
            optionOne.setBackgroundResource(R.drawable.border_shape_gray);
            optionTwo.setBackgroundResource(R.drawable.border_shape_yellow);
            optionThree.setBackgroundResource(R.drawable.border_shape_gray);
            goodsId = goodsList.get(1).getType();
        } else if (user_type == 2) {
            optionOneCheck.setChecked(false);
            optionTwoCheck.setChecked(false);
            optionThreeCheck.setChecked(true);

            optionOne.setVisibility(View.GONE);
            optionTwo.setVisibility(View.GONE);

            optionOne.setBackgroundResource(R.drawable.border_shape_gray);
            optionTwo.setBackgroundResource(R.drawable.border_shape_gray);
            optionThree.setBackgroundResource(R.drawable.border_shape_yellow);
            goodsId = goodsList.get(0).getType();

        } else if (user_type == 3) {

            // For user type 3, every row is dimmed and made unclickable, and goodsId becomes 0, so
            // confirming the notice dialog only shows the "no goods selected" toast.
            optionOne.setAlpha(0.5f);
            optionOne.setClickable(false);
            optionTwo.setAlpha(0.5f);
            optionTwo.setClickable(false);
            optionThree.setAlpha(0.5f);
            optionThree.setClickable(false);


            optionOneCheck.setChecked(false);
            optionTwoCheck.setChecked(false);
            optionThreeCheck.setChecked(false);

            goodsId = 0;
        }
    }

    //region payAlipay
    public void payWithAlipay(final String orderInfo) {
        // The check runs on a string constant; when it passes, the method shows an error dialog
        // and starts no payment.
        if (TextUtils.isEmpty("YOUR_ALIPAY_APP_ID")) {
            showMessage(getContext(), getString(R.string.error_missing_appid_rsa_private));
            return;
        }

        // payV2 blocks until the user finishes in the Alipay flow, so it runs on its own thread.
        // The result map goes back as message 1, and the UI is updated in the handler on the main
        // thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    //endregion

    //region payWechat
    public void payWithWechat(final String appId, final String partnerId, final String prepayId, final String nonceStr, final String timeStamp, final String sign) {
        // Registering the app id with the SDK comes before sendReq in the runnable. The fragment
        // does not wait for the outcome here. The only other exit is the Index event that
        // onViewCreated observes.
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");

        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayReq payReq  = new PayReq();
                payReq.appId           = appId;
                payReq.partnerId         = partnerId;
                payReq.prepayId       = prepayId;
                // The package value is the fixed "Sign=WXPay"; the other fields come from the
                // server's order reply.
                payReq.packageValue       = "Sign=WXPay";
                payReq.nonceStr       = nonceStr;
                payReq.timeStamp         = timeStamp;
                payReq.sign = sign;
                wxApi.sendReq(payReq);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The reply format is chosen by substring, in this order: Alipay order string, WeChat app
     * parameters, WeChat-style "code_url", then "qr_code". The generic "code" plus "msg" error
     * case comes last because "code_url" and "qr_code" both contain "code". Checking it first
     * would turn a QR reply like {"code_url":...} into an error toast whenever it also carried
     * "msg". A reply matching none of these is ignored.
     */
    private void handlePayResponse(String response) {
        try {
            if (response.indexOf("alipay.trade.app.pay") != -1) {
                // The whole response string is passed to the Alipay SDK unchanged as the order
                // info.
                payWithAlipay(response);
            } else if (response.indexOf("Sign=WXPay") != -1) {
                JSONObject to = new JSONObject(response);
                String appid = to.getString("appid");
                String partnerid = to.getString("partnerid");
                String prepayid = to.getString("prepayid");
                String noncestr = to.getString("noncestr");
                String timestamp = to.getString("timestamp");
                String sign = to.getString("sign");
                payWithWechat(appid, partnerid, prepayid, noncestr, timestamp, sign);
            } else if (response.indexOf("code_url") != -1) {
                JSONObject to = new JSONObject(response);
                String codeUrl = to.getString("code_url");
                // Each QR branch renders a 200 by 200 image. The first argument, 0 here and 1 for
                // "qr_code", tells the dialog which of the two QR replies it is showing.
                QRCodeDialog.QRCodeCompanion.newInstance(0, QrCodeUtils.createQrCode(codeUrl, 200, 200)).showDialog(getChildFragmentManager());
            } else if (response.indexOf("qr_code") != -1) {
                JSONObject to = new JSONObject(response);
                String codeUrl = to.getString("qr_code");
                QRCodeDialog.QRCodeCompanion.newInstance(1, QrCodeUtils.createQrCode(codeUrl, 200, 200)).showDialog(getChildFragmentManager());
            } else if (response.indexOf("code") != -1 && response.indexOf("msg") != -1) {
                JSONObject to = new JSONObject(response);
                String msg = to.getString("msg");
                showToast(getContext(), msg.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //endregion

    private void parseGoodsList(String response) {
        // getString returns the text form of a numeric code too, so both 200 and "200" count as
        // success. A non-success reply shows the server's msg. A JSON error is only printed, and
        // the rows stay unfilled.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("200")) {
                // success
                JSONObject subJsonObject = jsonObject.getJSONObject("data");
                JSONArray jsonArray = subJsonObject.getJSONArray("goodslist");
                for (int i=0;i<jsonArray.length();i++){
                    // The RecordInfo fields are reused for goods: type holds the goods id, url the
                    // description, count the user_type and level is_recommend. Each numeric field
                    // arrives as a string and is parsed here.
                    RecordInfo recordInfo = new RecordInfo();
                    JSONObject job = (JSONObject) jsonArray.get(i);
                    recordInfo.setType(Integer.parseInt(job.getString("id")));
                    recordInfo.setName(job.getString("goods_name"));
                    recordInfo.setPrice(Double.parseDouble(job.getString("goods_price")));
                    recordInfo.setUrl(job.getString("goods_desc"));
                    recordInfo.setCount(Integer.parseInt(job.getString("user_type")));
                    recordInfo.setLevel(Integer.parseInt(job.getString("is_recommend")));

                    goodsList.add(recordInfo);
                }

                // Runs after the loop, so every entry from this reply is in goodsList before the
                // rows read indices 0 to 2.
                refreshGoodsView();
            } else {
                // failed
                String msg = jsonObject.getString("msg");
                showToast(getContext(), msg.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each record becomes an inflated notice view with its info and time and is added to the
     * flipper. A non-success code adds nothing and shows no message.
     */
    private void parseNotices(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("200")) {
                // success
                JSONObject subJsonObject = jsonObject.getJSONObject("data");
                JSONArray jsonArray = subJsonObject.getJSONArray("record");

                ViewFlipper viewFlipper = rootView.findViewById(R.id.mViewFlipper);
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject job = (JSONObject) jsonArray.get(i);

                    View notice = View.inflate(getContext(), R.layout.layout_notice, null);
                    TextView noticeInfo = (TextView) notice.findViewById(R.id.mNoticeContent);
                    TextView noticeTime = (TextView) notice.findViewById(R.id.mNoticeTime);
                    noticeInfo.setText(job.getString("info"));
                    noticeTime.setText(job.getString("time"));
                    viewFlipper.addView(notice);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 创建订单
    private void createOrder() {
        // Sends nothing when goodsId is 0, which refreshGoodsView sets for user type 3.
        if (goodsId == 0) {
            showToast(getContext(), "未选择商品");
            return;
        }

        // The order request runs off the main thread. A 200 reply's body is posted as message 2
        // for handlePayResponse. Any other status or any exception only prints a trace, so the
        // user sees nothing.
        new Thread(new Runnable(){
            @Override
            public void run() {
                HttpClient httpclient = new DefaultHttpClient();

                // Query parameters are goodsid, type, method and userid, taken from the current
                // selection and the logged-in user. The values are read when the thread runs.
                String strUrl = "https://pay.example/api/Purchase/createorder?goodsid=" + goodsId + "&type=" + payType + "&method=" +payMethod + "&userid=" + UserManager.getInstance().getUserId();
                HttpGet httpGet = new HttpGet(strUrl);
                try{
                    HttpResponse response = httpclient.execute(httpGet);
                    if(response.getStatusLine().getStatusCode() == 200)
                    {
                        String message = EntityUtils.toString(response.getEntity(),"utf-8");

                        //将服务器返回的结果存放到Message中
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = message.toString();
                        resultHandler.sendMessage(msg);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void loadGoodsList() {
        // Fetches the goods catalogue once per view creation. A 200 reply is posted as message 3
        // for parseGoodsList, and anything else leaves goodsList empty.
        new Thread(new Runnable(){
            @Override
            public void run() {
                HttpClient httpclient = new DefaultHttpClient();

                String strUrl = "https://pay.example/api/Goods/getGoodList";
                HttpGet httpGet = new HttpGet(strUrl);
                try{
                    HttpResponse response = httpclient.execute(httpGet);
                    if(response.getStatusLine().getStatusCode() == 200)
                    {
                        String message = EntityUtils.toString(response.getEntity(),"utf-8");

                        //将服务器返回的结果存放到Message中
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = message.toString();
                        resultHandler.sendMessage(msg);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void startNoticeTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                loadRecoveryRecords();
            }
        };
        // The first poll runs at once and the next every 30000 ms, that is every 30 seconds. Each
        // tick starts another request thread.
        noticeTimer.schedule(timerTask, 0, 30000);
    }

    private void loadRecoveryRecords() {
        // A 200 reply is posted as message 6 for parseNotices. Failures are only printed.
        new Thread(new Runnable(){
            @Override
            public void run() {
                HttpClient httpclient = new DefaultHttpClient();

                String strUrl = "https://pay.example/api/Carousel/getRecoveryRecord";
                HttpGet httpGet = new HttpGet(strUrl);
                try{
                    HttpResponse response = httpclient.execute(httpGet);
                    if(response.getStatusLine().getStatusCode() == 200)
                    {
                        String message = EntityUtils.toString(response.getEntity(),"utf-8");

                        //将服务器返回的结果存放到Message中
                        Message msg = new Message();
                        msg.what = 6;
                        msg.obj = message.toString();
                        resultHandler.sendMessage(msg);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //region dispose
    @Override
    public void onDestroy() {
        // Disposing ends the Index subscription. A cancelled Timer cannot be scheduled again, so
        // no further notice polls start from this fragment.
        super.onDestroy();
        disposables2.dispose();
        noticeTimer.cancel();
    }

    /**
     * Instance field initializers run before any lifecycle callback, so this exists by the time
     * onViewCreated adds to it, although it is declared last.
     */
    private CompositeDisposable disposables2 = new CompositeDisposable();

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus, or the key listener below would not get
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key's down event is consumed to show the give-up dialog, so the
                // default back navigation does not run. Every other key and action is passed on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        giveUpDialog.showDialog(getChildFragmentManager());
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
    }
    //endregion
}
