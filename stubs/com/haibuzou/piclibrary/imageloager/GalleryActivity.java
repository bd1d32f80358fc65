// Stand-in for the piclibrary picture picker: lists the .jpg/.jpeg/.png files on external storage;
// a tap returns RESULT_OK with the picked file as an ArrayList<String> extra "path".
package com.haibuzou.piclibrary.imageloager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GalleryActivity extends Activity {

    private final ArrayList<String> mPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findPictures(Environment.getExternalStorageDirectory());

        FrameLayout root = new FrameLayout(this);
        ListView listView = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(empty);
        listView.setEmptyView(empty);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mPaths));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> picked = new ArrayList<>();
                picked.add(mPaths.get(position));
                Intent data = new Intent();
                data.putStringArrayListExtra("path", picked);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(root);
    }

    // 递归查找图片文件
    private void findPictures(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                findPictures(file);
            } else {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    mPaths.add(file.getAbsolutePath());
                }
            }
        }
    }
}
