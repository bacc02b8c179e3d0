/*
 * Edits the nickname. The screen opens with the current name passed through actionView and keeps a
 * clear button visible only while the field has text. On confirm it sends the new name to the
 * server. On success it saves the updated user to UserInfoPrefs, notifies through AppModel and
 * closes; on failure it shows a toast and stays open.
 */
package com.xw.changba.bus.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.api.RequestModifyInfo;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.bean.User;
import com.xw.vehicle.mgr.common.prefs.UserInfoPrefs;
import com.xw.vehicle.mgr.common.widget.BannerView;

public class NicknameActivity extends BaseActivity {
    private EditText etNickname;
    private ImageView ivClear;


    /**
     * Intent extra key shared by actionView and initViews.
     */
    private static String EXTRA_DATA = "extra_data";

    /**
     * The nickname given here becomes the field's starting text.
     */
    public static Intent actionView(Context context, String nickName) {
        return new Intent(context, NicknameActivity.class)
                .putExtra(EXTRA_DATA, nickName);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_nickname);
        initViews();
    }

    private void initViews() {
        BannerView bannerView = (BannerView) findViewById(R.id.banner_view);
        bannerView.setRightBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is rejected with a toast and sends no request; a name of only spaces
                // passes, because isEmpty does not trim.
                if( TextUtils.isEmpty( etNickname.getText().toString() ) ){
                    AppUtil.showToast(NicknameActivity.this, "请输入昵称" );
                } else {
                    modify( etNickname.getText().toString() );
                }
            }
        });

        etNickname = (EditText) findViewById(R.id.et_nickname);
        etNickname.setText(getIntent().getStringExtra(EXTRA_DATA));
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        // Handles the prefilled name, because the text watcher is added only after the initial
        // setText and never saw it.
        if (etNickname.getText().toString().length() > 0) {
            ivClear.setVisibility(View.VISIBLE);
        }

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, which hides the button as well.
                etNickname.setText("");
                ivClear.setVisibility(View.GONE);
            }
        });
        etNickname.addTextChangedListener(new EditChangedListener());

    }

    /**
     * Builds a full modify request from the stored user with only the nickname replaced, so
     * birthday and sex go unchanged. Nothing happens if no user is stored.
     */
    public void modify(final String nickname) {
        final User userInfo = UserInfoPrefs.getInstance(getApplicationContext()).getUser();
        if( userInfo != null ) {
            RequestModifyInfo bean = new RequestModifyInfo();
            bean.nickname = nickname;
            bean.birthday = userInfo.birthday;
            bean.userId = userInfo.userId;
            bean.sex = userInfo.sex;
            AppModel.model().modifyInfo(bean,
                    new ProgressSubscriber<String>(this, getString(R.string.network_hint_waiting)) {
                        @Override
                        public void onNext(String s) {
                            // The stored user is changed only after the server accepts, so a
                            // failed request leaves the saved nickname as it was.
                            userInfo.nickName = nickname;
                            UserInfoPrefs.getInstance(getApplicationContext()).saveUser(userInfo);
                            AppUtil.showToast(NicknameActivity.this, "修改成功");

                            // Runs after saveUser, so screens that reload from UserInfoPrefs on
                            // this notification read the new nickname.
                            AppModel.model().notifyUserInfoUpdate();

                            NicknameActivity.this.finish();
                        }

                        @Override
                        protected void onError(ApiException e) {
                            // The base error handling runs first, then the failure toast.
                            super.onError(e);
                            AppUtil.showToast(NicknameActivity.this, "修改失败");
                        }
                    });
        }
    }

    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Visibility follows whether the field is empty after each change; typing one
            // character shows the button and deleting the last one hides it.
            if (!"".equals(charSequence.toString())) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {


        }
    }

}
