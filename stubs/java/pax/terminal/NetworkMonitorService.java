/*
 * Stand-in for the terminal's network monitor service ("PaxNetWorkMonitorService"), which no
 * registry serves: the addresses apps visited, visit.* of services.properties ("package,address,
 * count"), most visited first, at most maxItems (0: all).
 */
package pax.terminal;

import com.pax.networkmanager.aidl.IPaxNetworkMonitorManager;
import com.pax.networkmanager.aidl.VisitItem;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitorService extends IPaxNetworkMonitorManager.Stub {

	private static List<VisitItem> visits(String pkg, int max) {
		List<VisitItem> out = new ArrayList<>();
		for (String[] v : Services.list("visit")) {
			if (pkg == null || pkg.equals(v[0])) {
				out.add(new VisitItem(Integer.parseInt(v[2].trim()), v[0], v[1]));
			}
		}
		out.sort((a, b) -> Integer.compare(b.getCount(), a.getCount()));
		return max > 0 && out.size() > max ? new ArrayList<>(out.subList(0, max)) : out;
	}

	@Override
	public List<VisitItem> listVisitItems(String pkgName, String startDate, String endDate, int maxItems) {
		return visits(pkgName, maxItems);
	}

	@Override
	public List<VisitItem> listAllVisitItems(String startDate, String endDate, int maxItems) {
		return visits(null, maxItems);
	}
}
