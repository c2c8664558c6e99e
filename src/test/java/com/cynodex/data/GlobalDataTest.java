/*
 * Tests how the shared GlobalData from getInstance routes engine events to sinks, converts
 * colours, redraws the module lists on a push notice, and splits the face server from the web
 * server. Sinks registered through add are remembered so that tearDown can remove each one and set
 * the active cell BU back to -1. Without this, sinks and state would carry over between tests.
 */
package com.cynodex.data;

import android.app.Application;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.sk.domain.SKDomain;

import com.sk.sink.ISKGlobalSink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalDataTest {

	/** Records the events it gets; answers GlobalSink with a fixed value. */
	private static class Sink implements ISKGlobalSink {
		final int nCellBUID;
		final boolean bContinue;
		final List<byte[]> got = new ArrayList<byte[]>();

		Sink(int nCellBUID, boolean bContinue) {
			this.nCellBUID = nCellBUID;
			this.bContinue = bContinue;
		}

		@Override
		public boolean GlobalSink(int CmdType, byte[] arrRecv, int nLen) {
			got.add(arrRecv);
			// The return value tells GlobalData whether to pass the event on to the module sinks
			// once the cell in front has handled it, as the routing tests expect.
			return bContinue;
		}

		@Override
		public int getCellBuIDForGlobalSink() {
			return nCellBUID;
		}
	}

	private final List<Sink> sinks = new ArrayList<Sink>();

	private Sink add(int nCellBUID, boolean bContinue) {
		Sink sink = new Sink(nCellBUID, bContinue);
		sinks.add(sink);
		GlobalData.getInstance().addSink(sink);
		return sink;
	}

	@After
	public void tearDown() {
		for (Sink sink : sinks) {
			GlobalData.getInstance().deleteSink(sink);
		}
		// Sets -1 as the active cell BU, so a later test's sinks are not matched with this test's
		// cell in front.
		GlobalData.getInstance().setCurActiveBUID(-1);
	}

	@Test
	public void engineEventsGoToTheCellInFrontThenToTheModule() {
		GlobalData gData = GlobalData.getInstance();
		Sink front = add(5, true);
		Sink behind = add(7, true);
		Sink module = add(-1, false);
		// front is added a second time, and the test still expects it to receive the event only
		// once.
		gData.addSink(front);
		gData.setCurActiveBUID(5);

		// nLen is 4 for a 6-byte array, so the sink gets only the first four bytes, {1, 2, 3, 4}.
		gData.OnGlobalSink(1010, new byte[] {1, 2, 3, 4, 9, 9}, 4);

		assertEquals(1, front.got.size());
		assertArrayEquals(new byte[] {1, 2, 3, 4}, front.got.get(0));
		// Cell BU 7 is not in front, so it gets nothing. The module sink with -1 still gets the
		// event, because front returned true.
		assertEquals(0, behind.got.size());
		assertEquals(1, module.got.size());
	}

	@Test
	public void aCellThatDoesNotContinueKeepsTheEventFromTheModule() {
		GlobalData gData = GlobalData.getInstance();
		Sink front = add(5, false);
		Sink module = add(-1, false);
		gData.setCurActiveBUID(5);

		// A null array with length 0 is still delivered to the sink in front.
		gData.OnGlobalSink(1003, null, 0);

		assertEquals(1, front.got.size());
		// front returned false, so the event stops there and never reaches the module sink.
		assertEquals(0, module.got.size());
	}

	@Test
	public void engineColoursAreRedFirst() {
		// 0x336699 is taken as red 0x33, green 0x66 and blue 0x99, and full alpha is added:
		// 0xFF336699.
		assertEquals(0xFF336699, GlobalData.Clo24ToClr32(0x336699));
		// int2Hex drops the alpha byte and writes the colour as # followed by the six red, green
		// and blue digits.
		assertEquals("#336699", GlobalData.int2Hex(GlobalData.Clo24ToClr32(0x336699)));
	}

	// A push message for a cell BU redraws the module lists and grids on show (their badges), on
	// the main thread.
	@Test
	public void aNoticeRedrawsTheModuleListsOnTheMainThread() {
		GlobalData gData = GlobalData.getInstance();
		BaseAdapter adapter = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0);
		final int[] redrawn = new int[1];
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn[0]++;
			}
		});
		gData.List_ModuleListGridAdapter.add(adapter);
		try {
			gData.Fresh_Noti_Msg(12);
			// Nothing is redrawn yet: Fresh_Noti_Msg posts the redraw to the main looper, and it
			// runs only when the looper is idled.
			assertEquals(0, redrawn[0]);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, redrawn[0]);
		} finally {
			// Removed in finally, so later tests that send a notice do not reach this adapter.
			gData.List_ModuleListGridAdapter.remove(adapter);
		}
	}

	// The face module calls <server>:<port>/ck/service/...: the server is the host of the
	// domain's web server without its port, which comes apart.
	@Test
	public void theFaceServiceIsTheHostAndPortOfTheWebServer() {
		GlobalData gData = GlobalData.getInstance();
		gData.setAppContext(RuntimeEnvironment.getApplication());
		SKDomain domain = new SKDomain();
		domain.strWebServer = "http://web.example:8810/";
		gData.SetDomain(domain);
		try {
			assertEquals("http://web.example", gData.GetDomainFaceServer());
			assertEquals(8810, gData.GetDomainFacePort());
			domain.strWebServer = "";
			// An empty web server gives an empty face server rather than an exception.
			assertEquals("", gData.GetDomainFaceServer());
		} finally {
			// Sets a fresh SKDomain back, so the shared GlobalData does not keep this web server
			// for later tests.
			gData.SetDomain(new SKDomain());
		}
	}
}
