/*
 * Builds the "more" page: a cached layout with rows for rating the app, getting a pro version,
 * promo codes, more apps and sharing, plus an ad slot and an optional data-collection switch.
 * onCreateView looks up every view, and onActivityCreated then fills the texts and attaches this
 * fragment as click listener, so the view fields must be set before it runs. loadAd fills the ad
 * slot, throttled by loadingAd and lastAdTime, which onDetach resets. onClick dispatches on the
 * clicked row's id to store helpers or to the share dialog.
 */
package com.lordavia.thermometerhygrometer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cuebiq.cuebiqsdk.CuebiqSDK;
import com.cuebiq.cuebiqsdk.model.persistence.PersistenceManagerFactory;
import com.lordavia.common.base.AdViewProvider;
import com.lordavia.common.store.StoreHelper;
import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.R;
import com.lordavia.thermometerhygrometer.manager.AdManager;
import com.lordavia.thermometerhygrometer.manager.Analytics;
import com.lordavia.thermometerhygrometer.share.ShareDialogFragment;

public class MoreFragment extends Fragment implements OnClickListener {
	private View rootView;
	private LinearLayout commentLayout, getProLayout, tipsLayout, moreAppLayout, shareLayout, hideProLayout, hideXiaomiLayout, adsXiaomiLayout;
	private TextView rateText,noAdsText,componentsText,developerText,shareText;


	/**
	 * Time in milliseconds when an ad was last placed in the slot; 0 means none yet, which
	 * bypasses the one-minute wait in loadAd.
	 */
	private long lastAdTime = 0;
	/**
	 * True while an ad request is pending, so repeated loadAd calls don't start another; cleared
	 * on failure or once showAd places an ad.
	 */
	private boolean loadingAd = false;
	private View adLine;

