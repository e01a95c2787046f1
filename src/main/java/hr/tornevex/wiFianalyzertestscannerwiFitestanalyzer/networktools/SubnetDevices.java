/*
 * fromLocalAddress takes the first IPv4 address of an up, non-loopback interface, and findDevices
 * then probes every other host byte from 1 to 254 on a 64-thread pool. Each probe's ping times
 * isReachable and builds a Device with the resolved name and a MAC from the ARP table. The worker
 * threads share the result list under its own lock.
 */
package hr.tornevex.wiFianalyzertestscannerwiFitestanalyzer.networktools;

import hr.tornevex.wiFianalyzertestscannerwiFitestanalyzer.networktools.subnet.Device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Finds the devices that answer on the /24 subnet of this device's IPv4 address. */
public class SubnetDevices {

    /**
     * onDeviceFound runs on pool threads while the list lock is held; onFinished runs on the
     * thread that called findDevices.
     */
    public interface OnSubnetDeviceFound {
        void onDeviceFound(Device device);

        void onFinished(ArrayList<Device> devicesFound);
    }

    private final byte[] localAddress;

    private SubnetDevices(byte[] localAddress) {
        this.localAddress = localAddress;
    }

    /**
     * Interfaces are tried in enumeration order and the first match wins; throws
     * IllegalStateException when none qualifies or enumeration fails.
     */
    public static SubnetDevices fromLocalAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (networkInterface.isUp() && !networkInterface.isLoopback() && address instanceof Inet4Address) {
                        return new SubnetDevices(address.getAddress());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No IPv4 address");
    }

    /** Pings the rest of the /24 and blocks until done. */
    public void findDevices(OnSubnetDeviceFound listener) {
        ArrayList<Device> devicesFound = new ArrayList<>();
        ExecutorService executor = Executors.newFixedThreadPool(64);
        for (int last = 1; last < 255; last++) {
            // Each host gets a fresh copy, since each task reads its array later on another
            // thread.
            byte[] candidate = localAddress.clone();
            candidate[3] = (byte) last;
            if (candidate[3] != localAddress[3]) {
                executor.execute(() -> {
                    Device device = ping(candidate);
                    synchronized (devicesFound) {
                        if (device != null) {
                            devicesFound.add(device);
                            listener.onDeviceFound(device);
                        }
                    }
                });
            }
        }
        executor.shutdown();
        try {
            // After a minute onFinished still runs, and unfinished probes may add to the list
            // afterwards.
            executor.awaitTermination(1, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (devicesFound) {
            listener.onFinished(devicesFound);
        }
    }

    private static Device ping(byte[] candidate) {
        try {
            InetAddress address = InetAddress.getByAddress(candidate);
            long start = System.nanoTime();
            if (!address.isReachable(1000)) {
                return null;
            }
            Device device = new Device();
            // Converts nanoseconds to milliseconds: 2,500,000 ns gives 2.5.
            device.time = (System.nanoTime() - start) / 1e6f;
            device.ip = address.getHostAddress();
            device.hostname = address.getCanonicalHostName();
            device.mac = macFromArp(device.ip);
            return device;
        } catch (IOException e) {
            return null;
        }
    }

    private static String macFromArp(String ip) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Rows of /proc/net/arp read IP, type, flags, MAC, mask, device; the header's
                // first field never equals an address.
                String[] fields = line.split("\\s+");
                if (fields[0].equals(ip)) {
                    return fields[3];
                }
            }
        } catch (IOException ignored) {
        }
        return null;
    }
}
