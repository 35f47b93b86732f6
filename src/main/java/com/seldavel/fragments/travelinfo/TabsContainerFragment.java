/*
 * Shows the travel information for one city, reached either from a flight lookup or a city lookup
 * chosen by the "flag" argument. setLayout binds the views and starts one of two AsyncTasks. Each
 * task fetches JSON through JSONParams off the main thread, builds a City with its image list and
 * flattened weather days, and stores it in cityMain and Static.CITY. On the main thread it then
 * fills the header, the image pager, the temperature and weather icon, and adds a TabsFragment
 * into the detail frame. The favourite button writes to the user database and asks UserManager
 * whether the city is already a favourite. Static fields carry the loaded city, the frame and the
 * search kind to other screens.
 */
package com.seldavel.fragments.travelinfo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.seldavel.BaseFragment;
import com.seldavel.Constants;
import com.seldavel.R;
import com.seldavel.adapters.CityImageAdapter;
import com.seldavel.adapters.FlightSearchAdapter;
import com.seldavel.fragments.travelinfo.City.Attraction;
import com.seldavel.fragments.travelinfo.City.Flight;
import com.seldavel.fragments.travelinfo.City.Images;
import com.seldavel.fragments.travelinfo.City.Weather;
import com.seldavel.interfaces.UserManager;
import com.seldavel.interfaces.UserManagerInterface;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.JSONParams;
import com.seldavel.utils.SessionManager;
import com.seldavel.utils.Static;
import com.seldavel.utils.User.RemindMe;
import com.seldavel.utils.Utils;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabsContainerFragment extends BaseFragment implements UserManagerInterface {

	private TabHost mTabHost;
	/**
	 * Public and static, so the last instance to run setLayout overwrites it with its own image
	 * container.
	 */
	public static RelativeLayout CITY_IMAGE_LAYOUT;
	/**
	 * Assigned only by a background task after a complete parse. While it is null, the favourite
	 * check returns false and onResume leaves Static.CITY alone.
	 */
	private City cityMain;
	private ImageView btnBack, btnForeCast, btnFavorite;
	private TextView txtHeader, txtCityName, txtCountry, txtCelsius, txtImgOwner;
	private RelativeLayout layoutLoading;
	private ImageView imgCity, imgWeather;
	private AsyncTaskCityInfo asyncTaskCityInfo;
	private AsyncTaskFlightInfo asyncTaskFlightInfo;
	private AutoScrollViewPager autoScrollViewPager;
	private String strCity, strCountry;
	private ArrayList<City.Images> arrCityImg;
	/**
	 * Passed as the last argument to both the favourite insert and the favourite lookup, so both
	 * calls use the same kind value for this city.
	 */
	private static final String FLAG_CITY_FAV = "1";

	// Manages the individual stacks for each tab
	private HashMap<String, Stack<Fragment>> mStacks;

	// Current tab identifier
	private String mCurrentTab;
	private FrameLayout frameLayout;

	/**
	 * Android re-creates fragments through a public no-argument constructor, so one must exist
	 * even though it does nothing.
	 */
	public TabsContainerFragment() {
		// Nothing
	}

	/**
	 * Kept across onCreateView calls so the inflated views and the data loaded into them survive
	 * the fragment being taken off screen and shown again.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only the first call inflates and starts a lookup. Later calls reuse the old view, first
		// removing it from its previous parent, because a View can have only one parent and adding
		// it again would throw IllegalStateException.
		if(rootView == null) {
			setLayout(inflater, container);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shown again (back from a later city, or from another tab), this screen's city is the
		// current one for its tabs, the forecast and the favourites again.
		if (cityMain != null)
			Static.CITY = cityMain;
	}

	/**
	 * Also assigns rootView, which is what onCreateView actually returns. The return value here is
	 * not used by that caller.
	 */
	private View setLayout(LayoutInflater inflater, ViewGroup container) {

		rootView = inflater.inflate(R.layout.travelinfo_tabs_container, container, false);
		layoutLoading = (RelativeLayout) rootView.findViewById(R.id.layoutLoading);

		CITY_IMAGE_LAYOUT = (RelativeLayout) rootView.findViewById(R.id.imgCityContainer);
		txtHeader = (TextView) rootView.findViewById(R.id.txtHeader);
		btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(listener);
		btnFavorite = (ImageView) rootView.findViewById(R.id.btnFavorite);
		btnFavorite.setOnClickListener(listener);
		autoScrollViewPager = (AutoScrollViewPager) rootView.findViewById(R.id.autoScollViewPager);
		txtImgOwner = (TextView) rootView.findViewById(R.id.txtImgOwner);
		txtCityName = (TextView) rootView.findViewById(R.id.cityName);
		txtCountry = (TextView) rootView.findViewById(R.id.countryName);
		txtCelsius = (TextView) rootView.findViewById(R.id.txtCelsius);
		imgWeather = (ImageView) rootView.findViewById(R.id.imgWeather);
		btnForeCast = (ImageView) rootView.findViewById(R.id.btnForeCast);

		// The new Bundle is replaced at once by getArguments(). When there are no arguments, no
		// task starts and the views stay empty.
		Bundle bundle = new Bundle();
		bundle = getArguments();
		if (bundle != null) {
			// "1" starts a flight lookup from airline and flight, "0" starts a city lookup by
			// geoname id, and any other value starts nothing. The comparison ignores case.
			String flag = bundle.getString("flag");
			if (flag.equalsIgnoreCase("1")) {
				String airline = bundle.getString("airline");
				String flight = bundle.getString("flight");
				// Until the task finishes, the header shows the request itself, e.g. airline "XY"
				// and flight "123" give "XY 123". A successful load replaces it with the city
				// name.
				txtHeader.setText(airline + " " + flight);
				asyncTaskFlightInfo = new AsyncTaskFlightInfo(getActivity(),
						airline, flight);
				asyncTaskFlightInfo.execute();
			} else if (flag.equalsIgnoreCase("0")) {
				String city = bundle.getString("city");
				String country = bundle.getString("country");
				String geoname_id = bundle.getString("geoname_id");
				// The requested name is shown until the loaded city's name replaces it.
				txtHeader.setText(city);
				asyncTaskCityInfo = new AsyncTaskCityInfo(getActivity(), city,
						country, geoname_id);
				asyncTaskCityInfo.execute();
			}
		}

		// Also published as Static.FLAMELAYOUT, which the tasks use as a fallback container when
		// frameLayout is null.
		frameLayout = (FrameLayout) rootView.findViewById(R.id.item_detail_container);
		Static.FLAMELAYOUT = frameLayout;

		return rootView;
	}

	/**
	 * Keeps a back stack per tab. On the first visit to an empty stack, only tabs whose id ends
	 * with Constants.TAB_B_1 get a new InformationFragment. A non-empty stack shows its top
	 * fragment again without pushing it a second time.
	 */
	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			mCurrentTab = tabId;
			// Precondition: mStacks must hold a stack for every tab id, since the result of get is
			// used without a null check.
			if (mStacks.get(tabId).size() == 0) {
				// MENU 1
				if (tabId.endsWith(Constants.TAB_B_1)) {
					// push Information Fragment to Stack
					pushFragments(tabId, new InformationFragment(), false, true);
				}
			} else {

				pushFragments(tabId, mStacks.get(tabId).lastElement(), false,
						false);
			}
		}

	};

	/**
	 * The replace into R.id.realtabcontent always happens. shouldAdd only decides whether the
	 * fragment is also recorded on the tab's stack, which is why re-showing a stack's top passes
	 * false and avoids a duplicate entry.
	 */
	public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
		if (shouldAdd) {
			mStacks.get(tag).push(fragment);
		}
		FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();

		if (shouldAnimate) {
			// The fade animations apply only when the caller asks for them. The tab listener
			// always passes false.
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		}

		ft.replace(R.id.realtabcontent, fragment);
		// commit() schedules the transaction rather than running it at once, and throws
		// IllegalStateException if the activity has already saved its state.
		ft.commit();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves all three buttons and tells them apart by view id. The forecast
			// button only gets it once a lookup has succeeded.
			if (btnBack.getId() == v.getId()) {
				// The running lookups are cancelled as the screen is left. With cancel(true),
				// AsyncTask calls onCancelled instead of onPostExecute, so the views of a popped
				// screen are not filled afterwards.
				mActivity.popFragments();
				if (asyncTaskCityInfo != null) {
					asyncTaskCityInfo.cancel(true);
				}
				if (asyncTaskFlightInfo != null) {
					asyncTaskFlightInfo.cancel(true);
				}
			} else if (btnFavorite.getId() == v.getId()) {

				// A non-null email in the session counts as logged in. Otherwise a please-login
				// dialog is shown for 1.5 seconds and nothing is written.
				if (new SessionManager(getActivity()).getUserDetails()
						.getEmail() != null) {
					// Once the city is known to be a favourite, further taps do nothing, which
					// keeps the same city from being inserted twice.
					if (checkAddedFavotite == false) {
						// A non-zero insert result is treated as success. Only then are the
						// profile count refreshed, the button's look rechecked, the flag set and
						// the confirmation shown. A zero result changes nothing.
						if (new DataBaseHelperUser(getActivity())
								.insertDataFavoriteTravel(
										new SessionManager(getActivity())
												.getUserDetails().getEmail(),
										cityMain.getName(), cityMain
												.getCountry(), cityMain
												.getGeoname_id(), null, null,
										FLAG_CITY_FAV) != 0) {
							// The profile's travel count is refreshed only when a profile listener
							// is registered in Static.
							if (Static.INTERFACE_LISTENER_PROFILE != null) {
								new UserManager().getTravelExpCount(Static.INTERFACE_LISTENER_PROFILE, getActivity(), new SessionManager(getActivity()).getUserDetails().getEmail());
							}
							checkAddedFavoriteCity();
							checkAddedFavotite = true;

							final Dialog dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.layout_dialog_added_travel_exp);
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							dialog.show();
							// The Handler is created on the main thread inside the click, so the
							// dismiss runs there after 1500 ms.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
								}
							}, 1500);
						}
					}
				} else {
					final Dialog dialog = new Dialog(getActivity());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.layout_dialog_please_login);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
						}
					}, 1500);
				}
			} else if (btnForeCast.getId() == v.getId()) {
				// The intent carries no extras.
				final Intent intent = new Intent(getActivity(), WeatherForecastActivity.class);
				getActivity().startActivity(intent);
			}
		}
	};

	/**
	 * Back handling is left entirely to BaseFragment.
	 */
	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	/**
	 * Part of UserManagerInterface. This screen has no use for the remind-me callbacks, so they do
	 * nothing.
	 */
	@Override
	public void onRemindMeCount(int remindMeCount) {

	}

	@Override
	public void onGetRemindMeItem(ArrayList<RemindMe> arrRemindMe) {

	}

	/**
	 * Set either from the lookup's return value after a load or to true after a successful insert.
	 * It is never reset to false in this class.
	 */
	boolean checkAddedFavotite = false;

	/**
	 * Returns false while no city has been loaded yet. This is also called once a lookup ends,
	 * when the fragment may already be detached, so Static.ACTIVITY stands in for the missing
	 * activity.
	 */
	private boolean checkAddedFavoriteCity() {
		if(cityMain != null) {
			if (getActivity() != null) {
				// Returns whatever getAddedFavorite returns. BaseFragment's
				// interfaceListenerBaseFragmnet is passed as the listener, and the city is
				// identified by its geoname id together with FLAG_CITY_FAV.
				return new UserManager()
						.getAddedFavorite(
								interfaceListenerBaseFragmnet, getActivity(),
								new SessionManager(getActivity()).getUserDetails()
										.getEmail(), cityMain.getGeoname_id(),
								null, FLAG_CITY_FAV);
			} else {
				return new UserManager()
						.getAddedFavorite(
								interfaceListenerBaseFragmnet, Static.ACTIVITY,
								new SessionManager(Static.ACTIVITY).getUserDetails()
										.getEmail(), cityMain.getGeoname_id(),
								null, FLAG_CITY_FAV);
			}
		} else {
			return false;
		}
	}

	/**
	 * Only a positive answer changes the button, to the pressed background. A negative answer
	 * leaves whatever background it already had.
	 */
	@Override
	public void onCheckAddedFavotiteCity(boolean isAdded) {
		if (isAdded)
			btnFavorite.setBackgroundResource(R.drawable.button_favorite_press);
	}

	/**
	 * Loads a city by geoname id. doInBackground fills jsonObjCity and the City, and onPostExecute
	 * uses a non-null jsonObjCity as the sign of success.
	 */
	private class AsyncTaskCityInfo extends AsyncTask<Context, Integer, String> {
		ProgressDialog progressDialog;
		Context context;
		private JSONObject jsonObjCity;
		private String strCity, strCountry, strCityDesc;
		private ArrayList<Images> arrImages;
		private ArrayList<Attraction> arrAttractions;
		private ArrayList<Weather> arrWeather;
		String strAttr, strWeather, city_name, country_name, geoname_id, city_name_original;
		JSONObject jsonObjAttrMap, jsonObjAttrLocat, jsonObjWeather;
		private City city;
		String flag;
		ArrayList<Images> arrCityImage;
		ArrayList<Attraction> attraction;
		ArrayList<Weather> weathers;
		/**
		 * With the default false, doInBackground takes the network branch.
		 */
		private boolean bypassAsyncTask = false;

		public AsyncTaskCityInfo(Context context, String city_name,
				String country_name, String geoname_id) {
			this.context = context;
			this.city_name = city_name;
			// Keeps the name as given, before the prefix below is removed from city_name.
			city_name_original = city_name;
			this.country_name = country_name;
			this.geoname_id = geoname_id;

			// Removes every "Changwat " occurrence, e.g. "Changwat Phuket" becomes "Phuket". The
			// lookup itself uses only geoname_id.
			this.city_name = city_name.replaceAll("Changwat ", "");
			city = new City();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the main thread before doInBackground, so the loading layout is
			// visible for the whole fetch.
			layoutLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Context... params) {

			if (!bypassAsyncTask) {

				JSONParams jsonParams = new JSONParams(context);
				// The answer's own city and country names, read next, are the ones that get
				// displayed.
				jsonObjCity = jsonParams.getCity(geoname_id);

				try {
					// Any missing key throws JSONException before cityMain and Static.CITY are
					// assigned, so they keep their earlier values, and the answer counts as none.
					strCity = jsonObjCity.getString("city");
					// strCityDesc and arrAttractions are not filled in this task, so the City gets
					// null for its description and attractions.
					strCountry = jsonObjCity.getString("country");
					JSONArray objImages;
					Images images;

					arrImages = new ArrayList<Images>();
					objImages = jsonObjCity.getJSONArray("images");
					// Each image entry needs both owner and url. Order is kept, and the pager and
					// the credit caption index into this list.
					for (int j = 0; j < objImages.length(); j++) {
						JSONObject objImage = objImages.getJSONObject(j);
						String owner = objImage.getString("owner");
						String url = objImage.getString("url");

						images = city.new Images(owner, url);
						arrImages.add(images);

					}

					// Weather
					Weather weather;
					arrWeather = new ArrayList<Weather>();
					JSONArray objWeather = jsonObjCity.getJSONArray("weather");
					// "weather" is an array of blocks, each with a "list" of days. The days of
					// every block are appended in order to one flat list, so index 0 is the first
					// day of the first block.
					for (int l = 0; l < objWeather.length(); l++) {
						JSONObject objData = objWeather.getJSONObject(l);
						JSONArray objList = objData.getJSONArray("list");
						for (int i = 0; i < objList.length(); i++) {
							JSONObject objDay = objList.getJSONObject(i);
							String dt = objDay.getString("dt");
							JSONObject objTemp = objDay.getJSONObject("temp");
							String temp_day = Utils.kelvinToCelcius(objTemp
									.getString("day"));
							String temp_night = Utils.kelvinToCelcius(objTemp
									.getString("night"));

							JSONArray jsonArrayWeather = objDay
									.getJSONArray("weather");
							String weather_id = null, weather_icon = null;
							// When a day has several conditions, only the last one's id and icon
							// are kept. With none, both stay null.
							for (int j = 0; j < jsonArrayWeather.length(); j++) {
								JSONObject objCondition = jsonArrayWeather
										.getJSONObject(j);
								weather_id = objCondition.getString("id");
								weather_icon = objCondition.getString("icon");
							}
							// dt is in seconds and Date wants milliseconds, e.g. 86400 becomes
							// 86400000. java.sql.Date.toString prints yyyy-mm-dd in the default
							// time zone, which is parsed back and printed as dd/MM/yyyy, and
							// "EEEE" gives the full weekday name in the default locale.
							Date d = new Date(Long.parseLong(dt) * 1000);
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							SimpleDateFormat sdf2 = new SimpleDateFormat(
									"dd/MM/yyyy");
							SimpleDateFormat newFormat = new SimpleDateFormat(
									"EEEE");
							String strDate = sdf2.format(sdf.parse(d
									.toString()));
							String day = newFormat.format(d);
							weather = city.new Weather(day, strDate,
									weather_id, weather_icon, temp_day,
									temp_night);

							arrWeather.add(weather);
						}
					}

					// "0" marks a city search. The flight task sets "1".
					Static.FLAG_SEARCH = "0";
					city.setName(strCity);
					city.setCountry(strCountry);
					city.setDesc(strCityDesc);
					city.setImages(arrImages);
					city.setAttractions(arrAttractions);
					city.setWeather(arrWeather);
					city.setGeoname_id(geoname_id);
					cityMain = city;

					Static.CITY = city;

				} catch (JSONException e) {
					e.printStackTrace();
					jsonObjCity = null;
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (ParseException e1) {
					e1.printStackTrace();
					// An unparsable date also counts as no answer.
					jsonObjCity = null;
				}

			} else if (bypassAsyncTask) {
				// Fills Static.CITY with placeholder texts and pushes a new TabsContainerFragment
				// on Constants.TAB_B. jsonObjCity stays null, so this screen's onPostExecute fills
				// nothing.
				city.setName("City");
				city.setCountry("Country");
				city.setDesc("Description");
				Static.CITY = city;

				TabsContainerFragment fragment = new TabsContainerFragment();

				mActivity.pushFragments(Constants.TAB_B, fragment, true,
						true);
			}

			// The result is always null. onPostExecute reads the task's fields instead.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// jsonObjCity is null when the lookup returned nothing or an incomplete city. In that
			// case none of the views are filled and the loading layout stays visible.
			if (jsonObjCity != null) {
				// The favourite check sets the button's look, so it runs here on the main thread.
				checkAddedFavotite = checkAddedFavoriteCity();

				// The name from the answer replaces the requested name in the header.
				txtHeader.setText(city.getName());
				btnFavorite.setVisibility(View.VISIBLE);
				txtCityName.setText(city.getName());
				txtCountry.setText(city.getCountry());
				CityImageAdapter adapter;
				try {
					if (getActivity() != null) {
						// The adapter is given the application context rather than the activity.
						adapter = new CityImageAdapter(getActivity()
								.getApplicationContext(), city.getImages());
					} else {
						adapter = new CityImageAdapter(Static.ACTIVITY,
								city.getImages());
					}
					autoScrollViewPager.setAdapter(adapter);
					// Each page slide is stretched by a factor of 10. Pages change automatically
					// every 5000 ms, with no bounce at the ends.
					autoScrollViewPager.setScrollDurationFactor(10);
					autoScrollViewPager
							.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_NONE);
					autoScrollViewPager.setBorderAnimation(true);
					autoScrollViewPager.startAutoScroll();
					autoScrollViewPager.setInterval(5000);

				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// Credits the first image's owner. An empty image list leaves the caption
				// unchanged.
				if (Static.CITY.getImages().size() > 0) {
					txtImgOwner.setText("© by "
							+ Static.CITY.getImages().get(0).getOwner() + " on ");
				}
				autoScrollViewPager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageSelected(int position) {
								// With exactly one image the caption never changes. With several,
								// it follows the selected page, whose position indexes the same
								// image list.
								if (!(city.getImages().size() == 1)) {
									if (city.getImages().size() > 0) {
										txtImgOwner.setText("© by "
												+ city.getImages().get(position)
														.getOwner() + " on ");
									}
								}
							}

							@Override
							public void onPageScrolled(int position, float positionOffset,
									int positionOffsetPixels) {

							}

							@Override
							public void onPageScrollStateChanged(int state) {

							}
						});
				/** Set Listener Forecast Weather **/
				btnForeCast.setOnClickListener(listener);

				try {
					// The first flattened weather day supplies the header's temperature and icon.
					// Each known icon code maps to the drawable named "w" plus the code, and an
					// unknown code leaves the previous background. A null icon makes the String
					// switch throw NullPointerException, which is caught after the temperature has
					// already been set.
					if (city.getWeather().size() > 0) {
						Weather weather = city.getWeather().get(0);
						txtCelsius.setText(weather.getTemp_day());
						switch (weather.getWeather_icon()) {
						case "01d":
							imgWeather.setBackgroundResource(R.drawable.w01d);
							break;
						case "01n":
							imgWeather.setBackgroundResource(R.drawable.w01n);
							break;
						case "02d":
							imgWeather.setBackgroundResource(R.drawable.w02d);
							break;
						case "02n":
							imgWeather.setBackgroundResource(R.drawable.w02n);
							break;
						case "03d":
							imgWeather.setBackgroundResource(R.drawable.w03d);
							break;
						case "03n":
							imgWeather.setBackgroundResource(R.drawable.w03n);
							break;
						case "04d":
							imgWeather.setBackgroundResource(R.drawable.w04d);
							break;
						case "04n":
							imgWeather.setBackgroundResource(R.drawable.w04n);
							break;
						case "09d":
							imgWeather.setBackgroundResource(R.drawable.w09d);
							break;
						case "09n":
							imgWeather.setBackgroundResource(R.drawable.w09n);
							break;
						case "10d":
							imgWeather.setBackgroundResource(R.drawable.w10d);
							break;
						case "10n":
							imgWeather.setBackgroundResource(R.drawable.w10n);
							break;
						case "11d":
							imgWeather.setBackgroundResource(R.drawable.w11d);
							break;
						case "11n":
							imgWeather.setBackgroundResource(R.drawable.w11n);
							break;
						case "13d":
							imgWeather.setBackgroundResource(R.drawable.w13d);
							break;
						case "13n":
							imgWeather.setBackgroundResource(R.drawable.w13n);
							break;
						case "50d":
							imgWeather.setBackgroundResource(R.drawable.w50d);
							break;
						case "50n":
							imgWeather.setBackgroundResource(R.drawable.w50n);
							break;
						}

					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// The tabs go into the detail frame through the activity's fragment manager.
				// commitAllowingStateLoss avoids the IllegalStateException that commit() would
				// throw after the state has been saved.
				TabsFragment fragment = new TabsFragment();
				if (getActivity() != null) {
					if(frameLayout != null) {
						getActivity().getSupportFragmentManager().beginTransaction()
								.add(frameLayout.getId(), fragment).commitAllowingStateLoss();
					} else {
						getChildFragmentManager().beginTransaction().add(Static.FLAMELAYOUT.getId(), fragment).
								commitAllowingStateLoss();
					}
				} else {
					if(frameLayout != null) {
						Static.ACTIVITY.getSupportFragmentManager().beginTransaction().add(frameLayout.getId(), fragment);
					} else {
						getChildFragmentManager().beginTransaction().add(Static.FLAMELAYOUT.getId(), fragment);
					}
				}
				// Hidden only on this success path. A failed lookup leaves the loading layout
				// showing.
				layoutLoading.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Loads a flight by airline and number. The same answer also carries the city fields, images
	 * and weather, parsed the same way as in the city task, plus departure and arrival airport
	 * objects.
	 */
	private class AsyncTaskFlightInfo extends AsyncTask<Context, Integer, String> {
		private Context context;
		private String airline, flightNum, name, flight, depName, arvName;
		private String depDate, arvDate, depIcao, depIata, depCity, depCountry, 
		depCountryCode, arvIcao, arvIata, arvCity, arvCountry, arvCountryCode;

		private String strCity, strCountry, strCityDesc, strGeonameId;
		private ArrayList<Images> arrImages;
		private ArrayList<Attraction> arrAttractions;
		private ArrayList<Weather> arrWeather;
		private ArrayList<Flight> flights;
		private Flight objFlight;
		private FlightSearchAdapter adapter;
		private City city;
		private ViewGroup viewGroup;
		private LayoutInflater inflater;

		public AsyncTaskFlightInfo(Context context, String airline, String flightNum) {
			this.context = context;
			this.airline = airline;
			this.flightNum = flightNum;
			city = new City();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			layoutLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Context... params) {
			JSONParams jsonParams = new JSONParams(context);
			JSONObject jsonObject = jsonParams.getFlight(airline, flightNum);
			
			try {
				JSONObject objFlightStatuses = jsonObject.getJSONObject("flightStatuses");
				JSONObject objDeparture = jsonObject.getJSONObject("departureAirport");
				JSONObject objArrival = jsonObject.getJSONObject("arrivalAirport");
				name = objFlightStatuses.getString("name");
				flight = objFlightStatuses.getString("flight");
				depName = objDeparture.getString("name");
				arvName = objArrival.getString("name");
				String tempDepDate = objFlightStatuses.getString("departureDate");
				// The seconds are dropped only when they are zero, then the time is moved before
				// the date. E.g. "<date>T14:30:00.000" becomes "<date>T14:30", which splits into
				// [<date>, "14:30"] and gives " 14:30 <date>". Non-zero seconds such as ":15.000"
				// are kept.
				tempDepDate = tempDepDate.replace(":00.000", "");
				String tempDepDateSplit[] = tempDepDate.split("T");
				String tempArvDate = objFlightStatuses.getString("arrivalDate");
				tempArvDate = tempArvDate.replace(":00.000", "");
				String tempArvDateSplit[] = tempArvDate.split("T");
				depDate = " " + tempDepDateSplit[1] + " " + tempDepDateSplit[0];
				arvDate = " " + tempArvDateSplit[1] + " " + tempArvDateSplit[0];

				depIcao = objDeparture.getString("icao");
				depIata = objDeparture.getString("iata");
				depCity = objDeparture.getString("city");
				depCountry = objDeparture.getString("countryName");
				depCountryCode = objDeparture.getString("countryCode");
				arvIcao = objArrival.getString("icao");
				arvIata = objArrival.getString("iata");
				arvCity = objArrival.getString("city");
				arvCountry = objArrival.getString("countryName");
				arvCountryCode = objArrival.getString("countryCode");

				flights = new ArrayList<Flight>();
				// The same Flight is built twice. The list's only entry becomes Static.FLIGHT, and
				// objFlight is attached to the City.
				flights.add(city.new Flight(name,
						flight, depIcao, depIata, depName,
						depCity, depCountry, depCountryCode,
						arvIcao, arvIata, arvName, arvCity,
						arvCountry, arvCountryCode, depDate, arvDate));
				objFlight = city.new Flight(name,
						flight, depIcao, depIata, depName,
						depCity, depCountry, depCountryCode,
						arvIcao, arvIata, arvName, arvCity,
						arvCountry, arvCountryCode, depDate, arvDate);


				// The geoname id comes from the answer, so the favourite insert and lookup use the
				// flight's city.
				strCity = jsonObject.getString("city");
				strCountry = jsonObject.getString("country");
				strGeonameId = jsonObject.getString("geoname_id");
				JSONArray objImages;
				Images images;

				arrImages = new ArrayList<Images>();
				objImages = jsonObject.getJSONArray("images");
				for (int j = 0; j < objImages.length(); j++) {
					JSONObject objImage = objImages.getJSONObject(j);
					String owner = objImage.getString("owner");
					String url = objImage.getString("url");

					images = city.new Images(owner, url);
					arrImages.add(images);

				}

				// Weather
				Weather weather;
				arrWeather = new ArrayList<Weather>();
				JSONArray objWeather = jsonObject.getJSONArray("weather");
				for (int l = 0; l < objWeather.length(); l++) {
					JSONObject objData = objWeather.getJSONObject(l);
					JSONArray objList = objData.getJSONArray("list");
					for (int i = 0; i < objList.length(); i++) {
						JSONObject objDay = objList.getJSONObject(i);
						String dt = objDay.getString("dt");
						JSONObject objTemp = objDay.getJSONObject("temp");
						String temp_day = Utils.kelvinToCelcius(
								objTemp.getString("day"));
						String temp_night = Utils.kelvinToCelcius(
								objTemp.getString("night"));

						JSONArray jsonArrayWeather = objDay.getJSONArray("weather");
						String weather_id = null, weather_icon = null;
						for (int j = 0; j < jsonArrayWeather.length(); j++) {
							JSONObject objCondition = jsonArrayWeather.getJSONObject(j);
							weather_id = objCondition.getString("id");
							weather_icon = objCondition.getString("icon");
						}
						Date d = new Date(Long.parseLong(dt) * 1000);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
						SimpleDateFormat newFormat = new SimpleDateFormat("EEEE");
						String strDate = sdf2.format(sdf.parse(d
								.toString()));
						String day = newFormat.format(d);
						weather = city.new Weather(day, strDate,
								weather_id, weather_icon, temp_day,
								temp_night);

						arrWeather.add(weather);
					}
				}

				city.setFlight(objFlight);
				city.setName(strCity);
				city.setCountry(strCountry);
				city.setGeoname_id(strGeonameId);
				// strCityDesc and arrAttractions are not filled in this task, so the City gets
				// null for them.
				city.setDesc(strCityDesc);
				city.setImages(arrImages);
				city.setAttractions(arrAttractions);
				city.setWeather(arrWeather);
				cityMain = city;

				Static.CITY = city;

				// The search kind and flight are published only after the whole answer has parsed.
				// Any exception above leaves the earlier Static values in place.
				Static.FLAG_SEARCH = "1";
				Static.FLIGHT = flights.get(0);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// flight is read early from flightStatuses, so it is non-null whenever parsing got
				// that far, even if a later key was missing.
				if (flight != null) {
					// The favourite check sets the button's look, so it runs here on the main
					// thread.
					checkAddedFavotite = checkAddedFavoriteCity();

					txtHeader.setText(city.getName());
					btnFavorite.setVisibility(View.VISIBLE);
					txtCityName.setText(city.getName());
					txtCountry.setText(city.getCountry());
					CityImageAdapter adapter;
					try {
						if (getActivity() != null) {
							adapter = new CityImageAdapter(getActivity()
									.getApplicationContext(), city.getImages());
						} else {
							adapter = new CityImageAdapter(Static.ACTIVITY,
									city.getImages());
						}
						autoScrollViewPager.setAdapter(adapter);
						autoScrollViewPager.setScrollDurationFactor(10);
						autoScrollViewPager
								.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_NONE);
						autoScrollViewPager.setBorderAnimation(true);
						autoScrollViewPager.startAutoScroll();
						autoScrollViewPager.setInterval(5000);

					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					if (Static.CITY.getImages().size() > 0) {
						txtImgOwner.setText("© by "
								+ Static.CITY.getImages().get(0).getOwner() + " on ");
					}
					autoScrollViewPager
							.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								@Override
								public void onPageSelected(int position) {
									// The caption follows the selected page, indexing the image
									// list without a size check.
									txtImgOwner.setText("© by "
											+ city.getImages().get(position)
													.getOwner() + " on ");
								}

								@Override
								public void onPageScrolled(int position, float positionOffset,
										int positionOffsetPixels) {

								}

								@Override
								public void onPageScrollStateChanged(int state) {

								}
							});
					/** Set Listener Forecast Weather **/
					btnForeCast.setOnClickListener(listener);

					try {
						if (city.getWeather().size() > 0) {
							Weather weather = city.getWeather().get(0);
							txtCelsius.setText(weather.getTemp_day());
							switch (weather.getWeather_icon()) {
							case "01d":
								imgWeather.setBackgroundResource(R.drawable.w01d);
								break;
							case "01n":
								imgWeather.setBackgroundResource(R.drawable.w01n);
								break;
							case "02d":
								imgWeather.setBackgroundResource(R.drawable.w02d);
								break;
							case "02n":
								imgWeather.setBackgroundResource(R.drawable.w02n);
								break;
							case "03d":
								imgWeather.setBackgroundResource(R.drawable.w03d);
								break;
							case "03n":
								imgWeather.setBackgroundResource(R.drawable.w03n);
								break;
							case "04d":
								imgWeather.setBackgroundResource(R.drawable.w04d);
								break;
							case "04n":
								imgWeather.setBackgroundResource(R.drawable.w04n);
								break;
							case "09d":
								imgWeather.setBackgroundResource(R.drawable.w09d);
								break;
							case "09n":
								imgWeather.setBackgroundResource(R.drawable.w09n);
								break;
							case "10d":
								imgWeather.setBackgroundResource(R.drawable.w10d);
								break;
							case "10n":
								imgWeather.setBackgroundResource(R.drawable.w10n);
								break;
							case "11d":
								imgWeather.setBackgroundResource(R.drawable.w11d);
								break;
							case "11n":
								imgWeather.setBackgroundResource(R.drawable.w11n);
								break;
							case "13d":
								imgWeather.setBackgroundResource(R.drawable.w13d);
								break;
							case "13n":
								imgWeather.setBackgroundResource(R.drawable.w13n);
								break;
							case "50d":
								imgWeather.setBackgroundResource(R.drawable.w50d);
								break;
							case "50n":
								imgWeather.setBackgroundResource(R.drawable.w50n);
								break;
							}

						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}

					TabsFragment fragment = new TabsFragment();
					if (getActivity() != null) {
						if(frameLayout != null) {
							getActivity().getSupportFragmentManager().beginTransaction()
									.add(frameLayout.getId(), fragment).commitAllowingStateLoss();
						} else {
							getChildFragmentManager().beginTransaction().add(Static.FLAMELAYOUT.getId(), fragment).
									commitAllowingStateLoss();
						}
					} else {
						if(frameLayout != null) {
							Static.ACTIVITY.getSupportFragmentManager().beginTransaction().add(frameLayout.getId(), fragment);
						} else {
							getChildFragmentManager().beginTransaction().add(Static.FLAMELAYOUT.getId(), fragment);
						}
					}
					layoutLoading.setVisibility(View.GONE);
				} else {
					// Shown when the answer gave no flight name. The loading layout stays visible
					// in that case.
					Toast toast = Toast.makeText(context, "Flight not found",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
			// Only defers to AsyncTask. A cancelled task touches no views.
			super.onCancelled();
		}
	}
}
