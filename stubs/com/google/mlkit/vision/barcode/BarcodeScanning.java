// Stand-in for ML Kit's BarcodeScanning (com.google.mlkit.vision.barcode): hands out the
// zxing-based scanner. See README, "Stand-ins".
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {

    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }
}
