/*
 * Renders a fixed 13-row settings list with three row kinds chosen purely by position: section
 * headers, toggle rows whose checkbox shows a stored preference, and plain tappable rows.
 * getItemViewType, onBindViewHolder and the listener's position all share one hard-coded layout:
 * header at 0, toggles at 1 to 5, header at 6, items at 7 to 11 and an empty header at 12. Every
 * tap goes to the single SettingListener as the row view and its position. The adapter reads
 * preferences but never writes them, so saving a new value is left to the listener.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private LayoutInflater inflater;
    private SettingListener listener;

    public SettingAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getItemCount(){
        // Fixed count; adding a row means changing this, getItemViewType and both branches of
        // onBindViewHolder together.
        return 13;
    }

    public int getItemViewType(int position){
        // Type 0 header, 1 toggle, 2 plain item; positions 7 to 11 fall through to type 2.
        if (position == 0 || position == 6 || position == 12){
            return 0;
        } else if (position == 1 || position == 2 || position == 3 || position == 4 || position == 5){
            return 1;
        } else {
            return 2;
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        int itemType = getItemViewType(position);

        if (itemType == 0){
            HeaderViewHolder vh = (HeaderViewHolder)holder;
            if (position == 0){
                vh.headerLabel.setText(R.string.setting_general);
            } else if (position == 6) {
                vh.headerLabel.setText(R.string.setting_other);
            } else {
                // The last header is blanked explicitly so a recycled header view does not keep an
                // earlier section title.
                vh.headerLabel.setText("");
            }
        } else if (itemType == 1){
            CheckBoxViewHolder vh = (CheckBoxViewHolder)holder;
            if (position == 1){
                vh.titleLabel.setText(R.string.setting_sound);
                vh.imageView.setImageResource(R.drawable.ic_setting_sound);
                // Checked state is reread from preferences on each bind, so once the listener
                // saves a change a rebind keeps the box in step.
                vh.switchMaterial.setChecked(PreferenceHelper.isSoundOn(context));
            } else if (position == 2){
                vh.titleLabel.setText(R.string.setting_vibrate);
                vh.imageView.setImageResource(R.drawable.ic_setting_vibrate);
                vh.switchMaterial.setChecked(PreferenceHelper.isVibrateOn(context));
            } else if (position == 3) {
                vh.titleLabel.setText(R.string.setting_clipboard);
                vh.imageView.setImageResource(R.drawable.ic_setting_clipboard);
                vh.switchMaterial.setChecked(PreferenceHelper.isClipboardOn(context));
            } else if (position == 4) {
                vh.titleLabel.setText(R.string.setting_web);
                vh.imageView.setImageResource(R.drawable.ic_setting_web);
                vh.switchMaterial.setChecked(PreferenceHelper.isOpenWebOn(context));
            } else if (position == 5) {
                vh.titleLabel.setText(R.string.setting_dark_mode);
                vh.imageView.setImageResource(R.drawable.ic_setting_dark_mode);
                vh.switchMaterial.setChecked(PreferenceHelper.isDarkModeOn(context));
            }
        } else {
            ItemViewHolder vh = (ItemViewHolder)holder;
            if (position == 7) {
                vh.titleLabel.setText(R.string.setting_app);
                vh.imageView.setImageResource(R.drawable.ic_setting_app);
            } else if (position == 8) {
                vh.titleLabel.setText(R.string.setting_rate);
                vh.imageView.setImageResource(R.drawable.ic_setting_vibrate);
            } else if (position == 9) {
                vh.titleLabel.setText(R.string.setting_privacy);
                vh.imageView.setImageResource(R.drawable.ic_setting_privacy);
            } else if (position == 10) {
                vh.titleLabel.setText(R.string.setting_feedback);
                vh.imageView.setImageResource(R.drawable.ic_setting_feedback);
            } else if (position == 11) {
                // The version label, a space, then the version number string, both from resources.
                String versionText = context.getString( R.string.setting_version ) + " ";
                        versionText += context.getString(R.string.version_number);
                vh.titleLabel.setText(versionText);
                vh.imageView.setImageResource(R.drawable.ic_setting_info);
            }
        }
    }

    /**
     * Layouts per type; anything other than 0 or 1 gets the plain item layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int type){
        if (type == 0){
            return new HeaderViewHolder(inflater.inflate(R.layout.list_setting_header, parent, false));
        } else if(type == 1) {
            return new CheckBoxViewHolder(inflater.inflate(R.layout.list_setting_checkbox, parent, false));
        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.list_setting_item, parent, false));
        }
    }

    public void setListener(SettingListener listener){
        this.listener = listener;
    }

    /**
     * Plain row; reports the whole row view, not the tapped child, with its layout position.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView titleLabel;
        ImageView imageView;

        ItemViewHolder(View itemView){
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            titleLabel = itemView.findViewById(R.id.titleLabel);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (SettingAdapter.this.listener != null)
                SettingAdapter.this.listener.OnItemClick(itemView, this.getLayoutPosition());
        }
    }

    private class CheckBoxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView titleLabel;
        ImageView imageView;
        CheckBox switchMaterial;

        CheckBoxViewHolder(View itemView){
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            titleLabel = itemView.findViewById(R.id.titleLabel);
            switchMaterial = itemView.findViewById(R.id.checkbox);

            // A row tap flips the checkbox first, so the listener already sees the new checked
            // state.
            itemView.setOnClickListener(view -> {
                switchMaterial.toggle();
                if (SettingAdapter.this.listener != null)
                    SettingAdapter.this.listener.OnItemClick(itemView, this.getLayoutPosition());
            });
            // A tap on the box itself is toggled by CheckBox before this listener runs, so both
            // paths report after the flip and with itemView, leaving the listener unable to tell
            // which one was tapped.
            switchMaterial.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (SettingAdapter.this.listener != null)
                SettingAdapter.this.listener.OnItemClick(itemView, this.getLayoutPosition());
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder{
        TextView headerLabel;

        HeaderViewHolder(View itemView){
            super(itemView);
            // The header layout uses the titleLabel id for its text.
            headerLabel = itemView.findViewById(R.id.titleLabel);
        }
    }

    /**
     * Position is the fixed row index, matching getItemViewType.
     */
    public interface SettingListener{
        void OnItemClick(View view, int position);
    }
}
