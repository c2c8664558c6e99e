/*
 * Forwards network filtering requests (per-app filter items, system forbid addresses and system
 * allow addresses) to the binder service registered as "PaxNetWorkControlService" and converts its
 * results. Every call except clearDnsCache first goes through getNetWorkControlService. That
 * lookup refuses with CUS_WHITELIST_MODE while the customer drop property is "true", and yields
 * null when the service is not registered. Most methods turn a missing service, a RemoteException
 * or a NoSuchMethodError into a default result of -1 or an empty list. The allow-list methods and
 * addSysForbidItem instead map certain service return codes to PaxNetworkException.
 */
package com.pax.api.network;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;
import android.util.Log;

import com.pax.api.MiscException;
import com.pax.api.MiscSettings;
import com.pax.networkmanager.aidl.IPaxNetWorkControlManager;

import java.util.ArrayList;
import java.util.List;

import pax.util.PaxUtil;

public class PaxNetWorkControlManager {
    /**
     * Lazily created shared instance. It holds no service reference, so each public call looks the
     * binder up again.
     */
    private static PaxNetWorkControlManager uniqueInstance = null;
    /**
     * System property read before every service lookup; the value "true" blocks all calls that go
     * through getNetWorkControlService.
     */
    private static final String CUSTOMER_DROPED = "persist.system.cus_drop";
    private static final String TAG = "PaxNetWorkControlManager";

