/*
 * Shows the chat's messages in a RecyclerView. An inner adapter puts a spacer row before the
 * messages. Each message row shows either the left or the right avatar, depending on whether the
 * message is the user's own. Text messages go into the bubble as a TextView. Custom messages go to
 * the registered draw listener, which fills the bubble through addMessageContentView, and a row
 * left empty shows a fallback string. Avatar size and corner radius are shared settings read at
 * bind time, so changing them rebinds every row.
 */
package com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.ralmevo.zj_c.tuikit.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list of the chat screen, oldest at the top. Row 0 is a header (top spacing), so a
 * message's position in the list is its index plus one; the positions handed to
 * OnItemClickListener are list positions.
 */
public class MessageLayout extends RecyclerView {

    /**
     * View types from getItemViewType: only position 0 is the header, and every other position is
     * a message.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MESSAGE = 1;

    /**
     * Backs the adapter, oldest first: index i is shown at list position i + 1. It is changed only
     * by setMessages and addMessage.
     */
    private final List<MessageInfo> mMessages = new ArrayList<>();
    private final MessageAdapter mAdapter = new MessageAdapter();
    // In dp; 0 for square avatars.
    private int mAvatarRadius;
    // Width and height in dp; null keeps the layout's size.
    private int[] mAvatarSize;
    /**
     * Read during bind for custom-type messages; while it is null those rows show the fallback
     * text.
     */
    private IOnCustomMessageDrawListener mOnCustomMessageDrawListener;
    /**
     * May be null; both click handlers check it at click time.
     */
    private OnItemClickListener mOnItemClickListener;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A default LinearLayoutManager stacks rows top to bottom, so with the oldest-first list
        // the newest message sits at the bottom.
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mAdapter);
    }

    /**
     * Corner radius of the avatars, in dp.
     */
    public void setAvatarRadius(int radius) {
        mAvatarRadius = radius;
        // Rows already on screen are rebound, because bind reads the radius each time it runs.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Width and height of the avatars, in dp.
     */
    public void setAvatarSize(int[] size) {
        mAvatarSize = size;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        mOnCustomMessageDrawListener = listener;
        // Rebinding lets rows that showed the fallback text draw their custom messages with the
        // new listener.
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // No rebind is needed, since the handlers set in bind read this field only when a click
        // happens.
        mOnItemClickListener = listener;
    }

    /**
     * Shows the long-press menu of a message next to view: "copy" for a text message. index is the
     * message's index in the list (its position less one).
     */
    public void showItemPopMenu(int index, MessageInfo messageInfo, View view) {
        final V2TIMMessage msg = messageInfo.getTimMessage();
        // Only text messages get a menu, so a long press on any other type shows nothing here.
        if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), view);
        menu.getMenu().add(R.string.tuikit_copy);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the message text, taken when the item is clicked, under the clip label
                // "message".
                clipboard.setPrimaryClip(ClipData.newPlainText("message", msg.getTextElem().getText()));
                return true;
            }
        });
        menu.show();
    }

    /**
     * Replaces the list with messages, oldest first, and scrolls to the newest.
     */
    public void setMessages(List<MessageInfo> messages) {
        mMessages.clear();
        // The elements are copied into the layout's own list, so later changes to the caller's
        // list don't reach the adapter.
        mMessages.addAll(messages);
        mAdapter.notifyDataSetChanged();
        // getItemCount includes the header, so with 3 messages this scrolls to position 3, the
        // newest. With no messages it scrolls to 0, the header.
        scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Adds a message at the bottom and scrolls to it.
     */
    public void addMessage(MessageInfo message) {
        mMessages.add(message);
        // After the add, the new message's index is size - 1, so its list position is size. For
        // example, the fifth message lands at position 5, behind the header.
        mAdapter.notifyItemInserted(mMessages.size());
        scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Converts dp to pixels for the screen density, truncating. For example, 40 dp at density 2.0
     * gives 80 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * position is a list position, so subtract one to index the messages. It comes from
     * getAdapterPosition, which can be NO_POSITION (-1) for a row being removed.
     */
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private class MessageAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty chat still has one row.
            return mMessages.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_MESSAGE;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // The header is an empty View whose height comes from a dimension resource, giving
                // spacing above the first message.
                View header = new View(parent.getContext());
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.tuikit_list_header_height)));
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough
                // for the header.
                return new ViewHolder(header) {
                };
            }
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tuikit_message_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header holders have nothing to bind. The message at position p is mMessages[p - 1].
            if (holder instanceof MessageHolder) {
                ((MessageHolder) holder).bind(mMessages.get(position - 1));
            }
        }
    }

    /**
     * Holders are reused across messages, so bind resets everything it sets: both avatars'
     * visibility, the gravity, the bubble colour and the content.
     */
    private class MessageHolder extends ViewHolder implements ICustomMessageViewGroup {

        private final ImageView mLeftAvatar;
        private final ImageView mRightAvatar;
        private final LinearLayout mBody;
        private final FrameLayout mContent;
        private final TextView mText;

        MessageHolder(View itemView) {
            super(itemView);
            mLeftAvatar = itemView.findViewById(R.id.tuikit_msg_left_avatar);
            mRightAvatar = itemView.findViewById(R.id.tuikit_msg_right_avatar);
            mBody = itemView.findViewById(R.id.tuikit_msg_body);
            mContent = itemView.findViewById(R.id.tuikit_msg_content);
            // A single TextView per holder, created in code and reused by showText for both real
            // text and the fallback string.
            mText = new TextView(itemView.getContext());
            mText.setTextColor(getResources().getColor(R.color.tuikit_text));
        }

        void bind(final MessageInfo info) {
            V2TIMMessage msg = info.getTimMessage();
            boolean self = msg.isSelf();
            ImageView avatar = self ? mRightAvatar : mLeftAvatar;
            (self ? mLeftAvatar : mRightAvatar).setVisibility(GONE);
            avatar.setVisibility(VISIBLE);
            if (mAvatarSize != null) {
                ViewGroup.LayoutParams params = avatar.getLayoutParams();
                // Index 0 is the width and index 1 is the height. For example, {40, 40} at density
                // 3.0 gives 120 x 120 px.
                params.width = dp(mAvatarSize[0]);
                params.height = dp(mAvatarSize[1]);
                avatar.setLayoutParams(params);
            }
            RequestOptions options = new RequestOptions().placeholder(R.color.tuikit_image_placeholder);
            // Corners are rounded only for a positive radius; CenterCrop runs first so the image
            // fills the view before rounding. With radius 0 the image loads without transforms.
            if (mAvatarRadius > 0) {
                options = options.transform(new CenterCrop(), new RoundedCorners(dp(mAvatarRadius)));
            }
            // The request is tied to the avatar view, so loading into a reused holder replaces its
            // earlier image request.
            Glide.with(avatar).load(msg.getFaceUrl()).apply(options).into(avatar);
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position is read at click time, so it accounts for rows inserted
                        // since bind.
                        mOnItemClickListener.onUserIconClick(v, getAdapterPosition(), info);
                    }
                }
            });

            mBody.setGravity(self ? Gravity.END : Gravity.START);
            mContent.setBackgroundResource(self ? R.color.tuikit_bubble_self : R.color.tuikit_bubble_other);
            // Drops the previous message's content before this one is drawn.
            mContent.removeAllViews();
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                showText(msg.getTextElem().getText());
            } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && mOnCustomMessageDrawListener != null) {
                // The listener is expected to call addMessageContentView; if it adds nothing, the
                // fallback below fills the bubble.
                mOnCustomMessageDrawListener.onDraw(this, info);
            }
            // Covers custom messages with no listener, a listener that drew nothing, and every
            // element type other than text and custom.
            if (mContent.getChildCount() == 0) {
                showText(getContext().getString(R.string.tuikit_custom_message));
            }
            mContent.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onMessageLongClick(v, getAdapterPosition(), info);
                    }
                    // Returning true consumes the long press even when no listener is set.
                    return true;
                }
            });
        }

        @Override
        public void addMessageContentView(View view) {
            // Clears the bubble first, so the given view replaces anything there, including the
            // TextView.
            mContent.removeAllViews();
            mContent.addView(view);
        }

        private void showText(String text) {
            mText.setText(text);
            // Both calls in bind happen while mContent has no children, so mText is never added
            // while it still has a parent.
            mContent.addView(mText);
        }
    }
}
