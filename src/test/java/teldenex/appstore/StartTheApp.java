package teldenex.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvovex.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StoreServer;
import teldenex.appstore.service.CheckMyAppUpdateService;

/**
 * The start, not a test: runs the app as its host does (the manifest's Application, then the
 * launcher activity) with the stand-in server in-process, presses the remote-control keys given
 * in -Dkeys (UP, DOWN, LEFT, RIGHT, OK, BACK, MENU, comma-separated), and after the start and each
 * key prints the resumed activity, the focused view and the texts on screen, and saves the screen
 * as target/start-N.png. README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTheApp {

	private final Bitmap frame = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

	@Test
	public void start() throws Exception {
		StoreServer.start();
		// the host binds the app's services: the store's self-update check
		Application app = RuntimeEnvironment.getApplication();
		Intent update = new Intent(app, CheckMyAppUpdateService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(update.getComponent(),
				Robolectric.buildService(CheckMyAppUpdateService.class, update).create().get().onBind(update));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
		stack.add(Robolectric.buildActivity(StartActivity.class, launcher).setup());
		run();
		show(0, "start");
		String keys = System.getProperty("keys", "");
		int n = 0;
		for (String key : keys.split(",")) {
			if (key.trim().isEmpty()) {
				continue;
			}
			press(key.trim().toUpperCase());
			run();
			show(++n, key.trim().toUpperCase());
		}
	}

	private void press(String key) {
		int code = key.equals("OK") ? KeyEvent.KEYCODE_DPAD_CENTER
				: key.equals("BACK") ? KeyEvent.KEYCODE_BACK
				: key.equals("MENU") ? KeyEvent.KEYCODE_MENU : KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + key);
		View window = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
		// a key takes the window out of touch mode, as on the TV
		window.getViewRootImpl().touchModeChanged(false);
		shadowOf(Looper.getMainLooper()).idle();
		boolean handled = window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		// what the window does with an arrow key nothing took: moves the focus
		int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
				: code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
		View focused = window.findFocus();
		if (!handled && direction != 0 && focused != null) {
			View next = focused.focusSearch(direction);
			if (next != null) {
				next.requestFocus(direction);
			}
		}
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Lets the app run: its threads, its messages and the screens it starts or finishes. */
	private void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (next.getComponent() == null) {
					System.out.println("  (started outside the app: " + next + ")");
					continue;
				}
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				topController().pause().stop();
				stack.add(Robolectric.buildActivity(cls, next).setup());
			}
			for (int j = stack.size() - 1; j >= 0; j--) {
				if (stack.get(j).get().isFinishing()) {
					boolean wasTop = j == stack.size() - 1;
					ActivityController<? extends Activity> gone = stack.remove(j);
					if (wasTop) {
						gone.pause().stop();
					}
					gone.destroy();
					if (wasTop && !stack.isEmpty()) {
						topController().restart().resume();
					}
				}
			}
			if (stack.isEmpty()) {
				return;
			}
			// a frame, as the screen draws one: scrolls and animations move on
			frame.eraseColor(Color.BLACK);
			top().getWindow().getDecorView().draw(new Canvas(frame));
		}
	}

	private ActivityController<? extends Activity> topController() {
		return stack.get(stack.size() - 1);
	}

	private Activity top() {
		return stack.isEmpty() ? null : topController().get();
	}

	private static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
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
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		root.draw(canvas);
		if (dialog != null) {
			View d = dialog.getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		File png = new File("target", "start-" + n + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png.getPath());
	}

	private static String describe(View view) {
		if (view == null) {
			return "none";
		}
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "no id";
		return view.getClass().getSimpleName() + " " + id
				+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
	}

	private static void texts(View view, List<String> into) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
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
