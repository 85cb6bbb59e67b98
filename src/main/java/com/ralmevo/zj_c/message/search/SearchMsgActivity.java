/*
 * Screen that searches the locally stored chat-user history as the user types. Each edit of the
 * search box queries the database controller with the box text, then passes the results and that
 * same text to the first list's adapter, which highlights the text in each name. An empty box
 * clears that list without querying. initView must run after setContentView because it looks up
 * its views in that layout.
 */
package com.ralmevo.zj_c.message.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.sqlite.controller.DbChatUserController;
import com.ralmevo.zj_c.sqlite.entity.ChatUserHistory;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;

public class SearchMsgActivity extends AppCompatActivity {

    /**
     * Each list gets a vertical LinearLayoutManager and its own UserSearchAdapter in initView.
     */
    private RecyclerView recyclerView1, recyclerView2;
    private EditText search_edit;
    private UserSearchAdapter adapter, adapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_msg);
        initView();
    }

    private void initView() {

        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        StatusBarUtil2.setPaddingSmart(this, findViewById(R.id.title_bar));

        // Registers this screen with the app-wide ActivityManager singleton.
        ActivityManager.getActivityManager().addActivity(this);

        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        search_edit = findViewById(R.id.search_edit);

        recyclerView1.setLayoutManager(new LinearLayoutManager(this));
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        search_edit.addTextChangedListener(textWatcher);

        adapter = new UserSearchAdapter(this);
        adapter2 = new UserSearchAdapter(this);
        recyclerView1.setAdapter(adapter);
        recyclerView2.setAdapter(adapter2);
    }

    private void getDataByKey() {
        // Reads the box text again instead of using the Editable passed to afterTextChanged.
        List<ChatUserHistory> data = DbChatUserController.getInstance(this).searchByWhereKey(search_edit.getText().toString());

        // Both branches pass the typed text as the highlight key. When nothing matches, a fresh
        // empty list replaces the old results, so no rows are shown.
        if (data.size() > 0) {
            adapter.setdata(data,search_edit.getText().toString());
        } else {
            adapter.setdata(new ArrayList<>(), search_edit.getText().toString());
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank input, as judged by CheckUtil.IsEmpty, clears the results with an empty key
            // and skips the query. Any other text runs a database search on every keystroke.
            if (CheckUtil.IsEmpty(search_edit.getText().toString())) {
                adapter.setdata(new ArrayList<>(), "");
            } else {
                getDataByKey();
            }
        }
    };

}
