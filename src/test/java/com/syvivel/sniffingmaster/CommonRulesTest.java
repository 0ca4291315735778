/*
 * Robolectric tests that drive the shared widgets and helpers through their public calls and
 * synthetic touch events, without going through a screen's full flow. Most tests build a bare
 * Activity; the registry test builds an IndexActivity. Each test then acts on one component and
 * checks what can be observed: adapter notifications, window attributes, listener calls, or simply
 * that no exception is thrown. The server, idle and waitFor helpers come from AppTestCase, and
 * touch builds every motion event the drag tests send.
 */
package com.syvivel.sniffingmaster;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivel.common.base.adapter.XBaseRecViewHolder;
import com.syvivel.common.base.adapter.XRecyclerAdapter;
import com.syvivel.common.base.popup.ToastPopupWindow;
import com.syvivel.common.base.ui.BaseView;
import com.syvivel.common.impl.OnLoadImageListener;
import com.syvivel.common.widget.DragBar;
import com.syvivel.common.widget.RefreshAndLoadView;
import com.syvivel.sniffingmaster.common.widget.VisualizerView;
import com.syvivel.sniffingmaster.core.glide.LoadImageHelper;
import com.syvivel.sniffingmaster.module.index.IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the shared parts the screens rest on: adapter positions and data, popup dimming, the
 * screen parts' registry, the drag bar, the pull-up footer, the spectrum view and image-load
 * results.
 */
public class CommonRulesTest extends AppTestCase {

    /**
     * Host activity, rebuilt before every test so window attributes and attached views never carry
     * over from one test to the next.
     */
    private Activity activity;

