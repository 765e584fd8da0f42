// Stand-in for the JMessage SDK's ChatRoomInfo (not served here): a chat room's id and name.
package cn.jpush.im.android.conversation;

public class ChatRoomInfo {
    private final long mRoomId;
    private String mName;

    public ChatRoomInfo(long roomId) {
        mRoomId = roomId;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Takes the fields of the same room's info as the server gave it.
     */
    public void updateFrom(ChatRoomInfo info) {
        if (info != null && info.mRoomId == mRoomId) {
            mName = info.mName;
        }
    }
}
