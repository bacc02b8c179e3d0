/*
 * Shows the stored-value card balance and a payment QR code, with a checkbox that masks the
 * balance. onCreate registers for events, restores the mask choice from ValueCardPrefs, and fires
 * the balance and QR requests; both results reach the views asynchronously. The last fetched
 * balance is kept in a field so the checkbox can redraw the label without a new request. An
 * UpdateValueCardEvent fetches both again, and the event registration is released in onDestroy.
 */
package com.xw.changba.bus.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.api.ResponseQueryBalance;
import com.xw.changba.bus.event.UpdateValueCardEvent;
import com.xw.changba.bus.prefs.ValueCardPrefs;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.ext.qrcode.create.GenerateQrCodeHelp;
import com.xw.ext.qrcode.create.QrCodeShowActivity;
import com.xw.vehicle.mgr.common.util.Units;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:储值卡页面
 * <p/>
 */
public class ValueCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_balance;
    private CheckBox cb_show;
    private ValueCardPrefs valueCardPrefs;
    /**
     * Last value from queryBalance, 0 until the first response arrives; passed to setBalance as
     * balanceFen.
     */
    private double balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppModel.model().eventRegister(this);
        setContentView(R.layout.app_activity_valuecard);
        initViews();
        valueCardPrefs = ValueCardPrefs.getInstance(this);
        // Must run before requestBalance, because setBalance reads the checkbox to decide whether
        // to mask.
        cb_show.setChecked(valueCardPrefs.balanceHidden());
        requestBalance();
        requestQRCode();
    }

    @Override
    protected void onDestroy() {
        AppModel.model().eventUnregister(this);
        super.onDestroy();
    }

    private void initViews() {
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        cb_show = (CheckBox) findViewById(R.id.cb_show);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        cb_show.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.cb_show:
                // The click has already toggled the checkbox, so redrawing from the cached balance
                // applies the new state and saves it.
                setBalance(balance);
                break;
        }
    }

    private void requestBalance() {
        AppModel.model().queryBalance(new ProgressSubscriber<ResponseQueryBalance>(this) {
            @Override
            public void onNext(ResponseQueryBalance responseQueryBalance) {
                balance = responseQueryBalance.balance;
                setBalance(balance);
            }
        });
    }

    private void requestQRCode() {
        AppModel.model().createBalanceQRCode(new ProgressSubscriber<String>(this) {
            @Override
            public void onNext(String s) {
                String qrCodeValueSuffix = getString(R.string.qr_code_value_card_suffix);
                // The same resource string goes on both sides of the server value; the resulting
                // text feeds both the inline image and the full-screen viewer.
                final String qrCodeValue = qrCodeValueSuffix + s + qrCodeValueSuffix;
                ((ImageView) findViewById(R.id.qrcode)).setImageBitmap(GenerateQrCodeHelp.getInstance().generateQRImage(qrCodeValue));
                findViewById(R.id.qrcode).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(QrCodeShowActivity.actionView(ValueCardActivity.this, qrCodeValue));
                    }
                });
            }
        });
    }

    /**
     * Checked means hidden, and the label then shows a placeholder string instead of the amount.
     * The preference is written on every call, so the saved choice always matches the last render.
     */
    private void setBalance(double balanceFen) {
        if (cb_show.isChecked()) {
            tv_balance.setText(getString(R.string.hide_balance));
            valueCardPrefs.hiddenBalance(true);
        } else {
            valueCardPrefs.hiddenBalance(false);
            tv_balance.setText(Units.formatPriceFenToRmbInterval(this, balanceFen));
        }
    }

    /**
     * Delivered on the main thread, so the requests and view updates run where UI access is
     * allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateValueCardEvent(UpdateValueCardEvent updateValueCardEvent) {
        requestBalance();
        requestQRCode();
    }
}
