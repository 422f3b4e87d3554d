package app.data.entity;

/**
 * Holds one stored record: its text, a timestamp, the paths of a picture and its thumbnail, and
 * three integer codes. The constructor sets every field except id.
 */
public class ScanRecord
{
	public int id;

	public int type;

	public int barcodeType;

	public int color;

	public long timestamp;

	public String picturePath;

	public String text;

	public String thumbPath;

	/**
	 * Argument order differs from field order: barcodeType comes before type here.
	 */
	public ScanRecord(String text, long timestamp, String picturePath, String thumbPath, int barcodeType, int type, int color) {
		this.text = text;
		this.timestamp = timestamp;
		this.picturePath = picturePath;
		this.thumbPath = thumbPath;
		this.type = type;
		this.barcodeType = barcodeType;
		this.color = color;
	}
}
