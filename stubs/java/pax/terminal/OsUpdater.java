/*
 * Stand-in for the terminal's OS updater, which no registry serves: the receiver of the broadcast
 * renrelia.intent.PAX_OS_UPDATE (PaxOsUpdateInterface), which the host registers. It checks the
 * update package named in update_file_path: missing or empty -1, not signed by the vendor
 * (Signing) -2, else 0; the package's content (its first line the new version) becomes the OS
 * version (os-version in the home folder). The result goes, as a 4-byte little-endian int, to the
 * file the app waits for (PaxOsUpdateInterface.UPDATE_RESULT).
 */
package pax.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrelia.ota.PaxOsUpdateInterface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class OsUpdater extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String path = intent.getStringExtra(PaxOsUpdateInterface.EXTRA_FILE_PATH);
		int status;
		try {
			File f = path == null ? null : new File(path);
			if (f == null || !f.isFile() || f.length() == 0) {
				status = PaxOsUpdateInterface.STATUS_PACKAGE_ERROR;
			} else {
				byte[] content = Signing.verified(Files.readAllBytes(f.toPath()));
				if (content == null) {
					status = PaxOsUpdateInterface.STATUS_VERIFY_ERROR;
				} else {
					Files.write(new File(Terminal.home(), "os-version").toPath(), content);
					status = PaxOsUpdateInterface.STATUS_SUCCESS;
				}
			}
		} catch (IOException e) {
			status = PaxOsUpdateInterface.STATUS_OTHER_ERROR;
		}
		File result = new File(PaxOsUpdateInterface.UPDATE_RESULT);
		try {
			result.getParentFile().mkdirs();
			File tmp = new File(result.getPath() + ".tmp");
			Files.write(tmp.toPath(), ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(status).array());
			Files.move(tmp.toPath(), result.toPath(), java.nio.file.StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + result, e);
		}
	}
}
