// Stand-in for the JMessage SDK's Message model (not served here).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;

public abstract class Message {

    /**
     * Only getContent is declared here; JMessage's Message also has getters such as getContentType
     * and getCreateTime.
     */
    public abstract MessageContent getContent();
}
