/*
 * Shows a QR code for a piece of text and lets the user recolour it, add a square logo from an
 * image picker, share it, save it to the gallery, or store it as a history entry. onCreate takes
 * the text from an incoming stream, from "type"/"content" extras, or from a stored entry named by
 * the "id" extra. It then draws or loads the bitmap on a worker thread and posts it back to the UI
 * thread. The fields content, colorIndex, logoBitmap and qrBitmap are shared state: every redraw
 * passes the current three to BitmapUtil.generateQRCode and replaces qrBitmap. Billing callbacks
 * decide through updateAds whether an interstitial is loaded, and it is shown only after an
 * existing entry is updated.
 */
package com.dalrovex.qrcode.barcode.scanner.reader;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalrovex.qrcode.barcode.scanner.reader.adapter.ColorAdapter;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BillingUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BitmapUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.FileUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ResourceUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.data.entity.ScanRecord;

/**
 * Serves as the click listener for the four tappable views, as the colour list's item listener,
 * and as the billing listener whose callbacks refresh ad state.
 */
public class QRCode extends AppCompatActivity implements View.OnClickListener, ColorAdapter.ColorListener, BillingUtil.BillingListener {
    private InterstitialAd interstitialAd;
    BillingUtil billingHelper;
    /**
     * Set once a load has started so that repeated billing callbacks don't create a new
     * interstitial; only onCreate resets it to false.
     */
    boolean adLoading;


    TextView contentTitleLabel, contentLabel, saveLabel;
    RecyclerView recyclerView;
    ImageView qrImageView, logoImageView, saveImageView;

    Button shareButton;
    ColorAdapter colorAdapter;

    /**
     * type selects the title and info text through ContentUtil; colorIndex indexes
     * Constant.QR_COLORS and is stored with the entry as its color.
     */
    int type, colorIndex = 0;
    String content;
    Bitmap logoBitmap, qrBitmap;

    /**
     * Non-null only when the screen opened an existing entry by id; on save it decides whether
     * that row is updated or a new row is inserted.
     */
    ScanRecord scanEntity;

    /**
     * Reached from every billing callback that can change premium status. A premium value of 1
     * drops the interstitial, so the save path never shows one; any other value asks loadAd, which
     * starts at most one load per activity instance.
     */
    private void updateAds(){
        // premium status 1: no ads
        if (PreferenceHelper.isPremium(QRCode.this) == 1) {
            interstitialAd = null;
        } else loadAd();
    }
    private void loadAd() {
        // Start loading ads here...
        if(!adLoading){
            adLoading = true;
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1").addTestDevice("YOUR_TEST_DEVICE_ID_2").build());
        }
    }

