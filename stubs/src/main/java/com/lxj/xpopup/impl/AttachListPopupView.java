// Stand-in for XPopup 2.x (com.lxj.xpopup): attach popup listing strings in the caller's layouts (bindLayoutId holds
// `recyclerView`, bindItemLayoutId holds `tv_text` and `iv_image`); a click reports the row and dismisses.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends AttachPopupView {
    private final int bindLayoutId;
    private final int bindItemLayoutId;
    private final String[] data;
    private final int[] iconIds;
    private final OnSelectListener selectListener;

    public AttachListPopupView(Context context, int bindLayoutId, int bindItemLayoutId, String[] data, int[] iconIds,
                               OnSelectListener selectListener) {
        super(context);
        this.bindLayoutId = bindLayoutId;
        this.bindItemLayoutId = bindItemLayoutId;
        this.data = data;
        this.iconIds = iconIds;
        this.selectListener = selectListener;
    }

    @Override
    protected int getImplLayoutId() {
        // A zero bindLayoutId is returned as it is here, while XPopup falls back to its own list
        // layout; a zero bindItemLayoutId likewise gets no built-in row layout in this stub.
        return bindLayoutId;
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = findViewById(idOf("recyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(bindItemLayoutId, parent, false);
                return new RecyclerView.ViewHolder(itemView) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                TextView textView = holder.itemView.findViewById(idOf("tv_text"));
                textView.setText(data[position]);
                ImageView imageView = holder.itemView.findViewById(idOf("iv_image"));
                if (imageView != null) {
                    if (iconIds != null && position < iconIds.length) {
                        imageView.setVisibility(VISIBLE);
                        imageView.setImageResource(iconIds[position]);
                    } else {
                        imageView.setVisibility(GONE);
                    }
                }
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = holder.getAdapterPosition();
                        if (selectListener != null) {
                            selectListener.onSelect(index, data[index]);
                        }
                        dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return data.length;
            }
        });
    }
}
