/*
 * Checks under Robolectric how a chat-room conversation from MessageDispatcher differs from an
 * ordinary one. It keeps a fixed title and no counters, confines reads and receipts to the latest
 * message, and fetches its room info lazily. The test object subscribes itself to the event bus
 * and gathers refresh events into a list, and tearDown unregisters it so later tests start with no
 * subscriber. Room info is served from GetChatRoomInfoTask.ROOMS, which the third test fills
 * before asking.
 */
package cn.jpush.im.android.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.manager.MessageDispatcher;
import cn.jpush.im.android.protocol.message.receipt.MessageReceipt;
import cn.jpush.im.android.tasks.GetChatRoomInfoTask;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomConversationTest {
    /**
     * Stays empty unless a test registers this object with the bus, as only the target-info test
     * does.
     */
    private final List<ConversationRefreshEvent> events = new ArrayList<>();

    @Subscribe
    public void onRefresh(ConversationRefreshEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        // The check is needed because most tests never register, so there is often nothing to
        // unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private static ChatRoomConversation room(String id, String name) {
        // Rooms are made through the dispatcher with type chatroom and a fixed key, then cast; the
        // cast throws if another conversation type comes back.
        return (ChatRoomConversation) MessageDispatcher.getInstance().getConversation(ConversationType.chatroom, id, "key", name, 0);
    }

    private static ConversationMessage message(long serverId, long createTime) {
        ConversationMessage message = new ConversationMessage();
        message.setServerMessageId(serverId);
        message.setCreateTime(createTime);
        return message;
    }

    @Test
    public void titleSummaryNotificationAndCountsStayAsTheRoomHasThem() {
        ChatRoomConversation room = room("1001", "大厅");
        room.setTitle("改名");
        room.setSummary("摘要");
        assertFalse(room.setNotificationEnabled(0));
        // The title set above is ignored: the room keeps the name it was created with, and turning
        // notifications off is refused.
        assertEquals("大厅", room.getTitle());
        room.addMessage(message(1, 100), true);
        // An added message counts neither as unread nor toward the message total, and forcing an
        // unread count of 5 is rejected.
        assertEquals(0, room.getUnReadMsgCnt());
        assertEquals(0, room.getMessageCount());
        assertFalse(room.setUnReadMessageCnt(5));
    }

    @Test
    public void readFlagsAndReceiptsTouchOnlyTheLatestMessage() {
        ChatRoomConversation room = room("1002", "直播间");
        ConversationMessage older = message(1, 100);
        ConversationMessage latest = message(2, 200);
        room.addMessage(older, true);
        room.addMessage(latest, true);

        // Marking ids 1 and 2 reports a change, yet only the latest message (server id 2, created
        // at 200) becomes read.
        assertTrue(room.markMessagesRead(Arrays.asList(1L, 2L)));
        assertTrue(latest.haveRead());
        assertFalse(older.haveRead());

        // Receipts arrive for both messages, but only the one for id 2 is applied: latest gets 3,
        // and older stays at 0 instead of 7.
        room.updateReceipts(Arrays.asList(new MessageReceipt(1, 7, 300), new MessageReceipt(2, 3, 300)));
        assertEquals(3, latest.getUnreceiptCnt());
        assertEquals(0, older.getUnreceiptCnt());
        // A receipt count only moves forward in time.
        assertFalse(room.updateUnreceiptCount(latest, 1, 250));
        assertEquals(3, latest.getUnreceiptCnt());
        // At time 400, later than the receipt time 300 stored above, the count drops to 1, whereas
        // the same update at 250 was refused.
        assertTrue(room.updateUnreceiptCount(latest, 1, 400));
        assertEquals(1, latest.getUnreceiptCnt());
    }

    @Test
    public void targetInfoIsFetchedOnceAndPostsARefresh() {
        ChatRoomInfo onServer = new ChatRoomInfo(1003);
        onServer.setName("服务器上的名字");
        GetChatRoomInfoTask.ROOMS.put(1003L, onServer);
        EventBus.getDefault().register(this);

        // A null name is passed, so the title can only come from the server info once it is
        // fetched.
        ChatRoomConversation room = room("1003", null);
        Object info = room.getTargetInfo();
        // A second call before the looper runs returns the same object, so one fetch serves both
        // calls.
        assertSame(info, room.getTargetInfo());
        // Running the main looper delivers the fetch: exactly one refresh event for this room, and
        // both the info and the title now carry the server's name.
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
        assertSame(room, events.get(0).getConversation());
        assertEquals("服务器上的名字", ((ChatRoomInfo) info).getName());
        assertEquals("服务器上的名字", room.getTitle());

        // A room the server does not know: no refresh, and the next call asks again.
        ChatRoomConversation unknown = room("1004", null);
        Object first = unknown.getTargetInfo();
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
        // With no server entry nothing is posted (events stays at 1), and each call returns a new
        // object instead of the first one.
        assertNotSame(first, unknown.getTargetInfo());
    }
}
