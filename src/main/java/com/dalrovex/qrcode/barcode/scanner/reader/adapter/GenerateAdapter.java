/*
 * Builds a grid of QR and barcode formats split by section headers, optionally preceded by a card
 * for the latest scan record. setHeaderOutput decides which layout applies. When a record is set,
 * every adapter position moves down by one, and both onBindViewHolder and GridViewHolder.onClick
 * subtract that one, so content and reported positions match in either layout. getItemViewType
 * picks one of three holders, and onCreateViewHolder inflates the matching layout.
 * GenerateListener receives grid taps by their unshifted index, plus the two kinds of click on the
 * history card.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;

import app.data.entity.ScanRecord;

public class GenerateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    GenerateListener listener;

    /**
     * Latest scan record shown in the top card, where null hides the card. Change it through
     * setHeaderOutput so the count and the types are recomputed.
     */
    @Nullable
    ScanRecord output;

    public GenerateAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Without a record there are 23 rows: 3 headers (0, 9, 22) and 20 format tiles (1 to 8 and
        // 10 to 21). The record card adds one row, for 24.
        return output == null ? 23 : 24;
    }

    // 0: section header, 1: grid item, 2: last history header (only when output is set)
    @Override
    public int getItemViewType(int position) {
        // Example: with a record set, position 10 becomes 9 after the shift and is the barcode
        // header. Position 0 is the card and has no counterpart in the unshifted layout.
        if (output == null) {
            return (position == 0 || position == 9 || position == 22) ? 0 : 1;
        } else {
            return position == 0 ? 2 : ((position == 1 || position == 10 || position == 23) ? 0 : 1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is read before the shift below, because getItemViewType expects the raw adapter
        // position.
        int type = getItemViewType(position);
        // After this shift, the header and tile checks below use the same indexes in both layouts.
        // For the card row, position becomes -1, but type 2 never reads it.
        if (output != null) {
            position = position - 1;
        }

        if (type == 0) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            if (position == 0) {
                viewHolder.headerLabel.setText(R.string.qr_code);

            } else if (position == 9) {
                viewHolder.headerLabel.setText(R.string.barcode);

            } else {
                // Index 22, the trailing header, gets an empty label.
                viewHolder.headerLabel.setText("");

            }
        } else if (type == 1) {
            GridViewHolder viewHolder = (GridViewHolder) holder;

            // Tiles 1 to 8 are QR content kinds and tiles 10 to 21 are barcode formats. The index
            // here is the same number onClick passes to OnItemClick, so the listener can branch on
            // these values.
            if (position == 1) {
                viewHolder.textView.setText(R.string.clipboard);
                viewHolder.imageView.setImageResource(R.drawable.ic_category_clipboard);

            } else if (position == 2) {
                viewHolder.textView.setText(R.string.telephone);
                viewHolder.imageView.setImageResource(R.drawable.ic_category_phone);

            } else if (position == 3) {
                viewHolder.textView.setText(R.string.email);
                viewHolder.imageView.setImageResource(R.drawable.ic_category_email);

            } else if (position == 4) {
                viewHolder.textView.setText(R.string.url);
                viewHolder.imageView.setImageResource(R.drawable.ic_category_web);

            } else if (position == 5) {
                viewHolder.textView.setText(R.string.sms);
                viewHolder.imageView.setImageResource(R.drawable.ic_category_message);

            } else if (position == 6) {
                viewHolder.textView.setText(R.string.contact);
                viewHolder.imageView.setImageResource(R.drawable.ic_category_contact);

            } else if (position == 7) {
                viewHolder.textView.setText(R.string.text);
                viewHolder.imageView.setImageResource(R.drawable.ic_category_text);

            } else if (position == 8) {
                viewHolder.textView.setText(R.string.wifi);
                viewHolder.imageView.setImageResource(R.drawable.ic_category_wifi);

            } else if (position == 10) {
                // Barcode format names are literal strings rather than string resources.
                viewHolder.textView.setText("Code 39");
                viewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);

            } else if (position == 11) {
                viewHolder.textView.setText("Code 93");
                viewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);

            } else if (position == 12) {
                viewHolder.textView.setText("Code 128");
                viewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);

            } else if (position == 13) {
                viewHolder.textView.setText("PDF 417");
                viewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);

            } else if (position == 14) {
                viewHolder.textView.setText("Codabar");
                viewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);

            } else if (position == 15) {
                viewHolder.textView.setText("Data Matrix");
                // Data Matrix and Aztec are two-dimensional formats, so they reuse the QR icon.
                viewHolder.imageView.setImageResource(R.drawable.ic_category_qr_code);

            } else if (position == 16) {
                viewHolder.textView.setText("Aztec");
                viewHolder.imageView.setImageResource(R.drawable.ic_category_qr_code);

            } else if (position == 17) {
                viewHolder.textView.setText("EAN 8");
                viewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);

            } else if (position == 18) {
                viewHolder.textView.setText("EAN 13");
                viewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);

            } else if (position == 19) {
                viewHolder.textView.setText("UPC A");
                viewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);

            } else if (position == 20) {
                viewHolder.textView.setText("UPC E");
                viewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);

            } else if (position == 21) {
                viewHolder.textView.setText("ITF");
                viewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);
            }
        } else if (type == 2) {
            HistoryHeaderViewHolder headerViewHolder = (HistoryHeaderViewHolder) holder;
            // output is non-null here, because getItemViewType returns 2 only when it is set. The
            // detail line joins the scan title and the formatted timestamp with a dash.
            String detail = context.getString(ContentUtil.getScanTitle(output.type)) + " - " + ContentUtil.getListDateTime(output.timestamp);

            // Glide loads the stored picture sized to 150 by 150 pixels for the thumbnail.
            Glide
                    .with(context)
                    .load(output.picturePath)
                    .apply(new RequestOptions().override(150, 150))
                    .into(headerViewHolder.imageView);

            // LinkMovementMethod makes links inside the text from getScanHistoryInfo respond to
            // taps.
            headerViewHolder.titleLabel.setMovementMethod(LinkMovementMethod.getInstance());
            headerViewHolder.titleLabel.setText(ContentUtil.getScanHistoryInfo(context, output.text, output.type));
            headerViewHolder.detailLabel.setText(detail);
            headerViewHolder.categoryImageView.setImageResource(ContentUtil.getScanImage(output.type));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 0 or 1 falls through to the history card layout, which only type 2
        // produces.
        if (viewType == 0) {
            return new HeaderViewHolder(inflater.inflate(R.layout.grid_generate_title, parent, false));

        } else if (viewType == 1) {
            return new GridViewHolder(inflater.inflate(R.layout.grid_generate, parent, false));

        } else {
            return new HistoryHeaderViewHolder(inflater.inflate(R.layout.grid_generate_header, parent, false));
        }

    }

    public void setHeaderOutput(@Nullable ScanRecord output) {
        this.output = output;
        // A full refresh is needed because the item count and every position's type change
        // together when the card appears or disappears.
        notifyDataSetChanged();
    }

    public void setListener(GenerateListener listener) {
        this.listener = listener;
    }

    private class GridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView textView;

        public GridViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.label);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = getLayoutPosition();
                // Subtracting one when the card is present means a tap on raw position 2 reports 1
                // (clipboard), the same as a tap on position 1 without the card.
                if (output != null) {
                    position = position - 1;
                }
                listener.OnItemClick(v, position);
            }
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerLabel;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerLabel = itemView.findViewById(R.id.titleLabel);
        }
    }

    /**
     * Holder for the latest-record card. Two separate wrappers take clicks: historyWrapper leads
     * to OnAllHistoryClick, and lastHistoryWrapper leads to OnHistoryItemClick.
     */
    private class HistoryHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleLabel;
        TextView detailLabel;
        ConstraintLayout historyWrapper;
        ConstraintLayout lastHistoryWrapper;
        ImageView imageView;
        ImageView categoryImageView;
        public HistoryHeaderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.lastHistoryImageView);
            categoryImageView = itemView.findViewById(R.id.lastHistoryCategoryImageView);
            titleLabel = itemView.findViewById(R.id.lastHistoryTitleLabel);
            detailLabel = itemView.findViewById(R.id.lastHistoryDetailLabel);
            historyWrapper = itemView.findViewById(R.id.historyWrapper);
            lastHistoryWrapper = itemView.findViewById(R.id.lastHistoryWrapper);

            historyWrapper.setOnClickListener(this);
            lastHistoryWrapper.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (v.getId() == R.id.historyWrapper) {
                    listener.OnAllHistoryClick();

                } else if (v.getId() == R.id.lastHistoryWrapper) {
                    // Passes the field's value at click time, which is the record most recently
                    // given to setHeaderOutput.
                    listener.OnHistoryItemClick(output);
                }
            }
        }
    }

    /**
     * Positions given to OnItemClick follow the unshifted numbering used in onBindViewHolder.
     */
    public interface GenerateListener {
        void OnItemClick(@NonNull View v, int position);
        void OnAllHistoryClick();
        void OnHistoryItemClick(@Nullable ScanRecord output);
    }
}
