/*
 * Reads and replaces a device certificate through the device manager system service, which is
 * looked up by name on each call. upgradeCert checks the input size, passes the bytes to the
 * service and reports success when the service returns 0. getCurrentCert asks the service for the
 * current certificate and falls back to one of two certificate files when the service is absent or
 * lacks the call. It then parses the bytes as an X.509 certificate and returns null on any
 * failure.
 */
package com.pax.api.customer;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.brimenix.os.IPaxDeviceManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class HYCertManager {
    private static String TAG = HYCertManager.class.getSimpleName();

    /**
     * Sizes the buffer from available() and fills it with one read; an IOException, including a
     * missing file, prints the trace and yields null.
     */
    private static byte[] getFile(String path) {
        try {
            InputStream in = new FileInputStream(path);
            int len = in.available();
            byte[] buf = new byte[len];
            in.read(buf);
            in.close();
            return buf;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when no binder is registered under the name, so callers must check before use.
     */
    private static IPaxDeviceManager getPDMBinder() {
        IBinder binder = ServiceManager.getService("DeviceManagerService");
        return binder == null ? null : IPaxDeviceManager.Stub.asInterface(binder);
    }

    public static boolean upgradeCert(byte[] certIn) throws CustomException {
        IPaxDeviceManager pdm = getPDMBinder();
        if (null != certIn) {
            // Input is checked before the service, so null or oversized data gets code 98 even
            // when there is no service: 4096 bytes pass and 4097 throw.
            if (certIn.length > 0x1000) {
                throw new CustomException((byte) 98);
            }
        } else {
            throw new CustomException((byte) 98);
        }

        if (pdm == null) {
            throw new CustomException((byte) 1);
        }

        try {
            // Any nonzero service result returns false rather than throwing.
            return pdm.updateCertificate(certIn) == 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new CustomException(e.getMessage());
        } catch (NoSuchMethodError me) {
            me.printStackTrace();
            throw new CustomException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new CustomException(e.getMessage());
        }
    }

    private static byte[] getCertData() {
        // The cache path wins when it exists; otherwise the system path is tried, and null comes
        // back when neither file exists.
        File file = new File("/cache/data/etc/huiyi.crt");
        if (!file.exists()) {
            file = new File("/system/brimenix/cert/huiyi-00000003453_HUIYIRCRT.crt");
        }
        if (!file.exists()) {
            return null;
        } else {
            byte[] certData = getFile(file.getAbsolutePath());
            return certData;
        }
    }

    public static X509Certificate getCurrentCert() {
        X509Certificate cert = null;
        byte[] certData = null;
        IPaxDeviceManager pdm = getPDMBinder();
        try {
            certData = pdm != null ? pdm.getCurrentCertificate() : getCertData();
        } catch (RemoteException re) {
            re.printStackTrace();
        } catch (NoSuchMethodError me) {
            me.printStackTrace();
            // older service without the call: read the certificate file directly
            certData = getCertData();
        }

        if (certData == null) {
            Log.e(TAG, "certData is null");
            return null;
        } else {
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Parse failures are caught below and return the still-null cert, so callers see
                // null for both missing and malformed data.
                cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certData));
                return cert;
            } catch (Exception e) {
                e.printStackTrace();
                return cert;
            }
        }
    }
}
