package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.mx.renrolix.item.VideoSearchBean;
import com.mx.renrolix.item.VideoSearchItem;
import com.norvovex.R;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.view.VideoSearchRelativeLayout;

/**
 * Outer adapter for the video search's horizontal wheel: pages of one row of six videos (poster
 * and name), as many pages as the results fill.
 */
public class AdapterForSearchVideoLinearLayout extends AdapterForFilmLinearLayout {

	public AdapterForSearchVideoLinearLayout(Context context, VideoSearchBean bean, View.OnFocusChangeListener cl,
			AdapterView.OnItemSelectedListener sl, AdapterView.OnItemClickListener click, View.OnKeyListener mkey) {
		// The superclass gets no list; itemList and every size are set right after it.
		super(context, null, cl, sl, click, mkey, 0);
		itemList = bean.getSourceItemList();
		// pageNumber equals columns, so each page is a single row; six tiles of 283 take 1698 of
		// the 1700 page width.
		pageNumber = 6;
		columns = 6;
		pageWidth = 1700;
		pageHeight = 420;
		itemWidth = 283;
		itemHeight = 400;
		itemLayout = R.layout.search_video_item;
	}

	@Override
	public int getCount() {
		// ceiling: 7 videos on pages of 6 give 2 pages
		return (itemList.size() + pageNumber - 1) / pageNumber;
	}

	@Override
	protected void showItem(Object item, View tile) {
		// Each tile must be a VideoSearchRelativeLayout; its title and poster are set through it.
		VideoSearchItem video = (VideoSearchItem) item;
		((VideoSearchRelativeLayout) tile).setText(video.getTitle());
		BitmapManager.getInstance().loadBitmap(video.getImage(), ((VideoSearchRelativeLayout) tile).getInsideImage(), 0, 0);
	}
}
