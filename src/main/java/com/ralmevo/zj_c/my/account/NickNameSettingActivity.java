/*
 * Edits and saves the user's nickname. A text watcher limits the field to 15 characters and keeps
 * a "n/15" counter up to date. The right-hand "保存" action rejects empty input and posts the name.
 * A result that NetUtils.checkNetResult accepts shows a toast and closes the screen, while a
 * rejected one leaves the screen open.
 */
package com.ralmevo.zj_c.my.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import okhttp3.Call;

public class NickNameSettingActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {
    private EditText edit;
    private TextView size_tip;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nick_name_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name_setting);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        //设置左边监听
        setLeftTextOrImageListener(this);
        setMiddleTitleText("昵称更改");
        setRightText("保存");
        setRightTextOrImageListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        edit = (EditText) findViewById(R.id.edit);
        size_tip = (TextView) findViewById(R.id.size_tip);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text returns before the counter update. Input longer than 15 characters is
                // cut to its first 15. For example, pasting 17 characters shows a toast, keeps 15,
                // and the setText call runs this watcher again, which then takes the else branch
                // and shows "15/15".
                if (CheckUtil.IsEmpty(edit.getText().toString())) return;
                if (edit.getText().toString().length() > 15) {
                    ToastUtil.toastShortMessage("最多只能输入15字哦！");
                    edit.setText(edit.getText().toString().substring(0, 15));
                    size_tip.setText(edit.getText().toString().length() + "/15");
                } else {
                    size_tip.setText(edit.getText().toString().length() + "/15");
                }


            }
        });
    }

    @Override
    public void onClick(View view) {
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                //保存
                if (CheckUtil.IsEmpty(edit.getText().toString())) {
                    ToastUtils.showShort("请先设置昵称");
                    return;
                }
                updateNick(edit.getText().toString());
                break;
        }
    }

    //更新昵称
    private void updateNick(String nickString) {
        // A blocking dialog stays up until onResponse or onError closes it.
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder().content(InputToJson.setUserNickName(nickString)), "/general/personal/updateInfo/", this);
        Utils.showDialog(this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(NickNameSettingActivity.this);
        } catch (Exception x) {
        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            Utils.dismissDialog(NickNameSettingActivity.this);
            // A response rejected here leaves the screen open with the typed name, so the user can
            // retry.
            if(!NetUtils.checkNetResult(response)){
                return;
            }
            ToastUtils.showShort("设置成功");
            finish();
        } catch (Exception e) {

        }
    }
}
