/*
 * Lazily creates one RpcClient, which opens a native RPC channel through OsPaxApi when constructed
 * and turns each failing return code into a PosSideException. Manager objects report through
 * synManagersStatus whether they are in use, and gcManager is set true only when no manager flag
 * is set. finalize closes the channel and drops the singleton only when gcManager is true and the
 * channel is open.
 */
package pax.util;

import android.util.Log;

import com.pax.api.BaseSystemManager;
import com.pax.api.ComputingManager;
import com.pax.api.FileOperateManager;
import com.pax.api.IccManager;
import com.pax.api.MagManager;
import com.pax.api.PedManager;
import com.pax.api.PiccManager;
import com.pax.api.PortManager;
import com.pax.api.PosSideException;
import com.pax.api.PrintManager;

public class RpcClient {

	private static final String TAG = "RpcClient";
	private static final int ERROR_DATA_INITED = 0x80001000;
	private static final int ERROR_DATA_CONNECT = 0x80010000;

	private static RpcClient uniqueInstance = null;
	private static boolean gcManager = false;

	enum Managers{
		baseSystem,
		computing,
		fileOperate,
		icc,
		keyboard,
		magic,
		modem,
		ped,
		picc,
		port,
		scanner,
		printer
	};

	/**
	 * One in-use flag per Managers constant, indexed by ordinal; all start false.
	 */
	private static boolean[] managers = new boolean[Managers.values().length];
	private boolean isRpcOpenned = false;

	public final Object mLock = new Object();
	private RpcClient() throws PosSideException {
		open_rpc();
	}

	/**
	 * Synchronized so concurrent first calls build one instance; if opening throws, uniqueInstance
	 * stays null and the next call tries again.
	 */
	public synchronized static RpcClient getInstance() throws PosSideException {
		if (uniqueInstance == null) {
			uniqueInstance = new RpcClient();
		}
		return uniqueInstance;
	}

	private boolean open_rpc() throws PosSideException {
		System.out.println(TAG + " open rpc");
		// Starting at -1 means a missing native library (UnsatisfiedLinkError) falls through to
		// the last branch and still throws.
		int ret = -1;
		try {
			ret = OsPaxApi.open_rpc();
		} catch (UnsatisfiedLinkError error) {
			isRpcOpenned = false;
		}
		if (ret == 0) {
			System.out.println(TAG + " open rpc success!");
			isRpcOpenned = true;
			return isRpcOpenned;

		} else if (ret == ERROR_DATA_INITED) {
			isRpcOpenned = false;
			Log.e(TAG, "open rpc failure:ERROR_DATA_INITED," + ret);
			throw new PosSideException("ERROR_DATA_INITED");
		} else if (ret == ERROR_DATA_CONNECT) {
			isRpcOpenned = false;
			Log.e(TAG, "open rpc failure:ERROR_DATA_CONNECT," + ret);
			throw new PosSideException("ERROR_DATA_CONNECT");
		} else {
			isRpcOpenned = false;
			Log.e(TAG, "open rpc failure:other," + ret);
			throw new PosSideException("ERROR_DATA_CONNECT");
		}

	}

	private boolean isRpcOpenned() {
		return isRpcOpenned;
	}

	private void closeRPC() {

		// The flag is cleared before the native close, so a second call does nothing.
		if (isRpcOpenned == true) {
			System.out.println(TAG + " close rpc");

			isRpcOpenned = false;
			try {
				OsPaxApi.close_rpc();
			} catch (UnsatisfiedLinkError error) {
				error.printStackTrace();
			}
		}
	}

	public static void synManagersStatus(Object managerObj, boolean isUsing) {
		if(managerObj instanceof BaseSystemManager){
			managers[Managers.baseSystem.ordinal()] = isUsing;
		}else if(managerObj instanceof ComputingManager){
			managers[Managers.computing.ordinal()] = isUsing;
		}else if(managerObj instanceof FileOperateManager){
			managers[Managers.fileOperate.ordinal()] = isUsing;
		}else if(managerObj instanceof IccManager){
			managers[Managers.icc.ordinal()] = isUsing;
		}else if(managerObj instanceof MagManager){
			managers[Managers.magic.ordinal()] = isUsing;
		}else if(managerObj instanceof PedManager){
			managers[Managers.ped.ordinal()] = isUsing;
		}else if(managerObj instanceof PiccManager){
			managers[Managers.picc.ordinal()] = isUsing;
		}else if(managerObj instanceof PortManager){
			managers[Managers.port.ordinal()] = isUsing;
		}else if(managerObj instanceof PrintManager){
			managers[Managers.printer.ordinal()] = isUsing;
		}
		// If any flag is true, gcManager ends false; otherwise it ends true. Example: only the
		// printer flag set gives false.
		for(boolean m : managers){
			if(m){
				gcManager = false;
				break;
			}
			gcManager = true;
		}

	}

	@Override
	public void finalize() throws Throwable {

		// When this condition fails, super.finalize() is not called either.
		if (gcManager && isRpcOpenned) {
			closeRPC();
			uniqueInstance = null;

			System.out.println(TAG + " finalize()");
			super.finalize();
		}
	}

}
