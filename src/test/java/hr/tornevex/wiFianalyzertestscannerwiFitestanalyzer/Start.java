/*
 * Launches the activity with the SSID from the ssid system property, waits until the loading
 * dialog is gone and the list has rows, then prints the content view tree to standard output.
 */
package hr.tornevex.wiFianalyzertestscannerwiFitestanalyzer;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        View screen = TORNEVEX_WifiScannerActivityTest.launch(System.getProperty("ssid")).findViewById(android.R.id.content);
        ViewGroup list = screen.findViewById(R.id.wifirecycleused);
        TORNEVEX_WifiScannerActivityTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getChildCount() > 0);
        ShadowView.dump(screen);
    }
}
