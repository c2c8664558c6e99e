package com.pax.api.collector;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pax.smartcardmanager.aidl.IPaxSmartDeviceManager;
import com.pax.smartcardmanager.aidl.ISmartCardManager;
import com.brimenix.batteryservice.IPaxBatteryConsume;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps three system services that are looked up by name through ServiceManager. Each call fetches
 * a fresh binder and the instance keeps no other state, so a restarted service is picked up on the
 * next call.
 */
public class DeviceUsageCollector {
    private final static String TAG = "DeviceUsage";
    
    private static DeviceUsageCollector uniqueInstance = null;
    
    private DeviceUsageCollector(){}
    
    public static DeviceUsageCollector getInstance(){
        if(uniqueInstance == null){
            uniqueInstance = new DeviceUsageCollector();
        }
        return uniqueInstance;
    }

    /**
     * Returns null rather than throwing when nothing is registered under this name; callers turn
     * null into SERVICE_NOT_AVAILABLE. The lookup string must match the registered name exactly.
     */
    protected ISmartCardManager getSCMBinder() {
        IBinder binder = ServiceManager.getService("SmartCardServcie");
        ISmartCardManager scm ;
        if (binder == null) {
            return null;
        }
        scm = ISmartCardManager.Stub.asInterface(binder);
        return scm;
    }
    
    protected IPaxSmartDeviceManager getPSDMBinder() {
        IBinder binder = ServiceManager.getService("PaxSmartDeviceServcie");
        IPaxSmartDeviceManager psdm;
        if (binder == null) {
            return null;
        }
        psdm = IPaxSmartDeviceManager.Stub.asInterface(binder);
        return psdm;
    }

    protected IPaxBatteryConsume getPBCBinder() {
        IBinder binder = ServiceManager.getService("PaxBatteryConsumeService");
        IPaxBatteryConsume psdm;
        if (binder == null) {
            return null;
        }
        psdm = IPaxBatteryConsume.Stub.asInterface(binder);
        return psdm;
    }
    
    /**
     * This function is used to get the usage counts of device
     * @param cardType Smart card account type
     * 
     * @return the usage count reported by the smart card service.
     * @throws DeviceUsageException if the service is not available or the call fails.
     */
    public long getUsageCount(int cardType) throws DeviceUsageException{
        ISmartCardManager scm = getSCMBinder();
        long ret ;
        if(scm==null){
            throw new DeviceUsageException(DeviceUsageException.SERVICE_NOT_AVAILABLE);
        }
        try {
            ret = scm.getUsageCount(cardType);
            return ret;
            
        } catch (RemoteException e) {
            e.printStackTrace();
            // The message constructor keeps code 100 and only picks the text: "Service not
            // available" unless the message is a not-supported one.
            throw new DeviceUsageException(e.getMessage());
        } catch(NoSuchMethodError me){
            me.printStackTrace();
            throw new DeviceUsageException((byte) 100);
        }catch (IllegalStateException e) {
            e.printStackTrace();
            throw new DeviceUsageException(e.getMessage());
        }
    }
    
    /**
     * This function is used to get the failure counts of device
     * @param cardType Smart card account type
     * 
     * @return the failure count reported by the smart card service.
     * @throws DeviceUsageException if the service is not available or the call fails.
     */
    public long getFailCount(int cardType)throws DeviceUsageException {
        ISmartCardManager scm = getSCMBinder();
        long ret ;
        if(scm==null){
            throw new DeviceUsageException(DeviceUsageException.SERVICE_NOT_AVAILABLE);
        }
        
        try {
            ret = scm.getFailCount(cardType);
            return ret;
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new DeviceUsageException(e.getMessage());
        } catch(NoSuchMethodError me){
            me.printStackTrace();
            throw new DeviceUsageException((byte) 100);
        }catch (IllegalStateException e) {
            e.printStackTrace();
            throw new DeviceUsageException(e.getMessage());
        }
    }
    
    /**
     * This api is used to get the barcode counts of device.
     * 
     * @return the scan count, or -1 if the remote call fails.
     */
    public long getScanCount()throws DeviceUsageException{
        // Unlike the other getters, a RemoteException here is swallowed and -1 is returned.
        // NoSuchMethodError is not caught, so it propagates to the caller.
        long ret = -1;
        IBinder binder = ServiceManager.getService("PaxSmartDeviceServcie");
        IPaxSmartDeviceManager psdm;
        if(binder==null){
            throw new DeviceUsageException(DeviceUsageException.SERVICE_NOT_AVAILABLE);
        }
        psdm = IPaxSmartDeviceManager.Stub.asInterface(binder);
        
        try {
            ret = psdm.getScanCount();
        } catch (RemoteException e) {
            e.printStackTrace();
            return ret;
        }catch (IllegalStateException e) {
            e.printStackTrace();
            throw new DeviceUsageException(e.getMessage());
        }
        return ret;
    }
    
    /**
     * This function is used to get the information of device.
     * 
     * @return the device information string returned by the smart device service.
     */
    public String getAllDeviceInfo()throws DeviceUsageException{
        IPaxSmartDeviceManager psdm = getPSDMBinder();
        if(psdm==null){
            throw new DeviceUsageException(DeviceUsageException.SERVICE_NOT_AVAILABLE);
        }
        String ret ;
        try {
            ret = psdm.getAllDeviceInfo();
            return ret;
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new DeviceUsageException(e.getMessage());
        } catch(NoSuchMethodError me){
            me.printStackTrace();
            throw new DeviceUsageException((byte) 100);
        }catch (IllegalStateException e) {
            e.printStackTrace();
            throw new DeviceUsageException(e.getMessage());
        }
    }
    
    /**
     * 
     * @return 
     *            <p>Battery power consumption data list,<p>
     *            or an empty list if the service returns no list.
     * @throws DeviceUsageException if the service is not available,
     *            returns an empty list or the call fails.
     */
    public List<PaxBatterySipper> getBatteryUsages()throws DeviceUsageException{
        List<PaxBatterySipper> ret = new ArrayList<PaxBatterySipper>();
        IPaxBatteryConsume pbc = getPBCBinder();
        if(pbc==null){
            throw new DeviceUsageException(DeviceUsageException.SERVICE_NOT_AVAILABLE);
        }
        List<com.brimenix.batteryservice.PaxBatterySipper> list;
        try {
            list = pbc.getBatteryUsages();
            // A null list yields an empty result, while an empty list throws code 100, so callers
            // can tell the two cases apart.
            if(list==null){
                return ret;
            }
            if(list.size()==0){
                throw new DeviceUsageException((byte) 100);
            }
            transList(ret,list);
            return ret;
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new DeviceUsageException(e.getMessage());
        } catch(NoSuchMethodError e){
            e.printStackTrace();
            throw new DeviceUsageException(e.getMessage());
        }
    }

    /**
     * Appends to dest without clearing it, converting each service-side sipper into this package's
     * type in source order.
     */
    private void transList(List<PaxBatterySipper> dest,
            List<com.brimenix.batteryservice.PaxBatterySipper> src) {
        PaxBatterySipper pbs;
        com.brimenix.batteryservice.PaxBatterySipper paxBatterySipper ;
        for(int i=0;i<src.size();i++){
            paxBatterySipper = src.get(i);
            pbs = new PaxBatterySipper(paxBatterySipper.getUserId(),
                    paxBatterySipper.getUid(),
                    paxBatterySipper.value,
                    paxBatterySipper.getDrainType(),
                    paxBatterySipper.getPercent(),
                    paxBatterySipper.getPackageWithHighestDrain());
            dest.add(pbs);
            
        }
    }
}
