/*
 * Builds the travel-info search screen, which shows five animated splash images and an
 * autocomplete box whose suggestions switch between airlines and cities as the user types.
 * onCreateView prepares the bundled database and then inflates the layout only while rootView is
 * null, so later calls return the same view with its listeners already attached. The text watcher
 * replaces the box's adapter as the text changes. The item-click listener works out which kind of
 * row was picked from the adapter's class name. It packs the selection and a flag into a Bundle
 * and pushes a TabsContainerFragment on tab B.
 */
package com.seldavel.fragments.travelinfo;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.seldavel.BaseFragment;
import com.seldavel.Constants;
import com.seldavel.R;
import com.seldavel.adapters.AirlineSearchAdapter;
import com.seldavel.adapters.CitySearchAdapter;
import com.seldavel.utils.CustomAutoCompleteView;
import com.seldavel.utils.DataAdapter;
import com.seldavel.utils.DataBaseHelperTravelInfo;
import com.seldavel.utils.Utils;

import java.util.ArrayList;

public class TravelInfoFragment extends BaseFragment {

	Typeface tf;
	CustomAutoCompleteView searchCity;
	DataBaseHelperTravelInfo databaseH;
	CitySearchAdapter adapter;
	ProgressBar progressBar;
	ImageView imgAnimMap, imgAnimGraphic, imgAnimPin, imgAnimMotto, imgAnimLight;
	RelativeLayout layoutLoading;
	static Boolean CHECK_SEARCH_CITY = false;
	static Boolean CHECK_SEARCH_FLIGHT = false;
	AirlineSearchAdapter airlineSearchAdapter;
	/**
	 * Stored under "flag" in the Bundle to mark a city pick; search_flag_flight marks an airline
	 * and flight pick.
	 */
	String search_flag_city = "0";
	String search_flag_flight = "1";

	View rootView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// db
		DataAdapter mDbHelper = new DataAdapter(getActivity(). getApplicationContext());
		// Runs on every onCreateView call, before the rootView check, so this database step
		// repeats even when the cached view is returned.
		mDbHelper.createDatabase();
		mDbHelper.open();
		mDbHelper.close();
		tf = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/GOTHIC.TTF");

		// rootView is kept in a field, so the view, its images, animations and listeners are built
		// once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_travelinfo, container, false);

			layoutLoading = (RelativeLayout) rootView.findViewById(R.id.layoutLoading);
			imgAnimMap = (ImageView) rootView.findViewById(R.id.imgAnimMap);
			imgAnimGraphic = (ImageView) rootView.findViewById(R.id.imgAnimGraphic);
			imgAnimPin = (ImageView) rootView.findViewById(R.id.imgAnimPin);
			imgAnimMotto = (ImageView) rootView.findViewById(R.id.imgAnimMotto);
			imgAnimLight = (ImageView) rootView.findViewById(R.id.imgAnimLight);

