/*
 * Feeds a RecyclerView listing scanned access points, where each list element is a Map.Entry whose
 * value is an AccessPointInfo and each null element becomes an ad row. onCreateViewHolder builds
 * either an ad holder, which loads its banner once when created, or a content holder, which keeps
 * references to its views. onBindViewHolder fills content rows with SSID, MAC, strength, channel,
 * capabilities, frequency, band, vendor, and a security icon and colour. Row clicks reach
 * mClickListener with the adapter position.
 */
package com.Meldeto;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixdavik.AccessPointInfo;
import com.Wireless.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Map;

public class WifiListRecycleAdapter extends RecyclerView.Adapter
{

    private AdRequest adRequest = null;
    private String[] keys;
    /**
     * Reused across binds; holds the access point bound most recently.
     */
    private AccessPointInfo apDetails;
    private ArrayList mData;
    ItemClickListener mClickListener;
    private static final int AD_TYPE = 10;
    private static final int CONTENT_TYPE = 11;

    // data is passed into the constructor
    public WifiListRecycleAdapter(ArrayList data) {
        // Keeps the caller's list itself, so changes to it show after a notify call.
        this.mData = data;
    }

    private Map.Entry getItem(int position) {
        // Every element must be a Map.Entry or null, or the cast throws.
        return (Map.Entry) mData.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) == null) {
            return AD_TYPE;
        }
        return CONTENT_TYPE;
    }

    // inflates the cell layout from xml when needed

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = null;

        View row = null;
        switch (viewType) {
            case AD_TYPE:
                layoutInflater = LayoutInflater.from(parent.getContext());
                row = layoutInflater.inflate(R.layout.recycle_ad_view, parent, false);
                holder = new ViewHolderAdMob(row);
                break;
            case CONTENT_TYPE:
                layoutInflater = LayoutInflater.from(parent.getContext());
                row = layoutInflater.inflate(R.layout.content_wifi_list, parent, false);
                 holder = new WifiViewHolder(this,row);
                break;
        }

        // Stays null for any view type other than the two that getItemViewType returns.
        return holder;
    }


    // binds the data to the TextView in each cell

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad rows need no binding here, because their holder loaded its ad when it was
            // created.
            if(getItemViewType(position) == CONTENT_TYPE) {
                WifiViewHolder viewHolder = (WifiViewHolder)holder;
                try {
                    this.apDetails = (AccessPointInfo) getItem(position).getValue();
                }
                catch(Exception ne){
                    // If reading this position throws, the row shows the first entry's access
                    // point instead.
                    this.apDetails = (AccessPointInfo) getItem(0).getValue();
                }
                viewHolder.ssidText.setText(apDetails.SSID);
                viewHolder.bssidText.setText("MAC - " +apDetails.BSSID);
                viewHolder.strengthText.setText( Integer.toString(apDetails.Strength));
                viewHolder.channelText.setText(Integer.toString(apDetails.Channel));
                viewHolder.capabilitiesText.setText(apDetails.Capabilities);
                viewHolder.frequencyText.setText(apDetails.frequency + " MHz");
                // Adds 130 to the strength for the bar, so a Strength of -60 gives progress 70.
                viewHolder.signalProgress.setProgress( apDetails.Strength + 130);
                viewHolder.vendorText.setText(apDetails.Vendor);
                // Anything above 2500 MHz is labelled 5G: 2437 shows 2.4G and 5180 shows 5G.
                if (apDetails.frequency > 2500)
                {
                    viewHolder.bandText.setText("5G");
                }
                else
                {
                    viewHolder.bandText.setText("2.4G");
                }
                // The colour is set on every bind so a recycled row does not keep the previous
                // item's colour; security_type 0 gives the unlocked icon in green, and anything
                // else gives the lock in white.
                if (apDetails.security_type == 0){
                    viewHolder.securityIcon.setImageResource(R.drawable.ic_unlock);
                    viewHolder.ssidText.setTextColor(Color.GREEN);
                }
                else{
                    viewHolder.securityIcon.setImageResource(R.drawable.ic_lock);
                    viewHolder.ssidText.setTextColor(Color.WHITE);
                }
                // A hidden value of 1 replaces the security colour with yellow.
                if (apDetails.hidden == 1)
                {
                    viewHolder.ssidText.setTextColor(Color.YELLOW);
                }

            }
    }



    // total number of cells
    @Override
    public int getItemCount() {
        // Counts the ad placeholders too, since they are null elements of the same list.
        return mData.size();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int i);
    }

    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        public   AdView mAdView ;
        public  ViewHolderAdMob( View i ){
            super(i);
            mAdView = i.findViewById(R.id.adview);
            // Loaded once per holder, so a recycled ad row keeps its first ad.
            AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
            mAdView.loadAd(adRequest);
        }
    }

    public static class WifiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView ssidText, bssidText , strengthText , channelText, capabilitiesText, vendorText , frequencyText, bandText;
        ImageView securityIcon  ;
        ProgressBar signalProgress;
        private WifiListRecycleAdapter adapter;
        WifiViewHolder( WifiListRecycleAdapter adapt , View i ){
            super(i); // This View should be the root view of the recycle content layout
            adapter = adapt; // Setting adapter for reference
            ssidText = i.findViewById(R.id.SSIDText);
            bssidText = i.findViewById(R.id.BSSIDText);
            strengthText = i.findViewById(R.id.strengthText);
            channelText = i.findViewById(R.id.channelText);
            capabilitiesText = i.findViewById(R.id.capabiliesText);
            signalProgress = i.findViewById(R.id.singnalBar);
            securityIcon = i.findViewById(R.id.security_icon) ;
            frequencyText = i.findViewById(R.id.frequencyText);
            vendorText =i.findViewById(R.id.vendorText);
            bandText = i.findViewById(R.id.bandnameText);
            i.setOnClickListener(this);
        }
        /**
         * Ignored until a listener is set; getAdapterPosition reports where the row is now, not
         * where it was bound.
         */
        public void onClick( View view )
        {
            if (adapter.mClickListener != null) adapter.mClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
