package teldenex.appstore.wedgit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.PageDataItem;
import com.mx.renrolix.item.SubjectInfoItem;
import com.mx.renrolix.item.VideoAllInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import teldenex.appstore.DetailActivity;
import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.live.DianboPlayerActivity;
import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Tools;
import teldenex.appstore.view.GameAppItemView;
import teldenex.appstore.view.ImageViewRelativeLayout;

/**
 * 主页的一个标签页：一屏宽，放在 MainHorizontalWheelLinearLayout 里。页内的格子获得焦点时焦点框跟随，
 * 按 OK 打开格子的 Intent（放在格子的 tag 里）。最左/最右/最下一排的格子把按键交给主页（切换标签页、
 * 进入底部工具栏）。
 */
public abstract class AbsFragment extends RelativeLayout implements View.OnFocusChangeListener,
		View.OnClickListener {

	protected Context mContext;
	protected Handler mHandler;
	protected GamePageWheelLinearLayout mWheel;
	protected TextView updateNumberText;
	private ImageView hoverImage;
	private View indexView;
	protected View defaultView, firstView, lastView;
	private List<View> tiles = new ArrayList<View>();
	protected View[] bigViews = new View[0], smallViews = new View[0], typeViews = new View[0];
	private List<View> leftViews = new ArrayList<View>();
	private List<View> rightViews = new ArrayList<View>();
	private List<View> downViews = new ArrayList<View>();
	private Map<ImageView, String> images = new LinkedHashMap<ImageView, String>();

	/**
	 * The layout is inflated into this view; wheelId and hoverId must be a
	 * GamePageWheelLinearLayout and an ImageView in it.
	 */
	public AbsFragment(Context context, int layoutId, int wheelId, int hoverId) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(layoutId, this);
		mWheel = (GamePageWheelLinearLayout) findViewById(wheelId);
		hoverImage = (ImageView) findViewById(hoverId);
	}

	/** 把数据填进格子 */
	public abstract void loading();

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/** 标题按下键时进入的格子 */
	public View getDefaultView() {
		return defaultView;
	}

	/** 从左边的标签页切换过来时获得焦点的格子 */
	public View getFirstView() {
		return firstView;
	}

	/** 从右边的标签页切换过来时获得焦点的格子 */
	public View getLastView() {
		return lastView;
	}

	/** 从底部工具栏按上键时回到的格子：最后获得焦点的那个 */
	public View getIndexView() {
		// Before any tile had focus, the default tile.
		return indexView != null ? indexView : defaultView;
	}

	protected void addTile(View tile, boolean left, boolean right, boolean down) {
		// This view becomes the tile's focus and click listener, replacing any set before.
		tile.setFocusable(true);
		tiles.add(tile);
		tile.setOnFocusChangeListener(this);
		tile.setOnClickListener(this);
		if (left) {
			leftViews.add(tile);
		}
		if (right) {
			rightViews.add(tile);
		}
		if (down) {
			downViews.add(tile);
		}
	}

	protected View[] find(int... ids) {
		View[] views = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			views[i] = findViewById(ids[i]);
		}
		return views;
	}

	/** 左边两个大格子、中间小格子、右边一列分类：最下一排进入底部工具栏 */
	protected void initTiles(int[] bigIds, int[] smallIds, int[] typeIds, int smallColumns) {
		bigViews = find(bigIds);
		smallViews = find(smallIds);
		typeViews = find(typeIds);
		for (int i = 0; i < bigViews.length; i++) {
			// Big tiles are the left edge; only the last, lowest one leads down.
			addTile(bigViews[i], true, false, i == bigViews.length - 1);
		}
		for (int i = 0; i < smallViews.length; i++) {
			// Every small tile past the first row leads down, e.g. with 3 columns and 6 tiles,
			// tiles 3 to 5.
			addTile(smallViews[i], false, false, i >= smallColumns);
		}
		for (int i = 0; i < typeViews.length; i++) {
			// The type column is the right edge; only its last tile leads down.
			addTile(typeViews[i], false, true, i == typeViews.length - 1);
		}
		// bigIds and typeIds must not be empty, else these throw.
		defaultView = firstView = bigViews[0];
		lastView = typeViews[0];
	}

	/** 大格子和小格子显示一页的应用，分类格子 types 打开 typeScreen */
	protected void loadTiles(PageDataItem item, Class<?> typeScreen, View[] types) {
		// Fills as many tiles as both the views and the data allow; the rest keep what they had.
		for (int i = 0; i < bigViews.length && i < item.getBigInfoList().size(); i++) {
			setBig((ImageViewRelativeLayout) bigViews[i], item.getBigInfoList().get(i));
		}
		for (int i = 0; i < smallViews.length && i < item.getSmallInfoList().size(); i++) {
			setSmall((GameAppItemView) smallViews[i], item.getSmallInfoList().get(i));
		}
		for (int i = 0; i < types.length && i < item.getTypeInfoList().size(); i++) {
			((TextView) types[i]).setText(item.getTypeInfoList().get(i).getName());
			// The list is passed whole, so i selects this tile's type on the type screen.
			types[i].setTag(types(typeScreen, item.getName(), item.getTypeInfoList(), i));
		}
	}

	protected void setBig(ImageViewRelativeLayout view, ApkInfoItem apk) {
		String image = apk.getVideoUrl();
		// The video picture when there is one, else the icon.
		setImage(view.getInsideImage(), image == null || image.equals("") ? apk.getIconUrl() : image);
		String style = apk.getStyle();
		// Only styles 1, 2 and 11 set a corner; others leave it as it is.
		if (Tools.isNumeric(style) && (style.equals("1") || style.equals("2") || style.equals("11"))) {
			view.setCorner(Integer.parseInt(style));
		}
		view.setTag(detail(apk));
	}

	protected void setSmall(GameAppItemView view, ApkInfoItem apk) {
		view.setText(apk.getName());
		view.setScore(apk.getScore());
		setImage(view.getIconImageView(), apk.getIconUrl());
		view.setTag(detail(apk));
	}

	/** 应用页显示时，其他页的格子不可获得焦点 */
	public void setFocusAble(boolean focusable) {
		for (View v : tiles) {
			v.setFocusable(focusable);
		}
	}

	public void setRightOnkeyKeyListener(OnKeyListener listener) {
		for (View v : rightViews) {
			v.setOnKeyListener(listener);
		}
	}

	public void setLeftOnkeyKeyListener(OnKeyListener listener) {
		for (View v : leftViews) {
			v.setOnKeyListener(listener);
		}
	}

	public void setDownFocus(View view) {
		for (View v : downViews) {
			v.setNextFocusDownId(view.getId());
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			indexView = v;
			// The tile's bounds in this layout's coordinates; the frame overhangs by 12 scaled
			// units on each side, e.g. 200x100 at (50,40) gives margins 38,28 and 224x124.
			Rect rect = new Rect(0, 0, v.getWidth(), v.getHeight());
			offsetDescendantRectToMyCoords(v, rect);
			int border = (int) MeasureUtil.getWidthSize(12);
			RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
			pa.leftMargin = rect.left - border;
			pa.topMargin = rect.top - border;
			pa.width = rect.width() + border * 2;
			pa.height = rect.height() + border * 2;
			hoverImage.setLayoutParams(pa);
			hoverImage.setVisibility(View.VISIBLE);
		} else {
			// Hidden when a tile loses focus; the tile that gains it shows it again.
			hoverImage.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Tiles without an Intent in their tag do nothing on OK.
		if (v.getTag() instanceof Intent) {
			mContext.startActivity((Intent) v.getTag());
		}
	}

	public void dismissHover() {
		hoverImage.setVisibility(View.INVISIBLE);
	}

	/** 回到页首 */
	public void reset() {
		mWheel.reset();
	}

	public void smoothScrollBy(int dx, int dy) {
		mWheel.smoothScrollBy(dx, dy);
	}

	/** 显示格子的图片 */
	protected void setImage(ImageView view, String url) {
		// Keyed by view, so a view loaded again keeps only its latest URL; sendInitMsg reloads
		// from here.
		images.put(view, url);
		BitmapManager.getInstance().loadBitmap(url, view, 0, 0);
	}

	/** 离开这一页时释放图片 */
	public void sendRecycleMsg() {
		for (ImageView view : images.keySet()) {
			// Only the pictures are dropped; the URLs stay for sendInitMsg.
			view.setImageDrawable(null);
		}
	}

	/** 回到这一页时重新显示图片 */
	public void sendInitMsg() {
		for (Map.Entry<ImageView, String> e : images.entrySet()) {
			BitmapManager.getInstance().loadBitmap(e.getValue(), e.getKey(), 0, 0);
		}
	}

	/** 可更新的应用个数 */
	public void resetUpdateNumber() {
		if (updateNumberText != null) {
			// No update list counts as 0, and 0 hides the number.
			int number = TeldenexStoreApplication.updateInfoList == null ? 0
					: TeldenexStoreApplication.updateInfoList.size();
			updateNumberText.setText(String.valueOf(number));
			updateNumberText.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** 有应用安装或卸载了 */
	public void refresh(String pkgName, boolean added) {
		// Only the update count is refreshed here.
		resetUpdateNumber();
	}

	protected Intent intent(Class<?> screen) {
		return new Intent(mContext, screen);
	}

	/** 应用格子：打开它的详情页 */
	protected Intent detail(ApkInfoItem apk) {
		// Same extras, url and pkg, as the detail page opened from OpenApp.
		return intent(DetailActivity.class).putExtra("url", apk.getUrl()).putExtra("pkg", apk.getPackageName());
	}

	/** 专题格子 */
	protected Intent topic(Class<?> screen, SubjectInfoItem subject) {
		return intent(screen).putExtra("infourl", subject.getUrl()).putExtra("name", subject.getName())
				.putExtra("bgurl", subject.getBg());
	}

	/** 影片格子：点播播放 */
	protected Intent play(VideoAllInfo video) {
		return intent(DianboPlayerActivity.class).putExtra("videoUrl", video.url).putExtra("videoName", video.title);
	}

	/** 分类格子：打开分类列表，选中第 select 个分类 */
	protected Intent types(Class<?> screen, String kind, List<SubjectInfoItem> types, int select) {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> urls = new ArrayList<String>();
		for (SubjectInfoItem type : types) {
			names.add(type.getName());
			urls.add(type.getUrl());
		}
		// names and urls are parallel lists in the order of types.
		return intent(screen).putExtra("allkind", kind).putStringArrayListExtra("alltypes", names)
				.putStringArrayListExtra("allurls", urls).putExtra("allselect", select);
	}
}
