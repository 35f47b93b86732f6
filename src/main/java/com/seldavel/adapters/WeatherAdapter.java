/*
 * Fills a list with one row per forecast entry: day label, date, two temperature texts and an icon
 * chosen from the entry's icon code. Rows are recycled with the view-holder pattern, so the five
 * child views are looked up once per inflated row and then read back from the row's tag. The first
 * row, when its entry is non-null, is labelled "Today" in place of the entry's day name. A null
 * entry leaves a recycled row showing what it held before.
 */
package com.seldavel.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavel.R;
import com.seldavel.fragments.travelinfo.City;

import java.util.ArrayList;

public class WeatherAdapter extends BaseAdapter {

    ArrayList<City.Weather> weathers;
    LayoutInflater inflater;
    Context context;

    public WeatherAdapter(ArrayList<City.Weather> weathers, Context context){
        this.weathers = weathers;
        this.context = context;

        // There is no fallback here, unlike the shopping adapters: the context must be non-null or
        // this line throws a NullPointerException.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A null convertView means no row is available for reuse, so one is inflated and its child
        // views are cached in a new ViewHolder stored as the tag. Otherwise the holder is read
        // back from the tag, which works because every row this adapter creates carries one.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.adapter_item_weather, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.imgWeather = (ImageView) convertView.findViewById(R.id.imgWeather);
            viewHolder.txtDay = (TextView) convertView.findViewById(R.id.txtDay);
            viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
            viewHolder.txtCelsius1 = (TextView) convertView.findViewById(R.id.txtCelsius1);
            viewHolder.txtCelsius2 = (TextView) convertView.findViewById(R.id.txtCelsius2);

            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        City.Weather weather = weathers.get(position);

        // With a null entry none of the fields are rewritten, so a recycled row keeps the texts
        // and icon of the entry it last showed.
        if (weather != null){

            if (position == 0){
                viewHolder.txtDay.setText("Today");
            }else{
                viewHolder.txtDay.setText(weather.getDay());
            }

            viewHolder.txtDate.setText(weather.getDate());
            // txtCelsius1 gets the night temperature and txtCelsius2 the day temperature, so the
            // layout order is night first.
            viewHolder.txtCelsius1.setText(weather.getTemp_night());
            viewHolder.txtCelsius2.setText(weather.getTemp_day());

            // Each recognised code selects the drawable of the same name prefixed with "w"; for
            // example "10n" sets R.drawable.w10n. An unmatched code sets nothing, so a recycled
            // row keeps its earlier icon. A null code throws a NullPointerException, because a
            // switch on a String calls hashCode on it.
            switch (weather.getWeather_icon()){
                case "01d" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w01d);
                    break;

                case "01n" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w01n);
                    break;

                case "02d" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w02d);
                    break;

                case "02n" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w02n);
                    break;

                case "03d" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w03d);
                    break;

                case "03n" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w03n);
                    break;

                case "04d" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w04d);
                    break;

                case "04n" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w04n);
                    break;

                case "09d" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w09d);
                    break;

                case "09n" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w09n);
                    break;

                case "10d" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w10d);
                    break;

                case "10n" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w10n);
                    break;

                case "11d" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w11d);
                    break;

                case "11n" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w11n);
                    break;

                case "13d" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w13d);
                    break;

                case "13n" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w13n);
                    break;

                case "50d" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w50d);
                    break;

                case "50n" :
                    viewHolder.imgWeather.setBackgroundResource(R.drawable.w50n);
                    break;

            }

        }

        return convertView;
    }

    @Override
    public int getCount() {
        return this.weathers.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a row's child views so getView can skip findViewById on reused rows; one instance
     * lives in the tag of each row.
     */
    static class ViewHolder {
        ImageView imgWeather;
        TextView txtDate;
        TextView txtDay;
        TextView txtCelsius1;
        TextView txtCelsius2;
    }
}
