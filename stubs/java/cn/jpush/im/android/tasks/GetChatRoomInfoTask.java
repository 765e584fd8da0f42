// Stand-in for the JMessage SDK's GetChatRoomInfoTask (not served here), which asks the IM server
// for chat rooms' info. The server can't be had: ROOMS holds the chat rooms it would know, filled
// by the run or test. The answer comes on the main thread, as the SDK's does.
package cn.jpush.im.android.tasks;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.conversation.ChatRoomInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GetChatRoomInfoTask {
    /** Code answered when none of the rooms asked for exists. */
    public static final int ROOM_NOT_FOUND = 851003;
    public static final Map<Long, ChatRoomInfo> ROOMS = new ConcurrentHashMap<>();

    private final Set<Long> mRoomIds;
    private final RequestCallback<List<ChatRoomInfo>> mCallback;
    private final boolean mSync;

    public GetChatRoomInfoTask(Set<Long> roomIds, RequestCallback<List<ChatRoomInfo>> callback, boolean sync) {
        mRoomIds = roomIds;
        mCallback = callback;
        mSync = sync;
    }

    public void execute() {
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                List<ChatRoomInfo> infos = new ArrayList<>();
                for (Long id : mRoomIds) {
                    ChatRoomInfo info = ROOMS.get(id);
                    if (info != null) {
                        infos.add(info);
                    }
                }
                if (infos.isEmpty()) {
                    mCallback.gotResult(ROOM_NOT_FOUND, "chat room not found", null);
                } else {
                    mCallback.gotResult(0, "ok", infos);
                }
            }
        };
        if (mSync) {
            answer.run();
        } else {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }
}
