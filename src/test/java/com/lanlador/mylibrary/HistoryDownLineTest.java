/*
 * Checks two screens. RechargeHistoryActivity lists the purchases of the product type in its
 * productsts extra. DownLineActivity pages members in as the list reaches its end, and opens a
 * member's own downline when that member has any. Requests run as AsyncTasks one after another, so
 * settle sends one more request and waits for it to know that earlier ones are done.
 */
package com.lanlador.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.activity.DownLineActivity;
import com.lanlador.mylibrary.activity.RechargeHistoryActivity;
import com.lanlador.mylibrary.model.DownLineModel;
import com.lanlador.mylibrary.ui.Adapters.DownLineAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Purchase history per product type, and the downline pages. */
public class HistoryDownLineTest extends ServerTestBase {

    /**
     * Only rows the list has laid out are its children, so callers lay the list out before
     * reading.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** AsyncTasks run one after another: once this answer is in, earlier requests were handled. */
    private void settle() throws Exception {
        List<String> answers = new ArrayList<>();
        APIcallUtill.getInstance(app, answers::add, false).execute(Params.getInstances(app).getCheck().toString());
        await(() -> !answers.isEmpty());
    }

    /**
     * Opens the history screen for one product type, built through resume.
     */
    private RechargeHistoryActivity history(int productsts) {
        Intent intent = new Intent(app, RechargeHistoryActivity.class).putExtra("productsts", productsts);
        return Robolectric.buildActivity(RechargeHistoryActivity.class, intent).setup().get();
    }

    @Test
    public void historyListsThePurchasesOfItsProductTypeOnly() throws Exception {
        List<String> bought = new ArrayList<>();
        // One purchase of product type 1 for 50 to the number shown, made before the history
        // screen asks for its list.
        APIcallUtill.getInstance(app, bought::add, false)
                .execute(Params.getInstances(app).getBuyProductList(1, 2, 50, "9876543210", "", "", "").toString());
        await(() -> !bought.isEmpty());

        RechargeHistoryActivity recharges = history(1);
        RecyclerView list = recharges.findViewById(R.id.list_history);
        await(() -> list.getAdapter().getItemCount() == 1);
        TutorialTest.layout(list);
        // The title joins the product name with the rupee sign and amount, and the info line
        // starts with the number and status.
        assertEquals("Jio  \u20B9 50", text(list, 0, R.id.history_title));
        assertTrue(text(list, 0, R.id.history_info).startsWith("9876543210  pending  "));
        assertEquals(View.GONE, recharges.findViewById(R.id.history_empty).getVisibility());

        RechargeHistoryActivity banks = history(4);
        // Type 4 has no purchases; once settle shows the history answer is in, the empty view is
        // visible.
        settle();
        assertEquals(0, ((RecyclerView) banks.findViewById(R.id.list_history)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, banks.findViewById(R.id.history_empty).getVisibility());
    }

    @Test
    public void downlinePagesOnScrollAndOpensAMembersOwnDownline() throws Exception {
        DownLineActivity activity = Robolectric.buildActivity(DownLineActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_downline);
        // Page 1 holds ten members.
        await(() -> list.getAdapter().getItemCount() == 10);
        TutorialTest.layout(list); // all ten rows show, so the list is at its end and asks for page 2
        // Eleven items with row 10 of type 0 means page 2's single member is in and no loader row
        // follows it.
        await(() -> list.getAdapter().getItemCount() == 11 && list.getAdapter().getItemViewType(10) == 0);
        TutorialTest.layout(list);
        assertEquals("Binu Nair", text(list, 0, R.id.dwnUserName));
        // Row 0's count is "1": that member has one member below.
        assertEquals("1", text(list, 0, R.id.dwnTxtCount));
        assertEquals("Lal Varma", text(list, 10, R.id.dwnUserName));

        settle(); // page 3 is empty: the loader row added for it goes again
        TutorialTest.layout(list);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(10));

        list.getChildAt(2).findViewById(R.id.dwnUserName).performClick(); // Dev Menon, no members
        assertEquals("0", text(list, 2, R.id.dwnTxtCount));
        // A member whose count is "0" opens nothing, and the screen stays.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        list.getChildAt(0).findViewById(R.id.dwnUserName).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownLineActivity.class.getName(), next.getComponent().getClassName());
        // The new screen gets the member's code and starts at page 1, while this screen finishes.
        assertEquals("BINU02", next.getStringExtra("code"));
        assertEquals(1, next.getIntExtra("page", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageOfMembersAnnouncesEveryNewRow() {
        DownLineActivity activity = Robolectric.buildActivity(DownLineActivity.class).setup().get();
        DownLineAdapter adapter = (DownLineAdapter) ((RecyclerView) activity.findViewById(R.id.list_downline)).getAdapter();
        // Counts inserted items as the adapter announces them.
        int[] inserted = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        adapter.addAll(Arrays.asList(new DownLineModel.Datum(), new DownLineModel.Datum(), new DownLineModel.Datum()));
        // Three items were added, so three must be announced as inserted.
        assertEquals(3, inserted[0]);
    }
}
