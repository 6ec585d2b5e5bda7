/*
 * Drives StartupActivity, a file browser over external storage, with one folder holding one file
 * and a text file at the top level. It checks that the list shows folders first, that clicking a
 * folder opens it and updates the path, that clicking a file changes nothing, that BACK climbs one
 * level, and that BACK at the top finishes the activity.
 */
package com.obdevo.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.norvovex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	/**
	 * Joins the adapter's File names with single spaces, so a whole listing compares as one
	 * string.
	 */
	private static String names(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(((File) list.getAdapter().getItem(i)).getName()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void listsTheStorageOpensAFolderAndBackGoesUp() throws Exception {
		// The files are made before setup so the first listing already holds them.
		File root = Environment.getExternalStorageDirectory();
		new File(root, "Movies").mkdirs();
		new File(root, "Movies/film.mp4").createNewFile();
		new File(root, "apps.txt").createNewFile();
		ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class).setup();
		StartupActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.file_list);
		TextView path = (TextView) activity.findViewById(R.id.path);
		// folders first
		assertEquals("Movies apps.txt", names(list));

		// Position 0 is Movies, the first entry.
		list.performItemClick(null, 0, 0);
		assertEquals(new File(root, "Movies").getAbsolutePath(), path.getText().toString());
		assertEquals("film.mp4", names(list));

		// a file opens nothing
		list.performItemClick(null, 0, 0);
		assertEquals("film.mp4", names(list));

		// One BACK press, down then up, inside Movies returns to the root without finishing.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(root.getAbsolutePath(), path.getText().toString());
		assertFalse(activity.isFinishing());

		// BACK at the top leaves the file manager
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
