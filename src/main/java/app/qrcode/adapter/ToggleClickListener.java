/*
 * Forwards each click on the view it is attached to so that it toggles the toggleView of the
 * holder given at construction.
 */
package app.qrcode.adapter;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final ToggleAdapter.ToggleHolder holder;

    public ToggleClickListener(ToggleAdapter.ToggleHolder holder) {
        this.holder = holder;
    }

    @Override public final void onClick(View view) {
        this.holder.toggleView.toggle();
    }
}
