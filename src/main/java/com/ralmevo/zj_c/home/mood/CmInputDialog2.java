/*
 * Bottom popup that takes reply text and posts it as a first- or second-level comment. The type
 * string passed to the full constructor drives the whole flow: it selects commentType, which
 * request body is built, which endpoint is called, and which EventBus event is posted on success.
 * onClick builds and sends the request, and the class receives the result through its own
 * NetUtils.Callback methods. The popup closes only after a successful response.
 */
package com.ralmevo.zj_c.home.mood;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class CmInputDialog2 extends BottomPopupView implements View.OnClickListener, NetUtils.Callback {


    private EditText content_edit;
    private String relation_id = "";
    private String fromId = "";  //被回复用户id
    private String pid = "";  //父id
    /**
     * Expected values take the form "home_one", "mood_two" and so on; matching below is by
     * contains() or by exact equals(), depending on the step.
     */
    private String type = "";
    private String commentType = "";
    private String replyId = "";
    private Context context;

    public CmInputDialog2(Activity context, String relation_id, String fromId, String pid, String type, String replyId) {
        super(context);
        this.context = context;
        this.relation_id = relation_id;
        this.fromId = fromId;
        this.pid = pid;
        this.type = type;
        this.replyId = replyId;
        // The first matching substring wins, so "mood" is checked before "home" and "evaluate". If
        // none match, commentType stays "".
        if (type.contains("mood")) {
            commentType = "3";
        } else if (type.contains("home")) {
            commentType = "1";
        } else if (type.contains("evaluate")) {
            commentType = "2";
        }
    }

    /**
     * This constructor leaves type and the ids as "", so a send from this instance never matches
     * any endpoint or event type by name.
     */
    public CmInputDialog2(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        content_edit = findViewById(R.id.content_edit);
        findViewById(R.id.sendBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped here, so a double tap sends one request.
        if (ButtonUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.sendBtn:
                if (CheckUtil.IsEmpty(content_edit.getText().toString())) {
                    ToastUtils.showShort("请先添加回复内容");
                } else {
                    // Only a type containing "one" returns early. An empty type, or any other
                    // value, falls through to the second-level request.
                    if (CheckUtil.IsEmpty(type)) {
                    } else if (type.contains("one")) {
                        addOneComent();
                        Utils.showDialog(context);
                        return;
                    }
                    addTwoComent();
                    Utils.showDialog(context);

                }
                break;
        }
    }

    //一级留言
    private void addOneComent() {
        PostStringBuilder builder = NetUtils.postHttpGetBuilder();
        // The first-level body carries no fromId or pid, unlike addTwoComent.
        String s = InputToJson.addOneComment(commentType, content_edit.getText().toString(), relation_id, replyId);
        builder.content(s);
        Log.e("DSDSDSDS", "subData: " + s);

        // Only these exact two names use addComment. Any other value, such as "mood_one", goes to
        // addMoodComment.
        if (type.equals("home_one") || type.equals("evaluate_one")) {
            NetUtils.getDataByPost(builder, "/general/homefeed/addComment/", this);
        } else {
            NetUtils.getDataByPost(builder, "/general/homefeed/addMoodComment/", this);
            Utils.showDialog(context);
        }
    }

    //二级留言
    private void addTwoComent() {
        PostStringBuilder builder = NetUtils.postHttpGetBuilder();
        String s = InputToJson.addTwoComment(commentType, content_edit.getText().toString(), fromId, pid, relation_id, replyId);
        builder.content(s);
        Log.e("DSDSDSDS", "subData: " + s);

        // This mirrors addOneComent but uses the second-level body with fromId and pid. The
        // non-short-circuit | still yields true if either name matches.
        if (type.equals("home_two") | type.equals("evaluate_two")) {
            NetUtils.getDataByPost(builder, "/general/homefeed/addComment/", this);
        } else {
            NetUtils.getDataByPost(builder, "/general/homefeed/addMoodComment/", this);
            Utils.showDialog(context);
        }
    }

    @Override
    public void onError(Call call, Exception e, int i, String s) {
        // Failures leave the popup open with its text intact, so the user can send again.
        try {
            Utils.dismissDialog(context);
            ToastUtils.showShort("回复失败");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResponse(String data, int i, String from) {
        try {
            Utils.dismissDialog(context);
            // A response that fails the server-level check returns before posting an event or
            // dismissing, so the popup stays open.
            if (!NetUtils.checkNetResult(data)) {
                return;
            }

            // The event code tells listeners which list to refresh. A type outside these six cases
            // posts no event but still shows success and closes.
            switch (type) {
                case "home_one":
                    EventBus.getDefault().post(new EventbusData().setType(1041));
                    break;
                case "mood_one":
                    EventBus.getDefault().post(new EventbusData().setType(104));
                    break;
                case "evaluate_one":
                    EventBus.getDefault().post(new EventbusData().setType(10085));
                    break;
                case "home_two":
                    EventBus.getDefault().post(new EventbusData().setType(1052));
                    break;
                case "mood_two":
                    EventBus.getDefault().post(new EventbusData().setType(105));
                    break;
                case "evaluate_two":
                    EventBus.getDefault().post(new EventbusData().setType(10086));
                    break;
            }
            ToastUtils.showShort("回复成功");
            Utils.dismissDialog(context);
            dismiss();
        } catch (Exception e) {
        }
    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The popup is capped at 55% of the window height, for example a 2000 px window gives
     * int(1100.0) = 1100 px.
     */
    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.55f);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.input_dialog;
    }
}