    @Before
    public void startActivity() {
        // setup() takes the activity through create, start and resume, so it has a live window for
        // popups to dim and for views to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Inserts are notified after the headers, the data survives setData(getDataSource()), footers go by view type. */
    @Test
    public void adapterKeepsHeadersDataAndFootersInStep() {
        // Supplies only the two abstract hooks. The binding does nothing because this test checks
        // only positions and counts.
        XRecyclerAdapter<String> adapter = new XRecyclerAdapter<String>(activity) {
            @Override
            public int getItemLayoutId() {
                return R.layout.item_home_url;
            }

            @Override
            public void showItemView(XBaseRecViewHolder holder, String s, int position) {
            }
        };
        List<String> events = new ArrayList<>();
        // Turns each notification into a short string, so both the order and the start positions
        // can be compared as one list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                events.add("all");
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                events.add("changed " + start);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start);
            }
        });
        // One header shifts every data position by one. addElement("a") is reported at adapter
        // position 1, and addElement(0, "b") puts b at data index 0, which is again adapter
        // position 1. Adding the header shows up as the leading full change, "all".
        adapter.addHeaderView(R.layout.item_scan_url_head, null);
        adapter.addElement("a");
        adapter.addElement(0, "b");
        assertEquals(Arrays.asList("all", "inserted 1", "inserted 1"), events);

        // Handing the adapter its own list must leave the items in place; an adapter that emptied
        // its list before copying the argument would end up with nothing here.
        adapter.setData(adapter.getDataSource());
        assertEquals(Arrays.asList("b", "a"), adapter.getDataSource());

        // Each addFooterView result is the value deleteFootElement takes. The count is 1 header +
        // 2 items + 2 footers = 5, then 4 after removing the second footer and 3 after removing
        // the first.
        int first = adapter.addFooterView(R.layout.item_scan_url_head, null);
        int second = adapter.addFooterView(R.layout.item_scan_url_head, null);
        adapter.deleteFootElement(second);
        assertEquals(4, adapter.getItemCount());
        adapter.deleteFootElement(first);
        assertEquals(3, adapter.getItemCount());
    }

    /** A popup shown dimmed gives the screen back its full opacity when a button closes it. */
    @Test
    public void dimmedPopupRestoresTheScreenWhenClosed() {
        ToastPopupWindow popup = new ToastPopupWindow(activity);
        // showCentre dims the host window to half opacity, which the assertion reads back from the
        // activity's window attributes.
        popup.showCentre();
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0);

        // performClick returns true only when a click listener is attached, so this also checks
        // that tv_right has one.
        assertTrue(popup.getContentView().findViewById(R.id.tv_right).performClick());
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
        // Masking with FLAG_DIM_BEHIND checks that the dim flag itself is cleared, not just that
        // the alpha is reset.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /** A destroyed screen's parts leave the registry, so the screen can be collected. */
    @Test
    public void destroyedScreenLeavesTheViewRegistry() throws Exception {
        ActivityController<IndexActivity> screen = Robolectric.buildActivity(IndexActivity.class).setup();
        // baseViewList is read by reflection; get(null) works because the field is static.
        Field field = BaseView.class.getDeclaredField("baseViewList");
        field.setAccessible(true);
        List<?> registry = (List<?>) field.get(null);
        // Counting before destroy proves the screen did register parts, so the zero afterwards is
        // not trivially true.
        assertTrue(registered(registry, screen.get()) > 0);
        screen.pause().stop().destroy();
        assertEquals(0, registered(registry, screen.get()));
    }

    /**
     * Counts the registry entries whose activity is the given one, compared by identity. Every
     * entry is cast to BaseView, so a foreign object in the list fails with a ClassCastException.
     */
    private static int registered(List<?> registry, Activity activity) {
        int count = 0;
        for (Object view : registry) {
            if (((BaseView) view).getActivity() == activity) count++;
        }
        return count;
    }

    /** A start set before layout stays after it; with no maximum a drag is ignored. */
    @Test
    public void dragBarKeepsItsStartThroughLayoutAndIgnoresDragsWithoutMaximum() {
        DragBar bar = new DragBar(activity, null);
        bar.setMaxTime(100);
        bar.setMusicTime(20);
        // The start of 40 within a maximum of 100 is set before the bar has any width. Laying it
        // out at 300x20 and drawing it must not fire the start-time listener.
        bar.setStartTime(40);
        List<Integer> reported = new ArrayList<>();
        bar.setOnStartTimeListener(reported::add);
        bar.layout(0, 0, 300, 20);
        bar.draw(new Canvas(Bitmap.createBitmap(300, 20, Bitmap.Config.ARGB_8888)));
        // Comparing against an empty list prints any reported values in the failure message.
        assertEquals(new ArrayList<Integer>(), reported);

        // With a maximum of 0, the down at 10 and the move to 50 must still return true and throw
        // nothing.
        bar.setMaxTime(0);
        assertTrue(bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10)));
        assertTrue(bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50)));
    }

    /** A pull-up past 45dp loads once; a later tap without a drag loads nothing. */
    @Test
    public void pullUpFooterLoadsOnDragOnly() {
        RefreshAndLoadView view = new RefreshAndLoadView(activity);
        // Setting the view as content attaches it to the window, so its touch handling and posted
        // work run.
        activity.setContentView(view);
        int[] loads = new int[1];
        // A one-element array lets the lambda count calls, because captured locals must be
        // effectively final.
        view.setOnLoadListener(() -> loads[0]++);
        RecyclerView list = view.getRlv();

        // Moving from y 500 to 300 is a 200-pixel upward drag, which is the pull-up gesture.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 500));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300));
        // idleFor advances the main looper by a second, running anything the view posted or
        // delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(loads[0] > 0);
        // Loading is cleared before the second gesture, so a missing load afterwards comes from
        // the missing drag and not from a load still in progress.
        view.setLoading(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Remembers the count after the drag, so the tap is judged by the change alone.
        int dragged = loads[0];
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 500));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(dragged, loads[0]);
    }

    /**
     * Builds an event at the current uptime with x and y both set to the given value, so one
     * helper serves both the horizontal bar and the vertical list.
     */
    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, y, y, 0);
    }

    /** A capture shorter than the 256 bytes the bars read is drawn, not an index error. */
    @Test
    public void spectrumDrawsAShortCapture() {
        VisualizerView view = new VisualizerView(activity);
        view.layout(0, 0, 256, 90);
        // The zero-filled 128-byte capture is half of what the bars read; the test passes if draw
        // returns without throwing.
        view.updateVisualizer(new byte[128]);
        view.draw(new Canvas(Bitmap.createBitmap(256, 90, Bitmap.Config.ARGB_8888)));
    }

    /** A listener handed to the image loader hears how the load ended. */
    @Test
    public void imageLoadTellsItsListener() {
        // Records which callback ran; waitFor polls it until either callback sets it.
        String[] heard = new String[1];
        ImageView image = new ImageView(activity);
        // Fixed 10x10 layout params give the view a concrete size before the load.
        image.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        // The URL points at the test's local server, so the result depends on what it answers for
        // /pic.png; either outcome passes.
        LoadImageHelper.loadImage(activity, image, server.url("/pic.png").toString(),
                new OnLoadImageListener() {
                    @Override
                    public void onSuccess() {
                        heard[0] = "success";
                    }

                    @Override
                    public void onFail(Exception e) {
                        heard[0] = "fail";
                    }
                });
        waitFor("image load", () -> heard[0] != null);
    }
}
