// Stand-in for the JMessage SDK's Comparators (not served here): messages in creation order.
package cn.jpush.im.android.utils;

import cn.jpush.im.android.conversation.ConversationMessage;

import java.util.Comparator;

public class Comparators {

    public static class MessageComparator implements Comparator<ConversationMessage> {
        @Override
        public int compare(ConversationMessage a, ConversationMessage b) {
            return Long.compare(a.getCreateTime(), b.getCreateTime());
        }
    }
}
