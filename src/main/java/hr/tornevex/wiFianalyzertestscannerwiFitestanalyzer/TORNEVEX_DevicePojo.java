/*
 * Holds a scanned host's hostname, IP, MAC and probe time; hostname and IP can be read back, while
 * MAC and time are only written.
 */
package hr.tornevex.wiFianalyzertestscannerwiFitestanalyzer;

public class TORNEVEX_DevicePojo {

    private String hostname, ip, mac;
    private float time;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setTime(float time) {
        this.time = time;
    }
}
