/*
 * Array adapter that shows each string of a list in the list_drop_down_text row layout. It uses
 * that same row for both the closed view and the drop-down entries. When the framework hands back
 * a recycled view, it reuses the ViewHolder stored in that row's tag.
 */
package app.qrcode.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrovex.qrcode.barcode.scanner.reader.R;

import java.util.List;

public class DropDownAdapter extends ArrayAdapter<String> {

    /**
     * This is the same list object passed to the superclass. Labels are read from this field, so
     * it must stay the same list the adapter counts from, or positions and text will disagree.
     */
    public List<String> items;

    public DropDownAdapter(Activity context, int resource,
                           int textViewResourceId, List<String> items) {
        super(context, resource, textViewResourceId, items);
        this.items = items;
    }

    /**
     * The row is inflated with no parent, so layout params on the XML root are not applied; that
     * is the lint warning suppressed here.
     */
    @SuppressLint("InflateParams")
    public final View getCustomView(View convertView, int position) {
        View row = convertView;
        DropDownViewHolder holder;

        if (row == null) {
            holder = new DropDownViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.list_drop_down_text, null, false);

            holder.labelView = row.findViewById(R.id.label);
            row.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, which saves repeating the
            // findViewById lookup.
            holder = (DropDownViewHolder) row.getTag();
        }

        holder.labelView.setText(items.get(position));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(convertView, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(convertView, position);
    }

    public class DropDownViewHolder {
        public TextView labelView;
    }
}
