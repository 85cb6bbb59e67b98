/*
 * Fragment for the personal-functions panel. It inflates one layout, makes itself the click
 * listener for four entry views, and in onClick maps each view id to an activity to open. Taps
 * that ButtonUtils.isFastClick judges too quick are dropped before any navigation.
 */
package com.ralmevo.zj_c.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.address.AdressListActivity;
import com.ralmevo.zj_c.my.collection.MyCollectionActivity;
import com.ralmevo.zj_c.my.evaluate.MyEvaluateActivity;
import com.ralmevo.zj_c.my.interest.MyInterestActivity;

/**
 * 我的功能
 */
public class FunctionFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view kept so initView can find the buttons. onCreateView sets it before calling
     * initView.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_function, container, false);
        initView();
        return view;
    }

    private void initView() {
        // 我的兴趣爱好
        view.findViewById(R.id.myInterestBtn).setOnClickListener(this);
        // 我的地址
        view.findViewById(R.id.myAdrBtn).setOnClickListener(this);
        // 我的收藏
        view.findViewById(R.id.myCollectBtn).setOnClickListener(this);
        // 我的评价
        view.findViewById(R.id.myEvalBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.myInterestBtn:
                ActivityUtils.startActivity(new Intent(getActivity(), MyInterestActivity.class));
                break;
            case R.id.myAdrBtn:
                // Only the address entry passes an extra: isMine set to true.
                ActivityUtils.startActivity(new Intent(getActivity(), AdressListActivity.class).putExtra("isMine", true));
                break;
            case R.id.myCollectBtn:
                ActivityUtils.startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.myEvalBtn:
                ActivityUtils.startActivity(new Intent(getActivity(), MyEvaluateActivity.class));
                break;
        }
    }
}
