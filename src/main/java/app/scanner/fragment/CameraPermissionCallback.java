/*
 * Receives the camera permission result and hands control back to the scanner fragment. A grant
 * starts the camera; a refusal records that the permission was asked for and shows the permission
 * prompt.
 */
package app.scanner.fragment;

import androidx.activity.result.ActivityResultCallback;

public final class CameraPermissionCallback implements ActivityResultCallback<Boolean>
{
	public final ScannerFragment fragment;

	public CameraPermissionCallback(ScannerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onActivityResult(Boolean granted) {
		if (granted) {
			fragment.startCamera();
		} else {
			fragment.cameraPermissionRequested = true;
			fragment.showPermissionPrompt();
		}
	}
}
