/*
 * Stand-in for the Ethernet manager of the D800's Android build (the "ethernet" system service),
 * which neither the SDK's platform jar nor any registry serves. The host hands an instance to the
 * app as that system service (in tests ShadowContextImpl.setSystemService("ethernet", ...)). It
 * keeps the state of the port: enabled or not, and whether a cable gives a carrier.
 */
package android.net.ethernet;

public class EthernetManager {
	public static final int ETHERNET_STATE_DISCONNECTED = 0;
	public static final int ETHERNET_STATE_CONNECTED = 2;

	private final String ifaceName;
	private boolean enabled;
	private boolean carrier;

	public EthernetManager(String ifaceName, boolean cablePlugged) {
		this.ifaceName = ifaceName;
		this.carrier = cablePlugged;
	}

	/** The host plugs or unplugs the cable. */
	public synchronized void setCablePlugged(boolean plugged) {
		carrier = plugged;
	}

	public synchronized boolean setEthernetEnabled(boolean enable) {
		enabled = enable;
		return true;
	}

	/** 2 connected when enabled with a carrier, else 0. */
	public synchronized int getEthernetConnectState() {
		return enabled && carrier ? ETHERNET_STATE_CONNECTED : ETHERNET_STATE_DISCONNECTED;
	}

	/** 1 when the interface is up. */
	public synchronized int getEthernetIfaceState() {
		return enabled ? 1 : 0;
	}

	/** 1 when a cable gives a carrier. */
	public synchronized int getEthernetCarrierState() {
		return carrier ? 1 : 0;
	}

	public String getEthernetIfaceName() {
		return ifaceName;
	}
}
