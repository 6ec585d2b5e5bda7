package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovex.R;

/**
 * The menu's second and third wheels: entries and, where pic is set, the mark of the chosen
 * one (its first child, which the menu's clicks change).
 */
public class AdapterForFunWheel extends AdapterForLiveLinearLayout {
	private String[] names;
	private int selected;
	private boolean pic;

	public AdapterForFunWheel(Context context, String[] names, int width, int height, int selected,
			boolean pic, View.OnKeyListener keyListener) {
		super(context, names.length, width, height, keyListener);
		this.names = names;
		this.selected = selected;
		this.pic = pic;
	}

	@Override
	protected View getItemView(int index) {
		View row = inflate(R.layout.fun_wheel_item);
		((TextView) row.findViewById(R.id.fun_item_text)).setText(names[index]);
		ImageView image = (ImageView) row.findViewById(R.id.fun_item_image);
		if (pic) {
			// Only the row at selected gets the chosen mark; a selected outside the names marks
			// none.
			image.setImageResource(index == selected ? R.drawable.fun_select : R.drawable.fun_noselect);
		} else {
			// GONE, so the text takes the image's place.
			image.setVisibility(View.GONE);
		}
		// The tag is the entry's index, not its wheel position.
		row.setTag(index);
		return row;
	}
}