    /**
     * With a logo already set, a dialog offers to reselect or remove it; with none, the picker
     * opens directly. Both picker paths use request code 2, the code onActivityResult matches.
     */
    private void pickLogo(){
        if (logoBitmap != null) {
            ContentUtil.showDialog(QRCode.this, R.string.logo_title, R.string.logo_hint, R.string.reselect, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, ""), 2);
                }
            }, 0, null, R.string.remove, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removing redraws the code with a null logo in the current colour and puts
                    // the placeholder icon back.
                    logoBitmap = null;
                    qrBitmap = BitmapUtil.generateQRCode(content, Color.parseColor(Constant.QR_COLORS[colorIndex]), logoBitmap);
                    qrImageView.setImageBitmap(qrBitmap);
                    logoImageView.setImageResource(R.drawable.gallery);
                }
            });
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, ""), 2);
        }
    }

    /**
     * Runs the action named by requestCode only while write-storage permission is held. Without
     * it, a rationale dialog or a direct request is shown, and the same code comes back through
     * onRequestPermissionsResult, which calls this method again on a grant.
     */
    private void handleStorageAction(final int requestCode){
        if(ContextCompat.checkSelfPermission(QRCode.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            if(ActivityCompat.shouldShowRequestPermissionRationale(QRCode.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                ContentUtil.showDialog(this, R.string.gallery_permission_title, R. string.gallery_permission_hint, R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(QRCode.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    }
                }, R.string.deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, 0, null);
            else
                ActivityCompat.requestPermissions(QRCode.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        } else {
            // GALLERY_PERMISSION means picking a logo and SAVE_PERMISSION saving to the gallery. The
            // same code is passed through the permission request, so a grant resumes the intended
            // action.
            if(requestCode == Constant.GALLERY_PERMISSION){
                pickLogo();
            } else {
                try{
                    // A non-null result is shown as a toast; an IOException is only logged, so the
                    // user sees no message in that case.
                    String result = FileUtil.saveToGallery(QRCode.this, qrBitmap);
                    if(result != null)
                        Toast.makeText(QRCode.this, result, Toast.LENGTH_SHORT).show();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The billing client is ready, so premium status can now decide whether an ad is loaded.
     */
    @Override
    public void onLoaded() {
        updateAds();
    }

    @Override
    public void onSkuLoaded() {

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 2, the logo picker, is handled; a cancelled
        // pick leaves the current logo unchanged.
        if(resultCode == RESULT_OK){
            if(requestCode == 2){
                try {
                    // The picked image is read at 500 by 500 and cropped to a square before it
                    // becomes the logo, and the code is then redrawn with it in the current
                    // colour. Any exception is logged and the previous logo stays.
                    Bitmap bitmap = BitmapUtil.getBitmapFromResource(QRCode.this, data, 500, 500);
                    if(bitmap != null){
                        logoBitmap = BitmapUtil.cropToSquare(bitmap);
                        logoImageView.setImageBitmap(logoBitmap);
                        qrBitmap = BitmapUtil.generateQRCode(content, Color.parseColor(Constant.QR_COLORS[colorIndex]), logoBitmap);
                        qrImageView.setImageBitmap(qrBitmap);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.logoImageView:
                handleStorageAction(Constant.GALLERY_PERMISSION);
                break;
            case R.id.shareButton:
                // Nothing is shared until the code has been drawn.
                if (qrBitmap == null)
                    break;
                // The bitmap is written to the cache and exposed through a FileProvider content
                // URI; the read-grant flag lets the receiving app open it.
                Uri uri = FileProvider.getUriForFile(this, "com.dalrovex.qrcode.barcode.scanner.reader.fileprovider", FileUtil.saveToCache(QRCode.this, qrBitmap));
                if(uri != null){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri,getContentResolver().getType(uri));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "Choose an app"));
                }
                break;
            case R.id.saveLabel:
                // An opened entry is updated in place. New files are written first, then the old
                // picture and logo files are deleted and the row is pointed at the new paths. With
                // no logo the stored logo path is empty, which onCreate reads as "no logo".
                if(scanEntity != null) {
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            String logoPath = logoBitmap != null ? FileUtil.saveToInternalStorage(getApplicationContext(), logoBitmap) : "";
                            String qrPath = FileUtil.saveToInternalStorage(getApplicationContext(), qrBitmap);
                            FileUtil.deleteFile(scanEntity.picturePath);
                            FileUtil.deleteFile(scanEntity.thumbPath);
                            scanEntity.picturePath = qrPath;
                            scanEntity.thumbPath = logoPath;
                            scanEntity.color = colorIndex;
                            AppDatabaseObject.getInstance(getApplicationContext()).outputDao().update(scanEntity);

                            // Views and the result must be handled on the main thread. RESULT_OK
                            // goes to the caller, and a loaded interstitial is shown as the screen
                            // closes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();

                                    if(interstitialAd!=null && interstitialAd.isLoaded())
                                        interstitialAd.show();
                                }
                            });
                        }
                    });
                    // shutdown lets the queued task finish and then ends the thread; each save
                    // creates its own single-thread executor.
                    executor.shutdown();
                } else {
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            String logoPath = logoBitmap != null ? FileUtil.saveToInternalStorage(getApplicationContext(), logoBitmap) : "";
                            String qrPath = FileUtil.saveToInternalStorage(getApplicationContext(), qrBitmap);

                            // The new row holds the text, the current time, both paths,
                            // Constant.BARCODE_NONE, the type and the colour index.
                            AppDatabaseObject.getInstance(getApplicationContext()).outputDao().insert(new ScanRecord(content, System.currentTimeMillis(), qrPath, logoPath, Constant.BARCODE_NONE, type, colorIndex));

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    });
                    executor.shutdown();
                }
                break;
            case R.id.saveImageView:
                handleStorageAction(Constant.SAVE_PERMISSION);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Content shared into the activity via EXTRA_STREAM is treated as type 4, and its content
        // is the text read from it. One that cannot be read gives no text: the user is told and
        // the screen closes.
        if(getIntent().getExtras() != null && getIntent().getExtras().get(Intent.EXTRA_STREAM) != null){
            content = ContentUtil.getContactFromURI(QRCode.this, (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM));
            type = 4;
            if(content.isEmpty()){
                Toast.makeText(this, R.string.contact_error, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }

        // Explicit "type" and "content" extras are read after the stream check, so they take
        // precedence over a shared stream when both are present.
        if(getIntent().hasExtra("type")){
            type = getIntent().getIntExtra("type", 2);
            content = getIntent().getStringExtra("content");
        }

        // With an "id" extra the stored entry is loaded off the main thread, and its saved bitmaps
        // are shown instead of a newly generated code. The posted runnable runs only after
        // onCreate returns, so the views and colorAdapter bound further down are ready by then.
        if(getIntent().hasExtra("id")){
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    AppDatabaseObject database = AppDatabaseObject.getInstance(getApplicationContext());
                    // A missing id falls back to 0; a lookup that finds no row leaves scanEntity
                    // null and closes the screen.
                    scanEntity = database.outputDao().getById(getIntent().getIntExtra("id", 0));
                    // An empty logo path means the entry was saved without a logo, so decoding is
                    // attempted only for a non-empty path. An entry that is gone is left to the
                    // check below.
                    if(scanEntity != null) {
                        if(scanEntity.thumbPath.length() > 0) logoBitmap = BitmapUtil.getBitmapFromFile(scanEntity.thumbPath);
                        qrBitmap = BitmapUtil.getBitmapFromFile(scanEntity.picturePath);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(scanEntity == null)
                                finish();
                            else {
                                // Restoring the stored colour index also restores the list
                                // selection, so later redraws keep the saved colour.
                                colorIndex = scanEntity.color;

                                if(logoBitmap != null)
                                    logoImageView.setImageBitmap(logoBitmap);
                                colorAdapter.setSelected(colorIndex);

                                qrImageView.setImageBitmap(qrBitmap);
                            }

                        }
                    });
                }
            });
            executor.shutdown();
        } else {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The first draw uses colour 0 with no logo, because nothing can have set
                    // either before this runs.
                    qrBitmap = BitmapUtil.generateQRCode(content, Color.parseColor(Constant.QR_COLORS[colorIndex]), logoBitmap);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrImageView.setImageBitmap(qrBitmap);
                        }
                    });
                }
            });
            executor.shutdown();
        }

        // The adapter must exist before the runnables posted above call setSelected on it.
        colorAdapter = new ColorAdapter(QRCode.this);
        colorAdapter.setListener(this);

        contentTitleLabel = (TextView) findViewById(R.id.contentTitleLabel);
        contentLabel = (TextView) findViewById(R.id.contentLabel);
        saveLabel = (TextView) findViewById(R.id.saveLabel);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        qrImageView = (ImageView) findViewById(R.id.imageView);
        logoImageView = (ImageView) findViewById(R.id.logoImageView);
        shareButton = (Button) findViewById(R.id.shareButton);
        saveImageView = (ImageView) findViewById(R.id.saveImageView);
        recyclerView.setLayoutManager(new LinearLayoutManager(QRCode.this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(colorAdapter);

        saveLabel.setTextColor(ResourceUtil.getColor(this, R.attr.colorAccent));
        shareButton.setBackgroundResource(R.drawable.background_button);

        logoImageView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        saveLabel.setOnClickListener(this);
        saveImageView.setOnClickListener(this);

        // The title and info text depend on type and content as resolved above; when an entry is
        // loaded by id they come from the extras, not from the row.
        contentTitleLabel.setText(ContentUtil.getScanTitle(type));
        contentLabel.setText(ContentUtil.getScanInfo(getApplicationContext(), content, type));

        // Billing setup comes last; once the client is ready, onLoaded leads to updateAds.
        adLoading = false;
        billingHelper = new BillingUtil(this);
        billingHelper.setListener(this);
        billingHelper.setUpBillingClient();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // A grant repeats the requested action with the same code. After a denial for which the
        // system offers no rationale, a dialog can open this app's details page in Settings.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            handleStorageAction(requestCode);
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ContentUtil.showDialog(this, R.string.gallery_permission_title, R.string.gallery_permission_rational_hint, R.string.app_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }, R.string.not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                    }
                }, 0, null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume registers this listener again and queries purchases, so the billing
        // callbacks can refresh ad state whenever the screen returns.
        billingHelper.setListener(this);
        billingHelper.queryPurchases();
    }

    public void onPurchasesRestored() {
        updateAds();
    }

    @Override
    public void onPurchasedSucceed() {
        Toast.makeText(this, R.string.premium_subscribed, Toast.LENGTH_LONG).show();
        updateAds();
    }

    @Override
    public void onPurchasedPending() {
        Toast.makeText(this, R.string.premium_pending, Toast.LENGTH_LONG).show();
        // A pending purchase also calls updateAds; the premium flag it reads decides whether ads
        // still load.
        updateAds();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes Constant.QR_COLORS, the same list used for every generation in
        // this class.
        colorIndex = position;
        colorAdapter.setSelected(position);
        // Unlike the first draw, this redraw runs on the main thread and keeps the current logo.
        qrBitmap = BitmapUtil.generateQRCode(content, Color.parseColor(Constant.QR_COLORS[colorIndex]), logoBitmap);
        qrImageView.setImageBitmap(qrBitmap);
    }
}
