/*
 * Shows one swatch per entry of Constant.QR_COLORS in a RecyclerView and marks a single chosen
 * swatch with a check icon. Taps are not applied here. Each ItemViewHolder forwards the tapped
 * row's layout position to the ColorListener, and the owner is expected to pass it back through
 * setSelected. setSelected stores the index and rebinds every row, so the previous check
 * disappears.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.adapter;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    LayoutInflater inflater;
    private ColorListener listener;

    /**
     * Index into QR_COLORS whose check icon is visible. It starts at 0, so the first swatch
     * appears chosen before any tap.
     */
    private int selectedPosition = 0;

    public ColorAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return Constant.QR_COLORS.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        itemViewHolder.doneImageView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        // BlendModeColorFilter exists only from API 29 (Q), so older devices use the PorterDuff
        // overload with the same SRC_ATOP effect to tint the background shape. Color.parseColor
        // throws IllegalArgumentException on a string it cannot parse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            itemViewHolder.colorView.getBackground().setColorFilter(new BlendModeColorFilter(Color.parseColor(Constant.QR_COLORS[position]), BlendMode.SRC_ATOP));
        } else {
            itemViewHolder.colorView.getBackground().setColorFilter(Color.parseColor(Constant.QR_COLORS[position]), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.list_color, parent, false));
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    public void setSelected(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is used because both the previously checked row and the newly checked row
        // must rebind.
        notifyDataSetChanged();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View colorView;
        ImageView doneImageView;

        ItemViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorView);
            doneImageView = itemView.findViewById(R.id.doneImageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public interface ColorListener {
        void onItemClick(@NonNull View v, int position);
    }
}
