/*
 * Shows and edits the profile's nickname, sex and birthday. Values come from UserInfoPrefs in
 * onCreate and again on each UpdateUserInfoEvent, which is how a nickname saved in
 * NicknameActivity shows up here. Sex and birthday are changed in place with pickers. Each choice
 * sends a full modify request built from the stored user with one field replaced. The label and
 * the stored user change only after the server accepts.
 */
package com.xw.changba.bus.ui.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelio.pickerview.view.CommonPickerView;
import com.torrelio.pickerview.view.TimePickerView;
import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.api.RequestModifyInfo;
import com.xw.changba.bus.event.UpdateUserInfoEvent;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.bean.Sex;
import com.xw.vehicle.mgr.common.bean.User;
import com.xw.vehicle.mgr.common.prefs.UserInfoPrefs;
import com.xw.vehicle.mgr.common.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_nickname;
    private TextView tv_sex;
    private TextView tv_birthday;

    /**
     * Offers the two Sex values, GIRL first; confirming a value calls modifySex.
     */
    private CommonPickerView<Sex> sexPickerView;
    /**
     * Year-month-day picker; the chosen date is formatted with DateTimeUtils.getDatetime and sent
     * by modifyBirthday.
     */
    private TimePickerView datePickerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister call in onDestroy, so profile updates reach this screen for
        // its whole lifetime.
        AppModel.model().eventRegister(this);

        setContentView(R.layout.app_activity_personal_info);
        User user = UserInfoPrefs.getInstance(getApplicationContext()).getUser();
        initViews();
        // setUserData needs the TextViews that initViews finds, so this call must come after it.
        setUserData(user);
    }

    @Override
    protected void onDestroy() {
        AppModel.model().eventUnregister(this);
        super.onDestroy();
    }

    private void initViews() {
        findViewById(R.id.ll_nickname).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_birthday).setOnClickListener(this);

        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);

        //选择日期
        datePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        datePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                modifyBirthday(DateTimeUtils.getDatetime(date));
            }
        });

        //选择性别
        ArrayList<Sex> mSexDatas = new ArrayList<>();
        mSexDatas.add(Sex.GIRL);
        mSexDatas.add(Sex.BOY);
        sexPickerView = new CommonPickerView<Sex>(this, mSexDatas);
        sexPickerView.setBtnListener(new CommonPickerView.OnPositiveListener<Sex>() {
            @Override
            public void onPositive(Sex value) {
                modifySex(value);

            }
        }, null);

    }

    /**
     * With no stored user, the labels keep what the layout defines.
     */
    private void setUserData(User user) {
        if (user != null ) {
            setTextView(tv_nickname, user.nickName);
            setTextView(tv_sex, user.sex.desc);
            setTextView(tv_birthday, user.birthday);
        }
    }

    /**
     * A null or empty value shows a placeholder hint instead of text, so a profile with no
     * birthday shows the "待完善" hint.
     */
    private void setTextView(TextView tv, String value) {
        if (TextUtils.isEmpty(value)) {
            tv.setHint("待完善");
        } else {
            tv.setText(value);
        }
    }

    /**
     * Sends the chosen birthday with the stored nickname and sex unchanged; nothing happens if no
     * user is stored.
     */
    public void modifyBirthday(final String value) {
        final User userInfo = UserInfoPrefs.getInstance(getApplicationContext()).getUser();
        if( userInfo != null ) {
            RequestModifyInfo bean = new RequestModifyInfo();
            bean.nickname = userInfo.nickName;
            bean.birthday = value;
            bean.userId = userInfo.userId;
            bean.sex = userInfo.sex;
            AppModel.model().modifyInfo(bean,
                    new ProgressSubscriber<String>(this, getString(R.string.network_hint_waiting)) {
                        @Override
                        public void onNext(String s) {
                            // The label and the stored user change only on success, so a failure
                            // leaves both showing the old birthday.
                            tv_birthday.setText(value);
                            userInfo.birthday = value;
                            UserInfoPrefs.getInstance(getApplicationContext()).saveUser(userInfo);
                            AppUtil.showToast(PersonalInfoActivity.this, "修改成功");
                        }

                        @Override
                        protected void onError(ApiException e) {
                            super.onError(e);
                            AppUtil.showToast(PersonalInfoActivity.this, "修改失败");
                        }
                    });
        }
    }

    /**
     * Follows the same pattern as modifyBirthday, with only sex replaced in the request.
     */
    public void modifySex(final Sex value) {
        final User userInfo = UserInfoPrefs.getInstance(getApplicationContext()).getUser();
        if( userInfo != null ) {
            RequestModifyInfo bean = new RequestModifyInfo();
            bean.nickname = userInfo.nickName;
            bean.birthday = userInfo.birthday;
            bean.userId = userInfo.userId;
            bean.sex = value;
            AppModel.model().modifyInfo(bean,
                    new ProgressSubscriber<String>(this, getString(R.string.network_hint_waiting)) {
                        @Override
                        public void onNext(String s) {
                            tv_sex.setText(value.toString());
                            userInfo.sex = value;
                            UserInfoPrefs.getInstance(getApplicationContext()).saveUser(userInfo);
                            AppUtil.showToast(PersonalInfoActivity.this, "修改成功");
                        }

                        @Override
                        protected void onError(ApiException e) {
                            super.onError(e);
                            AppUtil.showToast(PersonalInfoActivity.this, "修改失败");
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_nickname:
                // The label's text becomes the starting nickname. When the label shows only the
                // hint, its text is empty and the editor opens blank.
                startActivity(NicknameActivity.actionView(this, tv_nickname.getText().toString()));
                break;
            case R.id.ll_sex:
                // The options are set again each time before showing: the wheels do not wrap, and
                // the picker can be cancelled.
                sexPickerView.setCyclic(false);
                sexPickerView.setCancelable(true);
                sexPickerView.show();
                break;
            case R.id.ll_birthday:
                // The date wheel always opens on today, not on the stored birthday.
                datePickerView.setTime(new Date());
                datePickerView.setCyclic(false);
                datePickerView.setCancelable(true);
                datePickerView.show();
                break;
            default:
                break;
        }
    }

    /**
     * Reloads from UserInfoPrefs instead of reading the event, so it depends on the sender having
     * saved the user before notifying.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent( UpdateUserInfoEvent updateUserInfoEvent ) {
        //更新数据
        User user = UserInfoPrefs.getInstance(getApplicationContext()).getUser();
        setUserData(user);
    }
}
