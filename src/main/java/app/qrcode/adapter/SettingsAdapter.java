/*
 * Drives a fixed 13-row settings list laid out by position: headers at 0, 6 and 12, preference
 * switches at 1–5, and action rows at 7–11. Binding reads each switch's current value through
 * AppUtils and tags the switch with its position. onCheckedChanged reads that tag back and writes
 * 1 or 0 under the matching key in the PREF_FILE shared preferences. Action rows open store pages,
 * a web page or an email chooser when tapped. Both handlers act only once a listener is set, and
 * they cast it to SettingsFragment to reach its activity.
 */
package app.qrcode.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.qrcode.util.AppUtils;
import app.scanner.fragment.SettingsFragment;

import com.dalrovex.qrcode.barcode.scanner.reader.R;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements CompoundButton.OnCheckedChangeListener {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Declares no methods. The handlers cast it to SettingsFragment, so it must be one, and taps
     * and toggles do nothing until it is set.
     */
    public OnSettingsClickListener listener;

    public SettingsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed. Adding a row means updating this count, getItemViewType and
        // every position switch below together.
        return 13;
    }

    @Override
    public int getItemViewType(int position) {

        // Type 0 is a header, 1 a switch row and 2 an action row; the type selects both the layout
        // and the holder class.
        if (position == 0 || position == 6 || position == 12)
            return 0;
        else if (position == 1 || position == 2 || position == 3 || position == 4 || position == 5)
            return 1;
        else
            return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        if (type == 0) {
            SettingsHeaderViewHolder viewHolder = (SettingsHeaderViewHolder) holder;

            // Position 12 gets the header layout with empty text.
            if (position == 0)
                viewHolder.titleView.setText(R.string.setting_general);
            else if (position == 6)
                viewHolder.titleView.setText(R.string.setting_other);
            else
                viewHolder.titleView.setText("");
        } else if (type == 1) {
            SettingsSwitchViewHolder viewHolder = (SettingsSwitchViewHolder) holder;

            if (position == 1) {
                viewHolder.titleView.setText(R.string.setting_sound);
                viewHolder.iconView.setImageResource(R.drawable.ic_setting_sound);
                viewHolder.switchView.setChecked(AppUtils.isSoundEnabled(context));
            } else if (position == 2) {
                viewHolder.titleView.setText(R.string.setting_vibrate);
                viewHolder.iconView.setImageResource(R.drawable.ic_setting_vibrate);
                viewHolder.switchView.setChecked(AppUtils.isVibrateEnabled(context));
            } else if (position == 3) {
                viewHolder.titleView.setText(R.string.setting_clipboard);
                viewHolder.iconView.setImageResource(R.drawable.ic_setting_clipboard);
                viewHolder.switchView.setChecked(AppUtils.isClipboardEnabled(context));
            } else if (position == 4) {
                viewHolder.titleView.setText(R.string.setting_web);
                viewHolder.iconView.setImageResource(R.drawable.ic_setting_web);
                viewHolder.switchView.setChecked(AppUtils.isOpenWebEnabled(context));
            } else if (position == 5) {
                viewHolder.titleView.setText(R.string.setting_dark_mode);
                viewHolder.iconView.setImageResource(R.drawable.ic_setting_dark_mode);
                viewHolder.switchView.setChecked(AppUtils.isDarkModeEnabled(context));
            }

            // The tag carries the position to onCheckedChanged, which is one listener shared by
            // all five switches.
            viewHolder.switchView.setTag(position);
            // The listener is attached after setChecked. Because onViewRecycled removed it from a
            // recycled holder, restoring the stored value during binding does not trigger a
            // preference write.
            viewHolder.switchView.setOnCheckedChangeListener(this);
        } else {
            SettingsItemViewHolder viewHolder = (SettingsItemViewHolder) holder;

            if (position == 7) {
                viewHolder.titleView.setText(R.string.setting_app);
                viewHolder.iconView.setImageResource(R.drawable.ic_setting_app);
            } else if (position == 8) {
                viewHolder.titleView.setText(R.string.setting_rate);
                viewHolder.iconView.setImageResource(R.drawable.ic_setting_vibrate);
            } else if (position == 9) {
                viewHolder.titleView.setText(R.string.setting_privacy);
                viewHolder.iconView.setImageResource(R.drawable.ic_setting_privacy);
            } else if (position == 10) {
                viewHolder.titleView.setText(R.string.setting_feedback);
                viewHolder.iconView.setImageResource(R.drawable.ic_setting_feedback);
            } else if (position == 11) {
                // The version row joins the version label and the version_number string with a
                // space. Tapping it does nothing, because onClick has no case for position 11.
                String info = context.getString(R.string.setting_version);
                info += " " + context.getString(R.string.version_number);

                viewHolder.titleView.setText(info);
                viewHolder.iconView.setImageResource(R.drawable.ic_setting_info);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.list_setting_header, parent, false);
            return new SettingsHeaderViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.list_setting_checkbox, parent, false);
            return new SettingsSwitchViewHolder(view);
        }

        View view = inflater.inflate(R.layout.list_setting_item, parent, false);
        return new SettingsItemViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Only switch rows hold this adapter as a checked-change listener. Removing it keeps a
        // reused switch from writing under a previous row's tag while it is being rebound.
        if (holder instanceof SettingsSwitchViewHolder) {
            SettingsSwitchViewHolder viewHolder = (SettingsSwitchViewHolder) holder;
            viewHolder.switchView.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            // This is the Integer position stored on the switch during binding.
            int position = (Integer) buttonView.getTag();
            SettingsFragment fragment = (SettingsFragment) listener;

            // Store the switch state in the preferences key of the tapped row
            if (position == 1) {
                // Mode 0 is Context.MODE_PRIVATE. Each key stores an int, 1 or 0, rather than a
                // boolean, and apply updates the in-memory preferences at once before writing to
                // disk in the background.
                SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("PREF_FILE", 0).edit();
                editor.putInt("sound", isChecked ? 1 : 0);
                editor.apply();
            } else if (position == 2) {
                SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("PREF_FILE", 0).edit();
                editor.putInt("vibrate", isChecked ? 1 : 0);
                editor.apply();
            } else if (position == 3) {
                SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("PREF_FILE", 0).edit();
                editor.putInt("clipboard", isChecked ? 1 : 0);
                editor.apply();
            } else if (position == 4) {
                SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("PREF_FILE", 0).edit();
                editor.putInt("openWeb", isChecked ? 1 : 0);
                editor.apply();
            } else if (position == 5) {
                SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("PREF_FILE", 0).edit();
                editor.putInt("darkMode", isChecked ? 1 : 0);
                editor.apply();

                if (fragment.getActivity() != null) {
                    // Because apply has already updated the in-memory preferences, the recreated
                    // activity starts with the new dark-mode value stored.
                    fragment.getActivity().recreate();
                }
            }
        }
    }

    public class SettingsHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SettingsHeaderViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleLabel);
        }
    }

    /**
     * Action rows carry no bound state; the adapter position alone decides what a tap does.
     */
    public class SettingsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public ImageView iconView;

        public SettingsItemViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.imageView);
            titleView = itemView.findViewById(R.id.titleLabel);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = getBindingAdapterPosition();
                SettingsFragment fragment = (SettingsFragment) listener;

                switch (position) {
                    case 7:
                        // If no installed app can handle the intent, startActivity throws
                        // ActivityNotFoundException; it is caught so the tap does nothing instead
                        // of crashing.
                        try {
                            Uri uri = Uri.parse("http://play.google.com/store/apps/developer?id=Sample Studio");
                            fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            // No app can open the store page
                        }
                        break;
                    case 8:
                        try {
                            // The store listing is built from this app's own package name, so it
                            // follows whatever package the app is installed under.
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                                    + fragment.getActivity().getPackageName());
                            fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            // No app can open the store page
                        }
                        break;
                    case 9: {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://sample-studio.example/privacy_policy.html"));
                        try {
                            fragment.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app can open the web page
                        }
                        break;
                    }
                    case 10: {
                        // ACTION_SENDTO with a mailto URI is answered only by email apps. The
                        // subject is the app name, the body is empty, and the chooser is titled
                        // with the feedback string.
                        Intent intent = new Intent(Intent.ACTION_SENDTO,
                                Uri.fromParts("mailto", "support@sample-studio.example", null));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@sample-studio.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.app_name));
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.setting_feedback)));
                        break;
                    }
                    // The version row and any other position fall through with no action.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only the switch itself reports changes, through onCheckedChanged set at bind time; taps on
     * the rest of the row go to a ToggleClickListener built with this holder.
     */
    public class SettingsSwitchViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public SwitchCompat switchView;

        public SettingsSwitchViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.imageView);
            titleView = itemView.findViewById(R.id.titleLabel);
            switchView = itemView.findViewById(R.id.switchView);

            itemView.setOnClickListener(new ToggleClickListener(this));
        }
    }

    public interface OnSettingsClickListener {
    }
}
