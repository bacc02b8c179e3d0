package com.xw.changba.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.api.RequestCreateOrder;
import com.xw.changba.bus.api.ResponseCreateOrder;

import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.BusServer;

/** Orders made with the call the booking map makes (AppModel.createOrder), for the order, ticket, ride and refund tests. */
public class Bookings {

    /** An unpaid order of shift classId of product pid, boarding at stationId (route id + "_" + station number). */
    public static BusServer.Order book(Activity activity, String pid, int classId, String stationId) {
        RequestCreateOrder request = new RequestCreateOrder();
        request.productId = pid;
        request.classIndex = classId;
        request.ClassId = "" + classId;
        request.stationId = stationId;
        ResponseCreateOrder[] done = new ResponseCreateOrder[1];
        AppModel.model().createOrder(request, new ProgressSubscriber<ResponseCreateOrder>(activity) {
            @Override
            public void onNext(ResponseCreateOrder response) {
                done[0] = response;
            }
        });
        AppTest.waitUntil(() -> done[0] != null);
        return AppTest.server.orders().get(done[0].orderId);
    }

    /** The same order, then paid as the payment service would confirm it. */
    public static BusServer.Order paid(Activity activity, String pid, int classId, String stationId) {
        BusServer.Order order = book(activity, pid, classId, stationId);
        AppTest.server.confirmPaid(order.paySerialId);
        return order;
    }

    /** Presses the confirm button of the dialog shown last. */
    public static void confirm() {
        AppTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
