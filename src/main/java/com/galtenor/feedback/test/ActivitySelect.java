/*
 * Test picker that lists 100 generated items and returns the tapped one to its caller. onCreate
 * fills the items list and then binds the ListView to an adapter that reads that same list. A tap
 * puts the item's value in the result extras, its url in a String map and its id in an Integer
 * map, each under a fixed key. It then sets result code 10000 and finishes.
 */
package com.galtenor.feedback.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenor.feedback.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySelect extends Activity implements AdapterView.OnItemClickListener {

    /**
     * One row of data: a numeric id, the text shown in the list, and an associated url.
     */
    class DataItem {
        DataItem(int id, String value, String url) {
            this.dataId = id;
            this.value = value;
            this.url = url;
        }

        int dataId;

        String value;
        
        String url;
    }

    /**
     * The adapter reads the activity's items list directly and does not hold a copy of its own.
     */
    class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built only when no recycled view is passed in, and the text is set
            // on every call so that a reused view shows the right item.
            if (convertView == null) {
                convertView = new TextView(ActivitySelect.this);
                TextView textView = (TextView) convertView;
                textView.setMinHeight(100);
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
            ((TextView) convertView).setText(items.get(position).value);
            return convertView;
        }
    }

    private List<DataItem> items = new ArrayList<DataItem>();

    private DataAdapter adapter;

    private ListView listView;

    private void populateItems() {
        for (int i = 0; i < 100; i++) {
            // For example, i = 3 gives id 3, value data_3 and a url whose query value is 3.
            DataItem item = new DataItem(i, "data_" + i, "http://www.baidu.com?q=" + i);
            items.add(item);
        }
    }

    private void setupListView() {
        adapter = new DataAdapter();
        listView = (ListView) findViewById(R.id.lv_data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback_activity_select);

        populateItems();
        setupListView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DataItem item = items.get(position);

        Intent data = new Intent();
        data.putExtra("RESULT_KEY_VALUE", item.value);

        Map<String, String> map = new HashMap<String, String>();
        map.put("data_url", item.url);


        // HashMap is Serializable, so this cast makes putExtra use its Serializable overload.
        data.putExtra("RESULT_KEY_MAP_STRING", (Serializable) map);

        Map<String, Integer> mapId = new HashMap<String, Integer>();
        mapId.put("data_id", item.dataId);

        data.putExtra("RESULT_KEY_MAP_INT", (Serializable) mapId);

        // The code 10000 and the three key names match the values passed to SelectIntent in
        // ActivityTestMain.
        setResult(10000, data);
        finish();
    }
}
