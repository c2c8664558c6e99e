/*
 * Static front for organisation data. Loading the organisation and checking department membership
 * go to native methods. Finding the current employee and looking one up by id are done in Java.
 * GetSelf takes the first entry of the business module's employee list, and resetSelf clears both
 * cached values.
 */
package com.sk.org;

import android.util.Log;

import com.cynodex.SKBusinessModule;
import com.sk.common.SKEmployee;

import java.util.List;

public class SKOrg {
	static {
		// Runs once when the class is first used; if the library cannot be loaded, class
		// initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("SKGInfoCenter");
	}

	private static List<SKEmployee> listEmployee;
	private static SKEmployee self;

	public static void LoadOrg() {
		jniLoadOrg();
	}

	public static boolean IsEmployeeInDept(int nDeptId) {
		return jniIsEmployeeInDept(nDeptId);
	}

	public static void GetOutUserYxDeptTid(int nPid) {
		jniGetOutUserYxDeptTid(nPid);
	}

	public static SKEmployee GetSelf() {
		List<SKEmployee> list = SKBusinessModule.getEmployeelist();
		if (list != null && list.size() > 0) {
			// Caches the first employee as self; when the list is null or empty, the previously
			// cached value, possibly null, is returned instead.
			self = list.get(0);
			Log.e("GetSelfName", "name:" + self.getPostname());
		}
		return self;
	}

	// 根据id获取列表中的用户信息
	public static SKEmployee GetByID(String nID) {
		if (listEmployee == null) {
			return null;
		}
		for (int i = 0; i < listEmployee.size(); i++) {
			SKEmployee pEmployee = listEmployee.get(i);
			// Matching uses equals on the id string, so each stored employee needs a non-null id;
			// the first match is returned.
			if (pEmployee.getId().equals(nID)) {
				return pEmployee;
			}
		}
		return null;
	}

	// 重置登录人员信息
	public static void resetSelf() {
		// GetSelf fills self again from the business module's list on its next call.
		self = null;
		listEmployee = null;
	}

	/*---------------------  JNI  -----------------------------*/
    private static native void jniLoadOrg();

    private static native byte[] jniOrgFunction(byte[] pMsg, int nType);

    private static native boolean jniIsEmployeeInDept(int deptId);

    private static native void jniGetOutUserYxDeptTid(int DeptId_pid);
    
    
}
