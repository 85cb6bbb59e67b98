/*
 * A form for creating or editing a delivery address. If the intent carries a serialized "data"
 * bean, initView fills the fields from it, keeps its id, codes and coordinates, and shows the
 * delete button; without a bean the form starts blank. The address itself is picked in
 * AdrSelectByMapActivity and comes back as an EventBus event with type code 304, which updates the
 * address, area code, coordinates and city. Saving validates the inputs and posts JSON; deleting
 * asks for confirmation and then sends a GET. Both results arrive in onResponse or onError, which
 * tell the requests apart by endpoint path and close the screen on success.
 */
package com.ralmevo.zj_c.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.chanel.city_select.EventMapAdrData;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.AttachPopupUtils;
import com.ralmevo.zj_c.utils.view.DailogUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressAddActivity extends BaseActivity implements View.OnClickListener, AttachPopupUtils.AttachCallback, NetUtils.Callback, DailogUtils.DialogCallback {
 private SwitchView isDefalt;
 private TextView adrBtn;
 private TextView tagBtn;
 private EditText userName;
 private EditText phone;
 private EditText adrinfo;

 /**
  * Holds the edited bean's id and stays empty for a new address. It is always passed as the first
  * argument when the save JSON is built.
  */
 private String adrId = "";
 private RelativeLayout deleteBtn;
 /**
  * Mirrors each toggle into the switch's opened state. subData reads that state with isOpened to
  * send "1" or "0".
  */
 SwitchView.OnStateChangedListener stateChangedListener = new SwitchView.OnStateChangedListener() {
  @Override
  public void toggleToOn(SwitchView view) {
   isDefalt.setOpened(true);
  }

  @Override
  public void toggleToOff(SwitchView view) {
   isDefalt.setOpened(false);

  }

 };
 /**
  * The chosen address, its codes and coordinates are kept in fields rather than read back from
  * views. subData checks address, not adrBtn's text.
  */
 private String address = "";
 private String areaCode = "";
 private String latitude = "";
 private String longitude = "";
 private String city = "";
 private AdrListBean.DataBean data;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_address_add);
  initView();
 }

 @Override
 protected void initActionBar() {
  super.initActionBar();
  // The isRegistered check stops a repeated call from registering twice, which EventBus rejects
  // with an exception.
  if (!EventBus.getDefault().isRegistered(this)) {
   EventBus.getDefault().register(AddressAddActivity.this);
  }
  setLeftTextOrImageListener(this);
  setMiddleTitleText("添加地址");
  setRightText("保存");
  setRightTextOrImageListener(this);
 }

 @Override
 protected void initView() {
  super.initView();
  initActionBar();
  isDefalt = findViewById(R.id.isDefalt);
  adrBtn = findViewById(R.id.adrBtn);
  tagBtn = findViewById(R.id.tagBtn);
  userName = findViewById(R.id.userName);
  phone = findViewById(R.id.phone);
  adrinfo = findViewById(R.id.adrinfo);
  deleteBtn = findViewById(R.id.deleteBtn);
  adrBtn.setOnClickListener(this);
  tagBtn.setOnClickListener(this);
  deleteBtn.setOnClickListener(this);
  adrBtn.setMovementMethod(ScrollingMovementMethod.getInstance());

  isDefalt.setOnStateChangedListener(stateChangedListener);
  // The extra is null when the screen is opened to add a new address.
  data = (AdrListBean.DataBean) getIntent().getSerializableExtra("data");
  if (data != null) {
   deleteBtn.setVisibility(View.VISIBLE);
   // A status of 1 opens the switch, marking the address as the default.
   isDefalt.setOpened(data.getStatus() == 1);
   tagBtn.setText(data.getTag());
   adrinfo.setText(data.getAddressInfo());
   adrBtn.setText(data.getAddress());
   phone.setText(data.getPhone());
   userName.setText(data.getName());
   address = data.getAddress();
   // Prefixing "" turns the code and the id into strings for the JSON builder and the map picker.
   areaCode = "" + data.getCounCode();
   latitude = data.getLatitude();
   longitude = data.getLongitude();
   adrId = "" + data.getId();
   // Converts the stored city code into the city value that is handed to the map picker.
   city = Utils.getCityByCode(this, "" + data.getCityCode());
  } else {
   deleteBtn.setVisibility(View.GONE);
  }
 }

 @Override
 public void onClick(View v) {
  // Drops a rapid repeat tap, so one burst of taps cannot start two saves or two dialogs.
  if (ButtonUtils.isFastClick()) {
   return;
  }
  switch (v.getId()) {
   case R.id.rl_left_imageview:
    finish();
    break;
   case R.id.adrBtn:
    // The current address and coordinates are passed in so the picker can start from them. The
    // picked place does not come back as an activity result but through onGetMessageEvent.
    Intent intent = new Intent(AddressAddActivity.this, AdrSelectByMapActivity.class);
    intent.putExtra("address", address);
    intent.putExtra("latitude", latitude);
    intent.putExtra("longitude", longitude);
    intent.putExtra("city", city);
    ActivityUtils.startActivity(intent);
    break;
   case R.id.tagBtn:
    tagPoup(tagBtn);
    break;
   case R.id.title_right_textview:
    subData();
    break;
   case R.id.deleteBtn:
    popDeleteAdr();
    break;

  }
 }

 /**
  * Dialog id 2001 routes the delete button to onConfirm, which sends the delete request.
  */
 private void popDeleteAdr() {
  new DailogUtils().setTitle(null)
    .setContent("确定要删除该地址吗？")
    .setLeftBtnText("取消").setRightBtnText("删除")
    .setLefBtnColor(getResources().getColor(R.color.text_999999))
    .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
    .dialog(AddressAddActivity.this, 2001, this).show();

 }

 /**
  * The checks run in a fixed order: name, phone present, phone format, address chosen, detail
  * filled. The first failure shows a toast and returns before any request is built.
  */
 private void subData() {
  if (CheckUtil.IsEmpty(userName.getText().toString())) {
   ToastUtils.showShort("请选择收货人姓名");
   return;
  }
  if (CheckUtil.IsEmpty(phone.getText().toString())) {
   ToastUtils.showShort("请填写收货人手机号");
   return;
  }
  if (!Utils.isMobileNO(phone.getText().toString())) {
   ToastUtils.showShort("请输入正确的手机号");
   return;
  }
  if (CheckUtil.IsEmpty(address)) {
   ToastUtils.showShort("请选择收货地址");
   return;
  }
  if (CheckUtil.IsEmpty(adrinfo.getText().toString())) {
   ToastUtils.showShort("请填写详细地址");
   return;
  }
  PostStringBuilder builder = NetUtils.postHttpGetBuilder();
  String json = InputToJson.saveAdr(adrId, address, adrinfo.getText().toString(), areaCode, latitude, longitude, userName.getText().toString(), phone.getText().toString(), isDefalt.isOpened() ? "1" : "0", tagBtn.getText().toString());
  builder.content(json);
  LogUtils.e(json);
  NetUtils.getDataByPost(builder, "/general/personal/saveAddress/", AddressAddActivity.this);
  // The loading dialog is dismissed in onResponse or onError, whichever arrives.
  Utils.showDialog(AddressAddActivity.this);
 }

 /**
  * Reads data directly; deleteBtn is visible only when a bean was passed in, so this runs only in
  * edit mode.
  */
 private void deletAdrById() {
  NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("id", "" + data.getId()), "/general/personal/delAddressById/", AddressAddActivity.this);
  Utils.showDialog(AddressAddActivity.this);
 }

 @Override
 public void onError(Call call, Exception e, int id, String which) {
  // A failed request only dismisses the dialog, leaving the form and its inputs in place for a
  // retry.
  try {
   Utils.dismissDialog(AddressAddActivity.this);
  } catch (Exception e1) {
  }
 }

 @Override
 public void onResponse(String string, int id, String which) {
  try {
   Utils.dismissDialog(AddressAddActivity.this);
   // which is the endpoint path given to NetUtils, so these cases must match those strings
   // exactly.
   switch (which) {
    case "/general/personal/saveAddress/":
     finish();
     break;
    case "/general/personal/delAddressById/":
     finish();
     break;
   }
  } catch (Exception e) {

  }
 }

 /**
  * The popup returns the tapped label through onSelectListener with id 2001.
  */
 private void tagPoup(View view) {
  String[] items = new String[]{"公司", "家", "学校"};
  AttachPopupUtils.popAttach(view, context, items,
    new int[]{}, AddressAddActivity.this, R.layout.attach_layout, R.layout.item_attachpop, 2001).show();
 }

 @Override
 public void onSelectListener(int pos, String post, int dialogId) {
  if (dialogId == 2001) {
   tagBtn.setText(post);
  }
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

 @Subscribe(threadMode = ThreadMode.MAIN)
 public void onGetMessageEvent(EventMapAdrData messageEvent) {
  // Events with any other type code are ignored.
  if (messageEvent.getTypeCode() == 304) {
   city=messageEvent.getCity();
   address = messageEvent.getAdrName();
   areaCode = messageEvent.getAreaCode();
   // The coordinates are stored as strings, the same form used when they come from an edited bean.
   latitude = messageEvent.getLatitude() + "";
   longitude = messageEvent.getLongitude() + "";
   adrBtn.setText(address);
  }
 }

 @Override
 protected void onDestroy() {
  super.onDestroy();
  // Matches the registration done in initActionBar.
  EventBus.getDefault().unregister(this);
 }

 @Override
 protected int getLayoutId() {
  return R.layout.activity_address_add;
 }
}
