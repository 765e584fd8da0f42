/*
 * StandIn.start runs before each test. Both tests open real activities, tap their views and idle
 * StandIn so that requests have answered before preferences and adapter counts are checked.
 */
package com.pelbelia.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.BlackListActivity;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.MoreActivity;
import com.pelbelia.test.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push alias (held by the push service's stand-in) follows the login; the blacklist's
 * un-block goes through ImHttpUtil and its BlackEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class ImTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static RecyclerView list(Activity activity, int id) {
        // Idles first so the screen's list request has answered before the list is read. A
        // CommonRefreshView wraps its RecyclerView; any other id is taken as the RecyclerView
        // itself.
        StandIn.idle();
        android.view.View view = activity.findViewById(id);
        return view instanceof CommonRefreshView ? ((CommonRefreshView) view).getRecyclerView() : (RecyclerView) view;
    }

    @Test
    public void loginSetsTheAliasAndLogoutDeletesIt() {
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        StandIn.idle();
        // The alias matches the logged-in account's id, which is "1" for this seeded phone.
        assertEquals("1", push.getString("alias", null));

        RecyclerView settings = list(Robolectric.buildActivity(MoreActivity.class).setup().get(), R.id.recyclerView);
        // The last row is "exit".
        settings.findViewHolderForAdapterPosition(settings.getAdapter().getItemCount() - 1).itemView.performClick();
        assertNull(push.getString("alias", null));
    }

    @Test
    public void unblockingDropsTheRowAndTheServerNoLongerListsTheUser() {
        // Logs in through StandIn without going through the login screen.
        StandIn.login();
        RecyclerView black = list(Robolectric.buildActivity(BlackListActivity.class).setup().get(), R.id.refreshView);
        // A header row, then the two blocked users.
        assertEquals(3, black.getAdapter().getItemCount());
        // Position 1 is the first blocked user, just after the header.
        black.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_remove).performClick();
        StandIn.idle();
        assertEquals(2, black.getAdapter().getItemCount());

        // Reopening fetches the list afresh, so the count shows the server dropped the user as
        // well.
        black = list(Robolectric.buildActivity(BlackListActivity.class).setup().get(), R.id.refreshView);
        assertEquals(2, black.getAdapter().getItemCount());
    }
}
