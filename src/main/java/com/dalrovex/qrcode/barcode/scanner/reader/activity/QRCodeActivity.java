/*
 * Shows a generated code for a given content and type, and lets the user manage a logo image, save
 * the code image to the gallery and share it as a PNG. Input comes either from a shared stream
 * read as contact text or from the "type", "content" and "barcodeType" extras; the extras win when
 * both are present. The bitmap work runs off the main thread, through LoadQrCodeRunnable when an
 * "id" extra exists and RenderQrCodeBitmapTask otherwise, and each receives this activity. Saving
 * and logo actions pass through performAction, which gates them on write storage permission, and
 * resultChanged decides whether the caller gets RESULT_OK on leaving.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.entity.ScanRecord;
import app.qrcode.adapter.ColorAdapter;
import app.qrcode.generate.GalleryPermissionResultListener;
import app.qrcode.generate.ImagePickResultListener;
import app.qrcode.generate.LoadQrCodeRunnable;
import app.qrcode.generate.LogoReselectAction;
import app.qrcode.generate.RenderQrCodeBitmapTask;
import app.qrcode.generate.RequestStoragePermissionClickListener;
import app.qrcode.generate.ResetQrImageClickListener;
import app.qrcode.generate.StoragePermissionResultListener;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.FileUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QRCodeActivity extends AppCompatActivity implements ColorAdapter.ColorListener, View.OnClickListener {

    /**
     * Type 1 hides the logo controls; the value also selects the category icon, title and content
     * text.
     */
    public int type;
    public String content;
    /**
     * Stays 0 unless a "type" extra is present, and is then 0 whenever "barcodeType" is absent.
     */
    public int barcodeType;
    public TextView contentLabel;
    public TextView categoryLabel;
    public ImageView categoryImageView;
    public ConstraintLayout saveWrapper;
    public ConstraintLayout shareWrapper;
    public RecyclerView optionList;
    public ColorAdapter adapter;

    public ImageView qrImageView;
    public ImageView logoImageView;
    public ImageView galleryImageView;

    public int position = 0;

    /**
     * Null until set outside onCreate; while it is null, the share branch of onClick does nothing.
     */
    public Bitmap qrBitmap;
    public Bitmap logoBitmap;
    public ScanRecord barcodeData;
    /**
     * When true, leaving by Up or Back returns RESULT_OK; otherwise the result stays at the
     * default, RESULT_CANCELED.
     */
    public boolean resultChanged;

    /**
     * Both permission launchers request the same permission but deliver the answer to different
     * listeners, so the answer reaches the flow for the action that asked.
     */
    public ActivityResultLauncher<String> logoPermissionLauncher;
    public ActivityResultLauncher<String> savePermissionLauncher;
    public ActivityResultLauncher<Intent> pickImageLauncher;

    @Override
    public boolean onSupportNavigateUp() {
        // Uses the same result rule as onBackPressed, so both ways out report a change.
        if(resultChanged)
            setResult(Activity.RESULT_OK);
        finish();
        return true;
    }

    /**
     * GALLERY_PERMISSION picks or manages a logo, any other value saves the code image; both
     * first need write storage permission.
     */
    public final void performAction(int action) {
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if(!granted) {
            boolean rationaleMustShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // When the system says a rationale should be shown, a dialog explains first, and its
            // allow button carries the same action onward while deny has no listener. Otherwise,
            // the request goes straight to the launcher matching the action.
            if(rationaleMustShow) {
                ContentUtil.showDialog(this, R.string.gallery_permission_title, R.string.gallery_permission_hint, R.string.allow, new RequestStoragePermissionClickListener(this, action), R.string.deny, null, 0, null);
            } else {
                if(action == Constant.GALLERY_PERMISSION)
                    this.logoPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
                else
                    this.savePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
            }

        } else {
            // With permission held, an existing logo gets a reselect or remove dialog, while no
            // logo opens a chooser for any image type.
            if(action == Constant.GALLERY_PERMISSION) {
                if (logoBitmap != null) {
                    ContentUtil.showDialog(this, R.string.logo_title, R.string.logo_hint, R.string.reselect, new LogoReselectAction(this), 0, null, R.string.remove, new ResetQrImageClickListener(this));
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // The chooser has an empty title, and the picked image is returned to
                    // ImagePickResultListener.
                    this.pickImageLauncher.launch(Intent.createChooser(intent, ""), null);
                }
            } else {
                try {
                    // A null path means there is nothing to report, so no toast is shown; an
                    // IOException is only logged.
                    String path = FileUtil.saveToGallery(this, qrBitmap);
                    if(path != null)
                        Toast.makeText(this, path, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Checked before super.onBackPressed, which finishes the activity, so the result is set in
        // time.
        if(resultChanged)
            setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the gallery icon and the logo image lead into the logo flow.
        if (id == R.id.galleryImageView || id == R.id.logoImageView) {
            this.performAction(Constant.GALLERY_PERMISSION);
        } else if (id == R.id.actionWrapper1) {
            this.performAction(Constant.SAVE_PERMISSION);
        } else if (id == R.id.actionWrapper2 && qrBitmap != null) {
            // Reached only once the code has been drawn; a tap before then does nothing.
            Bitmap bitmap = qrBitmap;
            // The image always goes to images/image.png under the app cache and is overwritten on
            // each share.
            File file = new File(getCacheDir(), "images");

            try {
                // An existing directory is fine here; if it cannot be made, opening the stream
                // throws and the catch below ends the share.
                file.mkdirs();
                String fileName = "/image.png";

                FileOutputStream stream = new FileOutputStream(file + fileName);
                // Written as PNG and named so; the MIME type sent comes from the content resolver,
                // which reads it from the name.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.close();
            } catch (IOException e) {
                // Without a written image there is nothing to share.
                e.printStackTrace();
                return;
            }

            // Resolves to the same path the stream wrote: images/image.png under the cache
            // directory.
            file = new File(file, "/image.png");

            // getUriForFile throws IllegalArgumentException if this authority or the cache images
            // directory is not declared for the provider in the manifest, so both must stay in
            // step with this call.
            Uri uri = FileProvider.getUriForFile(this, "com.dalrovex.qrcode.barcode.scanner.reader.fileprovider",
                    file);

            if (uri != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);

                // Lets the app picked in the chooser read the content URI without needing its own
                // storage access.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, getContentResolver().getType(uri));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Choose an app"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(PreferenceHelper.isDarkModeOn(this) ? R.style.Theme_QRReader_Night : R.style.Theme_QRReader);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        // A shared stream (a vCard) is read as UTF-8 text. One that cannot be read gives no text:
        // the user is told and the screen closes.
        if (this.getIntent().getExtras() != null && this.getIntent().getExtras().get(Intent.EXTRA_STREAM) != null) {
            Uri uri = (Uri) this.getIntent().getExtras().get(Intent.EXTRA_STREAM);
            this.content = ContentUtil.getContactFromURI(this, uri);
            // Stream input is marked as type 4, but a "type" extra checked next replaces both type
            // and content.
            this.type = 4;
            if (this.content.isEmpty()) {
                Toast.makeText(this, R.string.contact_error, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }

        // Runs after the stream branch, so explicit extras take precedence when both are given.
        if (this.getIntent().hasExtra("type")) {
            // The default of 2 is used only when the "type" extra exists but is not an int.
            this.type = this.getIntent().getIntExtra("type", 2);
            this.content = this.getIntent().getStringExtra("content");
            this.barcodeType = this.getIntent().getIntExtra("barcodeType", 0);
        }

        // The same bar styling as the generator screens: light-icon flags need API 23 for the
        // status bar and API 26 for the navigation bar, and 0 clears them in dark mode.
        boolean isNightMode = PreferenceHelper.isDarkModeOn(this);
        // Android 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 8.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().getDecorView().setSystemUiVisibility(isNightMode ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                getWindow().setNavigationBarColor(Color.parseColor(isNightMode ? "#181818" : "#F8F8F8"));
            } else {
                getWindow().getDecorView().setSystemUiVisibility(isNightMode ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            getWindow().setStatusBarColor(Color.parseColor(isNightMode ? "#202020" : "#FFFFFF"));
        }

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (this.getSupportActionBar() != null)
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.contentLabel = this.findViewById(R.id.contentLabel);
        this.categoryLabel = this.findViewById(R.id.categoryLabel);
        this.optionList = this.findViewById(R.id.recyclerView);
        this.qrImageView = this.findViewById(R.id.imageView);
        this.logoImageView = this.findViewById(R.id.logoImageView);
        this.galleryImageView = this.findViewById(R.id.galleryImageView);
        this.categoryImageView = this.findViewById(R.id.categoryImageView);
        this.saveWrapper = this.findViewById(R.id.actionWrapper1);
        this.shareWrapper = this.findViewById(R.id.actionWrapper2);


        // Type 1 hides both logo entry points, so the logo flow cannot be started from them, even
        // though their click listeners are still set below.
        if (this.type == 1) {
            this.logoImageView.setVisibility(View.GONE);
            this.galleryImageView.setVisibility(View.GONE);
        }
        this.adapter = new ColorAdapter(this);
        // The adapter reports back through this field rather than through a constructor argument.
        this.adapter.listener = this;
        this.optionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.optionList.setAdapter(this.adapter);
        this.galleryImageView.setOnClickListener(this);
        this.logoImageView.setOnClickListener(this);
        this.shareWrapper.setOnClickListener(this);
        this.saveWrapper.setOnClickListener(this);

        // The icon, title and text all derive from the type and content settled above, so these
        // calls must come after that logic.
        this.categoryImageView.setImageResource(ContentUtil.getScanImage(this.type));
        this.categoryLabel.setText(ContentUtil.getScanTitle(this.type));
        this.contentLabel.setText(ContentUtil.getScanInfo(getApplicationContext(), this.content, this.type));

        // Each branch runs one task on a new single-thread executor. Calling shutdown right away
        // lets that task finish but accepts no more, so the thread ends with the task. Because the
        // work is off the main thread, qrBitmap is not ready when onCreate returns.
        if (this.getIntent().hasExtra("id")) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new LoadQrCodeRunnable(this));
            executor.shutdown();
        } else {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new RenderQrCodeBitmapTask(this));
            executor.shutdown();
        }

        // Registered last but still within onCreate, which the Activity Result API requires before
        // the activity starts.
        this.logoPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new GalleryPermissionResultListener(this));
        this.savePermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new StoragePermissionResultListener(this));
        this.pickImageLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ImagePickResultListener(this));
    }
}
