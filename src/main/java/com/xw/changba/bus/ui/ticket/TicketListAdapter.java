/*
 * Holds the tickets behind the RecyclerView, inflating a ticket row for each holder and binding
 * each position's Ticket into it. The click listener given to the constructor is passed to every
 * holder, so row taps reach the owning screen with an adapter position. addAll and clear both
 * change the backing list and then call notifyDataSetChanged, which redraws every visible row.
 */
package com.xw.changba.bus.ui.ticket;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.Ticket;

import java.util.ArrayList;
import java.util.List;

public class TicketListAdapter extends RecyclerView.Adapter<TicketViewHolder> {
    private List<Ticket> datas;
    private TicketViewHolder.OnItemClickListener onItemClickListener;
    
    public TicketListAdapter(TicketViewHolder.OnItemClickListener onItemClickListener) {
        // Starts empty, so getItemCount is 0 until the first addAll.
        this.datas = new ArrayList<>();
        this.onItemClickListener = onItemClickListener;
    }
    
    @Override public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.app_list_item_ticket, parent, false);
        return new TicketViewHolder(view, onItemClickListener);
    }
    
    @Override public void onBindViewHolder(TicketViewHolder holder, int position) {
        Ticket ticket = getItem(position);
        holder.setData(ticket);
    }
    
    /**
     * data must not be null, since ArrayList.addAll throws NullPointerException on a null
     * collection.
     */
    public void addAll(List<Ticket> data) {
        this.datas.addAll(data);
        notifyDataSetChanged();
    }
    
    public Ticket getItem(int position) {
        // Throws IndexOutOfBoundsException for any position outside 0 to size minus one, including
        // NO_POSITION.
        return this.datas.get(position);
    }
    
    @Override public int getItemCount() {
        return this.datas.size();
    }
    
    /**
     * Returns the live backing list, not a copy. Changes made through it are not followed by any
     * notify call.
     */
    public List<Ticket> getAllDatas() {
        return datas;
    }
    
    public void clear() {
        this.datas.clear();
        notifyDataSetChanged();
    }
}
