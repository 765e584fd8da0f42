/*
 * Checks under Robolectric that the library's app_name resource matches the app's in both resolved
 * text and id.
 */
package me.samlss.lighter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Lighter library's R keeps its fixed id for app_name; public.xml must give the app's string
 * that id.
 */
@RunWith(RobolectricTestRunner.class)
public class LighterRTest {

    @Test
    public void lighterAppNameIdIsTheAppsAppName() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(com.pelbelia.main.R.string.app_name), app.getString(R.string.app_name));
        // Unqualified R is me.samlss.lighter.R, since the test sits in that package. Equal strings
        // alone could come from two ids holding the same text, so this line compares the ids
        // themselves.
        assertEquals(com.pelbelia.main.R.string.app_name, R.string.app_name);
    }
}
