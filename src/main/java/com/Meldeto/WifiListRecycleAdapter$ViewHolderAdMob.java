package com.Meldeto;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.Wireless.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The ad is requested once, at creation. A recycled holder keeps showing that ad.
 */
public class WifiListRecycleAdapter$ViewHolderAdMob extends RecyclerView.ViewHolder {
    public   AdView mAdView ;
    public  WifiListRecycleAdapter$ViewHolderAdMob( View i ){
     super(i);
       mAdView = (AdView)i.findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        mAdView.loadAd(adRequest);
    }
}
