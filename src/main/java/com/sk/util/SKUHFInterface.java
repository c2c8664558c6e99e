/*
 * Contract for a tag-reading device: setup, power, parameters, writing, start and stop of reading,
 * inventoried tags as bytes, strings, a single read or a TagItem map, clearing and teardown.
 */
package com.sk.util;

import com.sk.entity.TagItem;

import java.util.List;
import java.util.Map;

public interface SKUHFInterface {
    boolean initDevice();

    void powerOn();

    void powerOff();

    int getDeviceType();

    void SetParameter(int Parameter, int cmd_value);

    boolean wirte(String data);

    void startRead();

    void stopRead();

    List<byte[]> inventoryRealTime();

    String[] inventoryRealTimeToStrings();

    String ReadOnce();

    Map<String,TagItem> GetTagMsg();

    void clearDeviceData();

    void destroy();
}
