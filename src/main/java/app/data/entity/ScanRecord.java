package app.data.entity;

/**
 * A record shown by the generate screen; only the first record in the observed list is used there.
 */
public class ScanRecord
{
	public int id;

	public int format;

	public int mode;

	public int flags;

	public long timestamp;

	public String contents;

	public String text;

	public String label;

	/**
	 * Argument order differs from field order: mode comes before format here.
	 */
	public ScanRecord(String text, long timestamp, String contents, String label, int mode, int format, int flags) {
		this.text = text;
		this.timestamp = timestamp;
		this.contents = contents;
		this.label = label;
		this.format = format;
		this.mode = mode;
		this.flags = flags;
	}
}
