package com.cynodex.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sk.common.CellCtrl;
import com.sk.common.CommonTool;
import com.sk.common.HandlerMsgObject;
import com.sk.start.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	// Every control record of the design is read by the app's reader field for field: the
	// control's own block leaves the shared tail (font size, weight) where the reader takes it.
	// A field too many or too few in any type's block would shift the tail.
	@Test
	public void everyControlOfTheDesignReadsBackWhole() throws Exception {
		HostDevice.prepare();
		Design design = Design.load(new File(System.getProperty("engine.design")));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Handler handler = new Handler(Looper.getMainLooper());
		int n = 0;
		for (Design.CellBU cellBU : design.cellBUs.values()) {
			for (Control control : cellBU.controls) {
				control.reset(design);
				HandlerMsgObject record = new HandlerMsgObject();
				record.setData(Records.control(control, 1.0));
				CellCtrl cell = CommonTool.OnSerializeAddControl(cellBU.id, record, handler, activity, null,
						new ArrayList<CellCtrl>(), null);
				String what = "control " + control.id + " of type " + control.type;
				if (control.type == 45) {
					assertNull(what, cell); // a timer has no view
					continue;
				}
				assertNotNull(what, cell);
				assertEquals(what, control.id, cell.GetID());
				assertEquals(what, control.def.optInt("w"), cell.GetRect().width - (control.type == 8193 ? 1 : 0));
				if (control.type != 8193 && control.type != 8194) {
					assertEquals(what, control.def.optInt("fontSize", 14), cell.getTextSize());
					assertEquals(what, control.def.optInt("weight", 400), cell.getWeight());
				}
				n++;
			}
		}
		assertEquals(design.controls.size() - countSubs(design) - 1, n);
	}

	private static int countSubs(Design design) {
		int n = 0;
		for (Control control : design.controls.values()) {
			if (control.parent != null) {
				n++;
			}
		}
		return n;
	}
}
