package com.Meldeto;

import android.view.View;

/**
 * Row tap callback. i is the adapter position at tap time and may be NO_POSITION (-1).
 */
public interface RatingListRecycleAdapter$ItemClickListener {
 void onItemClick(View view , int i);
}
