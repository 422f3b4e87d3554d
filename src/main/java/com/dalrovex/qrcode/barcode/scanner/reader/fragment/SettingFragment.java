/*
 * Shows the settings list through SettingAdapter and acts on row taps by position: it flips stored
 * preference flags, recreates the activity for the dark mode flag, and opens store, web and email
 * intents. A premium panel is set by checkSubscription from a three-state premium value, and its
 * button hands off to the host MainActivity's billing flow. The view fields are set only in
 * onCreateView, so checkSubscription and setProButtonText need the view created first.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.adapter.SettingAdapter;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

public class SettingFragment extends Fragment implements SettingAdapter.SettingListener, View.OnClickListener {

    RecyclerView recyclerView;
    SettingAdapter settingAdapter;
    ConstraintLayout proWrapper;
    Button proButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_setting, container, false);

        recyclerView = viewGroup.findViewById(R.id.recyclerView);
        settingAdapter = new SettingAdapter(getActivity());
        settingAdapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(settingAdapter);

        proWrapper = viewGroup.findViewById(R.id.proWrapper);
        proButton = viewGroup.findViewById(R.id.proButton);

        proButton.setOnClickListener(this);

        return viewGroup;
    }

    /**
     * Positions 0 and 6 have no case, so taps on them do nothing. The toggles in cases 1 to 4 flip
     * flags that ScannerFragment reads on each scan: sound, vibrate, clipboard copy and opening a
     * web page.
     */
    @Override
    public void OnItemClick(View view, int position) {
        switch (position) {
            case 1:
                PreferenceHelper.toggleSoundOn(getActivity());
                break;

            case 2:
                PreferenceHelper.toggleVibrate(getActivity());
                break;

            case 3:
                PreferenceHelper.toggleClipboardOn(getActivity());
                break;

            case 4:
                PreferenceHelper.toggleOpenWebOn(getActivity());
                break;

            case 5:
                PreferenceHelper.toggleDarkModeOn(getActivity());
                // The activity is recreated so it is rebuilt and reads the flipped flag.
                if (getActivity() != null) getActivity().recreate();
                break;

            case 7:
                // The market scheme needs a store app. When none handles it,
                // ActivityNotFoundException falls back to a web address for the same search.
                try {
                    Uri uri = Uri.parse("market://search?q=pub:Sample Studio");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse("http://play.google.com/store/apps/developer?id=Sample Studio");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;

            case 8:
                try {
                    // Same pattern as case 7, for this app's own package name.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;

            case 9:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://sample-studio.example/privacy_policy.html"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open the web page
                }
                break;

            case 10:
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@sample-studio.example", null));
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@sample-studio.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                // Wrapped in a chooser so the user picks which mail app handles the SENDTO intent.
                startActivity(Intent.createChooser(emailIntent, getString(R.string.setting_feedback)));
                break;
        }
    }

    /**
     * A premium value of 1 hides the panel. A value of 2 shows it with the button disabled and
     * labelled pending. Any other value shows an enabled button labelled with the price from
     * billingUtil if one exists, or else the premium title.
     */
    public void checkSubscription() {
        if (getActivity() != null) {
            int isPremium = PreferenceHelper.isPremium(getActivity());
            if (isPremium == 1) {
                proWrapper.setVisibility(View.GONE);
            } else {
                proWrapper.setVisibility(View.VISIBLE);
                if (isPremium == 2) {
                    proButton.setEnabled(false);
                    proButton.setText(R.string.pending);
                } else {
                    proButton.setEnabled(true);
                    proButton.setText(R.string.premium_title);
                    proButton.setText(((MainActivity) getActivity()).billingUtil != null ?
                            ((MainActivity) getActivity()).billingUtil.getSkuPrice() :
                            getResources().getString(R.string.premium_title));
                }
            }
        }
    }

    /**
     * Lets the host set the label, such as a price once billing has loaded it; proButton must
     * already exist from onCreateView.
     */
    public void setProButtonText(String text) {
        proButton.setText(text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.proButton:
                // Skipped while detached, since launching billing needs the host MainActivity.
                if (getActivity() != null)
                    ((MainActivity) getActivity()).launchBilling();
                break;
        }
    }
}
