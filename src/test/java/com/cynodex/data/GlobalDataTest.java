package com.cynodex.data;

import android.app.Application;

import com.sk.sink.ISKGlobalSink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
		GlobalData.getInstance().setCurActiveBUID(-1);
	}

	@Test
	public void engineEventsGoToTheCellInFrontThenToTheModule() {
		GlobalData gData = GlobalData.getInstance();
		Sink front = add(5, true);
		Sink behind = add(7, true);
		Sink module = add(-1, false);
		gData.addSink(front);
		gData.setCurActiveBUID(5);

		gData.OnGlobalSink(1010, new byte[] {1, 2, 3, 4, 9, 9}, 4);

		assertEquals(1, front.got.size());
		assertArrayEquals(new byte[] {1, 2, 3, 4}, front.got.get(0));
		assertEquals(0, behind.got.size());
		assertEquals(1, module.got.size());
	}

	@Test
	public void aCellThatDoesNotContinueKeepsTheEventFromTheModule() {
		GlobalData gData = GlobalData.getInstance();
		Sink front = add(5, false);
		Sink module = add(-1, false);
		gData.setCurActiveBUID(5);

		gData.OnGlobalSink(1003, null, 0);

		assertEquals(1, front.got.size());
		assertEquals(0, module.got.size());
	}

	@Test
	public void engineColoursAreRedFirst() {
		assertEquals(0xFF336699, GlobalData.Clo24ToClr32(0x336699));
		assertEquals("#336699", GlobalData.int2Hex(GlobalData.Clo24ToClr32(0x336699)));
	}
}
