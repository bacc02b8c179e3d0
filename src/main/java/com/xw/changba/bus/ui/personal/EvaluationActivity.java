/*
 * Lets the user rate a line with 1–5 stars and a text comment, or view an existing rating as
 * read-only. onCreate reads the Order from the intent and the stored User, fills in the order
 * fields, then asks AppModel for one evaluation of the order's productId. The response sets
 * isEvaluated, which chooses between editable and read-only mode and also decides what the
 * bottom button does. Star clicks set timeStarCount and redraw the stars through toLightTimeStar;
 * submitting checks for stars and text before posting.
 */
package com.xw.changba.bus.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.api.RequestEvaluationInfo;
import com.xw.changba.bus.api.RequestPostEvaluation;
import com.xw.changba.bus.api.ResponseEvaluation;
import com.xw.changba.bus.bean.Order;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.bean.User;
import com.xw.vehicle.mgr.common.prefs.UserInfoPrefs;
import com.xw.vehicle.mgr.common.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价界面
 */
public class EvaluationActivity extends BaseActivity implements View.OnClickListener {

    Button evaluation_comit_btn;
    private static final String EVALUATION_EXTRA_ORDER = "evaluation_extra_order";
    private List<ImageView> timeStarImgList = new ArrayList<ImageView>();
    private List<ImageView> carStarImgList = new ArrayList<ImageView>();
    private List<ImageView> driverStarImgList = new ArrayList<ImageView>();
    /**
     * Number of lit stars, from 0 to 5; 0 means no star is chosen, and postEvaluationInfo then
     * refuses to submit.
     */
    private int timeStarCount = 0; //准点率分数
    private EditText evaluation_feedback_et;
    private Order order;
    private User user;
    /**
     * True once the server reports an existing evaluation; the stars and text then become
     * read-only, and the button goes back instead of submitting.
     */
    private boolean isEvaluated = false;//是否评价过

