/*
 * Collects device information: platform id and model come from system properties, and a native
 * call through OsPaxApi may fill in the rest.
 */
package pax.util;

import android.os.SystemProperties;
import android.text.TextUtils;

import com.pax.api.model.DEVICE_INFO;

import java.io.IOException;

public class DevUtils {
	private static  DEVICE_INFO deviceInfo = null ;
	public static DEVICE_INFO getDeviceInfo()
	{
		// Each call creates a fresh object and replaces the static field, so objects returned
		// earlier are not updated.
		deviceInfo = new DEVICE_INFO();
		deviceInfo.platformId = getPlatformId();
		deviceInfo.deviceType = getDeviceType();
		deviceInfo.isFWSupport = 0;
		byte[] buf = deviceInfo.serialToBuffer();
		try{
			int ret = OsPaxApi.getDeviceInfo(buf);
			// Only a zero return deserialises the buffer and sets isFWSupport to 1. A nonzero
			// return, an IOException or a missing native library leaves it at 0.
			if(ret == 0){
				deviceInfo.serialFromBuffer(buf);
				deviceInfo.isFWSupport = 1;
			}
		}catch(IOException e){
			e.printStackTrace();
			deviceInfo.isFWSupport = 0;
		}
		catch(UnsatisfiedLinkError ue)
        {
            ue.printStackTrace();
            deviceInfo.isFWSupport = 0;
        }

		return deviceInfo;
	}	
	private static String getPlatformId() {
		return SystemProperties.get("ro.platform.id");
	}

	private static String getDeviceType() {
		// ext-model wins when set, otherwise the standard model is used, and the result is
		// upper-cased.
		String deviceType = SystemProperties.get("ro.product.ext-model");
		if (TextUtils.isEmpty(deviceType)) {
			deviceType = SystemProperties.get("ro.product.model");
		}
		return deviceType != null ? deviceType.toUpperCase() : "";
	}

}
