package com.ralmevo.zj_c.tuikit.uikit.modules.group.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralmevo.zj_c.R;

/**
 * Picks a member of the chat in the "groupInfo" extra to mention. The IM service has one-to-one
 * chats only, whose one other member is the chat's id. A pick returns RESULT_MEMBER_SELECTED with
 * the member's id ("user_id_select") and name ("user_namecard_select").
 */
public class StartGroupMemberSelectActivity extends AppCompatActivity {

    public static final int RESULT_MEMBER_SELECTED = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tuikit_select_member);
        GroupInfo groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        final String id = groupInfo.getId();
        final String name = TextUtils.isEmpty(groupInfo.getChatName()) ? id : groupInfo.getChatName();

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{name}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                Intent data = new Intent();
                data.putExtra("user_id_select", id);
                data.putExtra("user_namecard_select", name);
                setResult(RESULT_MEMBER_SELECTED, data);
                finish();
            }
        });
        setContentView(list);
    }
}
