/*
 * Stand-in for the terminal's radio interactor service ("pax_radio_interactor"), which no registry
 * serves: airplane mode by AT command (AT+CFUN=4 on, AT+CFUN=1 off; the modem answers OK) and
 * callbacks told why a data connection failed (the host reports one with dataConnectionFailed).
 */
package pax.terminal;

import android.os.RemoteException;

import com.brimenix.os.RadioInteractorService;
import com.pax.api.network.PaxRadioInteractorCallback;

import java.util.HashMap;
import java.util.Map;

public class RadioService extends RadioInteractorService.Stub {

	private final Map<Integer, PaxRadioInteractorCallback> callbacks = new HashMap<>();
	private final boolean[] airplane = new boolean[2];

	@Override
	public synchronized void registerOnDataConnErrorCauseEvent(int slotId, boolean listen, PaxRadioInteractorCallback callback) {
		if (listen) {
			callbacks.put(slotId, callback);
		} else {
			callbacks.remove(slotId);
		}
	}

	/** The host's network drops the data connection of a slot for a cause. */
	public void dataConnectionFailed(int slotId, int cause) throws RemoteException {
		PaxRadioInteractorCallback c;
		synchronized (this) {
			c = callbacks.get(slotId);
		}
		if (c != null) {
			c.onDataConnErrorCause(slotId, cause);
		}
	}

	/** The AT command sent and the modem's answer. */
	@Override
	public synchronized String setAirplaneModeUseATCmd(int slotId, boolean enable) {
		airplane[slotId] = enable;
		return (enable ? "AT+CFUN=4" : "AT+CFUN=1") + "\r\nOK";
	}
}
