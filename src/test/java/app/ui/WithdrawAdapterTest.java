/*
 * Binds withdraw records to a RecyclerView and checks each row's state, date and amount texts. It
 * also checks that the adapter reads the caller's own list, so records added later appear after a
 * data-change notice.
 */
package app.ui;

import static com.beltetec.app.AppTests.texts;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WithdrawAdapterTest {
    /**
     * Builds one record from plain strings, parsing the amount with BigDecimal so it may be
     * written in scientific notation.
     */
    private static WithdrawItem item(String state, String date, String amount) {
        WithdrawItem item = new WithdrawItem();
        item.stateText = state;
        item.createDate = date;
        item.amount = new BigDecimal(amount);
        return item;
    }

    @Test
    public void rowsShowEachRecordAndFollowTheSharedList() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication(), null);
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        List<WithdrawItem> items = new ArrayList<>();
        items.add(item("已到账", "2024-01-02", "0.3"));
        WithdrawAdapter adapter = new WithdrawAdapter(items);
        list.setAdapter(adapter);
        // The text helper reads views depth first, so a single row yields its state, date and
        // amount in that order.
        assertEquals(Arrays.asList("已到账", "2024-01-02", "0.3"), texts(list));

        // The adapter shares the caller's list: an added record shows after notifyDataSetChanged,
        // its amount in plain form.
        items.add(item("审核中", "2024-01-03", "1E+2"));
        adapter.notifyDataSetChanged();
        // "1E+2" is a BigDecimal of value 100 with scale −2, and the row shows it as "100" rather
        // than in exponent form.
        assertEquals(Arrays.asList("已到账", "2024-01-02", "0.3", "审核中", "2024-01-03", "100"), texts(list));
    }
}
