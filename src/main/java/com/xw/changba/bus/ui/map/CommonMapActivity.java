/*
 * Base activity for route map screens: it shows an AMap map, lays a subclass-chosen panel over it,
 * lists the route's stations and draws a driving route through them. onCreate sets the shared
 * layout, finds views and attaches the panel in initViews, then calls the subclass's initTypeView.
 * A subclass fills list_latLonPoints and datas, then calls initRoute, which starts an async drive
 * search; onDriveRouteSearched draws the first returned path. The map view's lifecycle is
 * forwarded from the activity's own callbacks, and StationAdapter renders the station rows with
 * one selected row.
 */
package com.xw.changba.bus.ui.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.util.TextViewUtils;
import com.xw.vehicle.mgr.common.widget.BannerView;
import com.xw.vehicle.mgr.ext.amap.overlay.DrivingRouteOverlay;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class CommonMapActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {
    /**
     * 地图控件
     **/
    public MapView mMapView = null;
    public AMap aMap;

    /**
     * 显示站点信息
     **/
    public ListView lv;

    /**
     * Replaced by a new adapter on every setStationData call.
     */
    public StationAdapter mAdapter;
    /**
     * 折叠按钮
     **/
    public ImageView iv_fold;
    /**
     * 站点信息栏
     **/
    public LinearLayout ll_stations;

    /**
     * 路线搜索类
     **/
    public RouteSearch routeSearch;
    /**
     * banner
     **/
    public BannerView banner_view;
    /**
     * Registered with this activity as listener in initViews, but onClick only handles iv_fold, so
     * a tap does nothing until a subclass sets its own listener.
     */
    public Button btn_submit;
    /**
     * Intent extra key under which subclasses read the CommonMapEntity.
     */
    public static final String EXTRA_DATA = "extra_data";

    /**
     * True while the station bar is hidden; onClick flips it and the bar's visibility together.
     */
    public boolean isFold = true;
    /**
     * Passed as the drive mode of every DriveRouteQuery.
     */
    public int drivingMode = 0;

    /**
     * One point per station, in station order, until initRoute takes out the first and last; after
     * that it holds only the waypoints used by the query and the overlay.
     */
    public List<LatLonPoint> list_latLonPoints = new ArrayList<LatLonPoint>();

    /**
     * Full station list for the ListView; initRoute does not touch it, so it keeps the start and
     * end stations.
     */
    public List<RoutedescBean> datas = new ArrayList<RoutedescBean>();

    /**
     * Last successful drive search result, set only when it has at least one path.
     */
    public DriveRouteResult driveRouteResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before initTypeView runs, because subclasses use banner_view,
        // btn_submit and the panel's views there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_common_map);
        initViews(savedInstanceState);
        initTypeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle calls passed on to it: resume, pause, saved state
        // and destroy are each forwarded here.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Layout of the panel that initViews lays over the map.
     */
    protected abstract int getLayoutResId();

    /**
     * Called once at the end of onCreate, after every view field is set.
     */
    protected abstract void initTypeView();

    private void initViews(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.mapView);
        // The map view gets the saved state here, before getMap is called on it.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        // Turn off zoom controls.
        aMap.getUiSettings().setZoomControlsEnabled(false);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        banner_view = (BannerView) findViewById(R.id.banner_view);
        // Inflated with no parent, so the layout params are set by hand to fill the map's parent.
        View popupView = LayoutInflater.from(this).inflate(getLayoutResId(), null);
        popupView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) mMapView.getParent()).addView(popupView);
        ll_stations = (LinearLayout) findViewById(R.id.ll_stations);
        iv_fold = (ImageView) findViewById(R.id.iv_fold);
        iv_fold.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv_data);

        btn_submit.setOnClickListener(this);
    }

    /**
     * The adapter keeps the given list, so later changes to it show after notifyDataSetChanged;
     * isClickable decides only whether the selected row's icon is highlighted.
     */
    public void setStationData(List<RoutedescBean> datas, boolean isClickable) {
        mAdapter = new StationAdapter(this, datas, isClickable);
        lv.setAdapter(mAdapter);
    }

    /**
     * Takes the first and last points out of list_latLonPoints as start and end, and leaves the
     * rest as waypoints. For 4 stations that is 1 start, 2 waypoints and 1 end. The list needs at
     * least two points: with one, the second remove throws, and with none, the first does. The
     * list is changed in place, so calling this twice loses points.
     */
    public void initRoute() {
        // 起始、结束点经纬度
        LatLonPoint startPoint = list_latLonPoints.remove(0);
        LatLonPoint endPoint = list_latLonPoints.remove(list_latLonPoints.size() - 1);
        // A new search object is made on each call, with this activity as its listener.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        searchRouteResult(startPoint, endPoint, list_latLonPoints);
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint, List<LatLonPoint> list_latLonPoints) {
        // The loading dialog stays up until onDriveRouteSearched dismisses it.
        showLoadingDialog();
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, list_latLonPoints, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Dismissed first, so the dialog closes whatever the result code.
        dismissLoadingDialog();
        // Only code 1000 leads to drawing; a success with no paths shows a toast, and every other
        // code is only logged, with no message to the user.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                driveRouteResult = result;
                DrivePath drivePath = driveRouteResult.getPaths().get(0);
                // Clears all overlays, so drawing again replaces the old route instead of stacking
                // on it.
                aMap.clear();// 清理地图上的所有覆盖物
                // list_latLonPoints now holds only the waypoints, because initRoute removed the
                // start and end points before searching.
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult
                        .getTargetPos(), list_latLonPoints);
                // Removes anything this overlay drew before, adds the route, then zooms the camera
                // to fit it.
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
            } else {
                AppUtil.showToast(this, "没有结果");
            }
        } else if (rCode == 27) {
            Timber.e("error_network");
        } else if (rCode == 32) {
            Timber.e("error_key");
        } else {
            Timber.e("error_other");
        }
    }

    /**
     * Only drive queries are issued, so the bus, walk and ride callbacks have nothing to do.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fold://点击折叠展开
                // Starts folded; the first tap shows the station bar with the up icon, and the
                // next tap hides it again with the down icon.
                if (isFold) {
                    isFold = false;
                    ll_stations.setVisibility(View.VISIBLE);
                    iv_fold.setImageResource(R.mipmap.app_map_icon_up);
                } else {
                    isFold = true;
                    ll_stations.setVisibility(View.GONE);
                    iv_fold.setImageResource(R.mipmap.app_map_icon_down);
                }
                break;
        }
    }

    /**
     * Renders one row per station with a connecting line above and below an icon; the selected row
     * shows a realtime panel, and tapping a row moves the selection and redraws.
     */
    static class StationAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private static final int LAYOUT_RESOURCE = R.layout.app_list_item_station;

        class ViewHolder {
            TextView tv_station;
            View lineAbove;
            View lineBelow;
            ImageView iv_routes;
            LinearLayout ll;
            LinearLayout ll_realtime;
        }

        private OnStationSelectListener mOnStationSelectListener;

        interface OnStationSelectListener {
            void onSelect(int position, RoutedescBean bean);
        }

        private List<RoutedescBean> mDatas;

        /**
         * Starts at 0, so the first station is selected until a row is tapped.
         */
        private int selectedPos;

        private Context mContext;

        private boolean isClickable;

        StationAdapter(Context context, List<RoutedescBean> datas, boolean isClickable) {
            mContext = context;
            mDatas = datas;
            this.isClickable = isClickable;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(LAYOUT_RESOURCE, null);
                mHolder = new ViewHolder();
                mHolder.tv_station = (TextView) convertView.findViewById(R.id.tv_station);
                mHolder.lineAbove = convertView.findViewById(R.id.vertical_line_above);
                mHolder.lineBelow = convertView.findViewById(R.id.vertical_line_below);
                mHolder.iv_routes = (ImageView) convertView.findViewById(R.id.iv_routes);
                mHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                mHolder.ll_realtime = (LinearLayout) convertView.findViewById(R.id.ll_realtime);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            // The realtime panel follows the selection whatever isClickable is; isClickable
            // affects only the icon's selected state.
            if (selectedPos == position) {
                if (isClickable) {
                    mHolder.iv_routes.setSelected(true);
                } else {
                    mHolder.iv_routes.setSelected(false);
                }

                mHolder.ll_realtime.setVisibility(View.VISIBLE);
            } else {
                mHolder.iv_routes.setSelected(false);
                mHolder.ll_realtime.setVisibility(View.GONE);
            }

            // Rows are recycled, so lines and icon are reset before the end-row changes below;
            // without this a reused last-row view would keep its hidden line and end icon.
            mHolder.lineAbove.setVisibility(View.VISIBLE);
            mHolder.lineBelow.setVisibility(View.VISIBLE);
            mHolder.iv_routes.setImageResource(R.drawable.app_selector_route_green);

            // Listeners are set again on each bind, so each closure holds the position this view
            // now shows rather than the one it was made for.
            mHolder.ll_realtime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击查看实时路线

                    mContext.startActivity(RealtimeActivity.actionView(mContext, mDatas.get(position).sid, mDatas.get(position).stationName));
                }
            });

            // For 3 stations, row 0 hides its upper line, row 2 hides its lower line and gets the
            // end icon, and row 1 keeps both lines.
            if (position == 0)
                mHolder.lineAbove.setVisibility(View.INVISIBLE);
            if (position == mDatas.size() - 1) {
                mHolder.lineBelow.setVisibility(View.INVISIBLE);
                mHolder.iv_routes.setImageResource(R.mipmap.app_ic_routes_end);
            }
            // Tapping row 2 sets selectedPos to 2 and redraws every row, so only row 2 shows its
            // realtime panel; the listener, if set, then gets that station.
            mHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPos(position);
                    notifyDataSetChanged();
                    if (mOnStationSelectListener != null) {
                        mOnStationSelectListener.onSelect(position, mDatas.get(position));
                    }
                }
            });

            // Sets the station name, or empty text when it has none.
            setData(mHolder.tv_station, mDatas.get(position).stationName);

            return convertView;
        }

        public void setSelectedPos(int pos) {
            selectedPos = pos;
        }

        private void setData(TextView tv, String value) {
            TextViewUtils.setTextOrEmpty(tv, value);
        }

        public void setOnStationSelectListener(OnStationSelectListener mOnStationSelectListener) {
            this.mOnStationSelectListener = mOnStationSelectListener;
        }
    }
}