	public MoreFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_more, container, false);
		}
		// The cached rootView may still be attached to its old parent, which would throw
		// «The specified child already has a parent» when it is added again.
		// So the rootView need to remove itself from old parent before it is added to a new parent.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}

		initViews();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindText();
		commentLayout.setOnClickListener(this);
		getProLayout.setOnClickListener(this);
		tipsLayout.setOnClickListener(this);
		moreAppLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		// On Xiaomi builds the whole ll_hide_xiaomi block is hidden.
		if(MyApplication.isXiaomi()){ // 小米应用
			hideXiaomiLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		lastAdTime = 0;
		loadingAd = false;
	}

	/**
	 * Returns at once when ads are removed or a load is pending. Otherwise it skips if an ad was
	 * placed less than 60000 ms ago: with an ad shown at time t, a call at t+30 s returns, and one
	 * at t+61 s requests again.
	 */
	public void loadAd() {
		if(MyApplication.isAdRemoved() || loadingAd){
			return;
		}
		loadingAd = true;
		if(lastAdTime != 0 && System.currentTimeMillis() - lastAdTime < 60000){ // 间隔时间为一分钟
			loadingAd = false;
			return;
		}
		// getAdView may hand back an already cached view right away and may also deliver a fresh
		// one later through the listener. Both paths go through showAd, whose result is passed
		// back from onAdLoaded.
		View view = AdManager.getInstance().getAdView(AdManager.AD_MORE_PAGE, new AdViewProvider.AdViewListener() {
			@Override
			public boolean onAdLoaded(View adView) {
				return showAd(adView);
			}

			@Override
			public void onAdFailed() {
				loadingAd = false;
			}
		});
		if (view != null) { // 显示缓存的广告
			showAd(view);
		}
	}

	/**
	 * Places the ad only after initViews has set adLine and the slot. Otherwise it returns false
	 * and leaves loadingAd and lastAdTime unchanged.
	 */
	private boolean showAd(View view) {
		boolean result = false;
		if (adLine != null && adsXiaomiLayout != null) {
			adLine.setVisibility(View.VISIBLE);
			lastAdTime = System.currentTimeMillis();
			adsXiaomiLayout.setVisibility(View.VISIBLE);
			// The slot is emptied first so a newer ad replaces the previous one instead of
			// stacking under it.
			adsXiaomiLayout.removeAllViews();
			adsXiaomiLayout.addView(view);
			loadingAd = false;
			result = true;
		}
		return result;
	}

	private void bindText(){
		rateText.setText(R.string.go_to_rate);
		noAdsText.setText(R.string.menu_goto_no_ads);
		componentsText.setText(R.string.menu_goto_compon);
		developerText.setText(R.string.menu_goto_developer);
		shareText.setText(R.string.share);

	}

	private void initViews() {
		adLine = rootView.findViewById(R.id.line_ad);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.ll_comment);
		getProLayout = (LinearLayout) rootView.findViewById(R.id.ll_getpro);
		tipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_protips);
		moreAppLayout = (LinearLayout) rootView.findViewById(R.id.ll_moreapp);
		shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_share);
		hideProLayout = (LinearLayout) rootView.findViewById(R.id.hide_pro);
		hideXiaomiLayout = (LinearLayout) rootView.findViewById(R.id.ll_hide_xiaomi);
		adsXiaomiLayout = (LinearLayout) rootView.findViewById(R.id.ll_ads_xiaomi);

		rateText= (TextView) rootView.findViewById(R.id.tv_comment);
		noAdsText= (TextView) rootView.findViewById(R.id.tv_getpro);
		componentsText= (TextView) rootView.findViewById(R.id.tv_protips);
		developerText= (TextView) rootView.findViewById(R.id.tv_moreapp);
		shareText= (TextView) rootView.findViewById(R.id.tv_share);

		if ("com.example.thermometerhygrometer".equals("com.example.thermometerhygrometer.pro")) {
			hideProLayout.setVisibility(View.GONE);
			adsXiaomiLayout.setVisibility(View.GONE);
		}

		// The collection switch row appears only when the SDK is enabled for the app and reports a
		// GDPR country; otherwise the row keeps its layout visibility.
		if(MyApplication.isCuebiqEnabled()&& PersistenceManagerFactory.get().retrieveIsGDPRCountry(getActivity())) {
			rootView.findViewById(R.id.ll_openCuebiq).setVisibility(View.VISIBLE);
			Switch openCuebiq = (Switch) rootView.findViewById(R.id.openCuebiq);
			boolean isCuebiqCollectionEnabled = PersistenceManagerFactory.get().isSDKCollectionEnabled(getActivity());
			// The checked state is set before the listener is attached, so syncing it from the
			// stored flag does not call enable or disable on the SDK.
			if (isCuebiqCollectionEnabled) {
				openCuebiq.setChecked(true);
			}
			else {
				openCuebiq.setChecked(false);
			}

			openCuebiq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						CuebiqSDK.enableSDKCollection(getActivity());
					}
					else {
						CuebiqSDK.disableSDKCollection(getActivity());
					}

				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		// Every row except share also logs an analytics event after opening its store screen.
		switch (v.getId()) {
		case R.id.ll_comment: // 评论去评级
            StoreHelper.rateApp(getContext());
            Analytics.getInstance().logEvent("更多-app评论");
			break;
		case R.id.ll_getpro:
            StoreHelper.openAppDetail(getActivity(), "com.example.thermometerhygrometer.pro");
            Analytics.getInstance().logEvent("更多-获取pro版本");
			break;
		case R.id.ll_protips:
            StoreHelper.showPromoCode(getContext());
            Analytics.getInstance().logEvent("更多-获取优惠码");
		
			break;
		case R.id.ll_moreapp:
            StoreHelper.showMoreApps(getContext());
            Analytics.getInstance().logEvent("更多-更多应用");

			break;
		case R.id.ll_share: //分享APP
			ShareDialogFragment.newInstance().show(getFragmentManager(), "ShareDialogFragment");
			break;

		}
	}
}
