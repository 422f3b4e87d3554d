/*
 * Decides how many of the three grid columns each generate item takes, from the adapter's view
 * type at that position.
 */
package app.scanner.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

public class GenerateSpanSizeLookup extends GridLayoutManager.SpanSizeLookup
{
	public final GenerateFragment fragment;

	public GenerateSpanSizeLookup(GenerateFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public int getSpanSize(int position)
	{
		// View types 0 and 2 take the whole row
		int viewType = fragment.adapter.getItemViewType(position);
		// Any other view type takes a single column, so three such items fit in one row.
		if (viewType != 0 && viewType != 2)
		{
			return 1;
		}
		return 3;
	}
}
