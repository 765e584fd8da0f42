// Stand-in for the picture browser's AllUtils (com.sxh.picturebrowse, not served here): opens a
// full-screen viewer over the given picture URLs at the given position. The thumbnails the caller
// passes only served the opening animation, which this viewer does without.
package com.sxh.picturebrowse.picutils;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.sxh.picturebrowse.PictureBrowseActivity;

import java.util.ArrayList;
import java.util.List;

public class AllUtils {

    public static void startImagePage(Activity activity, List<?> urls, List<? extends ImageView> imageViews, int position) {
        ArrayList<String> list = new ArrayList<>();
        for (Object url : urls) {
            list.add(String.valueOf(url));
        }
        Intent intent = new Intent(activity, PictureBrowseActivity.class);
        intent.putStringArrayListExtra(PictureBrowseActivity.EXTRA_URLS, list);
        intent.putExtra(PictureBrowseActivity.EXTRA_POSITION, position);
        activity.startActivity(intent);
    }
}
