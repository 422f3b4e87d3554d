package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.idle;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.showTab;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.fragment.GenerateFragment;
import com.dalrovex.qrcode.barcode.scanner.reader.fragment.HistoryFragment;
import com.dalrovex.qrcode.barcode.scanner.reader.fragment.ScannerFragment;
import com.dalrovex.qrcode.barcode.scanner.reader.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void fourTabsWithNavigationAndPagerInStep() {
        MainActivity activity = startMain();
        assertEquals(4, activity.bottomNavigationView.getMenu().size());
        assertTrue(activity.getPage(0) instanceof ScannerFragment);
        assertTrue(showTab(activity, 1) instanceof HistoryFragment);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(showTab(activity, 2) instanceof GenerateFragment);
        assertTrue(showTab(activity, 3) instanceof SettingFragment);
        assertEquals(3, activity.viewPager.getCurrentItem());

        activity.viewPager.setCurrentItem(1, false);
        idle();
        assertEquals(R.id.page_2, activity.bottomNavigationView.getSelectedItemId());
    }
}
