/*
 * Shows one color swatch for each entry of ColorPalette.BARCODE_COLORS, tinting each row's
 * background with that parsed color and showing a check mark on the row at selectedPosition. A
 * click casts the listener to QRCodeActivity and stores the chosen index in both the activity and
 * that activity's adapter. It then redraws every row, renders the barcode or QR bitmap again in
 * the new color, and shows it. Finally it hands an UpdateQrCodeTask to a background thread.
 */
package app.qrcode.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.qrcode.generate.UpdateQrCodeTask;
import app.scanner.ColorPalette;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BitmapUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ColorListener listener;
    public LayoutInflater inflater;
    /**
     * Index into BARCODE_COLORS. It starts at 0, so the first color shows as chosen before any
     * click.
     */
    public int selectedPosition = 0;

    public ColorAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return ColorPalette.BARCODE_COLORS.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ColorViewHolder holder = (ColorViewHolder) viewHolder;
        // Both branches are needed because recycled holders keep the visibility from their
        // previous row. Without the GONE case, stale check marks would appear.
        holder.doneImageView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        int sdk = Build.VERSION.SDK_INT;
        Drawable colorDrawable = holder.colorView.getBackground();
        // BlendModeColorFilter exists only from API 29 (Q), so older devices use the PorterDuff
        // overload. SRC_ATOP in both draws the color only where the drawable already has pixels,
        // so the swatch keeps its shape. Color.parseColor throws IllegalArgumentException on a
        // string it cannot parse.
        if(sdk >= Build.VERSION_CODES.Q) {
            colorDrawable.setColorFilter(new BlendModeColorFilter(Color.parseColor(ColorPalette.BARCODE_COLORS[position]), BlendMode.SRC_ATOP));
        } else {
            colorDrawable.setColorFilter(Color.parseColor(ColorPalette.BARCODE_COLORS[position]), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        return new ColorViewHolder(inflater.inflate(R.layout.list_color, parent, false));
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View colorView;
        public ImageView doneImageView;
        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorView);
            doneImageView = itemView.findViewById(R.id.doneImageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener != null) {
                int position = getLayoutPosition();
                // The listener must be a QRCodeActivity, or this cast throws ClassCastException.
                QRCodeActivity activity = (QRCodeActivity) listener;
                activity.position = position;
                // This updates the activity's own adapter, not necessarily this instance. The full
                // refresh rebinds every row, so the old check mark hides and the new one shows.
                ColorAdapter colorAdapter = activity.adapter;
                colorAdapter.selectedPosition = position;
                colorAdapter.notifyDataSetChanged();
                Bitmap bitmap;
                // type 1 renders a barcode, anything else a QR code
                if(activity.type == 1) {
                    // The barcode format comes from the intent that launched the activity and
                    // falls back to 1 when absent.
                    int barcodeType = activity.getIntent().getIntExtra("barcodeType", 1);
                    bitmap = BitmapUtil.generateBarcode(activity.content, barcodeType, Color.parseColor(ColorPalette.BARCODE_COLORS[activity.position]));
                } else {
                    bitmap = BitmapUtil.generateQRCode(activity.content, Color.parseColor(ColorPalette.BARCODE_COLORS[activity.position]), activity.logoBitmap);
                }
                activity.qrBitmap = bitmap;
                // On a null bitmap, qrBitmap is still set to null, but the image view keeps its
                // old picture and no update task runs.
                if(bitmap != null) {
                    activity.qrImageView.setImageBitmap(bitmap);
                    // Each click starts a new single-thread executor to run the task off the UI
                    // thread; it is shut down once the task is done.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new UpdateQrCodeTask(activity));
                    executor.shutdown();
                }
            }
        }
    }

    public interface ColorListener {
    }
}
