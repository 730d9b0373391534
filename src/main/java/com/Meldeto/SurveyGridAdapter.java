/*
 * Backs a grid of saved surveys. Each SurveyInfo element shows its SSID_BSSID label and a
 * floor-plan thumbnail, while an element whose floor_plan is "New" becomes an add tile with no
 * delete button. Each cell carries the survey id, the floor-plan path and the SSID as view tags.
 * The delete button removes the survey through WifiSurveyFragment's instance, then removes it from
 * the list and refreshes the grid.
 */
package com.Meldeto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixdavik.SurveyInfo;
import com.Zalnevan.WifiSurveyFragment;
import com.Wireless.R;

import java.util.List;

public class SurveyGridAdapter extends BaseAdapter
{
    Context mContext ;
    private SurveyMapDbHelper surveyMapDbHelper;
    List surveyList ;
    /**
     * Static, so every adapter instance shares the inflater of the one constructed most recently.
     */
    private static LayoutInflater inflater = null;

    public SurveyGridAdapter(Context context,List arr)
    {
        mContext = context;
        surveyMapDbHelper = new SurveyMapDbHelper(mContext);
        surveyList = arr;
        inflater = (LayoutInflater)mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        notifyDataSetChanged();

    }
    @Override
    public int getCount() {
        return surveyList.size() ;
    }

    /**
     * Always returns null; cell data is exposed through the view tags set in getView.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Reuses a recycled cell when one is given, so every view state below must be set again
        // for each position.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.grid_survey_view, null);

        ImageView imageView = convertView.findViewById(R.id.ImageV);
        TextView textView = convertView.findViewById(R.id.surveyname);
        Button buttonView = convertView.findViewById(R.id.delete_survey) ;
        if (surveyList.size() > 0){
            convertView.setTag(R.id.surveyid, ((SurveyInfo)surveyList.get(position)).Survey_ID);
            convertView.setTag(R.id.surveyurl,((SurveyInfo)surveyList.get(position)).floor_plan);
            convertView.setTag(R.id.ssid,((SurveyInfo)surveyList.get(position)).SSID_BSSID);
            textView.setText(((SurveyInfo)surveyList.get(position)).SSID_BSSID);
            // Only entries other than New get a delete listener; the New tile hides its button
            // below.
            if (!((SurveyInfo)surveyList.get(position)).floor_plan.equals("New"))
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WifiSurveyFragment.getInstance().DeleteSurveyFromDatabase(((SurveyInfo)surveyList.get(position)).Survey_ID);
                        // Removes by the position captured when the listener was set, so the list
                        // must not have shifted since the last refresh.
                        surveyList.remove(position);
                        notifyDataSetChanged();
                        Toast.makeText(mContext,"Survey Deleted",Toast.LENGTH_SHORT).show();
                    }
                });
            Drawable drawable ;
            Bitmap myBitmap ;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes the floor plan at full resolution.
            options.inSampleSize = 1;
            if (!((SurveyInfo)surveyList.get(position)).floor_plan.equals("default")) {
                    if (((SurveyInfo) surveyList.get(position)).floor_plan.equals("New")) {
                        // Replaces the id tag set above, marking the cell as the add tile.
                        convertView.setTag(R.id.surveyid, "New");
                        textView.setText("New Survey");
                        buttonView.setVisibility(View.INVISIBLE);
                        imageView.setImageResource(R.drawable.ic_add_circle_outline_black_24dp);
                        return convertView;
                    } else {

                        myBitmap = BitmapFactory.decodeFile(((SurveyInfo) surveyList.get(position)).floor_plan, options);

                        // decodeFile returns null for a path it cannot decode, such as a missing
                        // file, and the default floor image is shown instead.
                        if (myBitmap != null) {
                            drawable = new BitmapDrawable(myBitmap);

                        } else {
                            drawable = mContext.getResources().getDrawable(R.drawable.def_floor);
                        }
                    }
            }
            else {
                 drawable = mContext.getResources().getDrawable(R.drawable.def_floor);
            }
            imageView.setImageDrawable(drawable);
            // Restores a button that a recycled add-tile cell may have hidden.
            buttonView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
