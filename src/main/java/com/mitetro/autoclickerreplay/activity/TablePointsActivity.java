/*
 * Shows a table of AutoClickService's points and stops the service's floating overlays from taking
 * touches while the table is in front. onCreate and onResume hide the service views and make every
 * point non-touchable. onPause and onDestroy show the views again, restore touch and refresh the
 * timer text from getTime. updateTable rebuilds the table from the current point list, and every
 * step checks the list for null.
 */
package com.mitetro.autoclickerreplay.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import com.mitetro.autoclickerreplay.R;
import com.mitetro.autoclickerreplay.point.Point;
import com.mitetro.autoclickerreplay.service.AutoClickService;

public class TablePointsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlays are hidden and made untouchable before the table is shown, so taps reach
        // the table and not the points.
        AutoClickService.hideViews();
        if (AutoClickService.getListPoint() != null)
            AutoClickService.getListPoint().forEach(point -> point.setTouchable(false, AutoClickService.getWM()));
        setContentView(R.layout.activity_table_setting_points);
        TableLayout tableLayout = findViewById(R.id.table);
        LayoutInflater inflater = LayoutInflater.from(this);
        updateTable(tableLayout, inflater);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This repeats the onCreate steps because onPause restored the overlays when the activity
        // left the foreground.
        AutoClickService.hideViews();
        if (AutoClickService.getListPoint() != null)
            AutoClickService.getListPoint().forEach(point -> point.setTouchable(false, AutoClickService.getWM()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer label is reset to getTime each time the overlays come back.
        AutoClickService.showViews();
        if (AutoClickService.getListPoint() != null)
            AutoClickService.getListPoint().forEach(point -> point.setTouchable(true, AutoClickService.getWM()));
        AutoClickService.getTvTimer().setText(AutoClickService.getTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This repeats the onPause restoration; running it twice only sets the same state again.
        AutoClickService.showViews();
        if (AutoClickService.getListPoint() != null)
            AutoClickService.getListPoint().forEach(point -> point.setTouchable(true, AutoClickService.getWM()));
        AutoClickService.getTvTimer().setText(AutoClickService.getTime());
    }

    public static void updateTable(TableLayout tableLayout, LayoutInflater inflater) {
        // Clearing first lets repeated calls rebuild the table without duplicating rows. The
        // heading row always comes first.
        tableLayout.removeAllViews();
        TableRow rowHeading = (TableRow) inflater.inflate(R.layout.table_row_heading, null);
        tableLayout.addView(rowHeading);
        if (AutoClickService.getListPoint() != null)
            for (Point point : AutoClickService.getListPoint()) {
                // Each point's overlay is set to GONE before it adds its own row or rows through
                // createTableView.
                point.setVisible(View.GONE);
                point.createTableView(tableLayout, inflater);
            }
    }
}
