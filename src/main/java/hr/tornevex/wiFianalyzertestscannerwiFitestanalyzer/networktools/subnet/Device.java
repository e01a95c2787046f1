package hr.tornevex.wiFianalyzertestscannerwiFitestanalyzer.networktools.subnet;

/** A host that answered the scan; time is in ms, mac null where the ARP table lacks it. */
public class Device {

    public String ip, hostname, mac;
    public float time;
}
