// Stand-in for com.U8.operation.IUSeries of the FUEN U8 UHF SDK, which no registry serves: the
// calls of a U-series reader (model "U8").
package com.U8.operation;

import com.U8.model.Message;
import com.U8.model.ResponseHandler;

public interface IUSeries {

	Message setParams(String name, String value);

	Message openSerialPort(String model);

	Message modulePowerOn(String model);

	Message modulePowerOff(String model);

	Message startInventory(ResponseHandler handler);

	Message stopInventory();
}
