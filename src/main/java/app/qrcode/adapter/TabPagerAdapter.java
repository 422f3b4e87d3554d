package app.qrcode.adapter;

import androidx.annotation.NonNull;

import androidx.fragment.app.FragmentActivity;

import com.dalrovex.qrcode.barcode.scanner.reader.adapter.PageAdapter;

/**
 * The main pager of the other version; its pages are created by PageAdapter.
 */
public class TabPagerAdapter extends PageAdapter {

    public TabPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public int getItemCount() {
        // ViewPager2 asks for pages at positions 0 through 3.
        return 4;
    }

}
