/*
 * A RecyclerView adapter for the saved-address list that binds name, tag, phone and the full
 * address of each entry. The edit button opens AddressAddActivity with that entry's bean, and a
 * tap on the row body goes to the listener set with setListener. The delete button stores its row
 * index in positions and shows a confirmation dialog. On confirmation the adapter sends the delete
 * request itself, and on success removes that entry and refreshes the list. The adapter serves as
 * the dialog callback and the network callback itself.
 */
package com.ralmevo.zj_c.address;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.my.OnClickItemHistoryBase;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.DailogUtils;

import ezy.ui.view.RoundButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AdrListAdapter extends RecyclerView.Adapter<AdrListAdapter.ViewHolder> implements DailogUtils.DialogCallback, NetUtils.Callback {
 private List<AdrListBean.DataBean> list = new ArrayList<>();
 private Context context;
 private OnClickItemHistoryBase onClickItemHistoryBase;
 /**
  * Index of the row whose delete button was tapped last. It links the tap, deletAdrById and
  * onResponse, so a second tap before the response arrives changes which entry is removed.
  */
 private int positions;
 private String city;

 public AdrListAdapter(Context context) {
  this.context = context;
 }

 /**
  * Keeps the given list reference rather than a copy, then redraws every row.
  */
 public void setdata(List<AdrListBean.DataBean> datas) {
  this.list = datas;
  notifyDataSetChanged();
 }

 @Override
 public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  View v = LayoutInflater.from(context).inflate(R.layout.item_adr_list, parent, false);
  ViewHolder vh = new ViewHolder(v);
  return vh;
 }

 @Override
 public void onBindViewHolder(final ViewHolder holder, final int position) {
  holder.userName.setText(list.get(position).getName());
  holder.tag.setText(list.get(position).getTag());
  holder.phone.setText(list.get(position).getPhone());
  // Address and detail are joined with no separator, e.g. "X" and "Y" become "XY".
  holder.adrDesc.setText(list.get(position).getAddress() + list.get(position).getAddressInfo());
  holder.editBtn.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    if (ButtonUtils.isFastClick()) {
     return;
    }
    // "data" is the key AddressAddActivity reads to enter edit mode.
    ActivityUtils.startActivity(new Intent(context, AddressAddActivity.class).putExtra("data", (Serializable) list.get(position)));
   }
  });
  // Only filters fast clicks; a whole-row tap triggers nothing else here.
  holder.itemView.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    if (ButtonUtils.isFastClick()) {
     return;
    }
   }
  });
  holder.adr_list_item.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // The listener is called without a null check, so setListener must be called before rows can
    // be tapped.
    onClickItemHistoryBase.onitem(v, position);
   }
  });
  holder.btnDelete.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // position is the value captured when this row was bound.
    positions = position;
    popDeleteAdr();
   }
  });

 }

 @Override
 public int getItemCount() {
  return list.size();
 }


 private void popDeleteAdr() {
  new DailogUtils().setTitle(null)
    .setContent("确定要删除该地址吗？")
    .setLeftBtnText("取消").setRightBtnText("删除")
    .setLefBtnColor(context.getResources().getColor(R.color.text_999999))
    .setRightBtnColor(context.getResources().getColor(R.color.blue_2B86FE))
    .dialog(context, 2001, this).show();
 }

 /**
  * The id comes from the entry at positions, the row chosen before the dialog opened.
  */
 private void deletAdrById() {
  NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("id", "" + list.get(positions).getId()), "/general/personal/delAddressById/", AdrListAdapter.this);
  Utils.showDialog(context);
 }

 @Override
 public void onCancel(int dialogId) {

 }

 @Override
 public void onConfirm(int dialogId) {
  if (dialogId == 2001) {
   deletAdrById();
  }
 }

 public class ViewHolder extends RecyclerView.ViewHolder {
  private TextView userName;
  private TextView phone;
  private RoundButton tag;
  private TextView adrDesc;
  private RelativeLayout editBtn;
  private Button btnDelete;
  private LinearLayout adr_list_item;
  private SwipeMenuLayout swipeMenuLayout;

  public ViewHolder(View itemView) {
   super(itemView);
   adr_list_item = itemView.findViewById(R.id.adr_list_item);
   userName = itemView.findViewById(R.id.userName);
   phone = itemView.findViewById(R.id.phone);
   tag = itemView.findViewById(R.id.tag);
   adrDesc = itemView.findViewById(R.id.adrDesc);
   editBtn = itemView.findViewById(R.id.editBtn);
   btnDelete = itemView.findViewById(R.id.btnDelete);
   swipeMenuLayout = itemView.findViewById(R.id.swipeMenuLayout);
  }
 }

 @Override
 public long getItemId(int position) {
  // Row ids are simply positions, so they change whenever entries shift.
  return position;
 }

 public void setListener(OnClickItemHistoryBase onItemHistoryBase) {
  this.onClickItemHistoryBase = onItemHistoryBase;
 }

 @Override
 public void onError(Call call, Exception e, int id, String which) {
  try {
   Utils.dismissDialog(context);
   ToastUtils.showShort("删除失败");
  } catch (Exception e1) {
  }
 }

 @Override
 public void onResponse(String string, int id, String which) {
  try {
   Utils.dismissDialog(context);
   switch (which) {
    case "/general/personal/delAddressById/":
     // Removes the entry at positions and rebinds everything; deleting row 1 of 5 leaves 4 rows,
     // and the old rows 2 to 4 move up one place.
     list.remove(positions);
     notifyDataSetChanged();
     ToastUtils.showShort("删除成功");
     break;

   }
  } catch (Exception e) {

  }
 }

}
