package app.data.entity;

/**
 * One stored scan; its content type and favourite flag are kept as plain integer codes.
 */
public class HistoryEntry
{
	public int id;

	public int favourite;

	public int type;

	/**
	 * Creation time in epoch milliseconds, as set from System.currentTimeMillis() when a scan is
	 * saved.
	 */
	public long timestamp;

	public String text;

	public HistoryEntry(String text, long timestamp, int type, int favourite) {
		this.text = text;
		this.timestamp = timestamp;
		this.type = type;
		this.favourite = favourite;
	}
}
