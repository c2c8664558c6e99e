/*
 * Wraps two system binder services for SIM subscription, network selection, roaming and radio
 * settings, plus one TelephonyManager call, behind a lazily created instance. Each service-backed
 * method first validates its arguments, then looks the service up again through getPDMBinder or
 * getRISBinder and forwards the call. Failures come back as a PaxPhoneException: code 98 for
 * rejected arguments and code 1 when the service is not registered. NoSuchMethodError becomes code
 * 100, and RemoteException and IllegalStateException pass on their message. listenPhoneState
 * differs: it packs the subscription id into the event mask instead of calling a service.
 */
package com.pax.api.network;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brimenix.os.IPaxDeviceManager;
import com.brimenix.os.PaxOperatorInfo;
import com.brimenix.os.RadioInteractorService;

import java.util.List;

public class PaxPhoneManager {

    /**
     * Set once by getInstance and never reset. No other fields exist, so every method works only
     * from its arguments and a fresh binder lookup.
     */
    private static PaxPhoneManager uniqueInstance = null;
    private final static String TAG = "PaxPhoneManager";

    private PaxPhoneManager(){
    }

    public static PaxPhoneManager getInstance(){
        if (uniqueInstance == null){
            uniqueInstance = new PaxPhoneManager();
        }
        return uniqueInstance;
    }

    /**
     * Looks the service up on every call rather than caching it, so each call sees whatever binder
     * is registered at that moment. It returns null when nothing is registered under the name,
     * which callers report as code 1.
     */
    private IPaxDeviceManager getPDMBinder() {
        IBinder binder = ServiceManager.getService("DeviceManagerService");
        if(binder == null ) return null;
        return IPaxDeviceManager.Stub.asInterface(binder);
    }

    /**
     * Same lookup pattern for the radio interactor service, used only by
     * registerOnDataConnErrorCauseEvent and setAirplaneModeUseATCmd. It is static because it
     * touches no instance state.
     */
    private static RadioInteractorService getRISBinder() {
        IBinder binder = ServiceManager.getService("pax_radio_interactor");
        if(binder == null ) return null;
        return RadioInteractorService.Stub.asInterface(binder);
    }

    /**
     * Get subId of app using given slotId
     *
     * @param slotId slotId of the card to process
     * @return SubscriptionId of slotId
     * @throws PaxPhoneException PARAMETER_INVALID if slotId is not in the range from 0 to 1.
     * PaxPhoneException SERVICE_NOT_AVAILABLE if service is not available
     */
    public  int[] getSubId(int slotId) throws PaxPhoneException {
        // Only slots 0 and 1 pass. For example, slotId 2 or -1 fails with code 98 before any
        // service lookup.
        if(slotId < 0 || slotId > 1) throw new PaxPhoneException((byte) 98);
        final IPaxDeviceManager pdm = getPDMBinder();
        if(pdm == null) throw new PaxPhoneException((byte) 1);
        // This error mapping is shared by every service-backed method here. RemoteException and
        // IllegalStateException keep their message through the String constructor.
        // NoSuchMethodError, raised when the service interface lacks the method, becomes code 100.
        // Each is printed first, and other runtime exceptions propagate unchanged.
        try {
            return pdm.getSubId(slotId);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        } catch (NoSuchMethodError me) {
            me.printStackTrace();
            throw new PaxPhoneException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        }
    }

    /**
     * Set default data SubscriptionId
     *
     * @param subId SubscriptionId
     * @throws PaxPhoneException PARAMETER_INVALID subId is invalid.
     * PaxPhoneException SERVICE_NOT_AVAILABLE if service is not available
     */
    public  void setDefaultDataSubId(int subId) throws PaxPhoneException {
        // Only negative ids are rejected locally; zero and positive ids go to the service, which
        // decides whether they exist.
        if (subId < 0) throw new PaxPhoneException((byte) 98);
        final IPaxDeviceManager pdm = getPDMBinder();
        if(pdm == null) throw new PaxPhoneException((byte) 1);
        try {
            pdm.setDefaultDataSubId(subId);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        } catch (NoSuchMethodError me) {
            me.printStackTrace();
            throw new PaxPhoneException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        }
    }

    /**
     * Listen for phone state events of the given subscription
     * with the given PhoneStateListener.
     *
     * @param context the 'Context' in which to pass.
     * @param psl the required listener object.
     * @param events the bit-mask to filter phone state events.
     *               See   {@link PhoneStateListener}.
     * @param subId SubscriptionId. Use {@see getSubId} method, to get it.
     * @exception PaxPhoneException PARAMETER_INVALID subId is invalid.
     *
     */
    public  void listenPhoneState(Context context, PhoneStateListener psl, int events, int subId) throws PaxPhoneException{
        // API 22 and below use a 16-bit shift with an upper bound of 0x8000; later releases use a
        // 20-bit shift bounded by 0x800.
        boolean isLegacySdk = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
        int eventMask;
        // The bounds check runs before packing. For example, on a newer release subId 2 with
        // events 0x1 gives 0x1 + (2 << 20) = 0x200001. The addition only matches a bitwise OR
        // while events stays below 1 << 20 (1 << 16 on legacy releases).
        if (subId>(isLegacySdk?0x8000:0x800) || subId < 0)
            throw new PaxPhoneException((byte) 98);
        // the subscription id is packed into the high bits of the event mask
        eventMask=events+(subId<<(isLegacySdk?16:20));
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(psl, eventMask);
    }

