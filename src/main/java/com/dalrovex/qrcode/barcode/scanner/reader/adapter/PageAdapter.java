/*
 * Supplies the four pages of a ViewPager2, creating a scanner, history, generate or settings
 * fragment from the page position.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dalrovex.qrcode.barcode.scanner.reader.fragment.GenerateFragment;
import com.dalrovex.qrcode.barcode.scanner.reader.fragment.HistoryFragment;
import com.dalrovex.qrcode.barcode.scanner.reader.fragment.ScannerFragment;
import com.dalrovex.qrcode.barcode.scanner.reader.fragment.SettingFragment;

public class PageAdapter extends FragmentStateAdapter {
    public PageAdapter(@NonNull FragmentActivity fragmentActivity){
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Each call builds a new fragment instance; the pager asks again when a page has to be
        // recreated.
        switch (position){
            case 0:
                return new ScannerFragment();
            case 1:
                return new HistoryFragment();
            case 2:
                return new GenerateFragment();
            case 3:
                return new SettingFragment();
            // Not reached while getItemCount returns 4; a blank fragment keeps the result
            // non-null.
            default:
                return new Fragment();
        }
    }

    /**
     * Must match the number of cases in createFragment.
     */
    public int getItemCount(){
        return 4;
    }
}
