/*
 * Handles the result of the storage permission request. A grant opens the gallery; a refusal that
 * the system will no longer ask about shows a dialog whose positive button opens this app's
 * settings page.
 */
package app.scanner.fragment;

import android.Manifest;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;

public final class GalleryPermissionCallback implements ActivityResultCallback<Boolean>
{
	public final ScannerFragment fragment;

	public GalleryPermissionCallback(ScannerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onActivityResult(Boolean granted)
	{
		// When the system would still show a rationale, a refusal does nothing here, so the
		// permission can be asked for again later.
		if (granted) {
			fragment.openGallery();
		} else if (!ActivityCompat.shouldShowRequestPermissionRationale(fragment.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// The system no longer asks, so point the user to the app settings
			ContentUtil.showDialog(fragment.getActivity(), R.string.gallery_permission_title, R.string.gallery_permission_rational_hint,
					R.string.app_setting, new OpenAppSettingsClickListener(fragment), R.string.not_now, null, 0, null);
		}
	}
}