    /**
     * Set preferred network type
     *
     * @param networkType preferred network type
     * @return true is set success
     * @exception PaxPhoneException PARAMETER_INVALID if networkType is invalid
     * PaxPhoneException SERVICE_NOT_AVAILABLE if service is not available
     */
    public boolean setPreferredNetworkType(int networkType)throws PaxPhoneException {
        // Zero and negative types are rejected locally; positive values are checked only by the
        // service.
        if(networkType <= 0) throw new PaxPhoneException((byte) 98);
        final IPaxDeviceManager pdm = getPDMBinder();
        if(pdm == null) throw new PaxPhoneException((byte) 1);
        try {
            return pdm.setPreferredNetworkType(networkType);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        } catch (NoSuchMethodError me) {
            me.printStackTrace();
            throw new PaxPhoneException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // The service can report its own parameter rejection as an IllegalStateException whose
            // message is exactly "98". Translating it to code 98 makes it look the same as the
            // local check, while any other message goes through the String constructor.
            if("98".equals(e.getMessage())){
                throw new PaxPhoneException((byte) 98);
            }
            throw new PaxPhoneException(e.getMessage());
        }
    }

    public List<PaxOperatorInfo> getCellNetworkScanResults(int subId) throws PaxPhoneException {
        // Only a negative subId fails locally; the service's list is returned as is.
        if(subId < 0) throw new PaxPhoneException((byte) 98);
        final IPaxDeviceManager pdm = getPDMBinder();
        if(pdm == null) throw new PaxPhoneException((byte) 1);
        try {
            return pdm.getCellNetworkScanResults(subId);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        } catch (NoSuchMethodError me) {
            me.printStackTrace();
            throw new PaxPhoneException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        }
    }

    public boolean setNetworkSelectionModeManual(int subId, PaxOperatorInfo operator) throws PaxPhoneException {
        // A null operator counts as an invalid argument, code 98, just like a negative subId.
        if(subId < 0 || operator == null) throw new PaxPhoneException((byte) 98);
        final IPaxDeviceManager pdm = getPDMBinder();
        if(pdm == null) throw new PaxPhoneException((byte) 1);
        try {
            // The third argument is always false from this entry point; callers cannot set it.
            return pdm.setNetworkSelectionModeManual(subId, operator, false);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        } catch (NoSuchMethodError me) {
            me.printStackTrace();
            throw new PaxPhoneException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        }
    }

    public void setDataRoamingEnabled(int subId, boolean enable) throws PaxPhoneException {
        if (subId < 0) throw new PaxPhoneException((byte) 98);
        final IPaxDeviceManager pdm = getPDMBinder();
        if (pdm == null) throw new PaxPhoneException((byte) 1);
        try {
            // enable is forwarded as given. This method returns nothing, so success shows only as
            // the absence of an exception.
            pdm.setDataRoamingEnabled(subId, enable);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        } catch (NoSuchMethodError me) {
            me.printStackTrace();
            throw new PaxPhoneException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        }
    }

    public boolean getDataRoamingEnabled(int subId) throws PaxPhoneException {
        // Same negative-only check as setDataRoamingEnabled, so the setter and getter accept the
        // same ids.
        if (subId < 0) throw new PaxPhoneException((byte) 98);
        final IPaxDeviceManager pdm = getPDMBinder();
        if (pdm == null) throw new PaxPhoneException((byte) 1);
        try {
            return pdm.getDataRoamingEnabled(subId);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        } catch (NoSuchMethodError me) {
            me.printStackTrace();
            throw new PaxPhoneException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        }
    }

    public void registerOnDataConnErrorCauseEvent(int slotId, boolean listen, PaxRadioInteractorCallback callback) throws PaxPhoneException {
        if (slotId < 0 || slotId > 1) throw new PaxPhoneException((byte) 98);
        final RadioInteractorService ris = getRISBinder();
        if (ris == null) throw new PaxPhoneException((byte) 1);
        try {
            // listen and callback are forwarded unchanged; this class keeps no record of
            // registered callbacks.
            ris.registerOnDataConnErrorCauseEvent(slotId, listen, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new PaxPhoneException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        }
    }

    public String setAirplaneModeUseATCmd(int slotId, boolean enable) throws PaxPhoneException {
        // Same 0-or-1 slot rule as getSubId, written as an equality test; the string result comes
        // straight from the service.
        if (slotId != 0 && slotId != 1) throw new PaxPhoneException((byte) 98);
        final RadioInteractorService ris = getRISBinder();
        if (ris == null) throw new PaxPhoneException((byte) 1);
        try {
            return ris.setAirplaneModeUseATCmd(slotId, enable);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new PaxPhoneException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        }
    }

}
