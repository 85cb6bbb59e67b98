/*
 * Binds each tag's name and address into rows inflated from item_adrselect. setdata keeps the
 * caller's list by reference and redraws everything, so changes the caller makes to that list show
 * up after its next notify call.
 */
package com.ralmevo.zj_c.home.chanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.ViewHolder> {


    private Context context;
    private String city;
    /**
     * Starts empty so getItemCount returns 0 before setdata is called.
     */
    private List<TagsDataBean.DataBean.TagListBean> list = new ArrayList<>();

    public TagListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored as given, not copied, and every row is redrawn.
     */
    public void setdata(List<TagsDataBean.DataBean.TagListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public TagListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_adrselect, viewGroup, false);
        return new TagListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TagListAdapter.ViewHolder viewHolder, int i) {

        // A null or empty address or name is shown as an empty string, so a reused row never keeps
        // the previous tag's text.
        if (list.size() > 0) {
            // Empty address or name clears the view's text.
            if (!CheckUtil.IsEmpty(list.get(i).getAddress())) {
                viewHolder.adrDesc.setText(list.get(i).getAddress());
            } else {
                viewHolder.adrDesc.setText("");
            }
            if (!CheckUtil.IsEmpty(list.get(i).getName())) {
                viewHolder.adrName.setText(list.get(i).getName());
            } else {
                viewHolder.adrName.setText("");
            }

        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The position itself is returned as the id, so an item's id changes when rows before it
        // are removed.
        return position;
    }

    /**
     * Holds the two text views looked up once per inflated row, so binding does not repeat the
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView adrName, adrDesc;

        public ViewHolder(View view) {
            super(view);
            adrDesc = view.findViewById(R.id.adrDesc);
            adrName = view.findViewById(R.id.adrName);
        }

    }


}
