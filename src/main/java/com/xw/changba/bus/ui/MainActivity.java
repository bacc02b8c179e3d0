/*
 * Home screen with four tabs in a RadioGroup. Each tab is backed by a fragment placed in the same
 * container, and tabs are switched by hiding the current fragment and showing or adding the
 * target. currentFragmentTag records the visible tab. It is saved in onSaveInstanceState, and on
 * recreation initFragments uses it to find the fragments the FragmentManager restored and to hide
 * all but the visible one. An int intent extra chooses the starting tab, and a back press exits
 * only when repeated within two seconds.
 */
package com.xw.changba.bus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.demand.FragmentDemand;
import com.xw.changba.bus.ui.personal.FragmentPersonal;
import com.xw.changba.bus.ui.product.FragmentProduct;
import com.xw.changba.bus.ui.ride.FragmentRide;
import com.xw.vehicle.mgr.common.AppUtil;

/**
 * onClick handles only btn_go_order; every other view id falls through without effect.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by the first back press and cleared by a Handler 2000 ms later; only a second press
     * inside that window exits.
     */
    private boolean isSecondClick = false;

    /**
     * 跳转到用车 Action
     */
    private static final int SHOW_RIDE_TAB = 0;

    /**
     * 跳转到权益 Action
     */
    private static final int SHOW_PRODUCT_TAB = 1;

    /**
     * This extra carries the starting tab; when it is missing, the ride tab is the default.
     */
    private static final String SHOW_TAB_TAG = "show_tab_tag";

    /**
     * Opens the home screen on the ride tab, with no task flags.
     */
    public static Intent actionRideView(Context context) {
        return new Intent(context, MainActivity.class).putExtra(SHOW_TAB_TAG, SHOW_RIDE_TAB);
    }

    public static Intent actionProductViewFlagActivityClear(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(SHOW_TAB_TAG, SHOW_PRODUCT_TAB);
        // Clears the existing task so this activity becomes the only one, e.g. after leaving a
        // flow that should not stay on the back stack (CLEAR_TASK takes effect only with NEW_TASK).
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private static final String TAG_FRAG_HOME = "app:fragment:home";

    private static final String TAG_FRAG_PRODUCT = "app:fragment:product";

    private static final String TAG_FRAG_DEMAND = "app:fragment:demand";

    private static final String TAG_FRAG_PERSONAL = "app:fragment:personal";

    /**
     * Bundle key under which the visible tab's tag survives recreation.
     */
    private static final String SAVED_TAG_CURRENT_FRAG = "app:saved:current_fragment";

    /**
     * getCurrFragment maps this tag to a fragment field, and switchContentFragment compares
     * against it to skip switching to the tab already shown.
     */
    private String currentFragmentTag;

    private FragmentRide fragmentRide;

    private FragmentProduct fragmentProduct;

    private FragmentDemand fragmentDemand;

    private FragmentPersonal fragmentPersonal;

    RadioButton rbRide;
    RadioButton rbProduct;
    RadioButton rbDemand;
    RadioButton rbPersonal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_main);

        // Runs before the listener is set and before the initial tab is checked, so all four
        // fragment fields are non-null when the first checked-change event arrives.
        initFragments(savedInstanceState);

        rbRide = (RadioButton) findViewById(R.id.rb_ride);
        rbProduct = (RadioButton) findViewById(R.id.rb_product);
        rbDemand = (RadioButton) findViewById(R.id.rb_demand);
        rbPersonal = (RadioButton) findViewById(R.id.rb_personal);

        setRadioBtnDrawableTop(this, rbRide, R.drawable.app_btn_selector_ride);
        setRadioBtnDrawableTop(this, rbProduct, R.drawable.app_btn_selector_product);
        setRadioBtnDrawableTop(this, rbDemand, R.drawable.app_btn_selector_demand);
        setRadioBtnDrawableTop(this, rbPersonal, R.drawable.app_btn_selector_personal);

        RadioGroup rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking the ride tab also asks AppModel to refresh the ride list, including on
                // the initial check made below.
                if (checkedId == rbRide.getId()) {
                    AppModel.model().notifyRideListUpdate();
                    switchContentFragment(getCurrFragment(), fragmentRide, TAG_FRAG_HOME);
                } else if (checkedId == rbProduct.getId()) {
                    switchContentFragment(getCurrFragment(), fragmentProduct, TAG_FRAG_PRODUCT);
                } else if (checkedId == rbDemand.getId()) {
                    switchContentFragment(getCurrFragment(), fragmentDemand, TAG_FRAG_DEMAND);
                } else if (checkedId == rbPersonal.getId()) {
                    switchContentFragment(getCurrFragment(), fragmentPersonal, TAG_FRAG_PERSONAL);
                }
            }
        });

        //根据传入的标签选中初始页面
        int tab = getIntent().getIntExtra(SHOW_TAB_TAG, SHOW_RIDE_TAB);
        // On a fresh start, currentFragmentTag is already the home tag, so checking ride returns
        // early in switchContentFragment; checking product hides ride and adds product. Any other
        // extra value checks no button here.
        if (tab == SHOW_RIDE_TAB) {
            rbRide.setChecked(true);
        } else if (tab == SHOW_PRODUCT_TAB) {
            rbProduct.setChecked(true);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the tag lets initFragments restore the same visible tab after the activity is
        // recreated.
        outState.putString(SAVED_TAG_CURRENT_FRAG, currentFragmentTag);
    }

    @Override
    public void onBackPressed() {
        if (isSecondClick) {
            super.onBackPressed();
        } else {
            isSecondClick = true;
            AppUtil.showToast(this, "再次点击，退出程序");
            // The Handler is created on the main thread, so the reset runs there too; a press
            // after 2000 ms only shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSecondClick = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_order://点击派车单，切换到权益页
                RadioGroup rgTab = (RadioGroup) findViewById(R.id.rg_tab);
                // Checking the button fires the OnCheckedChangeListener, which performs the
                // fragment swap.
                rgTab.check(rbProduct.getId());
                break;
            default:
                break;
        }
    }

    /**
     * 初始化Fragment
     *
     * @param savedInstanceState
     */
    private void initFragments(Bundle savedInstanceState) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction;
        // Fresh start: all four fragments are created but only ride is added; the others are added
        // on their first switch, under their tags.
        if (savedInstanceState == null) {
            fragmentRide = new FragmentRide();
            fragmentProduct = new FragmentProduct();
            fragmentDemand = new FragmentDemand();
            fragmentPersonal = new FragmentPersonal();
            currentFragmentTag = TAG_FRAG_HOME;
            transaction = fragmentManager.beginTransaction();
            transaction.add(fragmentContainerId(), fragmentRide, TAG_FRAG_HOME).commit();
        } else {
            // After recreation, the FragmentManager has restored the fragments that were added
            // before. Each is looked up by tag; one that was never added is created anew, and each
            // restored one that is not the saved current tab is hidden, so only that tab shows.
            currentFragmentTag = savedInstanceState.getString(SAVED_TAG_CURRENT_FRAG);
            fragmentRide = (FragmentRide) fragmentManager.findFragmentByTag(TAG_FRAG_HOME);
            if (fragmentRide == null) {
                fragmentRide = new FragmentRide();
            } else if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_HOME)) {
                transaction = fragmentManager.beginTransaction();
                transaction.hide(fragmentRide).commit();
            }

            fragmentProduct = (FragmentProduct) fragmentManager.findFragmentByTag(TAG_FRAG_PRODUCT);
            if (fragmentProduct == null) {
                fragmentProduct = new FragmentProduct();
            } else if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_PRODUCT)) {
                transaction = fragmentManager.beginTransaction();
                transaction.hide(fragmentProduct).commit();
            }
            fragmentDemand = (FragmentDemand) fragmentManager.findFragmentByTag(TAG_FRAG_DEMAND);
            if (fragmentDemand == null) {
                fragmentDemand = new FragmentDemand();
            } else if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_DEMAND)) {
                transaction = fragmentManager.beginTransaction();
                transaction.hide(fragmentDemand).commit();
            }
            fragmentPersonal = (FragmentPersonal) fragmentManager.findFragmentByTag(TAG_FRAG_PERSONAL);
            if (fragmentPersonal == null) {
                fragmentPersonal = new FragmentPersonal();
            } else if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_PERSONAL)) {
                transaction = fragmentManager.beginTransaction();
                transaction.hide(fragmentPersonal).commit();
            }
        }
    }

    private void switchContentFragment(Fragment from, Fragment to, String tag) {
        // Choosing the tab already shown does nothing, which also stops the add branch below from
        // adding the same fragment twice.
        if (TextUtils.equals(currentFragmentTag, tag)) {
            return;
        }

        currentFragmentTag = tag;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment already in the manager is just shown; otherwise it is added with its tag, so
        // a later recreation can find it by findFragmentByTag.
        if (to.isAdded()) {
            transaction.hide(from).show(to).commit();
        } else {
            transaction.hide(from).add(fragmentContainerId(), to, tag).commit();
        }
    }

    private Fragment getCurrFragment() {
        // The home tag, or any tag that matches none of the three, maps to the ride fragment.
        return TextUtils.equals(currentFragmentTag, TAG_FRAG_PRODUCT) ? fragmentProduct :
                TextUtils.equals(currentFragmentTag, TAG_FRAG_DEMAND) ? fragmentDemand :
                        TextUtils.equals(currentFragmentTag, TAG_FRAG_PERSONAL) ? fragmentPersonal :
                                fragmentRide;
    }

    private void setRadioBtnDrawableTop(Context context, Button radioButton, int id) {
        // setCompoundDrawables draws with whatever bounds the drawable has, so they are set here
        // to a 26 dp square (converted by AppUtil.dip2px) to give all four tab icons the same
        // size.
        Drawable drawable = context.getResources().getDrawable(id);
        if (drawable != null) {
            drawable.setBounds(0, 0, AppUtil.dip2px(context, 26), AppUtil.dip2px(context, 26));
        }
        radioButton.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Every add call uses this one container, so all tab fragments share it and are switched by
     * hide and show.
     */
    private int fragmentContainerId() {
        return R.id.fragment_container;
    }
}
