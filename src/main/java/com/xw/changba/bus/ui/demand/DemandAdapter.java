/*
 * Binds a list of Demand records to ListView rows, each showing time, vote count, start and end
 * stations, a formatted price and the route's station names joined by dashes. Row views are reused
 * through a ViewHolder kept in the view tag. Every bind re-fills all text fields and re-attaches
 * the vote click handler. A tap on the vote button passes the demand's id to the VoteListener set
 * through setOnVoteListener.
 */
package com.xw.changba.bus.ui.demand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.demand.entity.Demand;
import com.xw.changba.bus.ui.map.RoutedescBean;
import com.xw.vehicle.mgr.common.util.TextViewUtils;
import com.xw.vehicle.mgr.common.util.Units;

import java.util.List;

public class DemandAdapter extends BaseAdapter {
    private static final int LAYOUT_RESOURCE = R.layout.app_list_item_demand;
    private Context mContext;
    /**
     * Stored by reference, not copied, so changes the owner makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<Demand> mList;
    private LayoutInflater inflater;
    VoteListener mListener;
    public DemandAdapter(Context mContext, List<Demand> mList) {
        this.mContext = mContext;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Only a new row is inflated and has its text views looked up; a reused row gets the same
        // holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(LAYOUT_RESOURCE, null);
            mHolder = new ViewHolder();
            mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mHolder.tv_votedCount = (TextView) convertView.findViewById(R.id.tv_votedCount);
            mHolder.tv_vote = (TextView) convertView.findViewById(R.id.tv_vote);
            mHolder.tv_startAddress = (TextView) convertView.findViewById(R.id.tv_startAddress);
            mHolder.tv_endAddress = (TextView) convertView.findViewById(R.id.tv_endAddress);
            mHolder.tv_moonPrice = (TextView) convertView.findViewById(R.id.tv_moonPrice);
            mHolder.tv_passAddress = (TextView) convertView.findViewById(R.id.tv_passAddress);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final Demand bean = (Demand) getItem(position);
        // setData shows null as empty text, so a recycled row keeps none of the previous item's.
        setData(mHolder.tv_time, bean.sTime);
        setData(mHolder.tv_votedCount, bean.votedCount + "");
        setData(mHolder.tv_startAddress, bean.startStation);
        setData(mHolder.tv_endAddress, bean.endStation);
        setData(mHolder.tv_moonPrice, Units.formatPriceFenToRmb(mContext, bean.moonPrice).toString());
        StringBuilder sb = new StringBuilder();
        // Station names are joined with dashes: stations A, B, C give "A-B-C-", and the trailing
        // dash is cut below to give "A-B-C". An empty route gives an empty string.
        for (RoutedescBean routedescBean : bean.routeDescArry) {
            sb.append(routedescBean.stationName + "-");
        }
        // 去掉末尾的 "-"
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        setData(mHolder.tv_passAddress, sb.toString());

        // The listener is replaced on every bind, so a reused row votes for the item it now shows
        // and not the one it was built for.
        mHolder.tv_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onVote(bean.id);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView tv_time;
        TextView tv_votedCount;
        TextView tv_endAddress;
        TextView tv_vote;
        TextView tv_startAddress;
        TextView tv_moonPrice;
        TextView tv_passAddress;
    }

    /**
     * Null values empty the view rather than leaving its current text.
     */
    private void setData(TextView tv, String value) {
        TextViewUtils.setTextOrEmpty(tv, value);
    }

    /**
     * Receives the id of the demand whose vote button was tapped.
     */
    public interface VoteListener {
        void onVote(String demandId);
    }

    public void setOnVoteListener(VoteListener listener) {
        mListener = listener;
    }
}
