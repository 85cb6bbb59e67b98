/*
 * Lists blocked friends or shops and lets the user unblock a row in two steps. First a server
 * request deletes the entry, then its response makes the IM SDK's friendship manager remove the
 * user from its block list. The clicked row's index and IM user id stay in pos and userId for the
 * whole chain, and busy ignores further clicks until the chain ends. If the IM step fails,
 * addBlack sends the same entry to the add-black endpoint. The adapter is its own NetUtils
 * callback and tells the calls apart by tag.
 */
package com.ralmevo.zj_c.my.privacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.shop_home.BlackListEnty;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ControlBlackAdapter extends RecyclerView.Adapter<ControlBlackAdapter.ViewHolder> implements NetUtils.Callback {


    private Context context;
    /**
     * setdata stores the caller's list itself, not a copy. ControlBlackFragment passes its
     * pageList, so the removal in deleBlack shrinks that list as well.
     */
    private List<MyBlackListBean.DataBean.ListBean> list = new ArrayList<>();
    private int queryType;//查询类型
    private String userId;
    /**
     * Index of the row being unblocked, set on click and read by every later step of the chain.
     */
    private int pos;
    /** True while a delete chain is running, so a second row cannot overwrite pos and userId. */
    private boolean busy;

    public ControlBlackAdapter(Context context,int type){
        this.context = context;
        this.queryType = type;
    }

    public void setdata(List<MyBlackListBean.DataBean.ListBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void setType(int type){
        this.queryType = type;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_control_black,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.userName.setText(CheckUtil.IsEmpty(list.get(position).getName()) ? "" : list.get(position).getName());
        Glide.with(context).load(list.get(position).getLogo()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang).override(Target.SIZE_ORIGINAL)).into(holder.shop_img);

        holder.resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured when the row is bound. After a removal,
                // notifyDataSetChanged rebinds the rows, so their listeners get current indexes.
                if(ButtonUtils.isFastClick() || busy)return;
                busy = true;
                pos = position;
                // blackType 0 gets the "general" prefix and any other value gets "shopkeeper". For
                // example, blackSub 42 with type 1 gives "shopkeeper42".
                if(list.get(pos).getBlackType() == 0){
                    userId = "general" + list.get(pos).getBlackSub();
                }else userId = "shopkeeper" + list.get(pos).getBlackSub();
                deleteBlackById();
            }
        });
    }

    /**
     * Rebuilds the entry from the row at pos. Its response falls to the default branch in
     * onResponse, which clears busy.
     */
    private void addBlack(){
        PostStringBuilder postStringBuilder = NetUtils.postHttpGetBuilder();
        BlackListEnty entity = new BlackListEnty();
        entity.setBlackSub(list.get(pos).getBlackSub());
        entity.setBlackType(list.get(pos).getBlackType());
        entity.setLogo(list.get(pos).getLogo());//图片
        entity.setName(list.get(pos).getName());//名称
        NetUtils.getDataByPost(postStringBuilder.content(InputToJson.addBlack(entity)),"/general/personal/addBlack", this);
        Utils.showDialog(context);
    }

    /**
     * The path, trailing slash included, must match the case label in onResponse, or the IM step
     * never runs.
     */
    private void deleteBlackById(){
        GetBuilder getBuilder = NetUtils.getHttpGetBuilder();
        getBuilder.addParams("blackSub",""+list.get(pos).getBlackSub()).addParams("blackType",""+list.get(pos).getBlackType());
        NetUtils.getDataByGet(getBuilder,"/general/personal/deleteBlack/", this);
        Utils.showDialog(context);
    }

    /**
     * userId is split on commas, so it may hold several ids, though a click sets only one. On
     * success the row at pos is removed and busy is cleared. On failure addBlack takes over, and
     * busy stays set until its response.
     */
    private void deleBlack(){
        String[] users = userId.split(",");
        List<String> userList = new ArrayList<String>();
        for (String u: users){
            userList.add(u);
        }
        V2TIMManager.getFriendshipManager().deleteFromBlackList(userList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int i, String s) {
                addBlack();
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                list.remove(pos);
                notifyDataSetChanged();
                busy = false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Any failed request ends the chain, both the delete and the add-black one. Errors from
     * closing the dialog are swallowed.
     */
    @Override
    public void onError(Call call, Exception e, int id, String tag) {
        busy = false;
        try {
            Utils.dismissDialog(context);
        }catch (Exception exception){}
    }

    @Override
    public void onResponse(String response, int id, String tag) {
        try {
            Utils.dismissDialog(context);
            // Only a delete response moves on to the IM step. Other responses close the
            // dialog and end the chain.
            switch (tag){
                case "/general/personal/deleteBlack/":
                    deleBlack();
                   break;
                default:
                    busy = false;
                    break;
            }
        }catch (Exception exception){
            busy = false;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView shopName,resetBtn,userName;
        private CircleImageView shop_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            shopName = itemView.findViewById(R.id.shopName);
            resetBtn = itemView.findViewById(R.id.resetBtn);
            shop_img = itemView.findViewById(R.id.shop_img);
            userName = itemView.findViewById(R.id.userName);
        }
    }
}
