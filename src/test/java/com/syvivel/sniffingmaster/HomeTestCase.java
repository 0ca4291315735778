package com.syvivel.sniffingmaster;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Helpers for the home screen's popups, grids and title bars. */
public abstract class HomeTestCase extends AppTestCase {

    /** Clicks the view with this id in the latest popup. */
    protected static void clickInPopup(int id) {
        // Idle before, so the popup is showing. Idle after, so the click's effects have run.
        idle();
        assertTrue(latestPopup().getContentView().findViewById(id).performClick());
        idle();
    }

    protected static void typeInPopup(int id, String text) {
        idle();
        ((TextView) latestPopup().getContentView().findViewById(id)).setText(text);
    }

    /** The texts of a grid's tv_name cells, in adapter order. */
    protected static List<String> names(RecyclerView grid) {
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) cell(grid, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    protected static View cell(RecyclerView grid, int position) {
        // Exact 1080 px width and unbounded height lay out every row. This lets
        // findViewHolderForAdapterPosition find a holder for any position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The title the screen shows last (the one on top). */
    protected static String title(Activity activity) {
        ViewGroup bar = activity.findViewById(R.id.title_rly);
        // Titles stack in title_rly, and the last child is the one on top.
        View top = bar.getChildAt(bar.getChildCount() - 1);
        TextView text = top.findViewById(R.id.content_tv);
        // A hidden title reads as null, not as its leftover text.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /** Clicks the title bar's first item on the left (back) or right (a word such as 添加). */
    protected static void clickTitleItem(Activity activity, int slot) {
        assertTrue(((ViewGroup) activity.findViewById(slot)).getChildAt(0).performClick());
        idle();
    }

    protected Intent nextScan() {
        Intent intent = nextStarted();
        assertEquals("com.syvivel.sniffingmaster.module.scan.ScanMusicActivity",
                intent.getComponent().getClassName());
        return intent;
    }
}
