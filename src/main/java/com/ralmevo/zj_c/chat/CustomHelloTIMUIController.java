/*
 * Builds the content view for one custom chat message and adds it to the message bubble. onDraw
 * picks the layout from the message fields, goodsView and loadImage fill the goods layouts, and
 * openCard handles taps on a card.
 */
package com.ralmevo.zj_c.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.report_chat.ChatUserHomeActivity;
import com.ralmevo.zj_c.home.shop_home.ShopHomeByUserIdActivity;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

/**
 * Draws a custom message in its bubble by custom_type: "1" a user or shop card (a tap opens its
 * home page), "2" a recommended item, "3" an activity item. Other types show a short notice.
 * A card keeps its layout's width in the bubble (a FrameLayout).
 */
public class CustomHelloTIMUIController {

    public static void onDraw(ICustomMessageViewGroup parent, final CustomHelloMessage data) {
        // The application context, not an Activity, is used for inflating, image loading and
        // starting activities, which is why openCard needs FLAG_ACTIVITY_NEW_TASK.
        final Context context = MyApplication.getAppContext();
        View view;
        // The literal is on the left of equals, so a null custom_type falls through to the notice
        // instead of throwing.
        if ("1".equals(data.custom_type)) {
            // With attachToRoot set to false, the throwaway parent only supplies layout params;
            // addMessageContentView attaches the view later.
            view = LayoutInflater.from(context).inflate(R.layout.tuikit_custom_card, new FrameLayout(context), false);
            ((TextView) view.findViewById(R.id.tuikit_card_name)).setText(data.card_nickName);
            loadImage(context, data.card_headImg, (ImageView) view.findViewById(R.id.tuikit_card_head));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCard(context, data);
                }
            });
        } else if ("2".equals(data.custom_type)) {
            // Types 2 and 3 share the goods layout and differ only in which message fields fill
            // it.
            view = goodsView(context, data.recommend_goodsImg, data.recommend_goodsName, data.recommend_goodsPrice);
        } else if ("3".equals(data.custom_type)) {
            view = goodsView(context, data.bargaining_goodsImg, data.bargaining_goodsName, data.bargaining_goodsPrice);
        } else {
            TextView text = new TextView(context);
            text.setText(R.string.tuikit_unsupported_message);
            view = text;
        }
        parent.addMessageContentView(view);
    }

    private static View goodsView(Context context, String image, String name, String price) {
        View view = LayoutInflater.from(context).inflate(R.layout.tuikit_custom_goods, new FrameLayout(context), false);
        ((TextView) view.findViewById(R.id.tuikit_goods_name)).setText(name);
        ((TextView) view.findViewById(R.id.tuikit_goods_price)).setText(price);
        loadImage(context, image, (ImageView) view.findViewById(R.id.tuikit_goods_img));
        return view;
    }

    private static void loadImage(Context context, String url, ImageView into) {
        // The placeholder colour shows until the image arrives. Glide ties the request to the
        // application context, so it is not cancelled when the screen goes away.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.color.tuikit_image_placeholder)).into(into);
    }

    /**
     * card_type "2" is a shop, whose id may carry the 10-character "shopkeeper" prefix; other cards
     * are users, whose IM id the user page takes with card_type 1.
     */
    private static void openCard(Context context, CustomHelloMessage data) {
        // A card with an empty or null id does nothing when tapped.
        if (TextUtils.isEmpty(data.card_userId)) {
            return;
        }
        Intent intent;
        if ("2".equals(data.card_type)) {
            // For example, "shopkeeper123" becomes "123"; an id without the prefix is passed
            // unchanged.
            String userId = data.card_userId.startsWith("shopkeeper") ? data.card_userId.substring(10) : data.card_userId;
            intent = new Intent(context, ShopHomeByUserIdActivity.class)
                    .putExtra("userId", userId)
                    .putExtra("logo", data.card_headImg)
                    .putExtra("name", data.card_nickName);
        } else {
            intent = new Intent(context, ChatUserHomeActivity.class)
                    .putExtra("card_headImg", data.card_headImg)
                    .putExtra("card_nickName", data.card_nickName)
                    .putExtra("card_userId", data.card_userId)
                    .putExtra("card_type", 1);
        }
        // This flag is required to start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
