package com.pax.api.network;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.brimenix.os.IPaxTrafficService;

/**
 * Wraps the "pax_traffic" service, and every service call is bracketed by openSession and
 * closeSession. Bad arguments return -1 (or null) without touching the service. A missing service
 * throws code 100, whose message is "Not Support for this device".
 */
public class PaxTrafficManager {
	public static PaxTrafficManager uniqueInstance = null;

	private PaxTrafficManager() {
	}

	public static PaxTrafficManager getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new PaxTrafficManager();
		}
		return uniqueInstance;
	}

	private IPaxTrafficService getTrafficService() {
		IBinder binder = ServiceManager.getService("pax_traffic");
		if (binder == null)
			return null;

		return IPaxTrafficService.Stub.asInterface(binder);
	}

	/**
	 * Synchronized on the same monitor as the public methods. The lock is reentrant, so calling
	 * this from them does not block. A RemoteException here is only logged, and the following
	 * service call proceeds anyway.
	 */
	private synchronized void openSession(IPaxTrafficService manager) {
		try {
			manager.openSession();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private synchronized void closeSession(IPaxTrafficService manager) {
		try {
			manager.closeSession();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the total uplink and downlink bytes data traffic of a network type
	 * within a certain time frame start from "fromTime" to "toTime".
	 * 
	 * @param networkType
	 *            network type, 1 or 2
	 * @param fromTime
	 *            From time
	 * @param toTime
	 *            To time
	 * @return data traffic count if operation is successful or -1 if failed
	 * @exception PaxTrafficException
	 *                NOT_SUPPORT if service is not available.
	 * 
	 */

	public synchronized long getTotalDataTraffic(int networkType, long fromTime, long toTime)
			throws PaxTrafficException {
		// The service is checked before the arguments, so a missing service throws even when the
		// input is invalid.
		IPaxTrafficService manager = getTrafficService();
		if (manager == null) {
			throw new PaxTrafficException((byte) 100);
		}
		long ret = -1;

		// Only networkType 1 or 2 with positive times is accepted. The order of fromTime and
		// toTime is not checked here.
		if ((networkType != 1 && networkType != 2)
				|| fromTime <= 0 || toTime <= 0) {
			ret = -1;
		} else {
			try {
				openSession(manager);
				ret = manager.getTotalDataTraffic(networkType, fromTime, toTime);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeSession(manager);
			}

		}

		return ret;
	}

	/**
	 * Get the total uplink and downlink bytes data traffic of a certain package
	 * within a certain time frame start from "fromTime" to "toTime".
	 * 
	 * @param networkType
	 *            network type, 1 or 2
	 * @param fromTime
	 *            From time
	 * @param toTime
	 *            To time
	 * @param pkg
	 *            package name of internet application.
	 * @return data traffic count if operation is successful or -1 if failed
	 * @exception PaxTrafficException
	 *                NOT_SUPPORT if service is not available.
	 * 
	 */
	public synchronized long getDataTrafficByPkg(int networkType, long fromTime, long toTime, String pkg)
			throws PaxTrafficException {
		IPaxTrafficService manager = getTrafficService();
		if (manager == null) {
			throw new PaxTrafficException((byte) 100);
		}
		long ret = -1;

		if ((networkType != 1 && networkType != 2)
				|| fromTime <= 0 || toTime <= 0 || pkg == null || pkg.length() <= 0) {
			ret = -1;
		} else {
			try {
				openSession(manager);
				ret = manager.getDataTrafficByPkg(networkType, fromTime, toTime, pkg);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeSession(manager);
			}

		}

		return ret;
	}

	/**
	 * Get the package names and total uplink and downlink bytes data traffic of
	 * the corresponding packages within a certain time frame start from
	 * "fromTime" to "toTime".
	 * 
	 * @param networkType
	 *            network type, 1 or 2
	 * @param fromTime
	 *            From time
	 * @param toTime
	 *            To time
	 * @return the packages names and data traffic information if asking is
	 *         successful or null if failed
	 * @exception PaxTrafficException
	 *                NOT_SUPPORT if service is not available.
	 * 
	 */
	public synchronized String[] getAllAppDataTraffic(int networkType, long fromTime, long toTime)
			throws PaxTrafficException {
		IPaxTrafficService manager = getTrafficService();
		if (manager == null) {
			throw new PaxTrafficException((byte) 100);
		}

		// This method signals failure with null instead of -1.
		String[] ret = null;

		if ((networkType != 1 && networkType != 2)
				|| fromTime <= 0 || toTime <= 0) {
			ret = null;
		} else {
			try {
				openSession(manager);
				ret = manager.getAllAppDataTraffic(networkType, fromTime, toTime);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeSession(manager);
			}

		}

		return ret;
	}

	/**
	 * Set traffic limit (all packages) of a certain network type.
	 * 
	 * @param networkType
	 *            network type, 1 or 2
	 * @param traffic
	 *            traffic limit, in bytes
	 * @return 0 if setting is successful or -1 if failed
	 * @exception PaxTrafficException
	 *                NOT_SUPPORT if service is not available.
	 * 
	 */
	public synchronized int setTrafficLimit(int networkType, long traffic) throws PaxTrafficException {
		IPaxTrafficService manager = getTrafficService();
		if (manager == null) {
			throw new PaxTrafficException((byte) 100);
		}

		// Starts as success. Only the argument check or a thrown exception turns it into -1, since
		// the service call itself returns nothing.
		int ret = 0;

		if ((networkType != 1 && networkType != 2)
				|| traffic <= 0) {
			ret = -1;
		} else {
			try {
				openSession(manager);
				manager.setTrafficLimit(networkType, traffic);
			} catch (Exception e) {
				e.printStackTrace();
				ret = -1;
			} finally {
				closeSession(manager);
			}

		}

		return ret;
	}

	/**
	 * Set traffic limit (according the "pkg" condition) of a certain network
	 * type.
	 * 
	 * @param networkType
	 *            network type, 1 or 2
	 * @param traffic
	 *            traffic limit, in bytes
	 * @param pkg
	 *            package name of internet application
	 * @return 0 if setting is successful or -1 if failed
	 * @exception PaxTrafficException
	 *                NOT_SUPPORT if service is not available
	 * 
	 */
	public synchronized int setTrafficLimitbyPkg(int networkType, long traffic, String pkg) throws PaxTrafficException {
		IPaxTrafficService manager = getTrafficService();
		if (manager == null) {
			throw new PaxTrafficException((byte) 100);
		}

		int ret = 0;

		if ((networkType != 1 && networkType != 2)
				|| traffic <= 0 || pkg == null || pkg.length() <= 0) {
			ret = -1;
		} else {
			try {
				openSession(manager);
				manager.setTrafficLimitbyPkg(networkType, traffic, pkg);
			} catch (Exception e) {
				e.printStackTrace();
				ret = -1;
			} finally {
				closeSession(manager);
			}

		}

		return ret;
	}

	/**
	 * The valid cycleDate depends on cycle: 1 allows only 1, 2 allows 1..7, and 3 allows 1..31.
	 * Any other cycle is rejected. Example: cycle 2 with cycleDate 8 fails, while cycle 3 with
	 * cycleDate 8 passes.
	 */
	private boolean checkCycle(int cycleDate, int cycle) {
		boolean ok = false;
		if (cycle == 1) {
			if (cycleDate == 1) {
				ok = true;
			}
		} else if (cycle == 2) {
			if (cycleDate >= 1 && cycleDate <= 7) {
				ok = true;
			}
		} else if (cycle == 3) {
			if (cycleDate >= 1 && cycleDate <= 31) {
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Set traffic limit of a certain network type with a given cycle date,
	 * cycle mode and data traffic limit(unit: byte).
	 * 
	 * @param networkType
	 *            network type, 1 or 2
	 * @param traffic
	 *            traffic limit, in bytes
	 * @param cycleDate
	 *            cycle date
	 * @param cycle
	 *            cycle mode: 1, 2 or 3
	 * @return 0 if setting is successful or -1 if failed
	 * @exception PaxTrafficException
	 *                NOT_SUPPORT if service is not available
	 * 
	 */
	public synchronized int setCycleTrafficLimit(int networkType, long traffic, int cycleDate, int cycle)
			throws PaxTrafficException {
		IPaxTrafficService manager = getTrafficService();
		if (manager == null) {
			throw new PaxTrafficException((byte) 100);
		}
		// Starts as failure and becomes 0 only after the service call returns. This gives the same
		// results as the success-first style of setTrafficLimit.
		int ret = -1;

		if ((networkType != 1 && networkType != 2)
				|| traffic <= 0 || !checkCycle(cycleDate, cycle)) {
			ret = -1;
		} else {
			try {
				openSession(manager);
				manager.setCycleTrafficLimit(networkType, traffic, cycleDate, cycle);
				ret = 0;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeSession(manager);
			}

		}

		return ret;
	}

	/**
	 * Set traffic limit by package of a certain network type with a given
	 * cycle date, cycle mode and data traffic limit(unit: byte).
	 * 
	 * @param networkType
	 *            network type, 1 or 2
	 * @param traffic
	 *            traffic limit, in bytes
	 * @param cycleDate
	 *            cycle date
	 * @param cycle
	 *            cycle mode: 1, 2 or 3
	 * @param pkg
	 *            package name of internet application.
	 * @return 0 if setting is successful or -1 if failed
	 * @exception PaxTrafficException
	 *                NOT_SUPPORT if service is not available
	 * 
	 */
	public synchronized int setCycleTrafficLimitbyPkg(int networkType, long traffic, int cycleDate, int cycle,
			String pkg) throws PaxTrafficException {
		IPaxTrafficService manager = getTrafficService();
		if (manager == null) {
			throw new PaxTrafficException((byte) 100);
		}

		int ret = 0;

		if ((networkType != 1 && networkType != 2)
				|| traffic <= 0 || !checkCycle(cycleDate, cycle) || pkg == null || pkg.length() <= 0) {
			ret = -1;
		} else {
			try
			{
				openSession(manager);
				manager.setCycleTrafficLimitbyPkg(networkType, traffic, cycleDate, cycle, pkg);
			}catch (Exception e){
				e.printStackTrace();
				ret = -1;
			}finally{
				closeSession(manager);
			}

		}

		return ret;
	}
}
