/*
 * Backs the scan-history RecyclerView with one flat list, displayItems, built by rebuildItems from
 * favouriteItems and historyItems: an Integer marker for the favourites header, then the
 * favourites, then the history. Each position maps to one of three view types: header (0),
 * checkbox row while selectionMode is on (1), or plain row (2). onCreateViewHolder inflates the
 * matching layout and onBindViewHolder fills it from the HistoryEntry. Row taps go to the
 * listener, which the holders cast to HistoryFragment; a long press turns on selection mode and
 * adds the pressed entry to selectedItems.
 */
package app.qrcode.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.data.entity.HistoryEntry;
import app.scanner.fragment.HistoryFragment;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;

import java.util.ArrayList;
import java.util.List;

public class ScanHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    /**
     * The holders cast this to HistoryFragment, so it must be one; taps are ignored while it is
     * null.
     */
    public SelectionListener listener;
    /**
     * The source lists favouriteItems and historyItems are not read by getItemCount or binding
     * directly; edits show only after rebuildItems copies them into displayItems.
     */
    public List<HistoryEntry> historyItems;
    public List<HistoryEntry> favouriteItems;
    /**
     * While true, every entry binds as a checkbox row. Changing it needs a full notify so rows
     * already on screen switch view type.
     */
    public boolean selectionMode;
    /**
     * Binding checks membership with List.contains, so the entries' equality decides which boxes
     * appear ticked.
     */
    public List<HistoryEntry> selectedItems;
    /**
     * This is the list the RecyclerView reads: an Integer for the favourites header and a
     * HistoryEntry for every other item. Only rebuildItems replaces it.
     */
    public List<Object> displayItems;

    public ScanHistoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        historyItems = new ArrayList<>();
        favouriteItems = new ArrayList<>();
        selectedItems = new ArrayList<>();

        displayItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header marker is tested before selectionMode, so the header keeps type 0 even in
        // selection mode.
        if (displayItems.get(position) instanceof Integer) {
            return 0;
        }

        if (selectionMode) {
            return 1;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type picks the holder cast below; it must agree with the holder class
        // onCreateViewHolder built for that type.
        int type = getItemViewType(position);

        if (type == 2) {
            CharSequence titleText;
            String detailText;
            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            HistoryEntry item = (HistoryEntry) displayItems.get(position);
            titleText = ContentUtil.getScanHistoryInfo(context, item.text, item.type);
            detailText = context.getString(ContentUtil.getScanTitle(item.type));
            // Favourites show full date and time because no date header groups them. History rows
            // show only the time, since a date header above supplies the day.
            detailText += " - " + (item.favourite == 1 ? ContentUtil.getListDateTime(item.timestamp) : ContentUtil.getListTime(item.timestamp));

            viewHolder.iconView.setImageResource(ContentUtil.getScanImage(item.type));
            viewHolder.titleView.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.titleView.setText(titleText);
            viewHolder.detailView.setText(detailText);

            // Favourite rows never show a date header, and returning here skips the grouping logic
            // below.
            if (item.favourite == 1) {
                viewHolder.favouriteView.setVisibility(View.VISIBLE);
                viewHolder.dateWrapper.setVisibility(View.GONE);
                return;
            }

            viewHolder.favouriteView.setVisibility(View.GONE);

            // For a history row this is true only when there are no favourites, at position 0.
            // With two favourites, displayItems is [1, f1, f2, h1, h2]. h1 at 3 gets its date
            // because the previous item f2 is a favourite, and h2 at 4 gets one only if its day
            // differs from h1.
            boolean firstHistoryPosition = position == (favouriteItems.size() == 0 ? 0 : favouriteItems.size());
            // A previousDate of 0 is never compared: when firstHistoryPosition is true the
            // condition below short-circuits, which also keeps it from reading index -1.
            long previousDate = firstHistoryPosition ? 0 : ((HistoryEntry) displayItems.get(position - 1)).timestamp;
            long currentDate = ((HistoryEntry) displayItems.get(position)).timestamp;

            // Show date if this is the first history item, the previous item is a favourite
            // or the current date is different from the previous date
            if (firstHistoryPosition || ((HistoryEntry) displayItems.get(position - 1)).favourite == 1 || !ContentUtil.isSameDay(previousDate, currentDate)) {
                viewHolder.dateWrapper.setVisibility(View.VISIBLE);
                viewHolder.dateView.setText(ContentUtil.getListDate(item.timestamp, context));
            } else {
                viewHolder.dateWrapper.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            // This branch follows the same date rules as the plain row but shows a checkbox and no
            // favourite icon. Changes to the grouping must be made in both branches.
            CheckboxViewHolder viewHolder = (CheckboxViewHolder) holder;

            CharSequence titleText;
            String detailText;

            HistoryEntry item = (HistoryEntry) displayItems.get(position);
            titleText = ContentUtil.getScanHistoryInfo(context, item.text, item.type);
            detailText = context.getString(ContentUtil.getScanTitle(item.type));
            detailText += " - " + (item.favourite == 1 ? ContentUtil.getListDateTime(item.timestamp) : ContentUtil.getListTime(item.timestamp));

            viewHolder.iconView.setImageResource(ContentUtil.getScanImage(item.type));
            viewHolder.titleView.setText(titleText);
            viewHolder.titleView.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.detailView.setText(detailText);
            // The checked state is set on every bind because holders are reused across entries.
            viewHolder.checkBox.setChecked(selectedItems.contains(item));

            if (item.favourite == 1) {
                viewHolder.dateWrapper.setVisibility(View.GONE);
                return;
            }

            // Uses the same first-history rule as the plain row, traced above.
            boolean firstHistoryPosition = position == (favouriteItems.size() == 0 ? 0 : favouriteItems.size());
            long previousDate = firstHistoryPosition ? 0 : ((HistoryEntry) displayItems.get(position - 1)).timestamp;
            long currentDate = ((HistoryEntry) displayItems.get(position)).timestamp;

            // Show date if this is the first history item, the previous item is a favourite
            // or the current date is different from the previous date
            if (firstHistoryPosition || ((HistoryEntry) displayItems.get(position - 1)).favourite == 1 || !ContentUtil.isSameDay(previousDate, currentDate)) {
                viewHolder.dateWrapper.setVisibility(View.VISIBLE);
                viewHolder.dateView.setText(ContentUtil.getListDate(item.timestamp, context));
            } else {
                viewHolder.dateWrapper.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type values match those returned by getItemViewType.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.list_history_favourite_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.list_history_checkbox_item, parent, false);
            return new CheckboxViewHolder(view);
        }

        View view = inflater.inflate(R.layout.list_history_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Call this after changing favouriteItems or historyItems. A fresh list replaces displayItems
     * and notifyDataSetChanged rebinds every row. The header marker (the Integer 1) is added only
     * when there are favourites, so with none the list holds history entries alone.
     */
    public final void rebuildItems() {
        displayItems = new ArrayList<>();

        if (favouriteItems.size() > 0) {
            displayItems.add(1);
            displayItems.addAll(favouriteItems);
        }

        displayItems.addAll(historyItems);
        notifyDataSetChanged();
    }

    /**
     * This holder does not change selectedItems itself; it only passes the tapped position to the
     * fragment's onItemClick.
     */
    public class CheckboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView, dateView, detailView;
        public ImageView iconView;
        public CheckBox checkBox;
        public ConstraintLayout dateWrapper;

        public CheckboxViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleLabel);
            detailView = itemView.findViewById(R.id.detailLabel);
            dateView = itemView.findViewById(R.id.dateLabel);
            iconView = itemView.findViewById(R.id.imageView);
            checkBox = itemView.findViewById(R.id.checkbox);
            dateWrapper = itemView.findViewById(R.id.dateWrapper);

            itemView.setOnClickListener(this);
            // The checkbox is a clickable child that takes its own taps, so it needs the same
            // listener as the row for both kinds of tap to reach the fragment.
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = getBindingAdapterPosition();
                ((HistoryFragment) listener).onItemClick(v, position);
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView titleView, dateView, detailView;
        public ImageView iconView;
        public ConstraintLayout dateWrapper;
        public ImageView favouriteView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleLabel);
            detailView = itemView.findViewById(R.id.detailLabel);
            dateView = itemView.findViewById(R.id.dateLabel);
            iconView = itemView.findViewById(R.id.imageView);
            dateWrapper = itemView.findViewById(R.id.dateWrapper);
            favouriteView = itemView.findViewById(R.id.favouriteImageView);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setLongClickable(true);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = getBindingAdapterPosition();
                ((HistoryFragment) listener).onItemClick(v, position);
            }
        }

        /**
         * Returning true consumes the press, so no ordinary click follows the long press.
         */
        @Override
        public boolean onLongClick(View v) {
            int position = getBindingAdapterPosition();
            HistoryFragment fragment = (HistoryFragment) listener;

            // Switch the fragment's list into selection mode and select the pressed item
            ScanHistoryAdapter adapter = fragment.adapter;
            adapter.selectionMode = true;
            // The rebind happens on a later layout pass, so the entry added to selectedItems below
            // is already there when rows bind, and its box shows ticked.
            adapter.notifyDataSetChanged();
            adapter.selectedItems.add((HistoryEntry) adapter.displayItems.get(position));

            // getActivity is null while the fragment is detached; when present, the activity must
            // be a MainActivity to show its selection bar.
            if (fragment.getActivity() != null) {
                ((MainActivity) fragment.getActivity()).selectionLayout.setVisibility(View.VISIBLE);
            }

            return true;
        }
    }

    /**
     * The header layout is static, so this holder keeps no views and binding does nothing for it.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the tapped view and its adapter position from both plain and checkbox rows.
     */
    public interface SelectionListener {
        void onItemClick(View view, int position);
    }
}
