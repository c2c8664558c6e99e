// Stand-in for the built-in printer service of Sunmi POS devices (the service app
// woyou.aidlservice.jiuiv5 on the device; no registry serves it): the IWoyouService calls the app
// prints with. Each picture it is given is "printed" as a PNG, print-N.png, into its folder, and a
// line names it; every call reports success to the callback. The host hands it to the app's
// bindService on a device that carries it (com.sk.start.HostDevice.model).
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrinterService extends IWoyouService.Stub {

	private final File folder;
	private int printed;

	public PrinterService(File folder) {
		this.folder = folder;
	}

	@Override
	public void printerInit(ICallback callback) throws RemoteException {
		callback.onRunResult(true);
	}

	@Override
	public void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
		File png = new File(folder, "print-" + ++printed + ".png");
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			callback.onRaiseException(-1, e.toString());
			return;
		}
		System.out.println("printer: printed " + bitmap.getWidth() + "x" + bitmap.getHeight() + " dots into " + png.getPath());
		callback.onRunResult(true);
	}

	@Override
	public void lineWrap(int n, ICallback callback) throws RemoteException {
		callback.onRunResult(true);
	}
}
