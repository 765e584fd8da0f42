/*
 * Robolectric checks of the shared helpers, each test calling the helper directly and asserting on
 * what it returns or on the views it changes. The order-signing test creates its own RSA key pair
 * and verifies the signature with the public half. The stream test writes to the application's
 * cache directory before reading back. The city test waits for CityUtil's background read and its
 * callback on the main looper.
 */
package com.pelbelia.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.AlipayUitl;
import com.pelbelia.common.utils.Base64;
import com.pelbelia.common.utils.CityUtil;
import com.pelbelia.common.utils.StreamUtil;
import com.pelbelia.common.utils.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.Province;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

/**
 * The helpers with a purpose of their own: Alipay order signing, file and stream reading, view
 * backgrounds and child lists.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {

    @Test
    public void alipayOrderIsSignedWithThePrivateKey() throws Exception {
        // A fresh 1024-bit pair for each run; its private key goes to sign() as the Base64 of its
        // encoded form.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String order = AlipayUitl.getOrderInfo("2088", "seller@shop", "商品", "body", "0.01", "T100", "http://127.0.0.1/notify");
        // The order string begins with the partner, seller and trade number, in that order and
        // each in double quotes.
        assertTrue(order.startsWith("partner=\"2088\"&seller_id=\"seller@shop\"&out_trade_no=\"T100\""));
        String sign = AlipayUitl.sign(order, Base64.encodeString(pair.getPrivate().getEncoded()));
        // Verifies with SHA1WithRSA over the order's UTF-8 bytes; the signature comes back in
        // Base64 and is decoded before the check.
        Signature verify = Signature.getInstance("SHA1WithRSA");
        verify.initVerify(pair.getPublic());
        verify.update(order.getBytes("UTF-8"));
        assertTrue(verify.verify(Base64.decodeByte(sign)));
        // A key string that cannot be parsed gives null instead of an exception.
        assertNull(AlipayUitl.sign(order, "bm90IGEga2V5"));
    }

    @Test
    public void filesAndStreamsAreReadBackShortenedWhereTheyEnd() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "s.txt").getPath();
        assertTrue(StreamUtil.output(path, "第一行\n2".getBytes("UTF-8")));
        // getString joins the lines without their line breaks, so "第一行\n2" reads back as "第一行2".
        assertEquals("第一行2", StreamUtil.getString(path, "UTF-8"));
        // getByte with a limit of 100 returns the whole file, because the file is shorter than
        // that limit.
        assertArrayEquals("第一行\n2".getBytes("UTF-8"), StreamUtil.getByte(path, 100));
        // With a limit of 2, only "ab" of "abc" is read.
        assertEquals("ab", StreamUtil.getString(new ByteArrayInputStream("abc".getBytes()), "UTF-8", 2));
        // A path that does not exist gives null.
        assertNull(StreamUtil.getString(path + ".none", "UTF-8"));
    }

    @Test
    public void backgroundsAreOwnCopiesAndChildrenAreListedDepthFirst() {
        TextView a = new TextView(RuntimeEnvironment.getApplication());
        TextView b = new TextView(RuntimeEnvironment.getApplication());
        ViewUtil.setDrawable(a, 10f, 0xFFFF0000);
        ViewUtil.setDrawable(b, 10f, 0xFF00FF00);
        // Each view gets its own GradientDrawable, so setting b's color leaves a red.
        assertNotSame(a.getBackground(), b.getBackground());
        assertEquals(0xFFFF0000, ((GradientDrawable) a.getBackground()).getColor().getDefaultColor());
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        FrameLayout group = new FrameLayout(RuntimeEnvironment.getApplication());
        root.addView(group);
        group.addView(a);
        root.addView(b);
        List<?> children = ViewUtil.getChild(root);
        // The list holds every descendant but not the root. It is in depth-first order, so group
        // comes before its own child a, and b comes last.
        assertEquals(3, children.size());
        assertTrue(children.get(0) == group && children.get(1) == a && children.get(2) == b);
    }

    @Test
    public void addressPickerListComesFromTheDistrictDatabase() throws InterruptedException {
        final List<ArrayList<Province>> got = new ArrayList<>();
        CityUtil.getInstance().getCityListFromAssets(new CommonCallback<ArrayList<Province>>() {
            @Override
            public void callback(ArrayList<Province> list) {
                got.add(list);
            }
        });
        // Waits at most 250 × 20 ms, about 5 s. Idling the main looper runs the callback that
        // CityUtil posts there.
        for (int i = 0; i < 250 && got.isEmpty(); i++) { // read on a thread of its own
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        List<Province> provinces = got.get(0);
        assertEquals(31, provinces.size());
        // The first province is a municipality, so its only city carries the province's own name.
        assertEquals("北京", provinces.get(0).getCities().get(0).getAreaName());
        City hangzhou = null;
        // The loop keeps the last city named 杭州 from the province at index 11.
        for (City city : provinces.get(11).getCities()) {
            hangzhou = "杭州".equals(city.getAreaName()) ? city : hangzhou;
        }
        assertEquals("42", hangzhou.getAreaId());
        assertEquals("西湖区", hangzhou.getCounties().get(0).getAreaName());
        // Identity check: the list passed to the callback is the very list that getCityList() now
        // returns.
        assertTrue(CityUtil.getInstance().getCityList() == provinces);
    }
}
