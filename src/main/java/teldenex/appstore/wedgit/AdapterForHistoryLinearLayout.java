package teldenex.appstore.wedgit;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mx.renrolix.item.VideoAllInfo;
import com.norvovex.R;

import java.util.ArrayList;

/**
 * Outer adapter for the watch history's vertical wheel: pages of two rows of six videos
 * (picture and name), as many pages as the history fills.
 */
public class AdapterForHistoryLinearLayout extends AdapterForFilmLinearLayout {

	public AdapterForHistoryLinearLayout(Context context, ArrayList<VideoAllInfo> infos,
			View.OnFocusChangeListener cl, AdapterView.OnItemSelectedListener sl,
			AdapterView.OnItemClickListener click, View.OnKeyListener mkey) {
		// No list yet and no page total: itemList is set just below, and getCount is overridden,
		// so allPage goes unused.
		super(context, null, cl, sl, click, mkey, 0);
		itemList = infos;
		pageNumber = 12;
		// Six columns of 300 make the 1800 page width.
		columns = 6;
		itemWidth = 300;
		itemHeight = 375;
	}

	/** The history read again; the caller then calls notifyDataSetChanged. */
	public void resetAdapter(ArrayList<VideoAllInfo> infos) {
		// Held as given, not copied; infos must not be null, since getCount reads its size.
		itemList = infos;
	}

	@Override
	public int getCount() {
		// Rounds up: 13 videos give (13 + 11) / 12 = 2 pages, an empty history none.
		return (itemList.size() + pageNumber - 1) / pageNumber;
	}

	@Override
	protected void showItem(Object item, View tile) {
		VideoAllInfo info = (VideoAllInfo) item;
		((TextView) tile.findViewById(R.id.film_grid_item_name_text)).setText(info.title);
		((SimpleDraweeView) tile.findViewById(R.id.film_grid_item_inside_image)).setImageURI(Uri.parse(info.image));
	}
}
