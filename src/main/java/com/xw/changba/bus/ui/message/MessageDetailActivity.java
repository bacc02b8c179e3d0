/*
 * Shows one Message passed as a Serializable extra through actionView: its title, its formatted
 * creation time and its content. If the extra is missing, the text views keep their layout
 * defaults.
 */
package com.xw.changba.bus.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.changba.bus.ui.message.entity.Message;
import com.xw.vehicle.mgr.common.util.DateTimeUtils;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {
    /**
     * Key shared by actionView and onCreate for the message extra.
     */
    private static final String DATA_EXTRA = "data_extra";
    private Message messageBean;

    public static Intent actionView(Context context, Message messageBean) {
        return new Intent(context, MessageDetailActivity.class).putExtra(DATA_EXTRA, messageBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_message_detail);
        messageBean = (Message) getIntent().getSerializableExtra(DATA_EXTRA);
        initViews();
    }

    /**
     * Does nothing when no message was passed. createTime is turned into display text by
     * DateTimeUtils.parseDatetime.
     */
    private void initViews() {
        if (messageBean != null) {
            TextView tv_title = (TextView) findViewById(R.id.msg_detail_msg_type);
            tv_title.setText(messageBean.msgTitle);
            TextView tv_time = (TextView) findViewById(R.id.msg_detail_c_time);
            tv_time.setText(DateTimeUtils.parseDatetime(messageBean.createTime));
            TextView tv_content = (TextView) findViewById(R.id.msg_detail_content);
            tv_content.setText(messageBean.msgContent);
        }

    }

}
