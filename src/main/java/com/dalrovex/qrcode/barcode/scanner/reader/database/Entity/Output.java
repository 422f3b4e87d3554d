/*
 * Holds one generated-code record: content text, a timestamp, picture and thumbnail paths, and
 * three integer codes. It has plain getters and setters and does no validation or derivation.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.database.Entity;

public class Output {
    /**
     * The constructor never sets this, so it stays 0 until setId is called.
     */
    private int id;

    private String content, picturePath, thumbPath;

    private long dateTime;

    private int type, barcodeType, color;

    /**
     * The parameter order is not the field order: barcodeType comes fifth and type sixth. Both are
     * int, so swapping the two arguments still compiles and silently stores the values in the
     * wrong fields.
     */
    public Output(String content, long dateTime, String picturePath, String thumbPath, int barcodeType, int type, int color) {
        this.content = content;
        this.dateTime = dateTime;
        this.picturePath = picturePath;
        this.thumbPath = thumbPath;
        this.type = type;
        this.barcodeType = barcodeType;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBarcodeType() {
        return barcodeType;
    }

    public void setBarcodeType(int barcodeType) {
        this.barcodeType = barcodeType;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
