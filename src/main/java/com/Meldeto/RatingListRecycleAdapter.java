/*
 * Feeds a RecyclerView of channel ratings: each null entry in the list becomes an ad row, and
 * every other entry is read as a RatingInfo showing channel, node count and a star rating. One
 * ViewHolder class serves both kinds of row and binds only the views its layout contains. Row
 * clicks are passed to mClickListener with the adapter position.
 */
package com.Meldeto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixdavik.RatingInfo;
import com.Wireless.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class RatingListRecycleAdapter extends RecyclerView.Adapter {

    private String[] keys;
    private ArrayList mData;
    /**
     * Assigned from outside; while it is null, row clicks are ignored.
     */
    ItemClickListener mClickListener;
    /**
     * Shared across binds, so it holds the item bound last; it starts as an empty RatingInfo.
     */
    private RatingInfo ratingInfo = new RatingInfo();
    private static final int AD_TYPE = 10;
    private static final int CONTENT_TYPE = 11;

    // data is passed into the constructor
    public RatingListRecycleAdapter(ArrayList data) {
        this.mData = data;
    }

    private Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind depends only on the item, so putting null at a position places an ad there.
        Object object = getItem(position);
        if (object == null) {
            return AD_TYPE;
        }
        return CONTENT_TYPE;
    }

    // inflates the cell layout from xml when needed

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        LayoutInflater layoutInflater = null;

        View row = null;
        switch (viewType) {
            case AD_TYPE:
                layoutInflater = LayoutInflater.from(parent.getContext());
                row = layoutInflater.inflate(R.layout.recycle_ad_view, parent, false);
                break;
            case CONTENT_TYPE:
                layoutInflater = LayoutInflater.from(parent.getContext());
                row = layoutInflater.inflate(R.layout.content_cardrating_view, parent, false);
                break;
        }
        // Both kinds of row use the same holder; findViewById leaves null any view the inflated
        // layout does not contain.
        return new ViewHolder(this,row);

    }


    // binds the data to the views in each cell

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts to this adapter's ViewHolder, the only type onCreateViewHolder returns, and hands
        // off to the overload below.
        this.onBindViewHolder((ViewHolder) holder, position);
    }


    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == CONTENT_TYPE) {
            try {
                // If the item is not a RatingInfo, the cast fails, the trace is printed and the
                // row shows whichever item was bound last.
                ratingInfo = (RatingInfo) mData.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.channelText.setText(ratingInfo._channelInfo);
            viewHolder.nodesText.setText(ratingInfo.nodes);
            viewHolder.ratingBar.setRating(ratingInfo._rating);
        } else {
            // A new child-directed ad request is built and loaded every time an ad row is bound,
            // including when a recycled row is reused.
            AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
            viewHolder.adView.loadAd(adRequest);
        }

    }



    // total number of cells
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int i);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView channelText,nodesText;
        RatingBar ratingBar;
        AdView adView ;
        private RatingListRecycleAdapter adapter;
        ViewHolder( RatingListRecycleAdapter adapt , View i ){
            super(i);
            adapter = adapt;
            channelText = i.findViewById(R.id.vendor);
            nodesText = i.findViewById(R.id.node_count);
            ratingBar = i.findViewById(R.id.RatingBar);
            i.setOnClickListener(this);
            adView = i.findViewById(R.id.adview);
        }
        public void onClick( View view )
        {
            if (adapter.mClickListener != null) adapter.mClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
