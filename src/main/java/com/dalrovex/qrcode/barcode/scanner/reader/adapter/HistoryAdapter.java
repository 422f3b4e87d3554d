/*
 * Feeds a RecyclerView with scan history, putting favourite entries under a single header row
 * ahead of the other entries, and lets the user pick entries for deletion. setFavouriteList and
 * setHistoriesList each store their source list and rebuild the flat row list, which
 * onBindViewHolder and the selection methods index by adapter position. In edit mode every entry
 * row switches to a checkbox layout whose checked state is read from selectedCode. The listener
 * receives clicks and long clicks with a row position, which is the same position addCode,
 * removeCode and existCode take, and getDeleteIds turns the selection into entry ids.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;

import java.util.ArrayList;
import java.util.List;

import app.data.entity.HistoryEntry;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored in the row list as an Integer; getItemViewType recognises the header by its type
     * (instanceof Integer), not by this value.
     */
    private static final int FAVOURITE_HEADER = 1;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Mixed rows: the Integer FAVOURITE_HEADER marks the header, every other entry is a
     * HistoryEntry, so callers that cast by position must not pass position 0 when favourites
     * exist.
     */
    private List<Object> list;
    /**
     * Source lists as last passed in; the row list is rebuilt from them only by setUpList, so
     * changes made to them afterwards show only after the next set call.
     */
    private List<HistoryEntry> favourite, codes;
    /**
     * Entries picked in edit mode, in the order they were picked; membership is tested with
     * contains, that is with HistoryEntry.equals.
     */
    private List<HistoryEntry> selectedCode;
    private boolean editing;

    private SettingListener listener;

    public HistoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        codes = new ArrayList<>();
        favourite = new ArrayList<>();
        selectedCode = new ArrayList<>();
        list = new ArrayList<>();
    }

    /**
     * Builds the rows as header, favourites, then plain codes, adding the header only when there
     * is at least one favourite. Example: two favourites and three codes give the header plus five
     * entries, six rows, with the first plain code at position 3. A new list is built rather than
     * cleared, so a list returned earlier by getList keeps its old rows.
     */
    private void setUpList() {
        list = new ArrayList<>();
        if (favourite.size() > 0){
            list.add(FAVOURITE_HEADER);
            list.addAll(favourite);
        }
        list.addAll(codes);
        notifyDataSetChanged();
    }

    /**
     * No duplicate check here; callers are expected to call existCode first, or the same
     * HistoryEntry may be added twice and its id returned twice by getDeleteIds.
     */
    public void addCode(int position){
        selectedCode.add((HistoryEntry)list.get(position));
    }

    public void deselectAllCode(){
        selectedCode.clear();
        notifyDataSetChanged();
    }

    public boolean existCode(int position){
        HistoryEntry code = (HistoryEntry)list.get(position);
        return selectedCode.contains(code);
    }

    /**
     * Ids come out in selection order; an empty selection gives an empty list.
     */
    public List<Integer> getDeleteIds(){
        List<Integer> ids = new ArrayList<>();
        for (HistoryEntry code : selectedCode){
            ids.add(code.id);
        }
        return ids;
    }

    public int getHistoriesId(int position){
        return ((HistoryEntry) list.get(position)).id;
    }

    public int getItemCount(){
        return list.size();
    }

    /**
     * Type 0 is the header, 1 an entry in edit mode, 2 an entry otherwise; because the edit flag
     * is part of the type, switching it needs a full rebind for rows to change layout.
     */
    public int getItemViewType(int position){
        if (list.get(position) instanceof Integer){
            return 0;
        } else if (isEditing()){
            return 1;
        } else {
            return 2;
        }
    }

    public List<Object> getList(){
        return list;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * The header (type 0) has nothing to bind, so only the two entry types are handled.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        int itemType = getItemViewType(position);

        if (itemType == 2){
            ItemViewHolder vh = (ItemViewHolder)holder;
            HistoryEntry code = (HistoryEntry)this.list.get(position);

            // Favourites show date and time in the detail line; plain codes show only the time,
            // their date coming from the group label below.
            String detail = context.getString(ContentUtil.getScanTitle(code.type)) + " - ";
                    detail += (code.favourite == 1) ? ContentUtil.getListDateTime(code.timestamp) : ContentUtil.getListTime(code.timestamp);

            vh.imageView.setImageResource(ContentUtil.getScanImage(code.type));
            // LinkMovementMethod lets links inside the title text be tapped.
            vh.titleLabel.setMovementMethod(LinkMovementMethod.getInstance());
            vh.titleLabel.setText(ContentUtil.getScanHistoryInfo(context, code.text, code.type));
            vh.detailLabel.setText(detail);
            if (code.favourite == 1){
                vh.favouriteImageView.setVisibility(View.VISIBLE);
                vh.dateWrapper.setVisibility(View.GONE);
            } else {
                vh.favouriteImageView.setVisibility(View.GONE);
                // With no favourites the first row is position 0 and always gets a date label.
                // With favourites, index favourite.size() falls on the last favourite (rows:
                // header, f1, f2 puts f2 at 2), so plain codes reach the else branch, where a row
                // above with favourite == 1 shows the label.
                if (position == ((favourite.size() == 0) ? 0 : favourite.size())) {
                    vh.dateWrapper.setVisibility(View.VISIBLE);
                    vh.dateLabel.setText(ContentUtil.getListDate(code.timestamp, context));
                } else {
                    // Only reached for plain codes with a row above; that row is a HistoryEntry unless it
                    // is the header.
                    long previousTime = ((HistoryEntry)this.list.get(position - 1)).timestamp;
                    long currentTime = ((HistoryEntry)this.list.get(position)).timestamp;

                    // A date label starts each new day: shown when the row above is a favourite or
                    // was scanned on another day, hidden otherwise so consecutive same-day codes
                    // share one label.
                    if (((HistoryEntry)list.get(position - 1)).favourite == 1 || !ContentUtil.isSameDay(previousTime, currentTime)){
                        vh.dateWrapper.setVisibility(View.VISIBLE);
                        vh.dateLabel.setText(ContentUtil.getListDate(code.timestamp, context));
                    } else {
                        vh.dateWrapper.setVisibility(View.GONE);
                    }
                }
            }
        } else if (itemType == 1){
            // Same content as the plain row, without the favourite icon, plus a checkbox.
            CheckboxViewHolder vh = (CheckboxViewHolder) holder;
            HistoryEntry code = (HistoryEntry)this.list.get(position);

            String detail = context.getString(ContentUtil.getScanTitle(code.type)) + " - ";
            detail += (code.favourite == 1) ? ContentUtil.getListDateTime(code.timestamp) : ContentUtil.getListTime(code.timestamp);

            vh.imageView.setImageResource(ContentUtil.getScanImage(code.type));
            vh.titleLabel.setText(ContentUtil.getScanHistoryInfo(context, code.text, code.type));
            vh.titleLabel.setMovementMethod(LinkMovementMethod.getInstance());

            vh.detailLabel.setText(detail);
            // Checked state comes from selectedCode on every bind, so a recycled view does not
            // keep the tick of a previous entry.
            vh.checkBox.setChecked(selectedCode.contains(code));

            if (code.favourite == 1){
                vh.dateWrapper.setVisibility(View.GONE);
            } else {
                if (position == ((favourite.size() == 0) ? 0 : favourite.size())) {
                    vh.dateWrapper.setVisibility(View.VISIBLE);
                    vh.dateLabel.setText(ContentUtil.getListDate(code.timestamp, context));
                } else {
                    long previousTime = ((HistoryEntry)this.list.get(position - 1)).timestamp;
                    long currentTime = ((HistoryEntry)this.list.get(position)).timestamp;

                    if (((HistoryEntry)list.get(position - 1)).favourite == 1 || !ContentUtil.isSameDay(previousTime, currentTime)){
                        vh.dateWrapper.setVisibility(View.VISIBLE);
                        vh.dateLabel.setText(ContentUtil.getListDate(code.timestamp, context));
                    } else {
                        vh.dateWrapper.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Type numbers match getItemViewType; any type other than 0 or 1 gets the plain row layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type){
        if (type == 0) {
            return new FavouriteHeaderViewHolder(inflater.inflate(R.layout.list_history_favourite_header, parent, false));
        } else if (type == 1){
            return new CheckboxViewHolder(inflater.inflate(R.layout.list_history_checkbox_item, parent, false));
        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.list_history_item, parent, false));
        }
    }

    public void removeCode(int position){
        // Removes one matching entry; if the entry was not selected nothing changes.
        selectedCode.remove((HistoryEntry)list.get(position));
    }

    public void selectAllCode(){
        // Only the source lists are added, so the header Integer never enters selectedCode.
        selectedCode.clear();
        selectedCode.addAll(codes);
        selectedCode.addAll(favourite);
        notifyDataSetChanged();
    }

    /**
     * Leaving edit mode drops the selection, so re-entering starts empty; the full rebind swaps
     * each entry row between the checkbox and plain layouts.
     */
    public void setEditing(boolean editing) {
        if (!editing)
            selectedCode.clear();
        this.editing = editing;
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself, not a copy, then rebuilds the rows.
     */
    public void setFavouriteList(List<HistoryEntry> list){
        this.favourite = list;
        setUpList();
    }

    public void setHistoriesList(List<HistoryEntry> list){
        this.codes = list;
        setUpList();
    }

    public void setListener(SettingListener listener) { this.listener = listener; }

    /**
     * Plain row; taps and long taps go to the listener with the layout position, which indexes the
     * row list including the header.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        TextView titleLabel, detailLabel, dateLabel;
        ImageView imageView, favouriteImageView;
        ConstraintLayout dateWrapper;

        ItemViewHolder(View view){
            super(view);

            titleLabel = view.findViewById(R.id.titleLabel);
            detailLabel = view.findViewById(R.id.detailLabel);
            dateLabel = view.findViewById(R.id.dateLabel);
            imageView = view.findViewById(R.id.imageView);
            dateWrapper = view.findViewById(R.id.dateWrapper);
            favouriteImageView = view.findViewById(R.id.favouriteImageView);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            view.setLongClickable(true);
        }

        @Override
        public void onClick(View view) {
            if (HistoryAdapter.this.listener != null)
              HistoryAdapter.this.listener.OnItemClick(view, this.getLayoutPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press so no click follows it.
            HistoryAdapter.this.listener.OnItemLongClick(view, this.getLayoutPosition());
            return true;
        }
    }

    /**
     * Edit-mode row; taps on the row and on the checkbox both reach the same OnItemClick. A
     * checkbox tap also flips the box itself while a row tap does not; after the next bind the box
     * shows only what selectedCode holds.
     */
    private class CheckboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView titleLabel, detailLabel, dateLabel;
        ImageView imageView;
        CheckBox checkBox;
        ConstraintLayout dateWrapper;

        CheckboxViewHolder(View view){
            super(view);

            titleLabel = view.findViewById(R.id.titleLabel);
            detailLabel = view.findViewById(R.id.detailLabel);
            dateLabel = view.findViewById(R.id.dateLabel);
            imageView = view.findViewById(R.id.imageView);
            checkBox = view.findViewById(R.id.checkbox);
            dateWrapper = view.findViewById(R.id.dateWrapper);

            view.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (HistoryAdapter.this.listener != null)
              HistoryAdapter.this.listener.OnItemClick(view, this.getLayoutPosition());
        }
    }

    /**
     * Header row; nothing is bound to it since onBindViewHolder skips type 0.
     */
    private class FavouriteHeaderViewHolder extends RecyclerView.ViewHolder{
        public FavouriteHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Positions are indexes into the full row list, so position 0 is the header when favourites
     * exist.
     */
    public interface SettingListener{
        void OnItemClick(View view, int position);
        void OnItemLongClick(View view, int position);
    }
}
