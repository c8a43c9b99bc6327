/*
 * Shows the current air pressure from MyApplication.getTemp() both as hPa text and on a dashboard
 * gauge drawn with coloured stripes. updatePressure runs from onCreateView, onResume and refresh,
 * and does nothing unless viewCreated is true and a reading exists. The gauge is updated by a
 * delayed task on the app-wide handler, and onPause cancels pending tasks.
 */
package com.lordavia.thermometerhygrometer.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.R;
import com.lordavia.thermometerhygrometer.adapter.TabPagerAdapter.Refreshable;
import com.lordavia.thermometerhygrometer.bean.Temp;
import com.lordavia.thermometerhygrometer.view.ColorStripe;
import com.lordavia.thermometerhygrometer.view.DashboardView;

import java.util.ArrayList;
import java.util.List;

public class PressureFragment extends Fragment implements Refreshable {
    private TextView pressureText;
    private View rootView;
    /**
     * Set after initViews in onCreateView and cleared in onDestroyView, so updates never touch
     * views that are not yet looked up.
     */
    boolean viewCreated = false;
    private DashboardView dashboard;

    public PressureFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_airp, container, false);
        }
        // The cached rootView may still be attached to its old parent, which would throw
        // «The specified child already has a parent» when it is added again.
        // So the rootView need to remove itself from old parent before it is added to a new parent.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        initViews();
        viewCreated = true;
        updatePressure();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    private void updatePressure() {
        if (!viewCreated || MyApplication.getTemp() == null)
            return;

        final Temp temp = MyApplication.getTemp();
        // The cast truncates rather than rounds: a pressure of 1013.7 is shown as "1013 hPa".
        pressureText.setText(String.valueOf((int) temp.getMain().getPressure()) + " hPa");

        Handler handler = MyApplication.getHandler();
        // The gauge moves 800 ms after the text changes, then animates over 500 ms. temp is
        // captured as final, so the task shows the reading taken when it was posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dashboard.setValue(temp.getMain().getPressure(), true, 500L);
            }
        }, 800);
    }

    @Override
    public void onResume() {
        updatePressure();
        super.onResume();
    }

    private void initViews() {
        dashboard = (DashboardView) rootView.findViewById(R.id.dv_pressure);
        List<ColorStripe> list = new ArrayList<>();
        // Eight stripes are given to the gauge; their first arguments step by 30 from 150 to 360,
        // each with 31 as the second argument and its own colour.
        list.add(new ColorStripe(150, 31, Color.parseColor("#ffd862")));
        list.add(new ColorStripe(180, 31, Color.parseColor("#ffca62")));
        list.add(new ColorStripe(210, 31, Color.parseColor("#ffc450")));
        list.add(new ColorStripe(240, 31, Color.parseColor("#ffb754")));
        list.add(new ColorStripe(270, 31, Color.parseColor("#ffad57")));
        list.add(new ColorStripe(300, 31, Color.parseColor("#ff9d5a")));
        list.add(new ColorStripe(330, 31, Color.parseColor("#ff915d")));
        list.add(new ColorStripe(360, 31, Color.parseColor("#ff8560")));
        dashboard.setStripeHighlightColorAndRange(list);
        pressureText = (TextView) rootView.findViewById(R.id.tv_airp);
    }

    @Override
    public void onPause() {
        // A null token removes every pending callback and message on the shared handler, not only
        // the gauge update, so no delayed update fires while paused.
        MyApplication.getHandler().removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void refresh() {
        updatePressure();
    }
}
