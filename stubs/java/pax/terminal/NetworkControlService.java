/*
 * Stand-in for the terminal's network control service ("PaxNetWorkControlService"), which no
 * registry serves: the per-app firewall rules and the system's forbidden and allowed addresses,
 * kept as the app sets them. Results: 0 done, -1 refused (already there, or not there to delete);
 * the allow list answers 1 for done, as that service does.
 */
package pax.terminal;

import com.pax.networkmanager.aidl.FilterItem;
import com.pax.networkmanager.aidl.IPaxNetWorkControlManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NetworkControlService extends IPaxNetWorkControlManager.Stub {

	private final List<FilterItem> filters = new ArrayList<>();
	private final Set<String> forbidden = new LinkedHashSet<>();
	private final Set<String> allowed = new LinkedHashSet<>();

	private int find(FilterItem item) {
		for (int i = 0; i < filters.size(); i++) {
			FilterItem f = filters.get(i);
			if (f.getOpType() == item.getOpType() && f.getPkgName().equals(item.getPkgName()) && f.getAddr().equals(item.getAddr())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public synchronized int addAppFilterItem(FilterItem item) {
		if (item == null || item.getPkgName() == null || item.getAddr() == null || find(item) >= 0) {
			return -1;
		}
		filters.add(item);
		return 0;
	}

	@Override
	public synchronized int addSysForbidItem(String addr) {
		return forbidden.add(addr) ? 0 : -1;
	}

	@Override
	public synchronized List<FilterItem> listAppFilterItems(String pkgName) {
		List<FilterItem> out = new ArrayList<>();
		for (FilterItem f : filters) {
			if (f.getPkgName().equals(pkgName)) {
				out.add(f);
			}
		}
		return out;
	}

	@Override
	public synchronized List<FilterItem> listAllAppFilterItems() {
		return new ArrayList<>(filters);
	}

	@Override
	public synchronized List<String> listSysForbidItems() {
		return new ArrayList<>(forbidden);
	}

	@Override
	public synchronized int delAppFilterItem(FilterItem item) {
		int i = item == null ? -1 : find(item);
		if (i < 0) {
			return -1;
		}
		filters.remove(i);
		return 0;
	}

	@Override
	public synchronized int delAppFilterItemByName(String pkgName) {
		return filters.removeIf(f -> f.getPkgName().equals(pkgName)) ? 0 : -1;
	}

	/** The stand-in keeps no uids: every rule of the app goes. */
	@Override
	public synchronized int delAppFilterItemByNameAndUid(String pkgName, long uid) {
		return delAppFilterItemByName(pkgName);
	}

	@Override
	public synchronized int delSysForbidItem(String addr) {
		return forbidden.remove(addr) ? 0 : -1;
	}

	@Override
	public synchronized void delAllItems() {
		filters.clear();
		forbidden.clear();
	}

	@Override
	public synchronized int addSysAllowItem(String addr) {
		return allowed.add(addr) ? 1 : -1;
	}

	@Override
	public synchronized int delSysAllowItem(String addr) {
		return allowed.remove(addr) ? 1 : -1;
	}

	@Override
	public synchronized List<String> listSysAllowItems() {
		return new ArrayList<>(allowed);
	}
}
