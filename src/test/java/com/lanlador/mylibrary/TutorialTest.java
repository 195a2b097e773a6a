/*
 * Hosts the tutorial fragment in an activity and waits for its list to get an adapter. It then
 * lays the list out, checks that the four rows are numbered from 1, taps a row and checks that the
 * activity started is a view intent for that row's video address.
 */
package com.lanlador.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlador.mylibrary.ui.Fragments.TutorialFragment;

import org.junit.Test;

/** The tutorial list from the server and the video a row opens. */
public class TutorialTest extends ServerTestBase {

    /** Lays the list out so that its rows exist as child views. */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    @Test
    public void listsTheServersTutorialsNumberedAndATapOpensTheVideo() {
        TutorialFragment fragment = TutorialFragment.newInstance();
        AppCompatActivity activity = PurchaseTest.host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.list_tutorial);
        // Laying the list out before the fragment sets an adapter would bind no rows, so the test
        // waits for one.
        await(() -> list.getAdapter() != null);
        layout(list);
        assertEquals(4, list.getChildCount());
        assertEquals("1) How to earn coins", ((TextView) list.getChildAt(0).findViewById(R.id.tutorial_txt)).getText().toString());
        assertEquals("4) How to invite friends", ((TextView) list.getChildAt(3).findViewById(R.id.tutorial_txt)).getText().toString());

        // Index 2 is the third row, so the expected video id ends in 003, matching the 1-based
        // numbers in the row texts.
        list.getChildAt(2).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://www.youtube.com/watch?v=tUtOrIaL003", video.getDataString());
    }
}
