/*
 * Dialog button handler that asks for the storage permission again through the fragment's gallery
 * permission launcher; the null argument passes no launch options.
 */
package app.scanner.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public final class PermissionRequestClickListener implements OnClickListener
{
	public final ScannerFragment fragment;

	public PermissionRequestClickListener(ScannerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.galleryPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
	}
}
