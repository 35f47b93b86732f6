/*
 * Shows a title-less screen listing the forecast entries of the city held in Static.CITY, with a
 * close button that finishes the activity.
 */
package com.seldavel.fragments.travelinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.seldavel.R;
import com.seldavel.adapters.WeatherAdapter;
import com.seldavel.utils.Static;

import java.util.ArrayList;

public class WeatherForecastActivity extends Activity {
    ListView listForecast;
    ImageView btnClose;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set layout
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_travelinfo_weather);

        setLayout();
    }

    // forecast weather
    private void setLayout() {
        listForecast = (ListView) findViewById(R.id.listForecast);
        btnClose = (ImageView) findViewById(R.id.btnClose);

        // Reads shared static state, so Static.CITY must be set before this activity starts, or
        // this line throws.
        ArrayList<City.Weather> weathers = Static.CITY.getWeather();

        WeatherAdapter adapter = new WeatherAdapter(weathers, getApplicationContext());
        listForecast.setAdapter(adapter);
        // A null divider removes the separator lines between forecast rows.
        listForecast.setDivider(null);

        btnClose.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
