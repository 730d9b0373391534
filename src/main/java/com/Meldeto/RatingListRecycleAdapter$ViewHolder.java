package com.Meldeto;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Wireless.R;
import com.google.android.gms.ads.AdView;

/**
 * Serves both ad and rating layouts. Fields whose ids are absent from the inflated layout are
 * null.
 */
public class RatingListRecycleAdapter$ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
 TextView channelText,nodesText;
 RatingBar ratingBar;
 AdView adView ;
 private RatingListRecycleAdapter adapter;
 RatingListRecycleAdapter$ViewHolder( RatingListRecycleAdapter adapt , View i ){
  super(i);
  adapter = adapt;
  channelText = (TextView)i.findViewById(R.id.vendor);
  nodesText = (TextView)i.findViewById(R.id.node_count);
  ratingBar = (RatingBar)i.findViewById(R.id.RatingBar);
  i.setOnClickListener(this);
  adView = (AdView)i.findViewById(R.id.adview);
 }
 public void onClick( View view )
 {
  // Taps are ignored until a listener is assigned. The position may be NO_POSITION while the
  // layout is changing.
  if (adapter.mClickListener != null) adapter.mClickListener.onItemClick(view, getAdapterPosition());
 }
}
