package app.scanner.fragment;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.dalrovex.qrcode.barcode.scanner.reader.R;

/**
 * Shows a generic error toast when decoding a picked image fails.
 */
public final class ToastFailureListener implements OnFailureListener
{
	public final ScannerFragment fragment;

	public ToastFailureListener(ScannerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFailure(Exception e)
	{
		// The activity may be null if the fragment is detached when the task fails.
		Toast.makeText(fragment.getActivity(), R.string.qr_error, Toast.LENGTH_LONG).show();
	}
}
