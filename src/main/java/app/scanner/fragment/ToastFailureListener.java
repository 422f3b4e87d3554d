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
		// The activity is null if the fragment was detached before the task failed; then nothing is shown.
		if (fragment.getActivity() != null)
			Toast.makeText(fragment.getActivity(), R.string.qr_error, Toast.LENGTH_LONG).show();
	}
}
