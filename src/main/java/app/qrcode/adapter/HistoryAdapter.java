/*
 * Lists ScanRecord items with a date header above the first row of each day, in one of two modes.
 * In normal mode each row uses HistoryViewHolder. In selection mode each row uses
 * CheckableViewHolder, whose checkbox reflects whether the record is in selectedItems. The mode
 * doubles as the view type for every row, so setSelectionMode swaps every row's layout at once and
 * clears selectedItems when leaving selection mode. Clicks go to
 * GenerateHistoryActivity.onItemClick with the layout position. A long press enters selection mode
 * through the activity's historyAdapter, shows its bottomView and selects the pressed record.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.data.entity.ScanRecord;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateHistoryActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public HistoryListener listener;
    /**
     * items is what the list shows, in display order. selectedItems holds records taken from
     * items, in the order they were selected.
     */
    public List<ScanRecord> items, selectedItems;
    public LayoutInflater inflater;
    public Context context;
    public boolean selectionMode;

    public HistoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, so toggling the mode forces all holders to be recreated
        // with the other layout.
        return selectionMode ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(!selectionMode) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) viewHolder;
            ScanRecord record = items.get(position);
            String category = context.getString(ContentUtil.getScanTitle(record.type)) +
                    " - " + ContentUtil.getListTime(record.timestamp);
            Glide.with(context).load(record.picturePath).apply(new RequestOptions().override(150,150)).into(historyViewHolder.imageView);
            historyViewHolder.titleLabel.setText(ContentUtil.getScanHistoryInfo(context, record.text, record.type));
            historyViewHolder.titleLabel.setMovementMethod(LinkMovementMethod.getInstance());
            historyViewHolder.detailLabel.setText(category);
            // Sets the same text a second time; the label ends up showing category.
            historyViewHolder.detailLabel.setText(category);
            historyViewHolder.categoryImageView.setImageResource(ContentUtil.getScanImage(record.type));
            // The first row always shows its date, since there is no earlier row to compare with.
            if(position == 0) {
                historyViewHolder.dateWrapper.setVisibility(View.VISIBLE);
                historyViewHolder.dateLabel.setText(ContentUtil.getListDate(record.timestamp, context));
            } else {
                // Shows a date header only when this record's timestamp fails the isSameDay check
                // against the previous row's. This assumes the items are ordered so that equal
                // dates sit next to each other.
                if(!ContentUtil.isSameDay(items.get(position-1).timestamp, items.get(position).timestamp)) {
                    historyViewHolder.dateWrapper.setVisibility(View.VISIBLE);
                    historyViewHolder.dateLabel.setText(ContentUtil.getListDate(record.timestamp, context));
                } else {
                    historyViewHolder.dateWrapper.setVisibility(View.GONE);
                }
            }
        } else {
            CheckableViewHolder checkableViewHolder = (CheckableViewHolder) viewHolder;
            ScanRecord record = items.get(position);
            String category = context.getString(ContentUtil.getScanTitle(record.type)) +
                    " - " + ContentUtil.getListTime(record.timestamp);
            Glide.with(context).load(record.picturePath).apply(new RequestOptions().override(150,150)).into(checkableViewHolder.imageView);
            checkableViewHolder.titleLabel.setText(ContentUtil.getScanHistoryInfo(context, record.text, record.type));
            checkableViewHolder.titleLabel.setMovementMethod(LinkMovementMethod.getInstance());
            checkableViewHolder.detailLabel.setText(category);
            // The check state is looked up with List.contains, which compares through
            // ScanRecord.equals.
            checkableViewHolder.checkbox.setChecked(selectedItems.contains(record));
            checkableViewHolder.categoryImageView.setImageResource(ContentUtil.getScanImage(record.type));
            if(position == 0) {
                checkableViewHolder.dateWrapper.setVisibility(View.VISIBLE);
                checkableViewHolder.dateLabel.setText(ContentUtil.getListDate(record.timestamp, context));
            } else {
                if(!ContentUtil.isSameDay(items.get(position-1).timestamp, items.get(position).timestamp)) {
                    checkableViewHolder.dateWrapper.setVisibility(View.VISIBLE);
                    checkableViewHolder.dateLabel.setText(ContentUtil.getListDate(record.timestamp, context));
                } else {
                    checkableViewHolder.dateWrapper.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the plain row; anything else gets the layout with a checkbox.
        if(viewType == 0)
            return new HistoryViewHolder(inflater.inflate(R.layout.list_generate_history, parent, false));
        else
            return new CheckableViewHolder(inflater.inflate(R.layout.list_generate_history_checkbox, parent, false));
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView categoryImageView, imageView;
        public TextView titleLabel, detailLabel, dateLabel;
        public ConstraintLayout dateWrapper;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            titleLabel = itemView.findViewById(R.id.titleLabel);
            detailLabel = itemView.findViewById(R.id.detailLabel);
            dateLabel = itemView.findViewById(R.id.dateLabel);
            imageView = itemView.findViewById(R.id.imageView);
            categoryImageView = itemView.findViewById(R.id.categoryImageView);
            dateWrapper = itemView.findViewById(R.id.dateWrapper);
            itemView.setOnClickListener(this);

            itemView.setOnLongClickListener(this);
            itemView.setLongClickable(true);
        }

        @Override
        public void onClick(View v) {
            if(listener != null) {
                int position = getLayoutPosition();
                ((GenerateHistoryActivity) listener).onItemClick(v, position);
            }
        }

        // switches to selection mode with the long-pressed item selected
        @Override
        public boolean onLongClick(View v) {
            int position = getLayoutPosition();
            GenerateHistoryActivity activity = (GenerateHistoryActivity) listener;
            // Turning the mode on does not clear earlier selections; only turning it off does.
            activity.historyAdapter.setSelectionMode(true);
            activity.bottomView.setVisibility(View.VISIBLE);
            HistoryAdapter adapter = activity.historyAdapter;
            // The pressed record is added directly, looked up by its layout position in the
            // activity's adapter.
            adapter.selectedItems.add(adapter.items.get(position));
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    public class CheckableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView categoryImageView, imageView;
        public TextView titleLabel, detailLabel, dateLabel;
        public CheckBox checkbox;
        public ConstraintLayout dateWrapper;

        public CheckableViewHolder(View itemView) {
            super(itemView);
            titleLabel = itemView.findViewById(R.id.titleLabel);
            detailLabel = itemView.findViewById(R.id.detailLabel);
            dateLabel = itemView.findViewById(R.id.dateLabel);
            imageView = itemView.findViewById(R.id.imageView);
            checkbox = itemView.findViewById(R.id.checkbox);
            categoryImageView = itemView.findViewById(R.id.categoryImageView);
            dateWrapper = itemView.findViewById(R.id.dateWrapper);
            itemView.setOnClickListener(this);
            // The row and its checkbox both forward here. The activity can tell them apart by the
            // view it receives.
            checkbox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener != null) {
                int position = getLayoutPosition();
                ((GenerateHistoryActivity) listener).onItemClick(v, position);
            }
        }
    }

    /**
     * Returns the ids in selection order; the result is empty when nothing is selected.
     */
    public List<Integer> getSelectedIds() {
        List<Integer> integers = new ArrayList<>();
        for(ScanRecord s : selectedItems) {
            integers.add(s.id);
        }
        return integers;
    }

    public void setSelectionMode(boolean selectionMode) {
        if(!selectionMode) {
            // The selection is cleared before the refresh, so rebinding in either mode shows no
            // stale checks.
            selectedItems.clear();
        }
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public interface HistoryListener {
        void onItemClick(View view, int position);
    }
}
