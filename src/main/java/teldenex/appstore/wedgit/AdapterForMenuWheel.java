/*
 * Builds icon-and-name rows for the menu's first wheel on the base wheel adapter.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovex.R;

/**
 * The menu's first wheel: each entry with its icon.
 */
public class AdapterForMenuWheel extends AdapterForLiveLinearLayout {
	private String[] names;
	/**
	 * Parallel to names: icons[i] is the icon of names[i], so it needs at least as many entries.
	 */
	private int[] icons;

	public AdapterForMenuWheel(Context context, String[] names, int width, int height, int[] icons,
			View.OnKeyListener keyListener) {
		super(context, names.length, width, height, keyListener);
		this.names = names;
		this.icons = icons;
	}

	@Override
	protected View getItemView(int index) {
		View row = inflate(R.layout.menu_wheel_item);
		((TextView) row.findViewById(R.id.menu_item_text)).setText(names[index]);
		((ImageView) row.findViewById(R.id.menu_item_image)).setImageResource(icons[index]);
		// The tag is the item index; empty padding rows carry -1.
		row.setTag(index);
		return row;
	}
}
