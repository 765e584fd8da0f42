/*
 * Starts two requests through MainHttpUtil and cancels one by the tag getBlackList before
 * StandIn.idle() lets answers arrive. Only the withdrawal list calls back, showing that cancel
 * matches the tag that getBlackList uses and leaves other calls alone.
 */
package com.pelbelia.common.http;

import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.test.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Screens cancel their calls by tag when they close; a cancelled call must call nothing back.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCancelTest {

    @Test
    public void aCallCancelledByItsTagAnswersNothingWhileOthersAreAnswered() {
        StandIn.start();
        StandIn.login();
        final List<String> answered = new ArrayList<>();
        MainHttpUtil.getBlackList(1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                answered.add("getBlackList");
            }
        });
        MainHttpUtil.cashWithdrawalList(1, 0, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                answered.add("withdrawalList");
            }
        });
        // The cancel comes before idling, while the request is still unanswered.
        MainHttpUtil.cancel("getBlackList");
        StandIn.idle();
        assertEquals("[withdrawalList]", answered.toString());
    }
}
