/*
 * Draws a twelve-cell ring on a translucent SurfaceView and runs a highlight spin that stops on a
 * chosen cell. run loops on its own thread while isGame is true: it locks the canvas, then onDraws
 * paints the cell backgrounds, the moving trail from gameRunaround, the final selection, optional
 * per-cell overlays and a fixed picture. The spin speeds up from a one-cell to a four-cell trail,
 * circles until a stop position derived from unit, slows back to one cell, then clears the flags
 * and sends message 13 to activityHandler. Callers set the bitmaps, handler and position first,
 * then set isRunning and start the loop.
 */
package teldenex.appstore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norvovex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import teldenex.appstore.util.MeasureUtil;

@SuppressLint("ShowToast")
public class GameView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
	/**
	 * Cell count of the ring; every position is reduced modulo this value before indexing
	 * dialItems.
	 */
	private static final int TOTAL = 12;
	private Canvas mCanvas = null;
	private SurfaceHolder holder = null;
	/**
	 * isGame keeps the draw loop alive, isRunning marks an animating spin, and isOver marks the
	 * slowing phase. All three are public and are changed both by callers and by the draw thread.
	 */
	public boolean isGame = true;
	public boolean isRunning = false;
	public boolean isOver = false;
	private ArrayList<HashMap<String, Object>> gameBitmaps;
	public List<DialItem> dialItems = null;
	/**
	 * Length of the highlight trail, from 1 to 4 cells.
	 */
	private int count = 1;
	/**
	 * Head of the trail. It grows past TOTAL during a spin and is only reduced modulo TOTAL when
	 * picking a cell.
	 */
	private int currPosition = 0;
	/**
	 * Target cell set by setPosition; for unit 1 to 12 the spin ends on cell index unit - 1.
	 */
	private int unit;
	/**
	 * Raw final head position of the last spin, kept so onDraws can go on drawing the result after
	 * the spin ends.
	 */
	private int lastPosition = 0;
	Bitmap houzi;
	Bitmap select;

	/**
	 * A message with what 1 starts another draw-loop thread on this view.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				new Thread(GameView.this).start();
			}
		};
	};

	public class DialItem {
		public Bitmap bitmap_bg;
		public Bitmap bitmap_value;
		public int bottom_x;
		public int bottom_y;
		public int top_x;
		public int top_y;
	}

	public GameView(Context context) {
		super(context);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		dialItems = getDialItem();
		getFgBitmap();
		// If the surface is recreated while a spin is still marked running, the loop stopped by
		// surfaceDestroyed is restarted so the spin continues.
		if (isRunning && !isGame) {
			isGame = true;
			new Thread(this).start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("haha", "抽奖结束了。。。。");
		// Ends the draw loop so no thread keeps locking a surface that is gone.
		isGame = false;
	}

	/**
	 * Paints a single frame on a new thread without starting the loop.
	 */
	public void drawGameView() {
		new Thread() {
			public void run() {
				try {
					mCanvas = holder.lockCanvas();
					if (mCanvas != null) {
						onDraws(mCanvas);
					}
					Thread.sleep(1);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (mCanvas != null) {
						holder.unlockCanvasAndPost(mCanvas);// 必须的，否则屏幕上看不到绘制的内容
					}
				}
			}
		}.start();
	}

	/**
	 * The loop exits at once unless isGame is true, and a finished spin sets it to false, so it
	 * must be set true again before a new spin.
	 */
	public void drawGameRun() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		while (isGame) {
			try {
				mCanvas = holder.lockCanvas();
				if (mCanvas != null) {
					onDraws(mCanvas);
				}
				Thread.sleep(1);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCanvas != null) {
					holder.unlockCanvasAndPost(mCanvas);// 必须的，否则屏幕上看不到绘制的内容
				}
			}
		}
	}

	/**
	 * Design sizes converted with the width factor on both axes, so the ring keeps its
	 * proportions.
	 */
	private int itemWidth = (int) MeasureUtil.getWidthSize(237);;
	private int itemHeight = (int) MeasureUtil.getWidthSize(200);
	private int offsetX = (int) MeasureUtil.getWidthSize(152);;
	private int offsetY = (int) MeasureUtil.getWidthSize(160);
	private Handler activityHandler = null;

	private void onDraws(Canvas canvas) throws InterruptedException {
		if (dialItems != null) {
			for (int i = 0; i < dialItems.size(); i++) {
				canvas.drawBitmap(dialItems.get(i).bitmap_bg, null, (new Rect(
						dialItems.get(i).top_x, dialItems.get(i).top_y,
						dialItems.get(i).bottom_x, dialItems.get(i).bottom_y)),
						null);
			}

			gameRunaround(canvas);

			// Draws the result highlight only after a spin has finished. lastPosition is 47 + unit
			// when a spin ends, so it is 0 only before the first spin for any positive unit.
			if (!isRunning && lastPosition != 0) {
				canvas.drawBitmap(getFgBitmap(), null, (new Rect(
						dialItems.get(lastPosition % TOTAL).top_x,
						dialItems.get(lastPosition % TOTAL).top_y,
						dialItems.get(lastPosition % TOTAL).bottom_x,
						dialItems.get(lastPosition % TOTAL).bottom_y)), null);
			}

			// Overlays are drawn only when exactly TOTAL maps are set, each holding a Bitmap under
			// "imgbitmap". They come after the highlight, so they appear on top of it.
			if (gameBitmaps != null && gameBitmaps.size() == TOTAL) {
				for (int i = 0; i < dialItems.size(); i++) {
					Bitmap bitmap = (Bitmap) gameBitmaps.get(i).get("imgbitmap");
					canvas.drawBitmap(bitmap, null, (new Rect(
							dialItems.get(i).top_x, dialItems.get(i).top_y,
							dialItems.get(i).bottom_x, dialItems.get(i).bottom_y)),
							null);
				}
			}
			canvas.drawBitmap(houzi, null, (
					new Rect((int) MeasureUtil.getWidthSize(10),
							(int) MeasureUtil.getWidthSize(35),
							(int) MeasureUtil.getWidthSize(237), 
							(int) MeasureUtil.getWidthSize(357))), null);

		}
	}

	/**
	 * Each call draws one frame and then sleeps to set the pace: 150 ms while the trail grows, 30
	 * ms at full length, and 150 ms while it shrinks.
	 */
	private void gameRunaround(Canvas canvas) throws InterruptedException {
		if (isRunning) {
			if (isOver) {

				// Final frame: it stores the end position, clears the flags so the loop stops, and
				// resets currPosition for the next spin.
				if (count == 1 && isOver && isRunning) {
					Log.w("heihei", "最后一步=====================" + currPosition);
					lastPosition = currPosition;
					isGame = false;
					isRunning = false;
					isOver = false;
					currPosition = 0;
					// activityHandler must be set through setHandler before a spin reaches this
					// step.
					activityHandler.sendEmptyMessage(13);
					Thread.sleep(300);
					return;
				} else {
					// Slowing phase: each frame shortens the trail by one and moves the head one
					// cell until count reaches 1.
					Thread.sleep(150);
					if (count > 1) {
						count--;
						currPosition++;
					}
				}
			}

			canvas.save();
			if (count == 1) {
				canvas.drawBitmap(getFgBitmap(), null, (new Rect(
						dialItems.get(currPosition % TOTAL).top_x,
						dialItems.get(currPosition % TOTAL).top_y,
						dialItems.get(currPosition % TOTAL).bottom_x,
						dialItems.get(currPosition % TOTAL).bottom_y)), null);
			}
			if (count == 2) {
				canvas.drawBitmap(getFgBitmap(), null, (new Rect(
						dialItems.get(currPosition % TOTAL).top_x,
						dialItems.get(currPosition % TOTAL).top_y,
						dialItems.get(currPosition % TOTAL).bottom_x,
						dialItems.get(currPosition % TOTAL).bottom_y)), null);
				canvas.drawBitmap(getFgBitmap(), null, (new Rect(
						dialItems.get((currPosition - 1) % TOTAL).top_x,
						dialItems.get((currPosition - 1) % TOTAL).top_y,
						dialItems.get((currPosition - 1) % TOTAL).bottom_x,
						dialItems.get((currPosition - 1) % TOTAL).bottom_y)),
						null);

			}
			if (count == 3) {
				canvas.drawBitmap(getFgBitmap(), null, (new Rect(
						dialItems.get(currPosition % TOTAL).top_x,
						dialItems.get(currPosition % TOTAL).top_y,
						dialItems.get(currPosition % TOTAL).bottom_x,
						dialItems.get(currPosition % TOTAL).bottom_y)), null);
				canvas.drawBitmap(getFgBitmap(), null, (new Rect(
						dialItems.get((currPosition - 1) % TOTAL).top_x,
						dialItems.get((currPosition - 1) % TOTAL).top_y,
						dialItems.get((currPosition - 1) % TOTAL).bottom_x,
						dialItems.get((currPosition - 1) % TOTAL).bottom_y)),
						null);
				canvas.drawBitmap(getFgBitmap(), null, (new Rect(
						dialItems.get((currPosition - 2) % TOTAL).top_x,
						dialItems.get((currPosition - 2) % TOTAL).top_y,
						dialItems.get((currPosition - 2) % TOTAL).bottom_x,
						dialItems.get((currPosition - 2) % TOTAL).bottom_y)),
						null);

			}
			if (count == 4) {
				canvas.drawBitmap(getFgBitmap(), null, (new Rect(
						dialItems.get(currPosition % TOTAL).top_x,
						dialItems.get(currPosition % TOTAL).top_y,
						dialItems.get(currPosition % TOTAL).bottom_x,
						dialItems.get(currPosition % TOTAL).bottom_y)), null);
				canvas.drawBitmap(getFgBitmap(), null, (new Rect(
						dialItems.get((currPosition - 1) % TOTAL).top_x,
						dialItems.get((currPosition - 1) % TOTAL).top_y,
						dialItems.get((currPosition - 1) % TOTAL).bottom_x,
						dialItems.get((currPosition - 1) % TOTAL).bottom_y)),
						null);
				canvas.drawBitmap(getFgBitmap(), null, (new Rect(
						dialItems.get((currPosition - 2) % TOTAL).top_x,
						dialItems.get((currPosition - 2) % TOTAL).top_y,
						dialItems.get((currPosition - 2) % TOTAL).bottom_x,
						dialItems.get((currPosition - 2) % TOTAL).bottom_y)),
						null);
				canvas.drawBitmap(getFgBitmap(), null, (new Rect(
						dialItems.get((currPosition - 3) % TOTAL).top_x,
						dialItems.get((currPosition - 3) % TOTAL).top_y,
						dialItems.get((currPosition - 3) % TOTAL).bottom_x,
						dialItems.get((currPosition - 3) % TOTAL).bottom_y)),
						null);

				// Starts slowing when currPosition + 4 - unit equals 48. With unit 1 that happens
				// at currPosition 45; three slowing frames bring the head to 48, and 48 % 12 = 0 =
				// unit - 1.
				if ((currPosition + 3 - (unit - 1)) / TOTAL == 4
						&& (currPosition + 3 - (unit - 1)) % TOTAL == 0) {
					isOver = true;
				}
			}
			// Speeding-up phase: the head moves one cell per frame, and the trail grows by one
			// each frame until it has four cells.
			if (isRunning && !isOver) {
				currPosition++;
				if (count < 4) {
					count++;
					Thread.sleep(150);
				} else {
					Thread.sleep(30);
				}
			}
			canvas.restore();
		}
	}

	// Builds the 12 cells clockwise around a 4x4 ring: top row, right column, bottom row, left column.
	private List<DialItem> getDialItem() {
		List<DialItem> listDial = null;
		// Returns null when itemWidth is not positive; onDraws then draws nothing. Cells are
		// listed clockwise, with corners at indexes 0, 3, 6 and 9, and each cell is 10 design
		// units smaller than its grid slot in both directions.
		if (itemWidth > 0) {
			listDial = new ArrayList<DialItem>();
			for (int i = 0; i < 3; i++) {
				DialItem dialItem = new DialItem();
				dialItem.top_x = offsetX + itemWidth * i;
				dialItem.top_y = offsetY;
				dialItem.bottom_x = dialItem.top_x + itemWidth - (int) MeasureUtil.getWidthSize(10);
				dialItem.bottom_y = dialItem.top_y + itemHeight - (int) MeasureUtil.getWidthSize(10);
				dialItem.bitmap_bg = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.choujiang_normal);
				dialItem.bitmap_value = BitmapFactory.decodeResource(
						getContext().getResources(), R.drawable.choujiang_value);
				listDial.add(dialItem);
			}

			for (int i = 0; i < 3; i++) {
				DialItem dialItem = new DialItem();
				dialItem.top_x = offsetX + itemWidth * 3;
				dialItem.top_y = offsetY + itemHeight * i;
				dialItem.bottom_x = dialItem.top_x + itemWidth - (int) MeasureUtil.getWidthSize(10);
				dialItem.bottom_y = dialItem.top_y + itemHeight - (int) MeasureUtil.getWidthSize(10);
				dialItem.bitmap_bg = BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.choujiang_normal);
				dialItem.bitmap_value = BitmapFactory.decodeResource(
				getContext().getResources(), R.drawable.choujiang_value);
				listDial.add(dialItem);
			}

			for (int i = 0; i < 3; i++) {
				DialItem dialItem = new DialItem();
				dialItem.top_x = offsetX + itemWidth * (3 - i);
				dialItem.top_y = offsetY + itemHeight * 3;
				dialItem.bottom_x = dialItem.top_x + itemWidth - (int) MeasureUtil.getWidthSize(10);
				dialItem.bottom_y = dialItem.top_y + itemHeight - (int) MeasureUtil.getWidthSize(10);
				dialItem.bitmap_bg = BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.choujiang_normal);
				dialItem.bitmap_value = BitmapFactory.decodeResource(
				getContext().getResources(), R.drawable.choujiang_value);
				listDial.add(dialItem);
			}

			for (int i = 0; i < 3; i++) {
				DialItem dialItem = new DialItem();
				dialItem.top_x = offsetX;
				dialItem.top_y = offsetY + itemHeight * (3 - i);
				dialItem.bottom_x = dialItem.top_x + itemWidth - (int) MeasureUtil.getWidthSize(10);
				dialItem.bottom_y = dialItem.top_y + itemHeight - (int) MeasureUtil.getWidthSize(10);
				dialItem.bitmap_bg = BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.choujiang_normal);
				dialItem.bitmap_value = BitmapFactory.decodeResource(
				getContext().getResources(), R.drawable.choujiang_value);
				listDial.add(dialItem);
			}
			return listDial;
		} else {
			return listDial;
		}

	}

	public void setHouziBitmap(Bitmap bitmap) {
		houzi = bitmap;
	}

	public void setSelectBitmap(Bitmap bitmap) {
		select = bitmap;
	}
	
	/**
	 * Returns the select bitmap, which is used both for the moving trail and for the final
	 * highlight.
	 */
	private Bitmap getFgBitmap() {
		return select;
	}
	
	public void setGameBitmaps(ArrayList<HashMap<String, Object>> list) {
		this.gameBitmaps = list;
	}
	
	/**
	 * Only takes effect for a spin that reaches its full-speed phase after this call, since the
	 * stop check reads unit on every full-speed frame.
	 */
	public void setPosition(int position) {
		this.unit = position;
	}
	
	public void setHandler(Handler activityHandler) {
		this.activityHandler = activityHandler;
	}
}