			// One try covers all five images, so if one asset fails to load, the images after it
			// get no drawable, but the animations below still start.
			try {
				imgAnimMap.setImageDrawable(Utils.getAssetImage(getActivity(), "anim_map3x", ".png"));
				imgAnimGraphic.setImageDrawable(Utils.getAssetImage(getActivity(), "anim_graphic3x", ".png"));
				imgAnimPin.setImageDrawable(Utils.getAssetImage(getActivity(), "anim_pin3x", ".png"));
				imgAnimMotto.setImageDrawable(Utils.getAssetImage(getActivity(), "anim_motto3x", ".png"));
				imgAnimLight.setImageDrawable(Utils.getAssetImage(getActivity(), "anim_light3x", ".png"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			Animation animMap = AnimationUtils.loadAnimation(getActivity(), R.anim.travelinfo_map_anim);
			Animation animGraphic = AnimationUtils.loadAnimation(getActivity(), R.anim.travelinfo_graphic_anim);
			Animation animPin = AnimationUtils.loadAnimation(getActivity(), R.anim.travelinfo_pin_anim);
			Animation animMotto = AnimationUtils.loadAnimation(getActivity(), R.anim.travelinfo_motto_anim);

			imgAnimMap.startAnimation(animMap);
			imgAnimGraphic.startAnimation(animGraphic);
			imgAnimPin.startAnimation(animPin);
			imgAnimMotto.startAnimation(animMotto);
			// The light image shares the animGraphic Animation object with the graphic image, so
			// both move on the same timing.
			imgAnimLight.startAnimation(animGraphic);

			searchCity = (CustomAutoCompleteView) rootView.findViewById(R.id.atv_places);
			// With a threshold of 1, suggestions can appear after the first character.
			searchCity.setThreshold(1);
			searchCity.setTypeface(tf);

			progressBar = (ProgressBar) rootView.findViewById(R.id.progressSearch);
			progressBar.setVisibility(ProgressBar.INVISIBLE);
			databaseH = new DataBaseHelperTravelInfo(getActivity().getApplicationContext());

			searchCity.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(final CharSequence userInput, int start, int before, int count) {

					// One or two letters (optionally followed by a space) are searched as an airline code
					if (userInput.toString().matches("[A-Z|a-z]|[A-Z|a-z][A-Z|a-z]|[A-Z|a-z][A-Z|a-z][\\s]")) {

						ArrayList<City.Airlines> airline_array = new ArrayList<City.Airlines>();

						// Length above 2 here only happens with the trailing whitespace, so "BA "
						// is cut to "BA" before the lookup.
						if (userInput.length() > 2) {
							String tempSub = userInput.toString().substring(0, 2);
							airline_array = databaseH.searchAirlines(tempSub);

							airlineSearchAdapter = new AirlineSearchAdapter(getActivity().getApplicationContext(),
									R.layout.adapter_item_city, airline_array);
							searchCity.setAdapter(airlineSearchAdapter);
							searchCity.showDropDown();

						} else {

							airline_array = databaseH.searchAirlines(userInput.toString());

							airlineSearchAdapter = new AirlineSearchAdapter(getActivity().getApplicationContext(),
									R.layout.adapter_item_city, airline_array);
							searchCity.setAdapter(airlineSearchAdapter);
							searchCity.showDropDown();

						}
					}

					// Any other input without digits is searched as a city
					else if (!userInput.toString().matches(".*\\d.*")) {
						ArrayList<City> city_array = new ArrayList<City>();
						city_array = databaseH.read(userInput.toString());

						adapter = new CitySearchAdapter(getActivity().getApplicationContext(),
								R.layout.adapter_item_city, city_array);

						adapter.notifyDataSetChanged();

						searchCity.setAdapter(adapter);
					}
				}
			});

			searchCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// Dispatch compares the adapter's simple class name, ignoring case, so
						// renaming either adapter class stops clicks from doing anything. Any
						// exception in this block, such as a failed cast, is caught and printed
						// below.
						if (parent.getAdapter().getClass().getSimpleName()
								.equalsIgnoreCase("CitySearchAdapter")) {

							City city = (City) parent.getItemAtPosition(position);

							String strGeoname_id = city.getGeoname_id();
							String strCity = city.getName();
							String strCountry = city.getCountry();

							Bundle bundle = new Bundle();
							bundle.putString("city", strCity);
							bundle.putString("country", strCountry);
							bundle.putString("geoname_id", strGeoname_id);
							bundle.putString("flag", search_flag_city);

							InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE);
							// Hides the soft keyboard before the next screen is pushed.
							im.hideSoftInputFromWindow(searchCity.getApplicationWindowToken(), 0);

							TabsContainerFragment fragment = new TabsContainerFragment();
							fragment.setArguments(bundle);
							mActivity.pushFragments(Constants.TAB_B, fragment, true, true);

						} else if (parent.getAdapter().getClass().getSimpleName()
								.equalsIgnoreCase("AirlineSearchAdapter")) {

							City.Airlines airlines = (City.Airlines) parent.getItemAtPosition(position);

							String strAirline = airlines.getIata();
							// Drops the two-letter airline code and trims the rest. For example,
							// "BA 123" gives "123". Text shorter than two characters makes
							// substring throw, the catch swallows it, and no fragment is pushed.
							String strFlight = searchCity.getText().toString().substring(2).trim();

							Bundle bundle = new Bundle();
							bundle.putString("airline", strAirline);
							bundle.putString("flight", strFlight);
							bundle.putString("flag", search_flag_flight);

							InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE);
							im.hideSoftInputFromWindow(searchCity.getApplicationWindowToken(), 0);

							TabsContainerFragment fragment = new TabsContainerFragment();
							fragment.setArguments(bundle);
							mActivity.pushFragments(Constants.TAB_B, fragment, true, true);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} else if (rootView.getParent() != null) {
			// The view is reused, so detach it from its previous parent.
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		return rootView;
	}

}
