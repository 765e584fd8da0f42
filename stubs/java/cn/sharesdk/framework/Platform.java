// Plain stand-in for MobSDK's Platform (cn.sharesdk, not served here): a share target that takes
// the share parameters and logs what would be handed to the other app, which this machine lacks.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WXMINIPROGRAM = 11;

    private final String mName;

    Platform(String name) {
        mName = name;
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", mName + " share " + params.mValues);
    }

    public static class ShareParams {
        private final Map<String, Object> mValues = new LinkedHashMap<>();

        public void setShareType(int shareType) {
            mValues.put("shareType", shareType);
        }

        public void setTitle(String title) {
            mValues.put("title", title);
        }

        public void setText(String text) {
            mValues.put("text", text);
        }

        public void setUrl(String url) {
            mValues.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            mValues.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            mValues.put("imagePath", imagePath);
        }

        public void setWxUserName(String wxUserName) {
            mValues.put("wxUserName", wxUserName);
        }

        public void setWxPath(String wxPath) {
            mValues.put("wxPath", wxPath);
        }
    }
}
