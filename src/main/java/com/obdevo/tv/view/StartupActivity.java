/*
 * Browses external storage on a remote-driven screen: onCreate binds the path label and list, then
 * opens the storage root. open() is the only place that changes the shown folder; it replaces the
 * shared files list, sorts it and refreshes FileAdapter, which reads that same list. Picking a
 * folder opens it, and Back climbs one level at a time until the root, where Back gets its default
 * handling.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件管理：列出设备存储里的文件夹和文件，OK 进入文件夹，返回键回到上一级。
 */
public class StartupActivity extends Activity {

    private File root;
    private File current;
    private final List<File> files = new ArrayList<File>();
    private TextView pathText;
    private ListView listView;
    private FileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xbfile_avtivity_startup);
        pathText = (TextView) findViewById(R.id.path);
        listView = (ListView) findViewById(R.id.file_list);
        // The empty view also shows for folders that listFiles cannot read, since those leave
        // files empty.
        listView.setEmptyView(findViewById(R.id.explorer_empty));
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only folders react; picking a file does nothing.
                File file = files.get(position);
                if (file.isDirectory()) {
                    open(file);
                }
            }
        });
        // Back stops at this folder, so the user can never climb above it.
        root = Environment.getExternalStorageDirectory();
        open(root);
    }

    private void open(File dir) {
        current = dir;
        pathText.setText(dir.getAbsolutePath());
        files.clear();
        // listFiles returns null for an unreadable path or a non-folder; the list then stays empty
        // instead of failing.
        File[] list = dir.listFiles();
        if (list != null) {
            files.addAll(Arrays.asList(list));
        }
        // 文件夹在前，再按名称排序
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Mixed pair: the folder comes first. Same kind: case-insensitive name order, so
                // "b.txt" sorts before "C.txt".
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        // The adapter reads files directly, so it must be told here; then the cursor goes to the
        // top row and the list takes focus so the D-pad works in the new folder.
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
        listView.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes up only below the root; at the root, or when there is no parent, the key goes
        // on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !current.equals(root) && current.getParentFile() != null) {
            File last = current;
            open(current.getParentFile());
            // Put the cursor back on the folder just left, e.g. leaving Movies selects Movies in
            // its parent. indexOf gives -1 if it is no longer listed, and max turns that into the
            // first row.
            listView.setSelection(Math.max(files.indexOf(last), 0));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class FileAdapter extends BaseAdapter {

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
            // Rows are reused, so icon and name are set on every call and a recycled row never
            // shows another file.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.xbfile_file_grid_item, parent, false);
            }
            File file = files.get(position);
            ((ImageView) convertView.findViewById(R.id.file_icon)).setImageResource(
                    file.isDirectory() ? R.drawable.xbfile_file_icon_folder : R.drawable.xbfile_file_icon_default);
            ((TextView) convertView.findViewById(R.id.file_name)).setText(file.getName());
            return convertView;
        }
    }
}
