/*
 * Behaves the same as OpenAppDetailsClickListener: it opens this app's system settings page, using
 * a package URI built from the host activity's package name, and starts it from the scanner
 * fragment.
 */
package app.scanner.fragment;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class OpenAppSettingsClickListener implements OnClickListener
{
	public final ScannerFragment fragment;

	public OpenAppSettingsClickListener(ScannerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", fragment.activity.getPackageName(), null));
		fragment.startActivity(intent);
	}
}