    private PaxNetWorkControlManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static PaxNetWorkControlManager getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PaxNetWorkControlManager();
        }
        return uniqueInstance;
    }

    /**
     * Resolves the binder on every call, so a service registered later is picked up without a new
     * instance.
     */
    private IPaxNetWorkControlManager getNetWorkControlService() throws PaxNetworkException {
        String dropMode = PaxUtil.getSystemProperty(CUSTOMER_DROPED);
        // Only the exact string "true" triggers the refusal; a missing or other value lets the
        // lookup proceed.
        if ("true".equals(dropMode)) {
            Log.e(TAG, "You are in customer white list mode." +
                             "If you need to use PaxNetWorkControlManager, " +
                             "you can call delCusWhiteList to remove this mode");
            throw new PaxNetworkException(PaxNetworkException.CUS_WHITELIST_MODE);
        }
        IBinder b = ServiceManager.getService("PaxNetWorkControlService");
        if (b == null) {
            Log.e(TAG, "getNetWorkControlService null");
            // A null result makes most callers return their default (-1 or an empty list);
            // listSysAllowItems throws code 1 instead.
            return null;
        }
        return IPaxNetWorkControlManager.Stub.asInterface(b);
    }

    /**
     * Copies opType, pkgName and addr into the service's own FilterItem type and returns the
     * service's code unchanged. It returns -1 when item is null, the service is missing or the
     * call fails.
     */
    public int addAppFilterItem(FilterItem item) throws PaxNetworkException {
        int result = -1;
        IPaxNetWorkControlManager aidl = getNetWorkControlService();
        if (item != null && aidl != null) {
            try {
                com.pax.networkmanager.aidl.FilterItem fi =
                        new com.pax.networkmanager.aidl.FilterItem(item.getOpType(), item.getPkgName(), item.getAddr());
                result = aidl.addAppFilterItem(fi);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Adding "*" is only allowed on devices that support allow-list mode, so it first probes
     * listSysAllowItems.
     */
    public int addSysForbidItem(String addr) throws PaxNetworkException {
        if("*".equals(addr)){
            try {
                listSysAllowItems();
            } catch (PaxNetworkException e) {
                e.printStackTrace();
                // Only code 100 (an empty allow list or a missing service method) is turned into
                // NO_SUPPORT_WHITELIST_MODE. Other probe failures, such as code 1, are logged and
                // the add still proceeds.
                if(e.exceptionCode == 100) {
                    throw new PaxNetworkException(PaxNetworkException.NO_SUPPORT_WHITELIST_MODE);
                }
            }
        }
        int result = -1;
        IPaxNetWorkControlManager aidl = getNetWorkControlService();
        if (addr != null && aidl != null) {
            try {
                result = aidl.addSysForbidItem(addr);
                // 0 and -1 are returned as they are; any other code, such as -11, is thrown. The
                // exception is not a RemoteException, so it is not caught here and reaches the
                // caller.
                if(result != 0 && result != -1) {
                    throw new PaxNetworkException(result);
                }
            } catch (RemoteException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Appends one local FilterItem per service item to dest, keeping the source order; dest is not
     * cleared first.
     */
    private void transList(List<FilterItem> dest, List<com.pax.networkmanager.aidl.FilterItem> src) {
        for (int i = 0; i < src.size(); i++) {
            com.pax.networkmanager.aidl.FilterItem fi = src.get(i);
            FilterItem nFi = new FilterItem(fi.getOpType(), fi.getPkgName(), fi.getAddr());
            dest.add(nFi);
        }
    }

    /**
     * Returns an empty list, never null, when pkgName is null, the service is missing, the call
     * fails or the service returns null.
     */
    public List<FilterItem> listAppFilterItems(String pkgName) throws PaxNetworkException {
        List<FilterItem> ret = new ArrayList<FilterItem>();

        IPaxNetWorkControlManager aidl = getNetWorkControlService();
        if (pkgName != null && aidl != null) {
            try {
                List<com.pax.networkmanager.aidl.FilterItem> list = aidl.listAppFilterItems(pkgName);
                if (list != null) {
                    transList(ret, list);
                }
            } catch (RemoteException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }
        return ret;
    }

    public List<FilterItem> listAllAppFilterItems() throws PaxNetworkException {
        List<FilterItem> ret = new ArrayList<FilterItem>();

        IPaxNetWorkControlManager aidl = getNetWorkControlService();
        if (aidl != null) {
            try {
                List<com.pax.networkmanager.aidl.FilterItem> list = aidl.listAllAppFilterItems();
                if (list != null) {
                    transList(ret, list);
                }
            } catch (RemoteException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * A non-null service list is returned as the result itself; otherwise the fresh empty list is
     * returned.
     */
    public List<String> listSysForbidItems() throws PaxNetworkException {
        List<String> list = new ArrayList<String>();
        IPaxNetWorkControlManager aidl = getNetWorkControlService();
        if (aidl != null) {
            try {
                List<String> t_list = aidl.listSysForbidItems();
                if (t_list != null)
                    list = t_list;
            } catch (RemoteException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }

        }
        return list;
    }

    /**
     * Converts the item the same way as addAppFilterItem and returns the service code, or -1 on
     * null input or failure.
     */
    public int delAppFilterItem(FilterItem item) throws PaxNetworkException {
        int result = -1;
        IPaxNetWorkControlManager aidl = getNetWorkControlService();
        if (item != null && aidl != null) {
            try {
                com.pax.networkmanager.aidl.FilterItem fi =
                        new com.pax.networkmanager.aidl.FilterItem(item.getOpType(), item.getPkgName(), item.getAddr());
                result = aidl.delAppFilterItem(fi);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }
        return result;
    }

    public int delAppFilterItemByName(String pkgName) throws PaxNetworkException {
        int result = -1;
        IPaxNetWorkControlManager aidl = getNetWorkControlService();
        if (pkgName != null && aidl != null) {
            try {
                result = aidl.delAppFilterItemByName(pkgName);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The uid is passed to the service unchanged; only pkgName is checked for null.
     */
    public int delAppFilterItemByNameAndUid(String pkgName, long uid) throws PaxNetworkException {
        int result = -1;
        IPaxNetWorkControlManager aidl = getNetWorkControlService();
        if (pkgName != null && aidl != null) {
            try {
                result = aidl.delAppFilterItemByNameAndUid(pkgName, uid);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }
        return result;
    }

    public int delSysForbidItem(String addr) throws PaxNetworkException {
        int result = -1;
        IPaxNetWorkControlManager aidl = getNetWorkControlService();
        if (addr != null && aidl != null) {
            try {
                result = aidl.delSysForbidItem(addr);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reports nothing to the caller; remote failures are only printed.
     */
    public void delAllItems() throws PaxNetworkException {
        IPaxNetWorkControlManager aidl = getNetWorkControlService();
        if (aidl != null) {
            try {
                aidl.delAllItems();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }
    }

    /**
     * Unlike the forbid methods, empty strings are rejected here as well as null. The service's 1
     * means success and is returned as 0, and its 0 is thrown as code 100 ("Not Support for this
     * device"). Its -1 is returned as is, and any other code is thrown; for example -11 becomes
     * "Pos already in white list mode".
     */
    public int addSysAllowItem(String addr) throws PaxNetworkException {
        int result = -1;
        IPaxNetWorkControlManager aidl = getNetWorkControlService();
        if (!TextUtils.isEmpty(addr) && aidl != null) {
            try {
                result = aidl.addSysAllowItem(addr);
                switch(result){
                    case -1:
                        break;
                    case 0:
                        throw new PaxNetworkException(100);
                    case 1:
                        result = 0;
                        break;
                    default:
                        throw new PaxNetworkException(result);
                }
            } catch (RemoteException e1) {
                e1.printStackTrace();
                Log.e(TAG, "addSysAllowItem:" + e1.toString());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uses the same checks and the same mapping of service codes as addSysAllowItem.
     */
    public int delSysAllowItem(String addr) throws PaxNetworkException {
        int result = -1;
        IPaxNetWorkControlManager aidl = getNetWorkControlService();
        if (!TextUtils.isEmpty(addr) && aidl != null) {
            try {
                result = aidl.delSysAllowItem(addr);
                switch(result){
                    case -1:
                        break;
                    case 0:
                        throw new PaxNetworkException(100);
                    case 1:
                        result = 0;
                        break;
                    default:
                        throw new PaxNetworkException(result);
                }
            } catch (RemoteException e1) {
                e1.printStackTrace();
                Log.e(TAG, "delSysAllowItem:" + e1.toString());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unlike the other list methods, this one throws: code 1 for a missing service or a
     * RemoteException, and code 100 for an empty list or a missing service method.
     */
    public List<String> listSysAllowItems() throws PaxNetworkException {
        List<String> list = new ArrayList<String>();
        IPaxNetWorkControlManager aidl = getNetWorkControlService();
        if (aidl == null) {
            throw new PaxNetworkException(1);
        }
        try {
            List<String> t_list = aidl.listSysAllowItems();
            // A null list from the service yields an empty result without an exception, while an
            // empty list throws.
            if (t_list != null) {
                if(t_list.size() == 0) {
                    throw new PaxNetworkException(100);
                } else {
                    list = t_list;
                }
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
            Log.e(TAG, "listSysAllowItems:" + e1.toString());
            throw new PaxNetworkException(1);
        } catch (NoSuchMethodError me) {
            me.printStackTrace();
            throw new PaxNetworkException(100);
        }
        return list;
    }


    /**
     * Bypasses the binder service and its customer-mode check, delegating to MiscSettings. A
     * MiscException message is read as a numeric code through getNetworkException.
     */
    @Deprecated
    public boolean clearDnsCache() throws PaxNetworkException {
        try {
            return MiscSettings.clearDnsCache();
        } catch (MiscException e) {
            e.printStackTrace();
            throw PaxNetworkException.getNetworkException(e.getMessage());
        }
    }
}
