/*
 * Tool tab: initTiles registers two big, seven small and four category tiles, and loading() passes
 * the stored item to loadTiles, whose category tiles open AllActivity.
 */
package teldenex.appstore;

import android.content.Context;

import com.mx.renrolix.item.ToolDataItem;
import com.norvovex.R;

import teldenex.appstore.wedgit.AbsFragment;

/**
 * 工具：推荐应用和分类。
 */
public class ToolPage extends AbsFragment {

	private ToolDataItem item;

	public ToolPage(Context context) {
		super(context, R.layout.tool_page, R.id.tool_page_wheel_linear, R.id.tool_page_hover);
		initTiles(new int[] { R.id.tool_linear_big1, R.id.tool_linear_big2 },
				new int[] { R.id.tool_linear_small1, R.id.tool_linear_small2, R.id.tool_linear_small3,
						R.id.tool_linear_small4, R.id.tool_linear_small5, R.id.tool_linear_small6,
						R.id.tool_linear_small7 },
				new int[] { R.id.tool_linear_type1, R.id.tool_linear_type2, R.id.tool_linear_type3,
						R.id.tool_linear_type4 }, 4);
	}

	public void setPageData(ToolDataItem item) {
		this.item = item;
	}

	@Override
	public void loading() {
		// No tile is filled until setPageData has supplied an item.
		if (item != null) {
			loadTiles(item, AllActivity.class, typeViews);
		}
	}
}
