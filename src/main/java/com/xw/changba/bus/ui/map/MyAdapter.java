/*
 * Pager adapter that shows one image page per RealTime entry. Each page's ImageView is added to
 * the container empty and returned as its own key. Its bitmap is fetched from the entry's url on
 * the IO scheduler and set on the main thread, and any error is swallowed. Removing a page only
 * detaches its view.
 */
package com.xw.changba.bus.ui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xw.changba.bus.bean.RealTime;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 站点实景图片，每张一页；图片从 RealTime.url 下载，失败时该页留空
 */
public class MyAdapter extends PagerAdapter {
    private Context context;
    private List<RealTime> data;

    public MyAdapter(Context context, List<RealTime> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This match works because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView);
        final String url = data.get(position).url;
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // The stream is closed in finally even when decoding throws; data that cannot be
                // decoded gives a null bitmap, which leaves the view empty.
                InputStream in = new URL(url).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
