/*
 * Shows tag names, one per row, from a list and a network callback passed to the constructor. The
 * adapter holds the caller's list object and only reads it. getShopData builds a GET request for
 * shops by map. It sends the tag id, the position, the place type, page 1 and 40 items per page,
 * and passes the reply to the given callback. It shows a loading dialog once the request is
 * issued.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.home.TagBean;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MapTagsAdapter extends RecyclerView.Adapter<MapTagsAdapter.ViewHolder> {
    /**
     * Used to inflate rows and to show the loading dialog.
     */
    private Context context;

    /** 标签 **/
    private List<TagBean> list = new ArrayList<>();
    /**
     * Callback given at construction; getShopData takes its own callback parameter, which hides
     * this field inside that method.
     */
    private NetUtils.Callback callback;

    /**
     * The list is stored as given, so its size at bind time sets the row count.
     */
    public MapTagsAdapter(Context context, List<TagBean> list, NetUtils.Callback callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag_map, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An empty list binds nothing. A row whose tag name is empty shows no text.
        if (list.size() > 0){
            if (!CheckUtil.IsEmpty(list.get(position).getTabName())){
                holder.tag_text.setText(list.get(position).getTabName());
            } else {
                holder.tag_text.setText("");
            }

            holder.itemView.setOnClickListener((view)->{

            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * All values go out as strings. It asks only for the first page of at most 40 shops, so any
     * shops past that are not fetched.
     */
    private void getShopData(String tagId,String lat,String lon,String shopType,NetUtils.Callback callback){
        NetUtils.getDataByGet(
                NetUtils.getHttpGetBuilder()
                        .addParams("labelId",tagId)//标签id
                        .addParams("lat",lat)//纬度
                        .addParams("lon",lon)//经度
                        .addParams("pageNum","1")//页码
                        .addParams("pageSize","40")//页码条数
                        .addParams("type",shopType)//选择地点类型
                , "/general/homefeed/public/shopListByMap/", callback);
        // The dialog is shown right after the request is queued.
        Utils.showDialog(context);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it changes when rows shift.
        return position;
    }

    /**
     * Holds the one TextView each row needs, found once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tag_text;
        public ViewHolder(View view) {
            super(view);
            tag_text = (TextView) view.findViewById(R.id.tag_text);
        }
    }
}
