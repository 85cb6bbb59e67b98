/*
 * Lets the buyer enter a tracking number and pick a courier for a refund consultation, with both
 * fields prefilled from the launching intent. Submitting checks that both fields are filled, asks
 * for confirmation in a dialog, and then sends a GET to the refund logistics endpoint with the
 * consultation id. On a successful reply the two values are stored in ConstantUtil and sent as a
 * text message to the shop's IM account, after which the screen closes. With no shop account
 * nothing more happens and the screen stays open.
 */
package com.ralmevo.zj_c.my.refund;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.DailogUtils;

import okhttp3.Call;

/*
上传物流单号
 */
public class LogisticsActivity extends BaseActivity implements View.OnClickListener,
        SelectBottomDialog.BottomCallback, NetUtils.Callback, DailogUtils.DialogCallback {
    private TextView subBtn;
    private EditText edit_logistics_number;
    private EditText edit_logistics_company;
    private String consultId;
    private String shopIm;

    private String logisticsNo;
    private String logisticsName;
    /**
     * Courier names shown by the bottom selector; selectBottom writes the picked one into the
     * company field.
     */
    private String[] refundContent = {"中通快递", "百世快递", "EMS", "圆通快递", "韵达快递", "申通快递", "顺丰速运", "天天快递"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistics;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("提交物流单号");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();

        // getExtras() is used directly, so the screen must be started with an extras bundle. If
        // logisticsNo or logisticsName is absent, the matching field is left empty.
        consultId = getIntent().getExtras().getString("consultId");
        shopIm = getIntent().getExtras().getString("shopIm");
        logisticsNo = getIntent().getStringExtra("logisticsNo");
        logisticsName = getIntent().getStringExtra("logisticsName");
        subBtn = findViewById(R.id.subBtn);
        edit_logistics_number = findViewById(R.id.edit_logistics_number);
        edit_logistics_company = findViewById(R.id.edit_logistics_company);
        edit_logistics_number.setText(logisticsNo);
        edit_logistics_company.setText(logisticsName);
        subBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left_imageview:
                this.finish();
                break;
            case R.id.subBtn:
                // Both fields must be non-blank after trimming before the confirmation dialog
                // appears.
                if (CheckUtil.IsEmpty(edit_logistics_number.getText().toString().trim())) {
                    ToastUtil.toastShortMessage("请填写物流单号");
                    return;
                }
                if (CheckUtil.IsEmpty(edit_logistics_company.getText().toString().trim())) {
                    ToastUtil.toastShortMessage("请选择物流公司");
                    return;
                }
                // Id 2001 comes back to onConfirm, which only then submits; cancelling sends
                // nothing.
                new DailogUtils()
                        .setTitle("是否确认提交物流信息？")
                        .setContent(null)
                        .setLeftBtnText("取消")
                        .setRightBtnText("确定")
                        .setLefBtnColor(context.getColor(R.color.text_999999))
                        .setRightBtnColor(context.getColor(R.color.blue_2B86FE))
                        .dialog(context, 2001, LogisticsActivity.this)
                        .show();
                break;
            case R.id.edit_logistics_company:
                new XPopup.Builder(context)
                        .moveUpToKeyboard(false)
                        .asCustom(new SelectBottomDialog(context, refundContent, this, -1, 3))
                        .show();
                break;
        }
    }

    @Override
    public void selectBottom(int i, String s) {
        if (i > -1) {
            // A negative index means nothing was picked, so the current text stays.
            edit_logistics_company.setText(refundContent[i]);
        }
    }

    //提交物流信息
    private void getConsultList() {
        // The trimmed field values go as query parameters. The reply arrives in onResponse or
        // onError under this path.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("consultId", consultId)
                .addParams("logisticsNo", edit_logistics_number.getText().toString().trim())
                .addParams("logisticsName", edit_logistics_company.getText().toString().trim()),
                "/general/order/refund/logistics", this);
        Utils.showDialog(this);
    }


    //http回调
    @Override
    public void onError(Call call, Exception e, int id, String path) {
        try {
            Utils.dismissDialog(this);
        } catch (Exception e1) {

        }
        // A refusal comes with the server's message; other failures (e is set) are told here.
        if (e != null) {
            ToastUtil.toastShortMessage("提交物流信息失败，请重试");
        }
    }

    @Override
    public void onResponse(String response, int id, String path) {
        try {
            Utils.dismissDialog(this);
            switch (path) {
                case "/general/order/refund/logistics":
                    // The IM message is sent only after the server has accepted the logistics
                    // data.
                    ImChat();
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCancel(int id) {

    }

    @Override
    public void onConfirm(int id) {
        switch (id) {
            case 2001://提交物流信息
                getConsultList();
                break;
        }
    }

    private void ImChat(){
        if (!CheckUtil.IsEmpty(shopIm)) {
            // The submitted values are kept in static ConstantUtil fields, where they outlast this
            // screen.
            ConstantUtil.logisticsNo = edit_logistics_number.getText().toString().trim();
            ConstantUtil.logisticsName = edit_logistics_company.getText().toString().trim();
            // The text puts the tracking number and the courier on two lines, with shopIm as the
            // one-to-one receiver.
            V2TIMManager.getInstance().sendC2CTextMessage("快递单号：" + ConstantUtil.logisticsNo+"\n"+"快递公司："+ConstantUtil.logisticsName,
                    shopIm, new V2TIMValueCallback<V2TIMMessage>() {
                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            ToastUtil.toastShortMessage("您已成功提交物流信息");
                            finish();
                        }

                        @Override
                        public void onError(int code, String desc) {
                            // A failed send is only logged, and the screen still closes, since the
                            // server already holds the data.
                            Log.i("信令状态：", "信令发送失败");
                            finish();
                        }
                    });
        }
    }

}
