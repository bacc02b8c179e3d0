/*
 * RecyclerView adapter over an in-memory list of Message that only grows until cleared. Each row
 * is inflated and wrapped in a MessageHolder that receives the current click listener, and each
 * bind hands that holder its message.
 */
package com.xw.changba.bus.ui.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.message.entity.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
    private List<Message> dataList = new ArrayList<>();
    private Context context;

    /**
     * Handed to each holder when it is created, so holders built before setOnItemClickListener is
     * called keep the old value.
     */
    OnMsgItemClickListener onItemClickListener;

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is kept so onBindViewHolder can pass it to the holder.
        context = parent.getContext();
        View itemView = View.inflate(context, R.layout.app_list_item_message, null);
        return new MessageHolder(itemView, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        holder.setData(context, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Appends and refreshes the whole list; a null argument adds nothing but still triggers the
     * refresh.
     */
    public void addAll(List<Message> dataList) {
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; changes made through it do not notify the RecyclerView.
     */
    public List<Message> getAll() {
        return dataList;
    }

    public void setOnItemClickListener(OnMsgItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnMsgItemClickListener {
        void onItemClick(View view, Message msg);
    }


}
