/*
 * The pager and the bottom navigation drive each other through the PAGES table, which maps a pager
 * position to a menu item id. History editing runs through onClick: the history page is looked up
 * by its ViewPager2 tag, and every exit path ends in cancelEditing. BillingUtil reports to this
 * activity as its listener. Each callback refreshes the settings page, but only while that page
 * has views; a lifecycle callback covers the page when it is created later. An image sent to the
 * app is scanned on a one-off background thread. The back key goes through the rating check.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.qrcode.generate.DeleteItemsClickListener;
import app.qrcode.generate.DialogDismissClickListener;
import app.qrcode.generate.RatingDialogClickListener;
import app.qrcode.generate.ScanImageUriRunnable;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.adapter.PageAdapter;
import com.dalrovex.qrcode.barcode.scanner.reader.fragment.HistoryFragment;
import com.dalrovex.qrcode.barcode.scanner.reader.fragment.SettingFragment;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BillingUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main screen: the scanner, history, generate and settings tabs in a pager kept in step with the
 * bottom navigation, and the selection bar used while editing the history. An image shared to the
 * app is scanned, and leaving asks for a rating until the user has answered.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, BillingUtil.BillingListener {

    /**
     * The array index is the pager position. Below, position 1 is cast to HistoryFragment and
     * position 3 to SettingFragment, so a change in page order must keep those two positions or
     * change those casts.
     */
    private static final int[] PAGES = {R.id.page_1, R.id.page_2, R.id.page_3, R.id.page_4};

    public ViewPager2 viewPager;
    public BottomNavigationView bottomNavigationView;
    public View selectionLayout;
    public CheckBox selectAllCheckBox;

    public BillingUtil billingUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses the night or day style.
        setTheme(PreferenceHelper.isDarkModeOn(this) ? R.style.Theme_QRReader_Night : R.style.Theme_QRReader);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.viewPager);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        selectionLayout = findViewById(R.id.selectionLayout);
        selectAllCheckBox = findViewById(R.id.selectAllCheckBox);

        viewPager.setAdapter(new PageAdapter(this));
        // The two listeners call each other. A swipe selects the matching menu item, and that
        // item's listener then sets the pager to the page it is already showing.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                bottomNavigationView.setSelectedItemId(PAGES[position]);
            }
        });
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            // Every entry is checked, so a menu id missing from PAGES leaves the page unchanged.
            // Returning true still marks the tapped item as selected.
            for (int i = 0; i < PAGES.length; i++) {
                if (PAGES[i] == item.getItemId()) viewPager.setCurrentItem(i);
            }
            return true;
        });

        selectAllCheckBox.setOnClickListener(this);
        findViewById(R.id.cancelLabel).setOnClickListener(this);
        findViewById(R.id.deleteLabel).setOnClickListener(this);

        // The settings page shows the purchase state as soon as its views exist.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
                // The false flag limits the callback to fragments of this activity's own fragment
                // manager, which holds the pager pages; nested child fragments are not reported.
                if (f instanceof SettingFragment) ((SettingFragment) f).checkSubscription();
            }
        }, false);

        // The listener is set before setUpBillingClient so that callbacks raised during setup
        // already reach onLoaded and the other listener methods.
        billingUtil = new BillingUtil(this);
        billingUtil.setListener(this);
        billingUtil.setUpBillingClient();

        Intent intent = getIntent();
        // A share is scanned only when it is ACTION_SEND with an "image/" MIME type. The null
        // check on getType comes before startsWith so that a typeless intent does not throw.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null && intent.getType().startsWith("image/")) {
            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (imageUri != null) {
                // A fresh single-thread executor is made for each shared image. shutdown does not
                // cancel the queued scan: it lets the scan finish, after which the thread ends.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new ScanImageUriRunnable(this, imageUri));
                executor.shutdown();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // "rating" is -1 once the user has answered the prompt.
        if (getSharedPreferences(Constant.PREF_FILES, MODE_PRIVATE).getInt("rating", 0) == -1) {
            super.onBackPressed();
            return;
        }
        // In this branch super.onBackPressed is not called, so the back press only shows the
        // dialog. Whatever happens next is decided by the submit and later listeners.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_rating);
        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        dialog.findViewById(R.id.submitButton).setOnClickListener(new RatingDialogClickListener(this, dialog, ratingBar, true));
        dialog.findViewById(R.id.laterButton).setOnClickListener(new DialogDismissClickListener(this, dialog, true));
        dialog.show();
    }

    /**
     * The pager's fragment at a position, or null before it is created; ViewPager2 tags each
     * fragment "f" and its item id.
     */
    public Fragment getPage(int position) {
        // Building the tag from the position works because the item ids equal the positions, which
        // is FragmentStateAdapter's default unless the adapter overrides getItemId.
        return getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** Shows the selection bar when history editing starts. */
    public void expandBottomView() {
        selectionLayout.setVisibility(View.VISIBLE);
    }

    /** Leaves history editing once the ticked scans are being deleted. */
    public void onItemsDeleted() {
        cancelEditing();
    }

    /**
     * The selection bar is hidden and select-all is unticked even when the history page is null,
     * as it is before the page has been created.
     */
    private void cancelEditing() {
        selectionLayout.setVisibility(View.GONE);
        selectAllCheckBox.setChecked(false);
        HistoryFragment historyFragment = (HistoryFragment) getPage(1);
        if (historyFragment != null) historyFragment.cancelEditing();
    }

    public void launchBilling() {
        billingUtil.launchBillingFlow();
    }

    @Override
    public void onClick(View view) {
        HistoryFragment historyFragment = (HistoryFragment) getPage(1);
        int id = view.getId();
        if (id == R.id.selectAllCheckBox) {
            // The checkbox has already toggled when the click arrives, so a newly ticked box
            // selects every code and an unticked one clears the selection.
            historyFragment.selectOrDeselectCode(selectAllCheckBox.isChecked());
        } else if (id == R.id.cancelLabel) {
            cancelEditing();
        } else if (id == R.id.deleteLabel) {
            List<Integer> ids = historyFragment.getDeleteIds();
            // If nothing is ticked, deleting just leaves editing mode and no confirmation is
            // shown.
            if (ids.isEmpty()) {
                cancelEditing();
                return;
            }
            // The plural message is used for two or more ids. The yes button hands the ids to
            // DeleteItemsClickListener; the no button has a null listener, so it only dismisses
            // the dialog.
            new AlertDialog.Builder(this)
                    .setMessage(ids.size() > 1 ? R.string.delete_multiple_qr_message : R.string.delete_qr_message)
                    .setPositiveButton(R.string.yes, new DeleteItemsClickListener(this, ids))
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
    }

    /** The settings page once its views exist, else null. */
    private SettingFragment settingPage() {
        // This is null both before the settings page is created and after its view is destroyed.
        // Billing callbacks can arrive in either state, so callers must check for null.
        SettingFragment settingFragment = (SettingFragment) getPage(3);
        return settingFragment != null && settingFragment.getView() != null ? settingFragment : null;
    }

    private void updateSubscription() {
        SettingFragment settingFragment = settingPage();
        if (settingFragment != null) settingFragment.checkSubscription();
    }

    @Override
    public void onLoaded() {
        // Loading, a successful purchase and a pending purchase each go through
        // updateSubscription, so the settings page rereads the subscription state in all three
        // cases.
        updateSubscription();
    }

    @Override
    public void onSkuLoaded() {
        SettingFragment settingFragment = settingPage();
        // The price that BillingUtil holds after the SKU query becomes the text of the pro button.
        if (settingFragment != null) settingFragment.setProButtonText(billingUtil.getSkuPrice());
    }

    @Override
    public void onPurchasedSucceed() {
        updateSubscription();
    }

    @Override
    public void onPurchasedPending() {
        updateSubscription();
    }
}
