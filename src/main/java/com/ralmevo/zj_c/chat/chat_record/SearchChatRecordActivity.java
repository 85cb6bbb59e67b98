/*
 * Screen for searching stored chat messages by keyword. Each edit of the search field runs
 * DbController.searchByWhereKey with the current text and hands the key and results to
 * ChatRecordAdapter, which highlights the key. Clearing the field shows an empty list. The
 * ChatInfo from the launching intent goes to the adapter, so any tapped result opens that
 * conversation.
 */
package com.ralmevo.zj_c.chat.chat_record;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.sqlite.controller.DbController;
import com.ralmevo.zj_c.sqlite.entity.MsgHistory;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索聊天记录
 */
public class SearchChatRecordActivity extends AppCompatActivity {
    private EditText search_key;
    private RecyclerView recyclerView;
    private ChatRecordAdapter adapter;
    private ChatInfo chatInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the status-bar helpers and initView look up views such as
        // title_bar.
        setContentView(R.layout.activity_search_chat_record);
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        StatusBarUtil2.setPaddingSmart(this,findViewById(R.id.title_bar));
        initView();
    }

    private void initView(){
        // Registers this screen with the app-wide ActivityManager.
        ActivityManager.getActivityManager().addActivity(this);
        // May be null if the caller sent no "chatInfo" extra; it is passed to the adapter
        // unchecked.
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        recyclerView = findViewById(R.id.recyclerView);
        search_key = findViewById(R.id.search_key);
        search_key.addTextChangedListener(textWatcher);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and shows rows only after the first non-empty search.
        adapter  = new ChatRecordAdapter(this, chatInfo);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Only afterTextChanged does work; the other two callbacks are left empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An empty field resets both the key and the rows, so old highlights and results do
            // not stay on screen.
            if (CheckUtil.IsEmpty(search_key.getText().toString())){
                adapter.setKey("", new ArrayList<MsgHistory>());
            }else {
                // The query runs on every keystroke, on the UI thread where TextWatcher callbacks
                // are delivered.
                getDataByKey();
            }
        }
    };
    private void getDataByKey(){
        // The text is read again here, so the query and the highlight key are the field's current
        // contents.
        List<MsgHistory> list = DbController.getInstance(this).searchByWhereKey(search_key.getText().toString());
        adapter.setKey(search_key.getText().toString(), list);
    }
}
