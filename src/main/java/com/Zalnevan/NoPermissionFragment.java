/*
 * Shows a screen with two buttons: one asks the hosting ScanfiActivity to run its permission check
 * again, and the other finishes the activity.
 */
package com.Zalnevan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ScanFi.R;
import com.ScanFi.ScanfiActivity;

public class NoPermissionFragment extends Fragment {

    private LinearLayout allow_bt,  exit_bt;

    public NoPermissionFragment() {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned view itself.
        final View rootView = inflater.inflate(R.layout.activity_permission, container, false);

        allow_bt = rootView.findViewById( R.id.allow_bt);
        exit_bt = rootView.findViewById( R.id.exit_bt);

        allow_bt.setOnClickListener(new View.OnClickListener() {
            // The cast assumes the host activity is a ScanfiActivity; any other host throws
            // ClassCastException here.
            public void onClick(View v) {

                ((ScanfiActivity)getActivity()).checkPermissions();


            }
        });

        exit_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                getActivity().finish();

            }
        });


        return rootView;
    }



}
