/*
 * Provides a dialog button handler that does nothing and keeps no state, so one shared instance
 * can serve every dialog that uses it.
 */
package app.scanner.fragment;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public final class DismissClickListener implements OnClickListener
{
	public static final DismissClickListener INSTANCE = new DismissClickListener();

	@Override
	public final void onClick(DialogInterface dialog, int which) { }
}
