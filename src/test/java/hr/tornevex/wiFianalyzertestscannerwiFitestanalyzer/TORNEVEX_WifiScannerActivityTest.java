package hr.tornevex.wiFianalyzertestscannerwiFitestanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.time.Duration;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class TORNEVEX_WifiScannerActivityTest {

    /**
     * The connection info is set before setup, so the activity sees the SSID from its first
     * lifecycle calls.
     */
    static TORNEVEX_WifiScannerActivity launch(String ssid) {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        return Robolectric.buildActivity(TORNEVEX_WifiScannerActivity.class).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass idles 50 ms of looper time, then sleeps 50 ms of real time so scan threads
        // progress; it fails after 30 real seconds.
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void ip(String args) throws Exception {
        // Splits on single spaces, so args must hold no quoted words; the exit code is not
        // checked.
        new ProcessBuilder(("ip addr " + args).split(" ")).start().waitFor();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithSsidAndLoadingDialog() throws Exception {
        View screen = launch("HomeNet").getWindow().getDecorView();

        // The SSID is expected wrapped in double quotes.
        assertEquals("\"HomeNet\"", text(screen, R.id.wifiname));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ImageView gif = ShadowDialog.getLatestDialog().findViewById(R.id.gif);
        // Polled, since Glide sets the GIF drawable asynchronously.
        waitFor(() -> gif.getDrawable() instanceof GifDrawable);
    }

    @Test
    public void listsEachHostOfTheSubnet() throws Exception {
        View screen = launch("HomeNet").getWindow().getDecorView();
        ViewGroup list = screen.findViewById(R.id.wifirecycleused);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getChildCount() > 0);

        // Sorting makes the check independent of the order in which pool threads report hosts.
        TreeSet<String> rows = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.ip) + " " + text(list.getChildAt(i), R.id.devicename));
        }
        // Each device name is expected to equal its IP.
        assertEquals("[10.99.0.3 10.99.0.3, 10.99.0.9 10.99.0.9]", rows.toString());
        assertEquals("2", text(screen, R.id.onlinewifi));
    }

    @Test
    public void toastsWhenNoDeviceAnswers() throws Exception {
        try {
            ip("flush dev hosts0");
            launch("HomeNet");
            // The wait ends only on this toast text; the finally block re-adds both addresses even
            // if the wait times out.
            waitFor(() -> "Device Not Found".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ip("add 10.99.0.3/24 dev hosts0");
            ip("add 10.99.0.9/24 dev hosts0");
        }
    }

    @Test
    public void bannerIsLoadedAfterLayoutAndReplacedOnButton() {
        View screen = launch("HomeNet").getWindow().getDecorView();
        ViewGroup container = screen.findViewById(R.id.ad_view_container);
        View first = container.getChildAt(0);
        assertEquals(1, container.getChildCount());

        screen.findViewById(R.id.btn).performClick();

        assertEquals(1, container.getChildCount());
        // The click swaps in a new banner view rather than adding a second one.
        assertNotSame(first, container.getChildAt(0));
    }

    @Test
    public void backFinishesTheActivity() {
        TORNEVEX_WifiScannerActivity activity = launch("HomeNet");

        activity.findViewById(R.id.back).performClick();

        assertTrue(activity.isFinishing());
    }
}
