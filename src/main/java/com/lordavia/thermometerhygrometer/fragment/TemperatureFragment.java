/*
 * Shows the current temperature from MyApplication.getTemp() as text and as an animated vertical
 * bar. updateTemp runs from onCreateView, onResume and refresh; viewCreated gates it. It starts
 * the bar animation on a background thread and rewrites the text in the unit held in shared
 * preferences. Tapping the text flips that stored unit via toggleUnit, and refreshText reads the
 * same preference, so both stay in step.
 */
package com.lordavia.thermometerhygrometer.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.R;
import com.lordavia.thermometerhygrometer.activitys.BaseActivity;
import com.lordavia.thermometerhygrometer.adapter.TabPagerAdapter.Refreshable;
import com.lordavia.thermometerhygrometer.bean.Temp;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;
import com.lordavia.thermometerhygrometer.util.TempUtils;
import com.lordavia.thermometerhygrometer.view.VerticalProgressView;

public class TemperatureFragment extends Fragment implements Refreshable{
	private VerticalProgressView progressView;
	private int currentProgress = 0;
	/**
	 * Volatile because the animation thread clears it while the main thread checks it before
	 * starting another run.
	 */
	private volatile boolean loading = false;
	private TextView tempText;
	private View rootView;
	boolean viewCreated = false;
	public TemperatureFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_temp, container, false);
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
		updateTemp();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewCreated = false;
	}
	private void startAnimation() {
		if(loading){
			return;

		}

		loading = true;
		// The bar always restarts from 0, so every update replays the fill from the bottom.
		currentProgress = 0;

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					int toProgress = computeTargetProgress();
					// The target is re-read on every step, so a new reading arriving mid-animation
					// moves the end point. At 20 ms per step, a target of 60 takes about 1.2 s.
					for (int i = 0; i < toProgress; i++,toProgress = computeTargetProgress()) {
						currentProgress++;

						if (progressView == null)
						{
							return;
						} else {
							progressView.setCurrent(currentProgress);
							Thread.sleep(20);
						}
					}

					loading = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Maps kelvin to a bar position and clamps it to 43..80. For example, 293.5 K gives
	 * (293.5-273.5)/2+50 = 60; 253.5 K gives 40, raised to 43. Returns 0 when no reading exists.
	 */
	private int computeTargetProgress() {
		int progress =0;
		Temp temp = MyApplication.getTemp();
		if(temp!=null){
			progress = (int) ((temp.getMain().getTemp() - 273.5) / 2.0 + 50.0);
			progress = progress < 43 ? 43 : progress;
			progress = progress > 80? 80 : progress;
		}

		return progress;
	}

	@Override
	public void onResume() {
		updateTemp();
		super.onResume();
	}

	private void updateTemp() {
		if (!viewCreated || MyApplication.getTemp() == null)
			return;
		startAnimation();
		refreshText();
	}

	private void initViews() {
		tempText = (TextView) rootView.findViewById(R.id.temp);
		progressView = (VerticalProgressView) rootView.findViewById(R.id.verticalPb);
		progressView.setWaveColor(Color.parseColor("#ff8660"));
		tempText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleUnit();
			}
		});
	}

	/**
	 * 在摄氏度和华氏度两种显示形式之间切换
	 */
	private void toggleUnit() {
		if (MyApplication.getTemp() == null) {
			return;
		}
		// The stored flag is flipped, not just read. When it is false, which is the default,
		// Celsius is shown and true is stored; when it is true, Fahrenheit is shown and false is
		// stored.
		SharedPreferences preferences=getActivity().getSharedPreferences(PrefKeys.PREFS_NAME , Activity.MODE_PRIVATE);
		boolean isShowCentigrade = preferences.getBoolean(PrefKeys.KEY_SHOW_CENTIGRADE, false);

		if(!isShowCentigrade){
			tempText.setText(TempUtils.toCelsius(MyApplication.getTemp().getMain().getTemp()) + " ℃");
			preferences.edit().putBoolean(PrefKeys.KEY_SHOW_CENTIGRADE,true).apply();
		}else {
			tempText.setText(TempUtils.toFahrenheit(MyApplication.getTemp().getMain().getTemp()) + " ℉");
			preferences.edit().putBoolean(PrefKeys.KEY_SHOW_CENTIGRADE,false).apply();
		}
	}

	private void refreshText(){
		// Skipped when the fragment has no activity or the host sets skipRefresh. The cast
		// requires the host to be a BaseActivity. A reading is assumed present, as updateTemp
		// checks before calling this.
		if(getActivity()==null || ((BaseActivity)getActivity()).skipRefresh){
			return;
		}

		SharedPreferences preferences=getActivity().getSharedPreferences(PrefKeys.PREFS_NAME , Activity.MODE_PRIVATE);
		boolean isShowCentigrade = preferences.getBoolean(PrefKeys.KEY_SHOW_CENTIGRADE, false);

		// With the default false, the text first appears in Fahrenheit.
		if(isShowCentigrade){
			tempText.setText(TempUtils.toCelsius( MyApplication.getTemp().getMain().getTemp()) + " ℃");
		}else {
			tempText.setText(TempUtils.toFahrenheit(MyApplication.getTemp().getMain().getTemp()) + " ℉");
		}
	}

	@Override
	public void refresh() {
		updateTemp();
	}
	
}
