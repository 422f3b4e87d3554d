package app.data.entity;

/**
 * One stored scan or generated code; format and type are kept as plain integer codes.
 */
public class HistoryEntry
{
	public int id;

	public int type;

	public int format;

	/**
	 * Creation time in epoch milliseconds, as set from System.currentTimeMillis() when a scan is
	 * saved.
	 */
	public long timestamp;

	public String text;

	public HistoryEntry(String text, long timestamp, int format, int type) {
		this.text = text;
		this.timestamp = timestamp;
		this.format = format;
		this.type = type;
	}
}
