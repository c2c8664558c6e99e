/*
 * Stand-in for the terminal's battery consumption service ("PaxBatteryConsumeService"), which no
 * registry serves: the consumers of battery.* in services.properties.
 */
package pax.terminal;

import com.brimenix.batteryservice.IPaxBatteryConsume;
import com.brimenix.batteryservice.PaxBatterySipper;

import java.util.ArrayList;
import java.util.List;

public class BatteryConsumeService extends IPaxBatteryConsume.Stub {

	@Override
	public List<PaxBatterySipper> getBatteryUsages() {
		List<PaxBatterySipper> out = new ArrayList<>();
		for (String[] b : Services.list("battery")) {
			out.add(new PaxBatterySipper(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Double.parseDouble(b[2]), b[3],
					Double.parseDouble(b[4]), b[5]));
		}
		return out;
	}
}
