package com.ce.android.base.app.activity;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.fragment.TimePickerFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Catering orders for an office. */
public class OfficeOrderingActivity extends AppCompatActivity {

    /** The time as the order screens show it, such as "Today 12:30 PM". */
    public static String getItemDisplayTitle(Calendar calendar, Activity activity) {
        return TimePickerFragment.getItemDisplayTitle(calendar, activity);
    }

    /** A "yyyy-MM-dd'T'HH:mm:ss" time as the order screens show it; unparsable text as it is. */
    public static String getFormattedTime(String time, Activity activity) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(time));
            return getItemDisplayTitle(calendar, activity);
        } catch (ParseException e) {
            return time;
        }
    }
}
