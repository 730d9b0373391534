/*
 * Runs a speed-gauge screen made of a needle image, value and unit labels, a progress bar, a line
 * chart and a banner ad. onCreateView finds the views, styles the chart, loads the ad and rests
 * the needle at -130. The start button clears the chart and runs a DownloadTask against a URL read
 * from default shared preferences. The task writes back through the package-visible fields and
 * calls addEntry once per successful pass, so those fields are the state the two classes share.
 * The lifecycle overrides forward pause, resume and destroy to the ad view.
 */
package com.Zalnevan;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SpeedTestFragment extends Fragment {

    /**
     * Start angle of the next needle rotation; DownloadTask advances it after each update and puts
     * it back to -130, where the needle rests, when a run ends.
     */
    float mCurrentDegree = -125;
    /**
     * DownloadTask's background pass writes the averaged result and its unit here, and its
     * onPostExecute displays them. Both stay null until a run succeeds.
     */
    String speedUnit, speedValue;
    private View SpeedView;
    /**
     * These views are package-private so DownloadTask can drive them. onCreateView assigns them
     * all before it sets the click listener, the only place the task starts.
     */
    ProgressBar progressBar;
    LineChart speedChart;
    ImageView needleView;
    TextView valueText, unitText;
    Button startButton;
    private AdView adContainer;

    /**
     * Adds one point per call. After the chart is cleared, the first call creates the chart data
     * and its single set.
     */
    void addEntry(int speedValueFloat) {
        try {
            LineData data = speedChart.getData();

            if (data != null) {
                ILineDataSet set = data.getDataSetByIndex(0);

                if (set == null) {
                    set = createSet();
                    data.addDataSet(set);
                }
            } else {
                LineDataSet set = createSet();
                data = new LineData(set);
                speedChart.setData(data);
            }

            // add the entry to a randomly chosen data set
            double rand = Math.random();
            // The x value is the set's current entry count, so successive points land at 0, 1, 2
            // and so on. Because addEntry creates a set only when index 0 is empty,
            // getDataSetCount() is 1 and both index expressions give (int)(rand * 1) = 0.
            data.addEntry(new Entry(data.getDataSetByIndex((int) (rand * data.getDataSetCount())).getEntryCount(), speedValueFloat), (int) (rand * data.getDataSetCount()));
            // The data and the chart are both notified, and the chart is then invalidated, so the
            // new point gets redrawn.
            data.notifyDataChanged();

            speedChart.notifyDataSetChanged();
            speedChart.invalidate();
        } catch (Exception e) {
        }
    }

    private LineDataSet createSet() {
        // Passing null starts the set empty. Circles and values are hidden, so only the filled
        // bezier curve is drawn.
        LineDataSet set = new LineDataSet(null, "Internet Speed");
        set.setDrawCircleHole(false);
        set.setDrawCircles(false);

        set.setDrawFilled(true);
        set.setValueTextColor(Color.WHITE);
        set.setDrawValues(false);
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        return set;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SpeedView = inflater.inflate(R.layout.speed_layout, container, false);

        progressBar = SpeedView.findViewById(R.id.progressBar);
        valueText = SpeedView.findViewById(R.id.value);
        speedChart = SpeedView.findViewById(R.id.speedChart);

        Description description = new Description();
        description.setText("Scanfi");
        description.setTextColor(Color.WHITE); // Label description color
        speedChart.setDescription(description);

        Legend legend = speedChart.getLegend();
        legend.setTextColor(Color.WHITE);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Scanfi : Speed Test");
        XAxis xl = speedChart.getXAxis();
        xl.setDrawLabels(true);
        // An x maximum of 100 matches the 100 passes DownloadTask plots.
        xl.setAxisMaximum(100.0f);
        xl.setCenterAxisLabels(true);
        xl.setTextColor(Color.WHITE);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis leftAxis = speedChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        YAxis rightAxis = speedChart.getAxisRight();
        rightAxis.setDrawLabels(false);
        startButton = SpeedView.findViewById(R.id.startTest);
        unitText = SpeedView.findViewById(R.id.unit);
        needleView = SpeedView.findViewById(R.id.needle);
        adContainer = SpeedView.findViewById(R.id.facebook_ad);

        // The request is tagged for child-directed treatment before the banner loads.
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .build();

        adContainer.loadAd(adRequest);

        // The needle starts from the field's initial -125 and settles at -130, the same rest angle
        // DownloadTask returns to.
        RotateAnimation needleRotation = new RotateAnimation(mCurrentDegree, -130,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.7f);
        needleRotation.setDuration(300);
        needleRotation.setFillAfter(true);

        needleView.startAnimation(needleRotation);
        mCurrentDegree = -130;

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity serves as the Context for the task's error toast.
                DownloadTask downloadTask = new DownloadTask(SpeedTestFragment.this, getActivity());
                // Clearing the chart and nulling its data makes addEntry build a fresh set, so x
                // restarts at 0.
                speedChart.clear();
                speedChart.setData(null);
                speedChart.removeAllViews();
                // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks rather than
                // queuing it on the serial default. The URL comes from the "pref_SpeedTestUrl"
                // preference, with a fallback when that key is unset.
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pref_SpeedTestUrl", "https://speedtest.example/test-file/raw/master/test.png"));
                // The button stays unclickable until onPostExecute re-enables it, so no second run
                // can start from it in the meantime.
                startButton.setClickable(false);
            }
        });

        return SpeedView;
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed before the fragment's own teardown, and the pause and resume
        // overrides below follow the fragment's state.
        adContainer.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        adContainer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adContainer.resume();
    }

}
