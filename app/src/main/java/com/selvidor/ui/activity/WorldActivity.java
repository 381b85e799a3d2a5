/*
 * Lists cities from one string array. On a tap it stores the matching coordinates from a second
 * array as the world latitude and longitude in the "filter_users" prefs, then opens the filtered
 * user results tagged as coming from here. processBusiness must fill coords before any tap can be
 * handled.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.util.SharedPrefUtils;

/**
 * 漫游世界: a tapped city becomes the place of the world list ("worldLat"/"worldLng" in the
 * "filter_users" prefs).
 */
public class WorldActivity extends BaseActivity {

    private ListView list_cities;
    /**
     * Parallel to world_city_names: entry i holds "lat,lng" for the city name at position i.
     */
    private String[] coords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener();
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.world_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.world_title);
        list_cities = (ListView) findViewById(R.id.list_cities);
    }

    @Override
    protected void setListener() {
        list_cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Splits at the comma, so "a,b" gives "a" then "b". An entry without a comma has
                // no second part, and reading latLng[1] would throw.
                String[] latLng = coords[position].split(",");
                // Both prefs are written before the results screen is started, so they are in
                // place when it opens.
                SharedPrefUtils.setString("filter_users", "worldLat", latLng[0]);
                SharedPrefUtils.setString("filter_users", "worldLng", latLng[1]);
                Intent intent = new Intent(WorldActivity.this, DetailedFiltersResultActivity.class);
                intent.putExtra("fromPage", WorldActivity.class.getName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processBusiness() {
        coords = getResources().getStringArray(R.array.world_city_coords);
        list_cities.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.world_city_names)));
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
