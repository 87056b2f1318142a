/*
 * Reads the ShareModel from the intent and loads two resource arrays in the same order: the
 * platform names shown in the list and the ShareHelper codes behind them. The position of a tapped
 * row indexes the codes array, and that code is passed with the model to ShareHelper.share. The
 * cancel button finishes the activity.
 */
package com.alibaba.wireless.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.wireless.share.model.ShareModel;

/**
 * The share chooser, started by action com.alibaba.android.share.ShareActivity with the
 * "shareModel" extra: the platforms in a list; a tap shares the model there.
 */
public class ShareActivity extends Activity implements AdapterView.OnItemClickListener {
    private ShareModel shareModel;
    private int[] codes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        shareModel = (ShareModel) getIntent().getSerializableExtra("shareModel");
        // Must line up entry for entry with share_platform_names, because row positions index this
        // array.
        codes = getResources().getIntArray(R.array.share_platform_codes);
        ListView list = (ListView) findViewById(R.id.share_platforms);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.share_platform_names)));
        list.setOnItemClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The activity stays open after sharing; only the cancel button finishes it.
        ShareHelper.share(this, shareModel, codes[position]);
    }
}
