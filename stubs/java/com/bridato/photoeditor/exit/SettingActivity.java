// Stand-in for the maker's cross-promotion module (not part of this code): a plain screen that
// lists Common.allAppsArrayList.
package com.bridato.photoeditor.exit;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bridato.photoeditor.exit.services.Common;
import com.bridato.photoeditor.roti.AppListAdapter;

public class SettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new AppListAdapter(this, Common.allAppsArrayList));
        setContentView(list);
    }
}
