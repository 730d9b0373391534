/*
 * Home screen of tiles, each with a listener that calls loadFragment with a fragment class or, for
 * settings, opens an activity. Every navigation raises navigationCount. onPause adds it to the
 * click_count loaded in onResume and saves the sum. onResume shows an interstitial and resets the
 * stored count once that count exceeds 20 and the ad is loaded.
 */
package com.Zalnevan;

import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Ixdavik.AppConstants;
import com.ScanFi.R;
import com.ScanFi.ScanfiActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HomeFragment extends Fragment {
    private AdView adView;
    private int click_count;
    private LinearLayout home_list;
    private LinearLayout home_all_ap;
    private LinearLayout home_rating;
    private LinearLayout home_settings;
    private LinearLayout home_single_ap;
    private LinearLayout home_speed;
    private LinearLayout home_spread;
    private LinearLayout home_survey;
    private InterstitialAd mInterstitialAd;
    /**
     * Navigations since the last onResume; package-private so SettingsTileListener can count its
     * activity launch.
     */
    int navigationCount = 0;

    /**
     * Creates the fragment through its no-argument constructor and puts it in place of the content
     * frame on the back stack, so Back returns to the home screen.
     */
    final void loadFragment(Class frag) {
        this.navigationCount++;
        Fragment fragment = null;
        try {
            fragment = (Fragment) frag.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.setEnterTransition(new Slide(Gravity.LEFT));
        fragment.setEnterTransition(new Slide(Gravity.RIGHT));
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
        ((ScanfiActivity) getActivity()).enableViews(true);
    }

    /**
     * Saves a total, not an increment: 7 loaded at resume plus 3 navigations stores 10. This holds
     * only because onResume reloads the count and zeroes navigationCount.
     */
    public void incrementClickCount() {
        AppConstants.editor.putInt("click_count", this.click_count + this.navigationCount);
        AppConstants.editor.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home, container, false);
        this.home_list = rootView.findViewById(R.id.home_list);
        this.home_survey = rootView.findViewById(R.id.home_survey);
        this.home_speed = rootView.findViewById(R.id.home_speed);
        this.home_single_ap = rootView.findViewById(R.id.home_single_ap);
        this.home_spread = rootView.findViewById(R.id.home_spread);
        this.home_rating = rootView.findViewById(R.id.home_rating);
        this.home_all_ap = rootView.findViewById(R.id.home_all_ap);
        this.home_settings = rootView.findViewById(R.id.home_settings);
        this.adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        this.adView.loadAd(adRequest);
        this.mInterstitialAd = new InterstitialAd(getActivity());
        this.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        this.mInterstitialAd.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(true).build());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Scanfi : Wifi Analyzer");
        this.home_list.setOnClickListener(new ListTileListener(this));
        this.home_survey.setOnClickListener(new SurveyTileListener(this));
        this.home_speed.setOnClickListener(new SpeedTileListener(this));
        this.home_single_ap.setOnClickListener(new SingleAPTileListener(this));
        this.home_spread.setOnClickListener(new SpreadTileListener(this));
        this.home_rating.setOnClickListener(new RatingTileListener(this));
        this.home_all_ap.setOnClickListener(new AllAPTileListener(this));
        this.home_settings.setOnClickListener(new SettingsTileListener(this));
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        incrementClickCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the saved total once per visit; incrementClickCount writes back from this value.
        this.click_count = AppConstants.sPref.getInt("click_count", 0);
        // Only navigations made from now on are added to the loaded count.
        this.navigationCount = 0;
        // If the ad is not loaded yet, the count stays above 20 and the check is retried on the
        // next resume.
        if (this.click_count > 20 && this.mInterstitialAd.isLoaded()) {
            this.click_count = 0;
            this.navigationCount = 0;
            // Saves the reset at once, so a later pause adds only new navigations to zero.
            AppConstants.editor.putInt("click_count", this.click_count);
            AppConstants.editor.commit();
            this.mInterstitialAd.show();
        }
        ((ScanfiActivity) getActivity()).enableViews(false);
    }
}
