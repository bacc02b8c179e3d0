/*
 * Shows a panel over the activity's content view by adding a full-screen inflated overlay to it,
 * and removes the overlay after an exit animation. isShowing only checks whether the overlay has a
 * parent, and both show and dismiss test it first. dismiss starts the out animation and posts the
 * removal for the animation's duration; the dismissing flag blocks repeat calls in between. After
 * removal, the flag passed to dismiss goes to the AnimationListener.
 */
package com.torrelio.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torrelio.pickerview.R;
import com.torrelio.pickerview.utils.PickerViewAnimateUtil;

/**
 * 盖在Activity内容之上、从底部弹出的PickerView基类，context 须为 Activity。
 * 子类把自己的布局 inflate 到 contentContainer 中。
 */
public class BasePickerView {

    protected ViewGroup contentContainer;
    private ViewGroup decorView;
    /**
     * 整屏的半透明遮罩(outmost_container)
     */
    private ViewGroup rootView;
    private Animation inAnim;
    private Animation outAnim;
    private boolean dismissing;
    private AnimationListener animationListener;

    public interface AnimationListener {
        /**
         * 消失动画结束、PickerView 已移除后回调，参数为 dismiss(boolean) 的参数
         */
        void onAnimationEnd(boolean fromConfirm);
    }

    public BasePickerView(Context context) {
        // The overlay is added to the activity's content frame rather than to the whole decor
        // view.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated against the container only to get layout parameters; show attaches it later.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_basepickerview, decorView, false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        inAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true));
        outAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * cancelable 为 true 时点击内容以外的遮罩即消失
     */
    public void setCancelable(boolean cancelable) {
        rootView.setOnClickListener(cancelable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView);
        contentContainer.startAnimation(inAnim);
    }

    public void dismiss() {
        dismiss(false);
    }

    /**
     * 播放消失动画，动画时长过后移除 PickerView 并把 flag 交给 AnimationListener
     */
    public void dismiss(final boolean flag) {
        // A second call while the exit animation runs, or a call while hidden, does nothing.
        if (dismissing || !isShowing()) {
            return;
        }
        dismissing = true;
        contentContainer.startAnimation(outAnim);
        // Removal is timed with postDelayed on the container, using the out animation's duration,
        // rather than with an animation callback.
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootView);
                dismissing = false;
                if (animationListener != null) {
                    animationListener.onAnimationEnd(flag);
                }
            }
        }, outAnim.getDuration());
    }
}
