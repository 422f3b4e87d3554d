/*
 * Lists stored Output records as history rows and supports a multi-select editing mode. The
 * editing flag chooses the row layout for every position: plain rows show content, and checkbox
 * rows also show whether the record is in selectedList. Selection is kept as Output objects rather
 * than positions. addOutput, removeOutput and existOutput translate a position through list, and
 * getDeleteIds turns the selection into record ids. Clicks on either row type go to
 * HistoryListener with the layout position, and the listener decides whether to toggle selection
 * or open a record.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.adapter;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.database.Entity.Output;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;

import java.util.ArrayList;
import java.util.List;

public class GenerateHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Output> list;
    /**
     * Records chosen in editing mode. Membership uses List.contains and remove, so it depends on
     * Output's equals. It is cleared whenever editing ends.
     */
    private List<Output> selectedList;
    private boolean editing;
    private HistoryListener listener;

    public GenerateHistoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        selectedList = new ArrayList<>();
    }

    /**
     * Does not refresh the row, so the caller must notify the adapter before the checkbox changes.
     * Calling it twice for one position adds the record twice.
     */
    public void addOutput(int position) {
        Output output = list.get(position);
        selectedList.add(output);
    }

    public void deselectAllOutput() {
        selectedList.clear();
        notifyDataSetChanged();
    }

    /**
     * True when the record at this position is already selected. A position outside list throws
     * IndexOutOfBoundsException.
     */
    public boolean existOutput(int position) {
        Output output = list.get(position);
        return selectedList.contains(output);
    }

    /**
     * Builds a new list of ids in selection order, which is empty when nothing is selected.
     */
    public List<Integer> getDeleteIds() {
        List<Integer> ids = new ArrayList<>();
        for (Output output : selectedList) {
            ids.add(output.getId());
        }
        return ids;
    }

    public int getHistoriesId(int position) {
        return list.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, so toggling editing swaps all holders at once. setEditing
        // refreshes the whole list for this.
        if (isEditing()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Output> getList() {
        return list;
    }

    public boolean isEditing() {
        return editing;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both branches bind the same content. The checkbox branch also reflects the selection
        // state.
        if (getItemViewType(position) == 0) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            Output output = list.get(position);
            String detail = context.getString(ContentUtil.getScanTitle(output.getType())) + " - " + ContentUtil.getListTime(output.getDateTime());

            Glide
                    .with(context)
                    .load(output.getPicturePath())
                    .apply(new RequestOptions().override(150, 150))
                    .into(itemViewHolder.imageView);

            itemViewHolder.titleLabel.setText(ContentUtil.getScanHistoryInfo(context, output.getContent(), output.getType()));
            itemViewHolder.titleLabel.setMovementMethod(LinkMovementMethod.getInstance());
            itemViewHolder.detailLabel.setText(detail);
            itemViewHolder.detailLabel.setText(detail);
            itemViewHolder.categoryImageView.setImageResource(ContentUtil.getScanImage(output.getType()));
            // A date heading appears on the first row and wherever a row's day differs from the
            // row above, so grouping by day relies on the order of list. Example: same-day rows at
            // positions 3 and 4 show the heading only on 3, if row 2 is from another day.
            if (position == 0) {
                itemViewHolder.dateWrapper.setVisibility(View.VISIBLE);
                itemViewHolder.dateLabel.setText(ContentUtil.getListDate(output.getDateTime(), context));
            } else {
                if (!ContentUtil.isSameDay(list.get(position - 1).getDateTime(), list.get(position).getDateTime())) {
                    itemViewHolder.dateWrapper.setVisibility(View.VISIBLE);
                    itemViewHolder.dateLabel.setText(ContentUtil.getListDate(output.getDateTime(), context));
                } else {
                    itemViewHolder.dateWrapper.setVisibility(View.GONE);
                }
            }

        } else {
            CheckboxViewHolder itemViewHolder = (CheckboxViewHolder) holder;
            Output output = list.get(position);
            String detail = context.getString(ContentUtil.getScanTitle(output.getType())) + " - " + ContentUtil.getListTime(output.getDateTime());

            Glide
                    .with(context)
                    .load(output.getPicturePath())
                    .apply(new RequestOptions().override(150, 150))
                    .into(itemViewHolder.imageView);
            itemViewHolder.titleLabel.setText(ContentUtil.getScanHistoryInfo(context, output.getContent(), output.getType()));
            itemViewHolder.titleLabel.setMovementMethod(LinkMovementMethod.getInstance());
            itemViewHolder.detailLabel.setText(detail);
            // The check state comes from selectedList rather than from the recycled view, so a
            // reused holder shows the right tick for its new record.
            itemViewHolder.checkBox.setChecked(selectedList.contains(output));
            itemViewHolder.categoryImageView.setImageResource(ContentUtil.getScanImage(output.getType()));
            if (position == 0) {
                itemViewHolder.dateWrapper.setVisibility(View.VISIBLE);
                itemViewHolder.dateLabel.setText(ContentUtil.getListDate(output.getDateTime(), context));
            } else {
                if (!ContentUtil.isSameDay(list.get(position - 1).getDateTime(), list.get(position).getDateTime())) {
                    itemViewHolder.dateWrapper.setVisibility(View.VISIBLE);
                    itemViewHolder.dateLabel.setText(ContentUtil.getListDate(output.getDateTime(), context));
                } else {
                    itemViewHolder.dateWrapper.setVisibility(View.GONE);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (viewType == 0) ?
                new ItemViewHolder(inflater.inflate(R.layout.list_generate_history, parent, false)) :
                new CheckboxViewHolder(inflater.inflate(R.layout.list_generate_history_checkbox, parent, false));
    }

    /**
     * Removes one matching occurrence and does not refresh the row.
     */
    public void removeOutput(int position) {
        Output output = list.get(position);
        selectedList.remove(output);
    }


    public void selectAllOutput() {
        // Clears first, so rows already selected are not added a second time.
        selectedList.clear();
        selectedList.addAll(list);
        notifyDataSetChanged();
    }

    public void setEditing(boolean editing) {
        // Leaving editing mode drops any selection, so the next editing session starts empty.
        if(!editing) {
            selectedList.clear();
        }
        this.editing = editing;
        notifyDataSetChanged();
    }

    /**
     * Stores the given list itself without copying it, so later changes by the caller appear on
     * the next bind.
     */
    public void setHistoriesList(List<Output> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    private class CheckboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleLabel;
        TextView detailLabel;
        ImageView imageView;
        CheckBox checkBox;
        TextView dateLabel;
        ImageView categoryImageView;
        ConstraintLayout dateWrapper;

        CheckboxViewHolder(View itemView) {
            super(itemView);
            titleLabel = itemView.findViewById(R.id.titleLabel);
            detailLabel = itemView.findViewById(R.id.detailLabel);
            dateLabel = itemView.findViewById(R.id.dateLabel);
            imageView = itemView.findViewById(R.id.imageView);
            checkBox = itemView.findViewById(R.id.checkbox);
            categoryImageView = itemView.findViewById(R.id.categoryImageView);
            dateWrapper = itemView.findViewById(R.id.dateWrapper);
            itemView.setOnClickListener(this);
            // The row and its checkbox both report to OnItemClick, so a tap anywhere on the row is
            // handled the same way.
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.OnItemClick(v, getLayoutPosition());
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView titleLabel;
        TextView detailLabel;
        TextView dateLabel;
        ImageView imageView;
        ImageView categoryImageView;
        ConstraintLayout dateWrapper;

        ItemViewHolder(View itemView) {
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
            if (listener != null) {
                listener.OnItemClick(v,getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            listener.OnItemLongClick(v, getLayoutPosition());
            // Returning true consumes the long press, so no click is also delivered for it.
            return true;
        }
    }

    /**
     * Positions are layout positions into list, suitable for getHistoriesId and the selection
     * methods.
     */
    public interface HistoryListener {
        void OnItemClick(@NonNull View v, int position);
        void OnItemLongClick(@NonNull View v, int position);
    }

}
