/*
 * Lists map search results (POIs) by name and address. Tapping a row records its index and asks
 * AreaCodeUtils for the area code at that POI's coordinates. When the lookup succeeds,
 * adCodeSucess posts an EventMapAdrData carrying the coordinates, address, name, city and code. It
 * then finishes the hosting screen if the context is an Activity. The adapter itself is the
 * AreaCodeUtils callback, so pos is what ties the tap to the callback.
 */
package com.ralmevo.zj_c.address;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.chanel.city_select.EventMapAdrData;
import com.ralmevo.zj_c.utils.AreaCodeUtils;
import com.ralmevo.zj_c.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdrSelectAdapter extends RecyclerView.Adapter<AdrSelectAdapter.ViewHolder> implements AreaCodeUtils.Callback {
 private List<PoiInfo> list = new ArrayList<>();
 private Context context;
 /**
  * Stays -1 until a row is tapped. adCodeSucess and getAreaCode read the entry at this index.
  */
 private int pos = -1;
 private int queryType;

 public AdrSelectAdapter(Context context) {
  this.context = context;
 }

 public void setdata(List<PoiInfo> datas) {
  this.list = datas;
  notifyDataSetChanged();
 }

 @Override
 public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  View v = LayoutInflater.from(context).inflate(R.layout.item_adrselect, parent, false);
  ViewHolder vh = new ViewHolder(v);
  return vh;
 }

 @Override
 public void onBindViewHolder(final ViewHolder holder, final int position) {
  // An empty address or name clears that view's text.
  if (!CheckUtil.IsEmpty(list.get(position).getAddress())) {
   holder.adrDesc.setText(list.get(position).getAddress());
  } else {
   holder.adrDesc.setText("");
  }

  if (!CheckUtil.IsEmpty(list.get(position).getName())) {
   holder.adrName.setText(list.get(position).getName());
  } else {
   holder.adrName.setText("");
  }
  holder.itemView.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    if (ButtonUtils.isFastClick()) {
     return;
    }
    // pos must be set before the lookup starts, because the callback has no other way to know
    // which POI was chosen.
    pos = position;
    getAreaCode();
   }
  });
 }

 private void getAreaCode() {
  // The lookup uses the chosen POI's location; the code is delivered asynchronously to
  // adCodeSucess.
  new AreaCodeUtils().getInstance().setCallback(AdrSelectAdapter.this).getAreaCodeByLatLng(new LatLng(list.get(pos).location.latitude, list.get(pos).location.longitude));
 }

 @Override
 public int getItemCount() {
  return list.size();
 }


 public class ViewHolder extends RecyclerView.ViewHolder {

  private TextView adrName;
  private TextView adrDesc;

  public ViewHolder(View itemView) {
   super(itemView);
   adrDesc = itemView.findViewById(R.id.adrDesc);
   adrName = itemView.findViewById(R.id.adrName);
  }
 }

 @Override
 public long getItemId(int position) {
  return position;
 }

 @Override
 public void adCodeSucess(String code) {
  // 304 is the event type AddressAddActivity listens for
  EventBus.getDefault().post(new EventMapAdrData()
    .setLatitude(list.get(pos).getLocation().latitude)
    .setLongitude(list.get(pos).getLocation().longitude)
    .setAdrContent(list.get(pos).getAddress())
    .setAdrName(list.get(pos).getName())
    .setCity(list.get(pos).getCity())
    .setAreaCode(code)
    .setTypeCode(304));
  // Closing the picker returns the user to the screen that receives the event. A non-Activity
  // context is left open.
  if (Activity.class.isInstance(context)) {
   ((Activity) context).finish();
  }
 }
}
