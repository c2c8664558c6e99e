package com.sk.testing;

import android.app.Activity;

import com.sk.cellctrl.business.CellCtrlLoadData;
import com.sk.common.HandlerMsgObject;
import com.sk.sink.ISKCellCtrlSink;
import com.sk.sink.SKCellCtrlHandler;

import java.lang.reflect.Proxy;

/**
 * A form as the engine's messages reach it, for the device tests until the engine stand-in is
 * merged into this branch: the SKCellCtrlHandler of a form whose sink gives its data loader
 * (CellCtrlLoadData), context and activity; send(function) delivers an engine function request
 * (global sink message 5) as the engine posts it.
 */
public class TestForm {

	public final SKCellCtrlHandler handler;

	public TestForm(final Activity activity) {
		final Object[] data = new Object[1];
		ISKCellCtrlSink sink = (ISKCellCtrlSink) Proxy.newProxyInstance(ISKCellCtrlSink.class.getClassLoader(),
				new Class<?>[]{ISKCellCtrlSink.class}, (proxy, method, args) -> {
					switch (method.getName()) {
						case "getCellCtrlData":
							return data[0];
						case "getContext":
						case "getActivity":
							return activity;
						default:
							if (method.getReturnType() == int.class) {
								return 1;
							}
							return method.getReturnType() == boolean.class ? false : null;
					}
				});
		data[0] = new CellCtrlLoadData(sink);
		handler = new SKCellCtrlHandler(sink);
	}

	/** The engine asks the form for function (e.g. 8601 read RFID, 8500 NFC data). */
	public void send(int function) {
		HandlerMsgObject hmo = new HandlerMsgObject();
		hmo.setWParam(function);
		handler.handleMessage(handler.obtainMessage(5, hmo));
	}
}
