package com.velvoro.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Runtime permissions.
 */
public class PermissionModelUtil {

	private static final int REQUEST_PERMISSIONS	= 100;

	/**
	 * Asks for those of the manifest's permissions that are not granted yet. The package manager
	 * leaves out the ones whose maxSdkVersion is below the running SDK level.
	 */
	public static void checkPermission(Activity activity) {
		ArrayList<String> missing = new ArrayList<String>();
		try {
			for (String permission : activity.getPackageManager().getPackageInfo(activity.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!missing.isEmpty()) {
			activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
		}
	}
}
