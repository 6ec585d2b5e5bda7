package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.mx.renrolix.item.ApkInfoItem;

import java.util.List;

/**
 * Pages of the search results row: six apps a page (two rows of three), pages side by side
 * 1700 design pixels apart.
 */
public class AdapterForHorizontalLinearLayout extends AdapterForPageLinearLayout {

	public AdapterForHorizontalLinearLayout(Context context, List<ApkInfoItem> upto,
			View.OnFocusChangeListener cl, AdapterView.OnItemSelectedListener sl,
			AdapterView.OnItemClickListener click, View.OnKeyListener mkey) {
		super(context, upto, cl, sl, click, mkey);
		// Six apps a page; spacing comes to (1700 − 3 × 540) / 2 = 40 across and (500 − 2 × 240) /
		// 1 = 20 down, in design pixels.
		gridLines = 2;
		gridColumns = 3;
		pageWidth = 1700;
		pageHeight = 500;
		cellWidth = 540;
		cellHeight = 240;
	}
}
