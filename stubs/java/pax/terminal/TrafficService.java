/*
 * Stand-in for the terminal's data traffic service ("pax_traffic"), which no registry serves. The
 * bytes used per network type (1 mobile, 2 Wi-Fi) and app are traffic.TYPE.PACKAGE of
 * services.properties; limits set are kept. Calls outside an open session count nothing.
 */
package pax.terminal;

import com.brimenix.os.IPaxTrafficService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrafficService extends IPaxTrafficService.Stub {

	private boolean session;
	private final Map<String, long[]> limits = new HashMap<>();

	@Override
	public synchronized void openSession() {
		session = true;
	}

	@Override
	public synchronized void closeSession() {
		session = false;
	}

	private Map<String, Long> used(int type) {
		Map<String, Long> out = new HashMap<>();
		String prefix = "traffic." + type + ".";
		for (String k : Services.data().stringPropertyNames()) {
			if (k.startsWith(prefix)) {
				out.put(k.substring(prefix.length()), Long.parseLong(Services.get(k, "0")));
			}
		}
		return out;
	}

	@Override
	public synchronized long getTotalDataTraffic(int type, long from, long to) {
		if (!session || from > to) {
			return -1;
		}
		long n = 0;
		for (long v : used(type).values()) {
			n += v;
		}
		return n;
	}

	@Override
	public synchronized long getDataTrafficByPkg(int type, long from, long to, String pkg) {
		if (!session || from > to) {
			return -1;
		}
		Long v = used(type).get(pkg);
		return v == null ? 0 : v;
	}

	/** "package,bytes" for each app. */
	@Override
	public synchronized String[] getAllAppDataTraffic(int type, long from, long to) {
		if (!session || from > to) {
			return null;
		}
		List<String> out = new ArrayList<>();
		for (Map.Entry<String, Long> e : used(type).entrySet()) {
			out.add(e.getKey() + "," + e.getValue());
		}
		out.sort(null);
		return out.toArray(new String[0]);
	}

	@Override
	public synchronized void setTrafficLimit(int type, long traffic) {
		if (session) {
			limits.put(type + ":*", new long[] { traffic, 0, 0 });
		}
	}

	@Override
	public synchronized void setTrafficLimitbyPkg(int type, long traffic, String pkg) {
		if (session) {
			limits.put(type + ":" + pkg, new long[] { traffic, 0, 0 });
		}
	}

	@Override
	public synchronized void setCycleTrafficLimit(int type, long traffic, int cycleDate, int cycle) {
		if (session) {
			limits.put(type + ":*", new long[] { traffic, cycleDate, cycle });
		}
	}

	@Override
	public synchronized void setCycleTrafficLimitbyPkg(int type, long traffic, int cycleDate, int cycle, String pkg) {
		if (session) {
			limits.put(type + ":" + pkg, new long[] { traffic, cycleDate, cycle });
		}
	}

	/** The limit kept for a network type and app ("*" for all): bytes, cycle day, cycle; null when none. */
	public synchronized long[] limit(int type, String pkg) {
		return limits.get(type + ":" + pkg);
	}
}
