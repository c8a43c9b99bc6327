package com.lordavia.thermometerhygrometer.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.R;
import com.lordavia.thermometerhygrometer.adapter.TabPagerAdapter.Refreshable;
import com.lordavia.thermometerhygrometer.bean.Temp;
import com.lordavia.thermometerhygrometer.view.WaveProgressView;

/**
 * Shows humidity as a label and as a wave level, with the same viewCreated and null-Temp guard as
 * the other tabs.
 */
public class HumidityFragment extends Fragment implements Refreshable{
    private View rootView;
    private TextView humidityText;

    private WaveProgressView waveView;
    boolean viewCreated = false;

    public HumidityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hum, container, false);
        }
        // The cached rootView may still be attached to its old parent, which would throw
        // «The specified child already has a parent» when it is added again.
        // So the rootView need to remove itself from old parent before it is added to a new parent.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        humidityText = (TextView) rootView.findViewById(R.id.tv_hum);
        waveView = (WaveProgressView) rootView.findViewById(R.id.wPview);
        waveView.setWaveColor(Color.parseColor("#bbedf9"));
        viewCreated = true;
        updateHumidity();
        return rootView;
    }


    @Override
    public void onResume() {
        updateHumidity();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    private void updateHumidity() {
        if (!viewCreated || MyApplication.getTemp() == null)
            return;

        final Temp temp = MyApplication.getTemp();
        // Humidity is printed as received, followed by a full-width percent sign.
        humidityText.setText(String.valueOf(temp.getMain().getHumidity()) + " ％");
        showWave(temp);
    }

    private void showWave(Temp temp) {
        // 湿度 0~100 映射到波纹位置 40~94
        float waveLevel=40 + temp.getMain().getHumidity() / 100f * 54;
        waveView.setCurrent((int) waveLevel);

    }

    @Override
    public void refresh() {
        updateHumidity();
    }

}
