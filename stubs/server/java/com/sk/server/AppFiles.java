package com.sk.server;

import java.io.File;

/**
 * The files of the settings' web server, which the platform server stand-in serves on its web port
 * (WebPort): the app's update and its privacy statement (README, "Server settings").
 * - GET /ckapi/api/<n>/v2/select_app.jsp?<apk>/custom_project.properties  the newest version
 *   (customversionname, customversioncode, mandatoryversioncode), UpdateAppTool's check
 * - GET /ckapi/api/<n>/v2/select_app.jsp?<apk>/<apk>.apk                  that version's package
 * - GET /app/android/app3dev.apk                                           the package of the
 *   settings screen's update
 * - GET /app/android/readme_<apk>.txt                                      the privacy statement
 * They lie in the folder that the system property server.app names, laid out as their addresses:
 * <apk>/custom_project.properties, <apk>/<apk>.apk, android/app3dev.apk, android/readme_<apk>.txt
 * (stubs/server/app, to which the build adds the packages).
 */
class AppFiles {

	/** The file of that address (path with repeated slashes as one, raw query); null for none. */
	static File find(String path, String query) {
		String dir = System.getProperty("server.app");
		String name = null;
		if (path.matches("/ckapi/api/[0-9]+/v2/select_app\\.jsp") && query != null) {
			name = query;
		} else if (path.startsWith("/app/android/")) {
			name = path.substring("/app/".length());
		}
		if (dir == null || name == null || !name.matches("[A-Za-z0-9._-]+(/[A-Za-z0-9._-]+)*") || name.contains("..")) {
			return null;
		}
		File file = new File(dir, name);
		return file.isFile() ? file : null;
	}
}
