package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The player's notice line: the text runs in from the right edge and out at the left once,
 * then message 71 goes to the handler (the player hides the line and shows the next notice
 * later).
 */
public class AutoScrollTextView extends TextView {
	private static final float STEP = 2f;
	private Handler handler;
	private String text = "";
	private float textLength = 0f;
	private float viewWidth = 0f;
	private float step = 0f;
	private boolean isStarting = false;

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Sets the text; the line is as wide as the screen. */
	public void initScrollTextView(WindowManager windowManager, String text) {
		this.text = text;
		textLength = getPaint().measureText(text);
		viewWidth = windowManager.getDefaultDisplay().getWidth();
		// Step 0 starts the text again just past the right edge.
		step = 0f;
	}

	public void starScroll() {
		isStarting = true;
		invalidate();
	}

	public void stopScroll() {
		isStarting = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		// This baseline centres the text vertically. With a height of 40, ascent -30 and descent
		// 8, y = 20 + 11 = 31.
		float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
		// x falls from viewWidth to -textLength as step grows.
		canvas.drawText(text, viewWidth - step, y, paint);
		if (!isStarting) {
			return;
		}
		step += STEP;
		// The run ends once the text has left the left edge. With a width of 1920 and text 400
		// wide, that takes 1161 frames of 2.
		if (step > viewWidth + textLength) {
			isStarting = false;
			// setHandler must be called before starScroll, because the end of every run sends to
			// the handler.
			handler.sendEmptyMessage(71);
			return;
		}
		invalidate();
	}
}
