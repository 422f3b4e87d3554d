/*
 * Handles a successful barcode scan of a picked image by passing only the first detected barcode
 * to the scanner fragment; an empty result shows an error toast instead.
 */
package app.scanner.fragment;

import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.Barcode;
import com.dalrovex.qrcode.barcode.scanner.reader.R;

import java.util.List;

public final class DecodeResultListener implements OnSuccessListener<List<Barcode>>
{
	public final ScannerFragment fragment;

	public DecodeResultListener(ScannerFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onSuccess(List<Barcode> barcodes)
	{
		// A task can succeed and still find nothing, so the empty case is handled here and not by
		// the failure listener.
		if (barcodes.size() > 0) {
			fragment.handleScanResult(barcodes.get(0));
		} else {
			Toast.makeText(fragment.getActivity(), R.string.qr_error, Toast.LENGTH_LONG).show();
		}
	}
}
