/*
 * Shows the name of the connected Wi-Fi network, scans the local subnet on a background thread and
 * lists each device found by IP and hostname. onCreate sets up the screen, a loading dialog and
 * the ads, then starts a worker thread that calls findSubnetDevices. Its callback copies every
 * reported device into the shared devices list, and at the end hands the count to
 * appendResultsText, which attaches a DevicesAdapter over that list on the UI thread. A back press
 * shows a loaded interstitial before finishing.
 */
package hr.tornevex.wiFianalyzertestscannerwiFitestanalyzer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import hr.tornevex.wiFianalyzertestscannerwiFitestanalyzer.networktools.SubnetDevices;
import hr.tornevex.wiFianalyzertestscannerwiFitestanalyzer.networktools.subnet.Device;

import java.util.ArrayList;

public class TORNEVEX_WifiScannerActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView wifiname,  onlinewifi;
    /**
     * Filled by the scan callback and read by DevicesAdapter; the adapter is only attached once
     * the scan reports a non-empty result.
     */
    ArrayList<TORNEVEX_DevicePojo> devices;
    /**
     * Holds only the most recently found device, because each callback replaces it.
     */
    TORNEVEX_DevicePojo devicePojo;
    Dialog progressDialog;
    WifiManager wifiManager;
    InterstitialAd interstitialAd;
    private PublisherAdView admobadView;
    private FrameLayout adContainerView;
    /**
     * The global layout listener fires on every layout pass, so this flag limits the automatic
     * banner load to the first one.
     */
    private boolean initialLayoutComplete = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.tornevex_activity_wifi_scanner);

        // Loading starts early so the interstitial has a chance to be ready when the user presses
        // back.
        loadInterstitial();

        devices = new ArrayList<>();

        devices.clear();

        MobileAds.initialize(getApplicationContext());

        Button button = findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new banner, and loadBanner clears the container first, so
                // the old banner is replaced rather than stacked.
                loadBanner(getAdSize());
            }
        });

        MobileAds.initialize(getApplicationContext());

        adContainerView = findViewById(R.id.ad_view_container);

        ViewTreeObserver vto = adContainerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ensure we call this only once
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true;
                    // At first layout the container has a real width, so getAdSize can use it
                    // instead of falling back to the screen width.
                    loadBanner(getAdSize());
                }
            }
        });

        progressDialog = new Dialog(this, R.style.MaterialDialogSheet);
        progressDialog.setContentView(R.layout.tornevex_dialog_loading);
        LinearLayout linearLayout = progressDialog.findViewById(R.id.layout);
        // Scales a 900×300 box, designed for a 1080×1920 screen, to this screen. On a 720×1280
        // screen it gives 900*720/1080 = 600 by 300*1280/1920 = 200 pixels. Multiplying before the
        // integer division keeps the result from truncating to zero.
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(900 * this.getResources().getDisplayMetrics().widthPixels / 1080, 300 * this.getResources().getDisplayMetrics().heightPixels / 1920);
        linearParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearParams);
        ImageView imageView = progressDialog.findViewById(R.id.gif);
        Glide.with(this).asGif().load(R.drawable.loading).into(imageView);
        // Shown before the scan starts. It is dismissed by appendResultsText, by an empty result,
        // or by the failure handler in the worker thread.
        progressDialog.show();

        recyclerView = findViewById(R.id.wifirecycleused);
        onlinewifi = findViewById(R.id.onlinewifi);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        wifiname = findViewById(R.id.wifiname);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The SSID goes into the view exactly as WifiInfo returns it, with no trimming.
        String ssid = wifiManager.getConnectionInfo().getSSID();
        wifiname.setText(ssid);

        // The subnet scan runs off the main thread. An exception closes the dialog with a toast.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    findSubnetDevices();
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                        Toast.makeText(TORNEVEX_WifiScannerActivity.this, "Scan failed", Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
        thread.start();

        ImageView back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void findSubnetDevices() {
        // Two callbacks: onDeviceFound receives one device at a time, and onFinished receives the
        // complete list.
        SubnetDevices.OnSubnetDeviceFound onSubnetDeviceFound = new SubnetDevices.OnSubnetDeviceFound() {

            @Override
            public void onDeviceFound(Device device) {
                // Each report becomes a new TORNEVEX_DevicePojo, so the list gets one entry per
                // callback. Duplicates are not checked.
                devicePojo = new TORNEVEX_DevicePojo();
                devicePojo.setHostname(device.hostname);
                devicePojo.setIp(device.ip);
                devicePojo.setMac(device.mac);
                devicePojo.setTime(device.time);
                devices.add(devicePojo);
            }

            @Override
            public void onFinished(ArrayList<Device> devicesFound) {
                // With no devices, a toast replaces the loading dialog; the count stays as it is.
                if (devicesFound.size() > 0) {
                    // The count comes from the list passed to onFinished, not from devices; for
                    // five devices the text becomes "5".
                    String s = String.valueOf(devicesFound.size());
                    appendResultsText(s);
                } else {
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                        Toast.makeText(TORNEVEX_WifiScannerActivity.this, "Device Not Found", Toast.LENGTH_SHORT).show();
                    });
                }
            }
        };
        SubnetDevices.fromLocalAddress().findDevices(onSubnetDeviceFound);
    }

    /**
     * Views may only be changed on the main thread, so the adapter, the dismissal and the count
     * are posted there together. That way the list appears at the same moment the dialog closes.
     */
    private void appendResultsText(String s) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(new DevicesAdapter());
                progressDialog.dismiss();
                onlinewifi.setText(s);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the ad is loaded, finish is deferred to onAdClosed so the activity closes only
        // after the ad. Otherwise it finishes at once. Setting the listener here replaces any
        // earlier one.
        if(interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                   finish();
                }
            });
            interstitialAd.show();
        }else{
            finish();
        }

    }

    private void loadBanner(AdSize adSize) {
        // A new PublisherAdView is made on every call. removeAllViews keeps just one banner in the
        // container, and the sizes are set before loadAd.
        admobadView = new PublisherAdView(this);
        admobadView.setAdUnitId(getString(R.string.AdaptiveBanner));
        admobadView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        adContainerView.removeAllViews();
        adContainerView.addView(admobadView);
        admobadView.setAdSizes(adSize);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()

                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        admobadView.loadAd(adRequest);
    }

    /**
     * Converts the container's pixel width to density-independent units for the adaptive banner.
     * For example, 1080 px at density 3.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();

        // Before layout the container width is 0, so the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        // The request comes from ConsentSDK.getAdRequest rather than a builder here.
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }


    /**
     * Reads the outer activity's devices list directly by position, and reports its current size
     * as the item count.
     */
    class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.ViewHolders> {

        @NonNull
        @Override
        public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tornevex_recycle_list_items, parent, false);
            return new ViewHolders(view);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindViewHolder(@NonNull ViewHolders holder, int position) {

            // An empty IP or hostname clears that view's text, so a recycled row keeps no earlier
            // device's value.
            if (!TextUtils.isEmpty(devices.get(position).getIp())) {
                holder.ip.setText(devices.get(position).getIp());
            } else {
                holder.ip.setText("");
            }
            if (!TextUtils.isEmpty(devices.get(position).getHostname())) {
                holder.devicename.setText(devices.get(position).getHostname());
            } else {
                holder.devicename.setText("");
            }
        }


        @Override
        public int getItemCount() {
            return devices.size();
        }

        /**
         * Looks up each row's views once per holder. Only devicename and ip are written in
         * onBindViewHolder; the other views are only looked up.
         */
        class ViewHolders extends RecyclerView.ViewHolder {
            TextView strage, name,  devicename, ip;
            LinearLayout straglinerar, ddlinear;

            public ViewHolders(@NonNull View itemView) {
                super(itemView);

                strage = itemView.findViewById(R.id.strager);
                name = itemView.findViewById(R.id.name);
                ddlinear = itemView.findViewById(R.id.ddlinear);
                devicename = itemView.findViewById(R.id.devicename);
                ip = itemView.findViewById(R.id.ip);
                straglinerar = itemView.findViewById(R.id.straglinerar);

            }
        }
    }
}
