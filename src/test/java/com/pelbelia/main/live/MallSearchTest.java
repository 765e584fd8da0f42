/*
 * Robolectric test of the live search screen with search type 0. Each search types a keyword into
 * the box and fires the keyboard's search action, and the screen must finish. While the test is
 * registered on EventBus, it collects every posted LiveSearchEvevt. After three searches it
 * reopens the screen, checks the hot and history word panels, and clears the history.
 */
package com.pelbelia.main.live;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.event.LiveSearchEvevt;
import com.pelbelia.main.R;
import com.pelbelia.main.view.WordWrapView;
import com.pelbelia.test.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.pelbelia.main.live.MallOrderTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MallSearchTest {

    /**
     * Filled only by onSearch, so it counts just the events posted between register and unregister
     * in the test.
     */
    private final List<LiveSearchEvevt> searches = new ArrayList<>();

    @Subscribe
    public void onSearch(LiveSearchEvevt e) {
        searches.add(e);
    }

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * Helper; each call opens a fresh screen, so a second call does not reuse the finished one.
     */
    private static LiveSearchActivity search(String key) {
        LiveSearchActivity a = open(LiveSearchActivity.class, new Intent().putExtra("SearchType", 0));
        EditText et = a.findViewById(R.id.et_search);
        et.setText(key);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action must close the screen, otherwise the keyword was not accepted.
        assertTrue(a.isFinishing());
        return a;
    }

    @Test
    public void searchGoodsAndKeepTheHistory() {
        EventBus.getDefault().register(this);
        search("绿茶饮料");
        search("绿茶");
        search("绿茶");
        // Unregisters before asserting, so that reopening the screen below cannot add events to
        // the count.
        EventBus.getDefault().unregister(this);
        assertEquals(3, searches.size());

        LiveSearchActivity a = open(LiveSearchActivity.class, new Intent().putExtra("SearchType", 0));
        WordWrapView hot = a.findViewById(R.id.wwv1);
        WordWrapView history = a.findViewById(R.id.wwv2);
        assertEquals("绿茶", ((TextView) hot.getChildAt(0)).getText().toString());
        // Three searches with "绿茶" given twice leave only two history chips: a repeated keyword is
        // stored once.
        assertEquals(2, history.getChildCount());
        assertEquals("绿茶", ((TextView) history.getChildAt(1)).getText().toString());
        // The clear icon must empty the history panel at once, with no server round trip awaited.
        a.findViewById(R.id.img_clear).performClick();
        assertEquals(0, history.getChildCount());
    }
}
