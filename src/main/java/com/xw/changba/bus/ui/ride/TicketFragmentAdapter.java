/*
 * Pager adapter over an in-memory ticket list that creates one TicketDetailFragment per ticket on
 * demand. clear and addAll each notify the pager, so callers replace the list by calling them in
 * that order.
 */
package com.xw.changba.bus.ui.ride;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.xw.changba.bus.bean.Ticket;
import com.xw.changba.bus.ui.ticket.TicketDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 票列表
 */

public class TicketFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Ticket> dataList = new ArrayList<>();

    public TicketFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Ticket> dataList) {
        // Copies the given elements into this adapter's own list; the caller's list object is not
        // kept.
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public List<Ticket> getAll() {
        return dataList;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built each time the pager asks, because the state adapter may
        // destroy and recreate pages as they scroll out of view.
        return TicketDetailFragment.newInstance(dataList.get(position));
    }

    public Ticket getTicket(int position) {
        return dataList.get(position);
    }

    /**
     * Every page is made again after a change, so a reloaded list shows its own tickets.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }
}
