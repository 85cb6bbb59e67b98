/*
 * Binds group-buy team entries from PinListBean into item_pin rows, each showing an avatar, a
 * name, a fixed status text and a countdown to the team's close time. Tapping a row goes to
 * OrderConfirmActivity with the team id and the id from setdata when the GPS city equals
 * ConstantUtil.CITY or IS_CHANGE_CITY is set; otherwise it shows a city dialog whose confirmation
 * sets that flag. Countdowns are recorded both in ConstantUtil.countDownTimersPin and on the time
 * view tag. When any one of them finishes, all timers in that list are cancelled and a Message
 * with what 217 is posted through EventBus.
 */
package com.ralmevo.zj_c.home.detail;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.group_buy.OrderConfirmActivity;
import com.ralmevo.zj_c.home.home.PinListBean;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.DailogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PinListAdapter extends RecyclerView.Adapter<PinListAdapter.ViewHolder> implements DailogUtils.DialogCallback {


    /**
     * setdata swaps in the caller's list by reference, and getItemCount calls size() on it, so a
     * null list cannot be used.
     */
    private List<PinListBean.DataBean.ListTeamBean> list = new ArrayList<>();
    private Context context;
    /**
     * Given to the order screen as "subId" for whichever row is tapped.
     */
    private long id;
    /**
     * Only the latest timer created is kept here. The timer for each row lives in the tag of that
     * row's time view.
     */
    private CountDownTimer countDownTimer;

    public PinListAdapter(Context context) {
        this.context = context;
    }

    public void setdata(List<PinListBean.DataBean.ListTeamBean> mlist, long id) {
        this.id = id;
        list = mlist;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pin, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Missing names and icons are reset explicitly, so recycled rows show nothing left over
        // from an earlier entry.
        if (!CheckUtil.IsEmpty(list.get(position).getNickName())) {
            holder.name.setText(list.get(position).getNickName());
        } else {
            holder.name.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getIcon())) {
            Glide.with(context).load(list.get(position).getIcon()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.img);
        } else {
            Glide.with(context).clear(holder.img);
            holder.img.setImageResource(R.mipmap.defalt_sfang);
        }
        holder.num.setText("还差1人拼单成功");
        // The timer left from this holder's previous binding is stopped; otherwise it would keep
        // overwriting the time text of the new entry.
        if (holder.time.getTag() instanceof CountDownTimer) {
            ((CountDownTimer) holder.time.getTag()).cancel();
            holder.time.setTag(null);
        }
        holder.time.setText("");
        // With no close time, the row keeps an empty time text and no timer starts.
        if (!CheckUtil.IsEmpty(list.get(position).getCloseTime())) {
            setRemainTime(list.get(position).getCloseTime(), 1, holder.time);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重复点击
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                // The order screen opens only when the GPS city equals the chosen city, or once
                // the user has confirmed the city dialog.
                if (Constants.GPS_city.equals(ConstantUtil.CITY) || ConstantUtil.IS_CHANGE_CITY) {
                    Intent intent = new Intent(context, OrderConfirmActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("detailType", "2");
                    intent.putExtra("joinId", list.get(position).getTeamId() + "");
                    intent.putExtra("joinType", "2");
                    intent.putExtra("subId", id+"");
                    context.startActivity(intent);
                } else {
                    // Request id 2002 ties this dialog to the check in onConfirm.
                    new DailogUtils().setTitle("您所购买的商品不在您的城市").setContent(null)
                            .setLeftBtnText(null)
                            .setRightBtnText("我知道了")
                            .setLefBtnColor(context.getResources().getColor(R.color.text_999999))
                            .setRightBtnColor(context.getResources().getColor(R.color.blue_2B86FE))
                            .dialog(context, 2002, PinListAdapter.this).show();
                }


            }
        });

    }


    @Override
    public void onConfirm(int type) {
        // Setting the global flag makes later taps skip the city dialog.
        if (type == 2002) {    //城市
            ConstantUtil.IS_CHANGE_CITY = true;

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply row positions.
        return position;
    }

    @Override
    public void onCancel(int type) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView img;
        private TextView name, num, time, goPinBtn;

        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            name = view.findViewById(R.id.name);
            num = view.findViewById(R.id.num);
            time = view.findViewById(R.id.time);
            goPinBtn = view.findViewById(R.id.goPinBtn);
        }
    }

    /**
     * Reads closeTime in the pattern "yyyy-MM-dd HH:mm:ss" using the default time zone and
     * subtracts the current time. If parsing throws, diff stays 0 and the method returns. For
     * example, a close time two minutes ahead gives about 120000 ms, counted down in one-second
     * ticks.
     */
    private void setRemainTime(String closeTime, final int type, final TextView tv) {


        long diff = 0;
        SimpleDateFormat f_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endDate = f_date.parse(closeTime);
            diff = endDate.getTime() - System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Close times that are already past, or that cannot be parsed, start no timer.
        if (diff <= 0) return;



        countDownTimer = new CountDownTimer(diff, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                String remainTime = Utils.getFriendTime(millisUntilFinished);
                // Text is updated only for type 1, which is the only value this adapter passes.
                if (type == 1) {
                    tv.setText(remainTime + "后截止");
                }
            }

            @Override
            public void onFinish() {



                // When one timer finishes, every timer in countDownTimersPin is cancelled and the
                // list is emptied before the Message is posted.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if (!CheckUtil.IsEmpty(ConstantUtil.countDownTimersPin)) {
                            for (int i = 0; i < ConstantUtil.countDownTimersPin.size(); i++) {
                                ConstantUtil.countDownTimersPin.get(i).cancel();
                            }
                            ConstantUtil.countDownTimersPin.clear();
                        }


                        Message message = new Message();
                        message.what = 217;
                        EventBus.getDefault().post(message);
                    }
                }).start();


            }
        };

        // Recording the timer in the shared list lets a finishing timer cancel it. Tagging the
        // view lets a rebind cancel it.
        ConstantUtil.countDownTimersPin.add(countDownTimer);
        tv.setTag(countDownTimer);
        countDownTimer.start();
    }
}
