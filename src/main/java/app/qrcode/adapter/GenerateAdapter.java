/*
 * Builds a fixed grid of 23 rows: a QR code title, eight content kinds, a barcode title, twelve
 * barcode formats and a trailing blank title. When latestItem is set, a header for that record
 * comes first. Every method subtracts one from the position when that header exists, so the same
 * logical indexes 0 to 22 drive view types, labels and click targets. Clicks cast the listener to
 * GenerateFragment and start the matching generator activity. Barcode rows pass an int "type" code
 * and the clipboard row passes the current clipboard text. Setting latestItem changes the count
 * and shifts every position, so the list must be refreshed after assigning it.
 */
package app.qrcode.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.data.entity.ScanRecord;
import app.scanner.fragment.GenerateFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateBarcodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateContactActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateEmailActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateHistoryActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateLinkActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateMessageActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GeneratePhoneActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateTextActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateWifiActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;

public class GenerateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public GenerateListener listener;
    public LayoutInflater inflater;
    public Context context;
    /**
     * When non-null, this adds a header row at position 0 and pushes every menu row down by one.
     * Null means no header.
     */
    public ScanRecord latestItem;

    public GenerateAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Twenty-three fixed menu rows plus one for the header, so the count is 24 when latestItem
        // is set.
        return 23 + ((latestItem == null) ? 0 : 1);
    }

    // 0: section title, 1: generate item, 2: last history header
    @Override
    public int getItemViewType(int position) {
        if(latestItem == null) {
            // Logical 0, 9 and 22 are the three title rows. For example, position 9 gives type 0
            // with no header.
            return (position == 0 || position == 9 || position == 22) ? 0 : 1;
        } else {
            if(position == 0) {
                return 2;
            } else {
                // With the header, each title sits one position later. Raw 10 is logical 9, the
                // barcode title.
                return (position == 1 || position == 10 || position == 23) ? 0 : 1;
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        // The type is computed from the raw adapter position before the shift, because
        // getItemViewType applies its own offset. For example, raw 10 with a header gives type 0,
        // then logical 9, so the row shows the barcode title.
        if(latestItem != null) position -= 1;
        if(type == 0) {
            TitleViewHolder holder = (TitleViewHolder) viewHolder;
            if (position == 0) {
                holder.titleLabel.setText(R.string.qr_code);
            } else if (position == 9) {
                holder.titleLabel.setText(R.string.barcode);
            } else {
                // Logical 22 is the trailing title row, which shows no text.
                holder.titleLabel.setText("");
            }
        } else if(type == 1) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            // Rows 1 to 8 take their labels from string resources. Rows 10 to 21 use literal
            // format names.
            if (position == 1) {
                itemViewHolder.labelView.setText(R.string.clipboard);
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_clipboard);
            } else if (position == 2) {
                itemViewHolder.labelView.setText(R.string.telephone);
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_phone);
            } else if (position == 3) {
                itemViewHolder.labelView.setText(R.string.email);
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_email);
            } else if (position == 4) {
                itemViewHolder.labelView.setText(R.string.url);
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_web);
            } else if (position == 5) {
                itemViewHolder.labelView.setText(R.string.sms);
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_message);
            } else if (position == 6) {
                itemViewHolder.labelView.setText(R.string.contact);
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_contact);
            } else if (position == 7) {
                itemViewHolder.labelView.setText(R.string.text);
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_text);
            } else if (position == 8) {
                itemViewHolder.labelView.setText(R.string.wifi);
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_wifi);
            } else if (position == 10) {
                itemViewHolder.labelView.setText("Code 39");
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);
            } else if (position == 11) {
                itemViewHolder.labelView.setText("Code 93");
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);
            } else if (position == 12) {
                itemViewHolder.labelView.setText("Code 128");
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);
            } else if (position == 13) {
                itemViewHolder.labelView.setText("PDF 417");
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);
            } else if (position == 14) {
                itemViewHolder.labelView.setText("Codabar");
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);
            } else if (position == 15) {
                // Data Matrix and Aztec get the QR icon; the other formats get the barcode icon.
                itemViewHolder.labelView.setText("Data Matrix");
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_qr_code);
            } else if (position == 16) {
                itemViewHolder.labelView.setText("Aztec");
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_qr_code);
            } else if (position == 17) {
                itemViewHolder.labelView.setText("EAN 8");
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);
            } else if (position == 18) {
                itemViewHolder.labelView.setText("EAN 13");
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);
            } else if (position == 19) {
                itemViewHolder.labelView.setText("UPC A");
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);
            } else if (position == 20) {
                itemViewHolder.labelView.setText("UPC E");
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);
            } else if (position == 21) {
                itemViewHolder.labelView.setText("ITF");
                itemViewHolder.imageView.setImageResource(R.drawable.ic_category_barcode);
            }
        } else {
            // This branch is reached only when latestItem is non-null, since type 2 is returned
            // only then.
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            // The detail line is the localized scan title, a dash, and the record's formatted date
            // and time.
            String category = context.getString(ContentUtil.getScanTitle(latestItem.type)) +
                    " - " + ContentUtil.getListDateTime(latestItem.timestamp);
            // Loads the record's picture into the thumbnail, sized 150 by 150.
            Glide.with(context).load(latestItem.picturePath).apply(new RequestOptions().override(150,150)).into(headerViewHolder.historyImageView);
            // The movement method lets links in the history text respond to taps.
            headerViewHolder.titleLabel.setMovementMethod(LinkMovementMethod.getInstance());
            headerViewHolder.titleLabel.setText(ContentUtil.getScanHistoryInfo(context, latestItem.text, latestItem.type));
            headerViewHolder.detailLabel.setText(category);
            headerViewHolder.categoryImageView.setImageResource(ContentUtil.getScanImage(latestItem.type));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 or 1 is treated as the header layout.
        if(viewType == 0) {
            return new TitleViewHolder(inflater.inflate(R.layout.grid_generate_title, parent, false));
        } else if(viewType == 1) {
            return new ItemViewHolder(inflater.inflate(R.layout.grid_generate, parent, false));
        } else {
            return new HeaderViewHolder(inflater.inflate(R.layout.grid_generate_header, parent, false));
        }
    }

    /**
     * Title rows register no click listener, so tapping a section title does nothing.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleLabel;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleLabel = itemView.findViewById(R.id.titleLabel);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public TextView labelView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            labelView = itemView.findViewById(R.id.label);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener != null) {
                int position = getLayoutPosition();
                // This applies the same header offset as binding, so clicks map to the same
                // logical index as the label shown.
                if(latestItem != null) position -= 1;
                // The listener must be a GenerateFragment, or this cast throws ClassCastException.
                GenerateFragment fragment = (GenerateFragment) listener;
                Intent intent;
                switch (position) {
                    // The clipboard row opens the same text screen as row 7, but prefilled. It
                    // passes the first clip item's text, or an empty string when there is no
                    // clipboard service, no clip, or the item has no text.
                    case 1: {
                        intent = new Intent(fragment.getActivity(), GenerateTextActivity.class);
                        ClipboardManager clipboardManager = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        CharSequence clipText = null;
                        // hasPrimaryClip is checked first, and getPrimaryClip is checked for null
                        // before item 0 is read.
                        if(clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip() != null) {
                            clipText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                        }
                        intent.putExtra("text", clipText != null ? clipText.toString() : "");
                        break;
                    }
                    case 2:
                        intent = new Intent(fragment.getActivity(), GeneratePhoneActivity.class);
                        break;
                    case 3:
                        intent = new Intent(fragment.getActivity(), GenerateEmailActivity.class);
                        break;
                    case 4:
                        intent = new Intent(fragment.getActivity(), GenerateLinkActivity.class);
                        break;
                    case 5:
                        intent = new Intent(fragment.getActivity(), GenerateMessageActivity.class);
                        break;
                    case 6:
                        intent = new Intent(fragment.getActivity(), GenerateContactActivity.class);
                        break;
                    case 7:
                        intent = new Intent(fragment.getActivity(), GenerateTextActivity.class);
                        break;
                    case 8:
                        intent = new Intent(fragment.getActivity(), GenerateWifiActivity.class);
                        break;
                    // Logical rows 10 to 18 send codes 1 to 9 in order. Rows 19 to 21 (UPC A, UPC
                    // E, ITF) jump to 16, 17 and 18, so the codes are not contiguous. For example,
                    // tapping UPC A sends 16.
                    case 10:
                        intent = new Intent(fragment.getActivity(), GenerateBarcodeActivity.class);
                        intent.putExtra("type", 1);
                        break;
                    case 11:
                        intent = new Intent(fragment.getActivity(), GenerateBarcodeActivity.class);
                        intent.putExtra("type", 2);
                        break;
                    case 12:
                        intent = new Intent(fragment.getActivity(), GenerateBarcodeActivity.class);
                        intent.putExtra("type", 3);
                        break;
                    case 13:
                        intent = new Intent(fragment.getActivity(), GenerateBarcodeActivity.class);
                        intent.putExtra("type", 4);
                        break;
                    case 14:
                        intent = new Intent(fragment.getActivity(), GenerateBarcodeActivity.class);
                        intent.putExtra("type", 5);
                        break;
                    case 15:
                        intent = new Intent(fragment.getActivity(), GenerateBarcodeActivity.class);
                        intent.putExtra("type", 6);
                        break;
                    case 16:
                        intent = new Intent(fragment.getActivity(), GenerateBarcodeActivity.class);
                        intent.putExtra("type", 7);
                        break;
                    case 17:
                        intent = new Intent(fragment.getActivity(), GenerateBarcodeActivity.class);
                        intent.putExtra("type", 8);
                        break;
                    case 18:
                        intent = new Intent(fragment.getActivity(), GenerateBarcodeActivity.class);
                        intent.putExtra("type", 9);
                        break;
                    case 19:
                        intent = new Intent(fragment.getActivity(), GenerateBarcodeActivity.class);
                        intent.putExtra("type", 16);
                        break;
                    case 20:
                        intent = new Intent(fragment.getActivity(), GenerateBarcodeActivity.class);
                        intent.putExtra("type", 17);
                        break;
                    case 21:
                        intent = new Intent(fragment.getActivity(), GenerateBarcodeActivity.class);
                        intent.putExtra("type", 18);
                        break;
                    // Title rows (0, 9, 22) and any other index return here without starting an
                    // activity.
                    default:
                        return;
                }
                fragment.startActivity(intent);
            }
        }
    }

    /**
     * The header has two tappable areas: one opens the full history list, the other reopens the
     * latest record.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ConstraintLayout lastHistoryWrapper, historyWrapper;
        public ImageView categoryImageView, historyImageView;
        public TextView titleLabel, detailLabel;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            historyImageView = itemView.findViewById(R.id.lastHistoryImageView);
            categoryImageView = itemView.findViewById(R.id.lastHistoryCategoryImageView);
            titleLabel = itemView.findViewById(R.id.lastHistoryTitleLabel);
            detailLabel = itemView.findViewById(R.id.lastHistoryDetailLabel);
            historyWrapper = itemView.findViewById(R.id.historyWrapper);
            lastHistoryWrapper = itemView.findViewById(R.id.lastHistoryWrapper);
            // Both wrappers share this listener, and onClick tells them apart by view id.
            historyWrapper.setOnClickListener(this);
            lastHistoryWrapper.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener != null) {
                if(v.getId() == R.id.historyWrapper) {
                    GenerateFragment fragment = (GenerateFragment) listener;
                    fragment.startActivity(new Intent(fragment.getActivity(), GenerateHistoryActivity.class));
                } else if(v.getId() == R.id.lastHistoryWrapper) {
                    // Reopens the latest record in QRCodeActivity, passing its type as "type"
                    // along with its barcode type, text and id.
                    ScanRecord record = latestItem;
                    // latestItem is read at click time, so it reflects whatever record is set when
                    // the user taps.
                    GenerateFragment fragment = (GenerateFragment) listener;
                    Intent intent = new Intent(fragment.getActivity(), QRCodeActivity.class);
                    intent.putExtra("type", record.type);
                    intent.putExtra("barcodeType", record.barcodeType);
                    intent.putExtra("content", record.text);
                    intent.putExtra("id", record.id);
                    fragment.startActivity(intent);
                }
            }
        }
    }

    /**
     * Has no methods. Any implementer is cast to GenerateFragment when a row is clicked.
     */
    public interface GenerateListener {
    }
}
