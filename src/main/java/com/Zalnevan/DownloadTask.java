/*
 * Measures download throughput by fetching the same URL 100 times on a background thread, and
 * drives a fragment's gauge, chart and labels from the results. doInBackground times each pass and
 * publishes three integers for each success. onProgressUpdate runs on the UI thread and turns
 * those integers into label text, a needle angle, a chart point and a progress value. After the
 * loop the average goes into the owner's speedUnit and speedValue fields. onPostExecute then shows
 * either those fields or an error, rests the needle at -130 and re-enables the start button.
 */
package com.Zalnevan;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one URL 100 times. Each successful pass publishes (unit flag, shown value, chart
 * value). The summary is written to owner fields; when no pass succeeds the last error is returned.
 */
class DownloadTask extends AsyncTask<String, Integer, String> {
    Context context;
    private SpeedTestFragment owner;

    public DownloadTask(SpeedTestFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        // count holds the bytes from each read, and countSpeed sums the per-pass speeds. passes
        // counts only successful passes, so the average divides by them alone. error keeps the
        // text of the most recent IOException.
        int count;
        int countSpeed = 0;
        int passes = 0;
        String error = null;
        for (int i = 0; i < 100; i++) {
            try {
                URL url = new URL(sUrl[0]);
                long start = System.currentTimeMillis();
                URLConnection connection = url.openConnection();
                InputStream is = connection.getInputStream();

                // Speed is worked out from this declared length, or from the bytes read when the
                // server declares none.
                double lengthOfFile = connection.getContentLength();

                BufferedInputStream input = new BufferedInputStream(is);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] data = new byte[1024];

                while ((count = input.read(data)) != -1) {
                    baos.write(data, 0, count);
                }
                input.close();
                if (lengthOfFile < 0) lengthOfFile = baos.size();

                long stop = System.currentTimeMillis() - start;

                // Worked example: 102400 bytes in 500 ms gives 100 / 0.5 = 200 kB/s. Multiplied by
                // 8 and rounded to two decimals, that becomes 1600.0.
                double speedFloat = (double) (lengthOfFile / 1024) / ((double) stop / 1000);
                speedFloat = Math.round((speedFloat * 8) * 100);
                speedFloat = speedFloat / 100;
                // The compound assignment narrows the double to int, so the fractional part of
                // each pass is dropped from the total.
                countSpeed += speedFloat;
                passes++;

                // The cast binds before the division. So 1600.0 publishes (1, 1, 1) and 800.0
                // publishes (0, 100, 0). The shown value is divided by 8 below the threshold,
                // while the chart value is divided by 1024 in both branches.
                if (speedFloat > 1024) {
                    publishProgress(1, (int) speedFloat / 1024, (int) speedFloat / 1024);
                } else {
                    publishProgress(0, (int) speedFloat / 8, (int) speedFloat / 1024);
                }
            } catch (IOException e) {
                error = e.toString();
                e.printStackTrace();
            }
        }
        // A non-null return tells onPostExecute the run failed. This check also keeps the division
        // below from dividing by zero.
        if (passes == 0)
            return error;
        // The total is divided by the number of successful passes, and the unit is chosen from that
        // average. A total of 204800 over 100 passes shows as 204800 / 100 / 1024 = 2.
        if (countSpeed / passes > 1024) {
            owner.speedUnit = "Mbps";
            owner.speedValue = countSpeed / passes / 1024 + "";
        } else {
            owner.speedUnit = "kB/s";
            owner.speedValue = countSpeed / passes / 8 + "";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result means doInBackground has already filled the owner's speedValue and
        // speedUnit.
        if (result != null)
            Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
        else {
            owner.valueText.setText(owner.speedValue);
            owner.unitText.setText(owner.speedUnit);
        }

        // From HONEYCOMB up, the bar animates back to 0 over one second; on older versions it is
        // set to 0 at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator progressAnimation = ObjectAnimator.ofInt(owner.progressBar, "progress", 0);
            progressAnimation.setDuration(1000);
            progressAnimation.setInterpolator(new LinearOutSlowInInterpolator());
            progressAnimation.start();
        } else
            owner.progressBar.setProgress(0);

        // The pivot sits at half the needle's width and 70% of its height. fillAfter keeps the
        // needle at -130 once the animation ends, and mCurrentDegree is set to match so the next
        // rotation starts from there.
        RotateAnimation needleRotation = new RotateAnimation(owner.mCurrentDegree, -130,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.7f);
        needleRotation.setDuration(500);
        needleRotation.setFillAfter(true);

        owner.needleView.startAnimation(needleRotation);
        owner.mCurrentDegree = -130;
        // The click handler disabled the button when it started this task, and re-enabling it here
        // lets a new run begin.
        owner.startButton.setClickable(true);

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // The shown value also serves as the needle angle.
        int valueFloat = values[1];

        owner.valueText.setText(values[1].toString());

        // small values are mapped onto the needle's angle range
        if (values[0] == 0) {
            owner.unitText.setText(" kB/s");
            // Values below 25 map linearly onto angles: 0 gives -125, 10 gives -65 and 24 gives
            // 19. From 25 up, the raw value is used as degrees.
            if (valueFloat < 25)
                valueFloat = valueFloat * 6 - 125;

        } else if (values[0] == 1) {
            if (valueFloat < 25)
                valueFloat = valueFloat * 6 - 125;
            owner.unitText.setText(" Mbps");
        }

        owner.addEntry(values[2]);

        RotateAnimation needleRotation = new RotateAnimation(owner.mCurrentDegree, valueFloat,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.7f);
        needleRotation.setDuration(500);
        needleRotation.setFillAfter(true);

        owner.needleView.startAnimation(needleRotation);
        // Storing the end angle makes the next rotation begin where this one finished.
        owner.mCurrentDegree = valueFloat;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The bar's target is the shown value plus 30, animated over 300 ms.
            ObjectAnimator progressAnimation = ObjectAnimator.ofInt(owner.progressBar, "progress", values[1] + 30);
            progressAnimation.setDuration(300);
            progressAnimation.setInterpolator(new LinearOutSlowInInterpolator());
            progressAnimation.start();
        } else
            owner.progressBar.setProgress(values[1] + 30);
    }

}
