/*
 * Browses the file system in a list dialog that starts at external storage. open replaces the
 * shown entries and path. A click opens a folder, or sends a file's absolute path to the given
 * handler. BACK climbs one level until the root "/". dir always holds the folder on screen, so key
 * handling knows where up leads.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvovex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks the channel list file to bring in, from the SD card or a USB stick: folders open, BACK
 * goes up a folder (and closes at the top), a file is handed to the player as message 40 with
 * its path under "path".
 */
public class MyAlertDialog_File extends Dialog {
	private final Handler handler;
	/**
	 * Stop point for BACK; it is compared with dir by File.equals, which compares paths.
	 */
	private final File root = new File("/");
	private File dir = Environment.getExternalStorageDirectory();
	private final ArrayList<File> files = new ArrayList<File>();
	private TextView pathText;
	private BaseAdapter adapter;

	public MyAlertDialog_File(Context context, int theme, Handler handler) {
		super(context, theme);
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_file);
		pathText = (TextView) findViewById(R.id.file_path);
		ListView list = (ListView) findViewById(R.id.file_list);
		// Reads the shared files list, which open refills before notifying the adapter.
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return files.size();
			}

			@Override
			public Object getItem(int position) {
				return files.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are reused when the list passes a convertView; the icon and name are set on
				// every call, so no stale content stays.
				View row = convertView != null ? convertView : getLayoutInflater().inflate(
						R.layout.listview_file_item, parent, false);
				File file = files.get(position);
				((ImageView) row.findViewById(R.id.file_item_icon)).setImageResource(
						file.isDirectory() ? R.drawable.floder : R.drawable.file);
				((TextView) row.findViewById(R.id.file_item_name)).setText(file.getName());
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					open(file);
				} else {
					// Message 40 carries the path in its data bundle under "path"; this code does
					// not dismiss the dialog.
					Message msg = handler.obtainMessage(40);
					Bundle b = new Bundle();
					b.putString("path", file.getAbsolutePath());
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}
		});
		open(dir);
	}

	private void open(File folder) {
		dir = folder;
		pathText.setText(folder.getAbsolutePath());
		files.clear();
		// listFiles gives null for an unreadable folder, which leaves the list empty instead of
		// failing.
		File[] children = folder.listFiles();
		if (children != null) {
			// File compares by path name, so entries list in name order with folders and files
			// mixed.
			Arrays.sort(children);
			files.addAll(Arrays.asList(children));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below the root, BACK opens the parent and is consumed; at the root it falls through to
		// the default handling, so getParentFile is never called on "/", where it would be null.
		if (keyCode == KeyEvent.KEYCODE_BACK && !dir.equals(root)) {
			open(dir.getParentFile());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
