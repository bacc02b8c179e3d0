// Stand-in for the map maker's search SDK (its place search needs its servers): finds the places whose name or
// address holds the keyword in a list shipped beside this class (inputtips.txt: name, address, latitude, longitude
// separated by tabs, one place a line).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Inputtips.class.getResourceAsStream("inputtips.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t");
                if (!query.keyword.isEmpty() && (f[0].contains(query.keyword) || f[1].contains(query.keyword))) {
                    tips.add(new Tip(f[0], f[1], new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3]))));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, 1000);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