    /**
     * Puts the order in as a Serializable extra under EVALUATION_EXTRA_ORDER; onCreate reads it
     * back with the same key and uses it at once.
     */
    public static Intent actionView(Context context, Order order) {
        return new Intent(context, EvaluationActivity.class).putExtra(EVALUATION_EXTRA_ORDER, order);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_activity);
        // The order has to be read before findView and queryEvaluationInfo, since both use its
        // fields right away.
        order = (Order) getIntent().getSerializableExtra(EVALUATION_EXTRA_ORDER);
        user = UserInfoPrefs.getInstance(getApplicationContext()).getUser();
        // findView runs before the query because onNext writes to the button and the text field
        // that findView looks up.
        findView();
        queryEvaluationInfo();
    }

    private void queryEvaluationInfo() {
        final RequestEvaluationInfo requestEvaluationInfo = new RequestEvaluationInfo();
        // The line is identified by the order's productId, and page size 1 is enough: the code
        // only needs to know whether an evaluation exists and what its first entry is.
        requestEvaluationInfo.lineNumber = order.productId;
        requestEvaluationInfo.pageIndex = 1;
        requestEvaluationInfo.pageSize = 1;
        AppModel.model().getEvaluationInfo(requestEvaluationInfo, new ProgressSubscriber<ResponseEvaluation>(this, getString(R.string.network_loading_hint)) {
            @Override
            public void onNext(ResponseEvaluation responseEvaluation) {
                // A totalPages of 0 means nothing is stored: editable mode with no stars lit.
                // Otherwise the first entry's stars and text are shown and locked.
                if (responseEvaluation.getTotalPages() == 0) {//未评价过
                    isEvaluated = false;
                    evaluation_comit_btn.setText("提交");
                    timeStarCount = 0;
                    evaluation_feedback_et.setFocusableInTouchMode(true);
                    evaluation_feedback_et.setFocusable(true);
                    evaluation_feedback_et.requestFocus();
                } else {//评价过了
                    isEvaluated = true;
                    evaluation_comit_btn.setText("返回上一层");
                    // Only entry 0 of getDataList is ever read.
                    ResponseEvaluation.DataListBean dataListBean = responseEvaluation.getDataList().get(0);
                    timeStarCount = dataListBean.getEvaluateStar();
                    evaluation_feedback_et.setText(dataListBean.getEvaluateContent());
                    evaluation_feedback_et.setFocusable(false);
                    evaluation_feedback_et.setFocusableInTouchMode(false);
                }
                // Runs in both branches, so the stars match timeStarCount and are enabled or
                // disabled according to isEvaluated.
                toLightTimeStar();
            }

            @Override
            protected void onError(ApiException ex) {
                // Error handling is left entirely to ProgressSubscriber.
                super.onError(ex);
            }
        });
    }

    private void findView() {
        TextView evaluation_list_start_tv = (TextView) findViewById(R.id.evaluation_list_start_tv);
        evaluation_list_start_tv.setText(order.staName);
        TextView evaluation_list_end_tv = (TextView) findViewById(R.id.evaluation_list_end_tv);
        evaluation_list_end_tv.setText(order.endName);
        TextView evaluation_ticket_tv = (TextView) findViewById(R.id.evaluation_ticket_tv);
        evaluation_ticket_tv.setText(order.ticketTypeName);
        TextView evaluation_order_time_tv = (TextView) findViewById(R.id.evaluation_order_time_tv);
        evaluation_order_time_tv.setText(DateTimeUtils.parseDatetime(order.createTime));
        ImageView evaluation_star1_iv = (ImageView) findViewById(R.id.evaluation_star1_iv);
        evaluation_star1_iv.setOnClickListener(this);
        ImageView evaluation_star2_iv = (ImageView) findViewById(R.id.evaluation_star2_iv);
        evaluation_star2_iv.setOnClickListener(this);
        ImageView evaluation_star3_iv = (ImageView) findViewById(R.id.evaluation_star3_iv);
        evaluation_star3_iv.setOnClickListener(this);
        ImageView evaluation_star4_iv = (ImageView) findViewById(R.id.evaluation_star4_iv);
        evaluation_star4_iv.setOnClickListener(this);
        ImageView evaluation_star5_iv = (ImageView) findViewById(R.id.evaluation_star5_iv);
        evaluation_star5_iv.setOnClickListener(this);
        // List order sets the star index: star1 is index 0 and star5 is index 4, which
        // toLightTimeStar compares against timeStarCount.
        timeStarImgList.add(evaluation_star1_iv);
        timeStarImgList.add(evaluation_star2_iv);
        timeStarImgList.add(evaluation_star3_iv);
        timeStarImgList.add(evaluation_star4_iv);
        timeStarImgList.add(evaluation_star5_iv);
        evaluation_comit_btn = (Button) findViewById(R.id.evaluation_comit_btn);
        evaluation_comit_btn.setOnClickListener(this);
        final TextView evaluation_count_tv = (TextView) findViewById(R.id.evaluation_count_tv);
        evaluation_feedback_et = (EditText) findViewById(R.id.evaluation_feedback_et);
        evaluation_feedback_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the total length of the current text.
                evaluation_count_tv.setText(String.valueOf(s.length()));
                // The layout's maxLength cuts the text, typed or pasted, to 100 characters, so the
                // field stays focusable and keeps the focus; only text past that limit would make
                // it unfocusable.
                if (s.length() > 100) {
                    evaluation_feedback_et.setFocusable(false);
                    evaluation_feedback_et.setFocusableInTouchMode(false);
                } else {
                    evaluation_feedback_et.setFocusableInTouchMode(true);
                    evaluation_feedback_et.setFocusable(true);
                    evaluation_feedback_et.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void toLightTimeStar() {
        for (int i = 0; i < timeStarImgList.size(); i++) {
            // In read-only mode the stars are disabled, so touches on them no longer reach
            // onClick.
            if (isEvaluated) {
                timeStarImgList.get(i).setEnabled(false);
            } else {
                timeStarImgList.get(i).setEnabled(true);
            }
            // Example: with timeStarCount 3, indices 0–2 get R.mipmap.star and indices 3–4 get
            // R.mipmap.stars; with 0, every star gets R.mipmap.stars.
            timeStarImgList.get(i).setImageResource(i <= timeStarCount - 1 ? R.mipmap.star : R.mipmap.stars);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.evaluation_star1_iv:
                timeStarCount = 1;
                toLightTimeStar();
                break;
            case R.id.evaluation_star2_iv:
                timeStarCount = 2;
                toLightTimeStar();
                break;
            case R.id.evaluation_star3_iv:
                timeStarCount = 3;
                toLightTimeStar();
                break;
            case R.id.evaluation_star4_iv:
                timeStarCount = 4;
                toLightTimeStar();
                break;
            case R.id.evaluation_star5_iv:
                timeStarCount = 5;
                toLightTimeStar();
                break;
            case R.id.evaluation_comit_btn:
                // The same button goes back in read-only mode and submits otherwise.
                if (isEvaluated) {
                    onBackPressed();
                } else {
                    postEvaluationInfo();
                }
                break;
        }
    }

    private void postEvaluationInfo() {
        // Checks the star rating first, then the trimmed text, so text made only of spaces counts
        // as empty.
        if (timeStarCount == 0) {
            AppUtil.showToast(EvaluationActivity.this, "请选择评价星级！");
        } else {
            String evaluationCon = evaluation_feedback_et.getText().toString().trim();
            if (TextUtils.isEmpty(evaluationCon)) {
                AppUtil.showToast(EvaluationActivity.this, "请输入评价内容！");
            } else {
                RequestPostEvaluation requestPostEvaluation = new RequestPostEvaluation();
                requestPostEvaluation.evaluateContent = evaluationCon;
                requestPostEvaluation.evaluateStar = timeStarCount;
                // evaluateTime is taken from the device clock in milliseconds.
                requestPostEvaluation.evaluateTime = System.currentTimeMillis();
                requestPostEvaluation.lineNumber = order.productId;
                // The nickname comes from the User read from UserInfoPrefs in onCreate.
                requestPostEvaluation.nickName = user.nickName;

                AppModel.model().addEvaluation(requestPostEvaluation, new ProgressSubscriber<String>(this, getString(R.string.network_hint_sending)) {
                    @Override
                    public void onNext(String s) {
                        // On success the screen closes; errors go to ProgressSubscriber's default
                        // handling.
                        onBackPressed();
                    }
                });
            }
        }
    }
}
