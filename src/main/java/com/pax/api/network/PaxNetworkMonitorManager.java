/*
 * Read-only client for the binder service "PaxNetWorkMonitorService" that lists per-package visit
 * records between two dates. getInstance only keeps an instance when the service is registered,
 * and each query looks the service up again and converts the returned records into local VisitItem
 * objects.
 */
package com.pax.api.network;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pax.networkmanager.aidl.IPaxNetworkMonitorManager;

import java.util.ArrayList;
import java.util.List;

public class PaxNetworkMonitorManager {
    private static PaxNetworkMonitorManager uniqueInstance = null;

    /**
     * Returns null when the service is not registered. The field is reset in that case, so the
     * next call tries again.
     */
    public static PaxNetworkMonitorManager getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PaxNetworkMonitorManager();
            if (uniqueInstance.getNetWorkMonitorService() == null)
                uniqueInstance = null;
        }
        return uniqueInstance;
    }

    private PaxNetworkMonitorManager() {
    }

    private IPaxNetworkMonitorManager getNetWorkMonitorService() {
        IBinder b = ServiceManager.getService("PaxNetWorkMonitorService");
        if (b == null) {
            return null;
        }
        return IPaxNetworkMonitorManager.Stub.asInterface(b);
    }


    /**
     * Copies count, package name and IP address from each service record into a new local
     * VisitItem, appending in order.
     */
    private void transList(List<VisitItem> dest, List<com.pax.networkmanager.aidl.VisitItem> src){
        for(int i = 0; i < src.size(); i++){
            com.pax.networkmanager.aidl.VisitItem vi = src.get(i);
            VisitItem nVi = new VisitItem(vi.getCount(), vi.getPkgName(), vi.getIpAddr());
            dest.add(nVi);
        }
    }

    /**
     * The service is looked up before the arguments are checked. Invalid arguments return null,
     * while a missing service or a failed call returns an empty list. maxItems 0 passes the check.
     */
    public List<VisitItem> listVisitItems(String pkgName, String startDate, String endDate, int maxItems) {
        List<VisitItem> ret = new ArrayList<VisitItem>();
        IPaxNetworkMonitorManager aidl = getNetWorkMonitorService();
        // The date strings are passed to the service unparsed, so only their presence is checked
        // here.
        if (pkgName == null || startDate == null || endDate == null || maxItems < 0) {
            return null;
        }
        if (aidl != null) {
            try {
                List<com.pax.networkmanager.aidl.VisitItem> list = aidl.listVisitItems(pkgName, startDate, endDate, maxItems);
                if(list != null){
                    transList(ret, list);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * Arguments are checked before the lookup. Null dates or a negative maxItems return null; a
     * missing service or a remote failure returns an empty list.
     */
    public List<VisitItem> listAllVisitItems(String startDate, String endDate, int maxItems) {
        List<VisitItem> ret = new ArrayList<VisitItem>();
        if (startDate == null || endDate == null || maxItems < 0) {
            return null;
        }
        IPaxNetworkMonitorManager aidl = getNetWorkMonitorService();
        if (aidl != null) {
            try {
                List<com.pax.networkmanager.aidl.VisitItem> list = aidl.listAllVisitItems(startDate, endDate, maxItems);
                if(list != null){
                    transList(ret, list);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }
        return ret;
    }
}
