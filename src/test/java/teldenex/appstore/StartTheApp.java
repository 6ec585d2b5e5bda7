package teldenex.appstore;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvovex.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StoreServer;

/**
 * The start, not a test: runs the app as its host does (the manifest's Application, then the
 * launcher activity) with the stand-in server in-process, presses the remote-control keys given
 * in -Dkeys (UP, DOWN, LEFT, RIGHT, OK, BACK, MENU, 0-9, comma-separated; KEY*2 presses a key
 * twice in quick succession, KEY_LONG holds it down for a long press; SCAN:auth is a phone's scan
 * of the QR login page on screen), and after the start and each key prints the resumed activity,
 * the focused view, the texts and toasts on screen, and saves the screen as target/start-N.png;
 * -Dnetwork=off starts the box with no network. README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { StartTheApp.TvFramework.class, StartTheApp.TvSurfaceView.class })
public class StartTheApp {

	/**
	 * The framework as a TV box configures it: out of touch mode from the start
	 * (config_defaultInTouchMode false), which is what a view not yet in a window asks, as the
	 * screens' requestFocus in onCreate does.
	 */
	@Implements(Resources.class)
	public static class TvFramework extends ShadowResources {
		@RealObject
		private Resources real;

		@Implementation
		protected boolean getBoolean(int id) {
			// Only the touch-mode default is forced to false, without reading it. Every other
			// boolean comes from the real resources.
			return id != com.android.internal.R.bool.config_defaultInTouchMode && reflector(Real.class, real).getBoolean(id);
		}
	}

	// Calls Resources.getBoolean past the shadow, so reading a real value does not loop back into
	// TvFramework.getBoolean.
	@ForType(Resources.class)
	interface Real {
		@Direct
		boolean getBoolean(int id);
	}

	/** A SurfaceView with a TV's surface: the app can draw on it (Robolectric's holder gives no canvas). */
	@Implements(SurfaceView.class)
	public static class TvSurfaceView extends ShadowSurfaceView {
		/**
		 * Holds every SurfaceView whose surface has been made, across all windows. A view gets its
		 * surface once for the whole run, and show finds the surfaces here. It is written from a
		 * window's own thread and read on the test thread.
		 */
		private static final List<SurfaceView> made = new CopyOnWriteArrayList<SurfaceView>();
		private final Surface surface = new Surface();

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return surface;
		}

		/** As the system does, the surface is made in the first traversal of the window that shows the view. */
		@Override
		@Implementation
		protected void onAttachedToWindow() {
			// The listener stays registered: it is checked on every pre-draw until the view
			// qualifies.
			final SurfaceView view = (SurfaceView) realView;
			view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// A width of 0 means the view is not laid out yet. The made check keeps
					// creation to once, so later size changes neither remake the surface nor call
					// surfaceChanged again.
					if (view.isShown() && view.getWidth() > 0 && !made.contains(view)) {
						made.add(view);
						surface.create(view.getWidth(), view.getHeight());
						// Iterates over a copy, so a callback that adds or removes callbacks does
						// not disturb the loop.
						for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(surface.getCallbacks())) {
							callback.surfaceCreated(surface);
							// surfaceChanged follows surfaceCreated and reports the view's size,
							// in the order the system uses.
							callback.surfaceChanged(surface, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
						}
					}
					// True lets the draw go on.
					return true;
				}
			});
		}
	}

	/**
	 * The surface: two pictures of the view's size, one drawn on while the other is shown; a post
	 * swaps them, and the next canvas comes with the next frame.
	 */
	static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
		private Bitmap drawn;
		private Bitmap shown;
		private long posted;

		/**
		 * Until this runs, lockCanvas gives null, like a surface not made yet.
		 */
		synchronized void create(int width, int height) {
			drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		@Override
		public Canvas lockCanvas() {
			if (drawn == null) {
				return null;
			}
			// Paces frames to 16 ms: a post at 100 makes a lock at 105 sleep 11 ms. A late lock
			// does not sleep.
			long wait = posted + 16 - System.currentTimeMillis();
			try {
				Thread.sleep(Math.max(wait, 0));
			} catch (InterruptedException e) {
				// An interrupted wait gives no canvas, as a failed lock does.
				return null;
			}
			// The drawn picture still holds the frame before last. Clearing it to transparent lets
			// the window show through wherever the app draws nothing.
			drawn.eraseColor(Color.TRANSPARENT);
			return new Canvas(drawn);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			// The posted picture becomes the shown one, and the old shown one is drawn on next.
			Bitmap next = shown;
			shown = drawn;
			drawn = next;
			posted = System.currentTimeMillis();
		}

		synchronized void show(Canvas canvas, View view) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			// Placed at the view's position in its window; the picture is the view's size.
			canvas.drawBitmap(shown, at[0], at[1], null);
		}
	}

	// Reused for every step's frame. It drives scrolls and animations and is never saved.
	private final Bitmap frame = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
	// Bottom to top; the last controller is the resumed activity.
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	// Keyed by class name, so each service has one instance.
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	// Counts up across all services, giving each start its own id: 1, 2, 3 and so on.
	private int startId;
	// The number of toasts already reported, so each show lists only new ones.
	private int toastsShown;

	@Test
	public void start() throws Exception {
		StoreServer.start();
		// the box's clock is the machine's (Robolectric's starts at the epoch)
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// the host's part: the services the app binds are created when it binds them, each with
		// its own binder; windows are never in touch mode on a TV; the screen asks a frame every
		// 16 ms; the box's player plays what its address serves, and reports an error once it
		// starts on an address that serves nothing
		System.setProperty("robolectric.bindRealServices", "true");
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		if ("off".equals(System.getProperty("network"))) {
			// the box's cable is out
			ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, ConnectivityManager reports that none is connected.
			shadowOf(network).setActiveNetworkInfo(null);
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			if (served(ReflectionHelpers.getField(source, "dataSource"))) {
				// 600000 ms is ten minutes of media, ready after 100 ms.
				return new ShadowMediaPlayer.MediaInfo(600000, 100);
			}
			ShadowMediaPlayer.MediaInfo nothing = new ShadowMediaPlayer.MediaInfo(0, 100);
			// Zero length, and an I/O error 1 ms after starting.
			nothing.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			return nothing;
		});
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
		stack.add(Robolectric.buildActivity(StartActivity.class, launcher).setup());
		// the start itself: about ten seconds
		run(200);
		show(0, "start");
		String keys = System.getProperty("keys", "");
		int n = 0;
		// An empty -Dkeys splits to one empty entry, which is skipped, as are blank entries in
		// "UP,,OK".
		for (String raw : keys.split(",")) {
			String key = raw.trim().toUpperCase();
			if (key.isEmpty()) {
				continue;
			}
			if (key.startsWith("SCAN:")) {
				// Uses raw so the auth keeps its case; the uppercased key only picks the kind of
				// step.
				scan(raw.trim().substring(5));
			} else if (key.endsWith("*2")) {
				// "DOWN*2" gives two DOWN presses 200 ms apart, with no run between them.
				press(key.substring(0, key.length() - 2), false);
				idle(200);
				press(key.substring(0, key.length() - 2), false);
			} else if (key.endsWith("_LONG")) {
				// "OK_LONG" holds OK down.
				press(key.substring(0, key.length() - 5), true);
			} else {
				press(key, false);
			}
			run(40);
			show(++n, raw.trim());
		}
	}

	// True only for a 2xx answer, for example 204 / 100 == 2, within 3 s to connect and 3 s to
	// read. Any other answer, or no answer, prints a note and returns false.
	private static boolean served(String address) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			int code = connection.getResponseCode();
			connection.disconnect();
			if (code / 100 == 2) {
				return true;
			}
		} catch (Exception e) {
			// no answer: nothing to play
		}
		System.out.println("  (the player finds nothing to play at " + address + ")");
		return false;
	}

	private void press(String key, boolean longPress) throws Exception {
		// OK is DPAD_CENTER. Digit "7" becomes KEYCODE_0 + 7. Any other name is read as
		// KEYCODE_DPAD_ plus the name, so "UP" becomes KEYCODE_DPAD_UP.
		int code = key.equals("OK") ? KeyEvent.KEYCODE_DPAD_CENTER
				: key.equals("BACK") ? KeyEvent.KEYCODE_BACK
				: key.equals("MENU") ? KeyEvent.KEYCODE_MENU
				: key.matches("[0-9]") ? KeyEvent.KEYCODE_0 + Integer.parseInt(key) : KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + key);
		// Every event of one press shares this down time.
		long down = SystemClock.uptimeMillis();
		deliver(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
		if (longPress) {
			// the key is held: after the long-press time the system repeats it, marked long
			idle(500);
			long now = SystemClock.uptimeMillis();
			// The repeat after the hold: same down time, repeat count 1, marked FLAG_LONG_PRESS.
			deliver(new KeyEvent(down, now, KeyEvent.ACTION_DOWN, code, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
		}
		deliver(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
	}

	/**
	 * The phone's scan of the QR login page on screen: the portal sets the login cookie of the
	 * scanning user (auth in stubs/data/portal.json) and the page goes on to back_url.
	 */
	private void scan(String auth) throws Exception {
		// Scans the window on top, a dialog's before its activity's.
		View window = window();
		final WebView page = shownPage(window);
		if (page == null) {
			System.out.println("  (no login page on screen to scan)");
			return;
		}
		final String back = RuntimeEnvironment.getApplication().getString(com.norvovex.R.string.back_url);
		// The cookie is set before back_url loads, so that load carries it.
		CookieManager.getInstance().setCookie(back, "auth=" + auth);
		onOwner(window, new Runnable() {
			@Override
			public void run() {
				// Ends the QR page's current load before going on to back_url.
				shadowOf(page).performSuccessfulPageLoadClientCallbacks();
				page.loadUrl(back);
			}
		});
	}

	private static WebView shownPage(View view) {
		// Returns the first shown WebView, searching depth first.
		if (view instanceof WebView && view.isShown()) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView page = shownPage(((ViewGroup) view).getChildAt(i));
			if (page != null) {
				return page;
			}
		}
		return null;
	}

	/** Hands a key to the window on top, on the thread that owns the window, as the system does. */
	private void deliver(final KeyEvent event) throws Exception {
		final View window = window();
		// Main-thread work pending from before runs first, so the key lands on a settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		onOwner(window, new Runnable() {
			@Override
			public void run() {
				// Only an unhandled key down moves the focus; a key up never does.
				if (!window.dispatchKeyEvent(event) && event.getAction() == KeyEvent.ACTION_DOWN) {
					Remote.moveFocus(window, event.getKeyCode());
				}
			}
		});
	}

	/** Runs a step on the thread that owns a window (its ViewRootImpl's), and waits for it. */
	private static void onOwner(View window, final Runnable step) throws Exception {
		// A window's parent is its ViewRootImpl, and its mHandler runs on the thread that made the
		// window. A window with no parent or on the main thread runs the step at once.
		Handler owner = window.getParent() == null ? null : (Handler) ReflectionHelpers.getField(window.getParent(), "mHandler");
		if (owner == null || owner.getLooper() == Looper.getMainLooper()) {
			step.run();
			return;
		}
		final CountDownLatch done = new CountDownLatch(1);
		// asynchronous, as input and frames are: a window waiting for its frame holds the others back
		Message message = Message.obtain(owner, new Runnable() {
			@Override
			public void run() {
				step.run();
				done.countDown();
			}
		});
		message.setAsynchronous(true);
		owner.sendMessage(message);
		// Waits at most 5 s, then goes on whether or not the step has run.
		done.await(5, TimeUnit.SECONDS);
	}

	private static void idle(long millis) throws Exception {
		// The real 50 ms lets the app's own threads run. Then app time moves by millis: idle(200)
		// is 50 ms of wall time and 200 ms of app time.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the app run: its threads, its messages, and the screens and services it starts or finishes. */
	private void run(int steps) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// 50 ms a step, in the app's time as on the wall clock: after a key about two seconds, as a
		// user takes between keys
		for (int i = 0; i < steps; i++) {
			idle(50);
			Intent next;
			// Takes every activity started in this step. Each one pauses and stops the current top
			// and then sits above it.
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (next.getComponent() == null) {
					System.out.println("  (started outside the app: " + next + ")");
					// An intent without a component is only reported.
					continue;
				}
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				topController().pause().stop();
				stack.add(Robolectric.buildActivity(cls, next).setup());
			}
			startServices(app);
			// Walks from the top down, so a removal never shifts an index not yet visited. Only a
			// finished top is paused and stopped, because those below are already stopped.
			for (int j = stack.size() - 1; j >= 0; j--) {
				if (stack.get(j).get().isFinishing()) {
					boolean wasTop = j == stack.size() - 1;
					ActivityController<? extends Activity> gone = stack.remove(j);
					if (wasTop) {
						gone.pause().stop();
					}
					gone.destroy();
					if (wasTop && !stack.isEmpty()) {
						// When the top finishes, the one under it restarts and resumes.
						topController().restart().resume();
					}
				}
			}
			if (stack.isEmpty()) {
				// An empty stack means the app has ended, which show reports.
				return;
			}
			if (dialog() != null) {
				// a window of a thread of the app's own: the shared frame clock serves only one
				// thread, so its frame (layout) is made there
				final View window = dialog().getWindow().getDecorView();
				onOwner(window, new Runnable() {
					@Override
					public void run() {
						if (window.getParent() != null) {
							// Lays out and draws the dialog on its own thread.
							ReflectionHelpers.callInstanceMethod(window.getParent(), "doTraversal");
						}
					}
				});
			}
			// a frame, as the screen draws one: scrolls and animations move on
			frame.eraseColor(Color.BLACK);
			// A frame is drawn on every step, even if nothing asked for one.
			draw(top().getWindow().getDecorView(), new Canvas(frame));
		}
	}

	/** Each service the app starts is created once, and each start goes to its onStartCommand. */
	private void startServices(Application app) throws Exception {
		// a bind is recorded as a start too: a bound service is the system's own record
		Map<?, ?> bound = ReflectionHelpers.getField(ReflectionHelpers.getField(
				Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()), "realBoundServices"), "records");
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			String name = next.getComponent().getClassName();
			// A bound service has already been created by the real bind, so it is not started
			// here.
			if (bound.containsKey(next.getComponent())) {
				continue;
			}
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
				services.put(name, service);
			}
			// withIntent gives onStartCommand this start's intent.
			service.withIntent(next).startCommand(0, ++startId);
		}
	}

	/** Draws a window as the screen does, at the app's current time (its animations move with it). */
	private static void draw(View root, Canvas canvas) {
		// Animations read mDrawingTime. The field is null for a view in no window, which is then
		// drawn as it stands.
		Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
		if (attachInfo != null) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		}
		root.draw(canvas);
	}

	private ActivityController<? extends Activity> topController() {
		return stack.get(stack.size() - 1);
	}

	private Activity top() {
		// Null on an empty stack, where topController would throw.
		return stack.isEmpty() ? null : topController().get();
	}

	/** The window on top: a dialog's over its activity's. */
	private View window() {
		return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	private static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog, and only while it shows; once dismissed, the activity's window
		// is on top.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private void show(int n, String step) throws Exception {
		System.out.println("== " + n + " " + step);
		if (stack.isEmpty()) {
			System.out.println("the app has ended");
			return;
		}
		Activity activity = top();
		System.out.println("resumed: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		Dialog dialog = dialog();
		View focus = (dialog != null ? dialog.getWindow().getDecorView() : root).findFocus();
		System.out.println("focused: " + describe(focus) + (dialog != null ? " (in " + dialog.getClass().getSimpleName() + ")" : ""));
		List<String> texts = new ArrayList<String>();
		texts(root, texts);
		if (dialog != null) {
			texts.add("|");
			texts(dialog.getWindow().getDecorView(), texts);
		}
		System.out.println("texts: " + String.join(" / ", texts));
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// Only toasts since the last show; toastsShown then moves to the end.
		List<Toast> toasts = new ArrayList<Toast>(shown.subList(toastsShown, shown.size()));
		toastsShown = shown.size();
		for (Toast toast : toasts) {
			List<String> words = new ArrayList<String>();
			if (toast.getView() != null) {
				texts(toast.getView(), words);
			} else {
				// A text toast has no view, so its shadow's text is read.
				words.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
			}
			System.out.println("toast: " + (words.isEmpty() ? "(a picture)" : String.join(" / ", words)));
		}
		// The root must be laid out: a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		draw(root, canvas);
		// what the app posted on its surfaces, which lie over the window
		for (SurfaceView surface : TvSurfaceView.made) {
			// Only shown surfaces of this window.
			if (surface.isShown() && surface.getRootView() == root) {
				((Surface) surface.getHolder()).show(canvas, surface);
			}
		}
		// the toasts' own views, where their gravity puts them on the screen
		for (Toast toast : toasts) {
			View view = toast.getView();
			if (view == null) {
				continue;
			}
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			// With bottom gravity the y offset is measured up from the bottom: a 1080 screen, a
			// 100 view and an offset of 64 give y = 916. Any other gravity centers the toast
			// vertically, and it is always centered across.
			int y = (toast.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
					? root.getHeight() - view.getHeight() - toast.getYOffset() : (root.getHeight() - view.getHeight()) / 2;
			canvas.save();
			canvas.translate((root.getWidth() - view.getWidth()) / 2f, y);
			view.draw(canvas);
			canvas.restore();
		}
		if (dialog != null) {
			View d = dialog.getWindow().getDecorView();
			// Dims the window under a dialog with black at alpha 0x99, about 60%.
			canvas.drawColor(0x99000000);
			// The dialog is centered on the screen.
			canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			draw(d, canvas);
		}
		File png = new File("target", "start-" + n + ".png");
		// The target directory must exist, or the file cannot be opened.
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png.getPath());
	}

	private static String describe(View view) {
		if (view == null) {
			return "none";
		}
		String id = "no id";
		// Only positive ids are looked up; the others show as "no id".
		if (view.getId() > 0) {
			try {
				id = view.getResources().getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
				// an id the code sets itself
				id = String.valueOf(view.getId());
			}
		}
		return view.getClass().getSimpleName() + " " + id
				+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
	}

	private static void texts(View view, List<String> into) {
		// a toast's view is in no window here: its own visibility counts
		if (view.isAttachedToWindow() ? !view.isShown() || !view.getGlobalVisibleRect(new Rect()) : view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}
}
