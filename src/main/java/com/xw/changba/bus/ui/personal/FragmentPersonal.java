/*
 * The personal-centre tab greets the user and offers rows that each open one activity.
 * onViewCreated binds the click handlers and fills the greeting from UserInfoPrefs. The fragment
 * registers with the event bus in onActivityCreated and unregisters in onDestroy. While it is
 * registered, an UpdateUserInfoEvent refreshes the greeting on the main thread.
 */
package com.xw.changba.bus.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.event.UpdateUserInfoEvent;
import com.xw.changba.bus.ui.message.MessageListActivity;
import com.xw.changba.bus.ui.misc.ApplyRefundActivity;
import com.xw.changba.bus.ui.misc.ValueCardActivity;
import com.xw.changba.bus.ui.order.OrderListActivity;
import com.xw.changba.bus.ui.setting.SettingActivity;
import com.xw.changba.bus.ui.ticket.TicketListActivity;
import com.xw.vehicle.mgr.common.bean.User;
import com.xw.vehicle.mgr.common.prefs.UserInfoPrefs;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：我的Fragment
 */

public class FragmentPersonal extends Fragment implements View.OnClickListener {

    /**
     * Greeting label, filled by setData, which needs initViews to have run first.
     */
    TextView tv_user_name;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_personal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the fragment stays subscribed across
        // view recreation until it is destroyed.
        AppModel.model().eventRegister(this);
    }

    @Override
    public void onDestroy() {
        AppModel.model().eventUnregister(this);
        super.onDestroy();
    }

    /**
     * All eight entry rows share this fragment as their click listener, and onClick tells them
     * apart by view id.
     */
    private void initViews(View view){
        view.findViewById(R.id.ll_personalInfo).setOnClickListener(this);
        view.findViewById(R.id.ll_order).setOnClickListener(this);
        view.findViewById(R.id.ll_ticket).setOnClickListener(this);
        view.findViewById(R.id.ll_valueCard).setOnClickListener(this);
        view.findViewById(R.id.ll_message).setOnClickListener(this);
        view.findViewById(R.id.ll_setting).setOnClickListener(this);
        view.findViewById(R.id.ll_refund).setOnClickListener(this);
        view.findViewById(R.id.ll_evaluation_list).setOnClickListener(this);

        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
    }

    /**
     * Reads the stored user on each call rather than caching it, so every refresh shows the latest
     * saved data.
     */
    private void setData(){
        User user = UserInfoPrefs.getInstance(getActivity().getApplicationContext()).getUser();
        // An empty nickname falls back to the mobile number; with nickName "" the greeting shows
        // the mobile.
        tv_user_name.setText(String.format("您好：%s",
                TextUtils.isEmpty(user.nickName) ? user.mobile : user.nickName));
    }

    @Override
    public void onClick(View view) {
        // Each listed id opens exactly one activity; any other id does nothing.
        switch (view.getId()) {
            case R.id.ll_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.ll_personalInfo:
                startActivity(PersonalInfoActivity.class);
                break;
            case R.id.ll_order:
                startActivity(OrderListActivity.class);
                break;
            case R.id.ll_ticket:
                startActivity(TicketListActivity.class);
                break;
            case R.id.ll_valueCard:
                startActivity(ValueCardActivity.class);
                break;
            case R.id.ll_refund:
                startActivity(ApplyRefundActivity.class);
                break;
            case R.id.ll_message:
                startActivity(MessageListActivity.class);
                break;
            case R.id.ll_evaluation_list:
                // 评价历史列表
                startActivity(EvaluationListActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Builds an explicit Intent from the fragment's context for the given activity class, which
     * keeps each case to one line.
     */
    private void startActivity(Class<?> cls){
        startActivity(new Intent(getContext(), cls));
    }

    /**
     * MAIN thread mode runs this on the UI thread, which the TextView update in setData requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent( UpdateUserInfoEvent updateUserInfoEvent ) {
        setData();
    }

}
