package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.mx.renrolix.item.VideoSearchBean;

/**
 * Outer adapter for a video category's vertical wheel: pages of two rows of six videos. allPage
 * counts the category's pages, also those whose videos are still to be loaded.
 */
public class AdapterForAllFilmLinearLayout extends AdapterForSearchVideoLinearLayout {

	/**
	 * Pages the category holds in all, loaded or not; getCount returns it, so the wheel has room
	 * for pages still to come.
	 */
	private int allPage;

	public AdapterForAllFilmLinearLayout(Context context, VideoSearchBean bean, View.OnFocusChangeListener cl,
			AdapterView.OnItemSelectedListener sl, AdapterView.OnItemClickListener click, View.OnKeyListener mkey,
			int allPage) {
		super(context, bean, cl, sl, click, mkey);
		this.allPage = allPage;
		// Twelve a page in six columns: 6 × 300 = 1800, the page width, and 2 × 375 = 750 fits in
		// the 760 height.
		pageNumber = 12;
		pageWidth = 1800;
		pageHeight = 760;
		itemWidth = 300;
		itemHeight = 375;
	}

	@Override
	public int getCount() {
		return allPage;
	}
}
