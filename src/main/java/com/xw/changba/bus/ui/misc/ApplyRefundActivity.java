/*
 * Shows the refund-application screen. Tapping the phone row asks for confirmation in a dialog,
 * and confirming opens the system dialer with the displayed number.
 */
package com.xw.changba.bus.ui.misc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.dialog.lib.WarnDialog;

public class ApplyRefundActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_apply_refund);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.ll_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the label at tap time, so whatever text tv_mobile holds
                // then is the number that gets dialed.
                final String mobile = ((TextView) findViewById(R.id.tv_mobile)).getText().toString();
                Dialog dialog = WarnDialog.normal(ApplyRefundActivity.this, "提示",
                        "拨打电话：" + mobile + " ?",
                        "确认", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // ACTION_DIAL only fills in the dialer with the tel: URI. The user
                                // still places the call, so no call permission is needed.
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + mobile));
                                startActivity(intent);
                            }
                        });
                dialog.show();
            }
        });
    }
}
