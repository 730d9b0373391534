package com.Meldeto;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Wireless.R;

/**
 * Holds the views of one access-point row. The ids must match the spellings used in the layout.
 */
public class WifiListRecycleAdapter$WifiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView ssidText, bssidText , strengthText , channelText, capabilitiesText, vendorText , frequencyText, bandText;
    ImageView securityIcon  ;
    ProgressBar signalProgress;
    private WifiListRecycleAdapter adapter;
    WifiListRecycleAdapter$WifiViewHolder( WifiListRecycleAdapter adapt , View i ){
     super(i); // This View should be the root view of the recycle content layout
     adapter = adapt; // Setting adapter for reference
     ssidText = (TextView)i.findViewById(R.id.SSIDText);
     bssidText = (TextView)i.findViewById(R.id.BSSIDText);
     strengthText = (TextView)i.findViewById(R.id.strengthText);
     channelText = (TextView)i.findViewById(R.id.channelText);
     capabilitiesText = (TextView)i.findViewById(R.id.capabiliesText);
     signalProgress = (ProgressBar)i.findViewById(R.id.singnalBar);
     securityIcon = (ImageView)i.findViewById(R.id.security_icon) ;
     frequencyText = (TextView) i.findViewById(R.id.frequencyText);
     vendorText =(TextView) i.findViewById(R.id.vendorText);
     bandText = (TextView) i.findViewById(R.id.bandnameText);
        // The whole row is clickable, not just individual fields.
        i.setOnClickListener(this);
    }
    public void onClick( View view )
    {
       // Taps are ignored until a listener is set. The position may be NO_POSITION during layout
       // changes.
       if (adapter.mClickListener != null) adapter.mClickListener.onItemClick(view, getAdapterPosition());
    }
}
