/*
 * Shows the current city's name and description, plus flight details when the search flag marks a
 * flight search, in a view inflated once and then reused. On first creation it asks
 * ServiceApiManager for the city description and attractions, with this fragment as the callback.
 * The callback replaces the description, hides the progress bar and hands the same JSON to the
 * attractions side. That is either the listener AttractionsFragment has registered or a new
 * AttractionsFragment instance.
 */
package com.seldavel.fragments.travelinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldavel.BaseFragment;
import com.seldavel.R;
import com.seldavel.interfaces.ServiceApiManager;
import com.seldavel.interfaces.ServiceApiManagerInterface;
import com.seldavel.utils.Static;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends BaseFragment implements ServiceApiManagerInterface{
 
    /**
     * Cached hierarchy; the request, the flight panel and the city text are all set up only when
     * it is first inflated.
     */
    View rootView;
     
    TextView txtCityInfo;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travelinfo_information, container, false);

            // The response callback writes to progressBar and txtCityInfo, which are assigned
            // further down in this method. Without a current city nothing is fetched.
            if (Static.CITY != null)
                new ServiceApiManager().getAttractionAndCityDesc(getActivity(), this, Static.CITY.getGeoname_id());
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarCityDesc);

            LinearLayout layoutFlight = (LinearLayout) rootView.findViewById(R.id.layoutFlight);
             // FLAG_SEARCH "1" shows the flight panel filled from Static.FLIGHT, "0" hides it, and
             // any other value leaves the layout's default visibility.
             if (Static.FLAG_SEARCH.equalsIgnoreCase("1")) {
                layoutFlight.setVisibility(View.VISIBLE);
                 TextView txtFlightName = (TextView) rootView.findViewById(R.id.txtFlightName);
                 txtFlightName.setText(Static.FLIGHT.getName());
                 TextView txtFlightNumber = (TextView) rootView.findViewById(R.id.txtFlightNumber);
                 txtFlightNumber.setText(Static.FLIGHT.getFlight());

                 TextView txtFromCityShort = (TextView) rootView.findViewById(R.id.txtFromCityShort);
                 txtFromCityShort.setText(Static.FLIGHT.getDepIcao());
                 TextView txtFromCityFull = (TextView) rootView.findViewById(R.id.txtFromCityFull);
                 txtFromCityFull.setText(Static.FLIGHT.getDepIata());

                 TextView txtToCityShort = (TextView) rootView.findViewById(R.id.txtToCityShort);
                 txtToCityShort.setText(Static.FLIGHT.getArvIcao());
                 TextView txtToCityFull = (TextView) rootView.findViewById(R.id.txtToCityFull);
                 txtToCityFull.setText(Static.FLIGHT.getArvIata());
                 TextView txtDepCity = (TextView) rootView.findViewById(R.id.txtDepCity);
                 txtDepCity.setText(Static.FLIGHT.getDepCity());
                 TextView txtDepAirPort = (TextView) rootView.findViewById(R.id.txtDepAirPort);
                 txtDepAirPort.setText(Static.FLIGHT.getDepName());
                 TextView txtArvCity = (TextView) rootView.findViewById(R.id.txtArvCity);
                 txtArvCity.setText(Static.FLIGHT.getArvCity());
                 TextView txtArvAirPort = (TextView) rootView.findViewById(R.id.txtArvAirPort);
                 txtArvAirPort.setText(Static.FLIGHT.getArvName());

                 TextView txtDepDate = (TextView) rootView.findViewById(R.id.txtDepDate);
                 txtDepDate.setText(Static.FLIGHT.getDepDate());
                 TextView txtArvDate = (TextView) rootView.findViewById(R.id.txtArvDate);
                 txtArvDate.setText(Static.FLIGHT.getArvDate());
             } else if (Static.FLAG_SEARCH.equalsIgnoreCase("0")) {
                 layoutFlight.setVisibility(View.GONE);
             }

            // Name and stored description come from the city object right away; the service
            // callback may replace the description later.
            if (Static.CITY != null) {
                TextView txtCityName = (TextView) rootView.findViewById(R.id.txtCityName);
                txtCityName.setText(Static.CITY.getName() + ", " + Static.CITY.getCountry());
                txtCityInfo = (TextView) rootView.findViewById(R.id.txtCityInfo);
                txtCityInfo.setText(Static.CITY.getDesc());
            }

            return rootView;
        } else {
            // Detaches the reused view from its old parent, because a view with a parent cannot be
            // added again.
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }
    }

    /**
     * Left empty: this fragment acts only on the description-and-attractions callback.
     */
    @Override
    public void onGetFlightInfoComplete() {
         
    }

    @Override
    public void onGetCityInfoComplete() {
         
    }
     
    @Override
    public void onGetCityDescAndAttractionComplete(JSONObject jsonAttractionsAndCityDesc) {
         
        try {
            // An empty description shows "-". A missing key, or no answer (null), is logged and
            // leaves the current text in place.
            if (jsonAttractionsAndCityDesc.getString("description").equalsIgnoreCase("")) {
                txtCityInfo.setText("-");
            } else {
                txtCityInfo.setText(jsonAttractionsAndCityDesc.getString("description"));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
         
        // Runs whether or not the description was read, so the progress bar is hidden after any
        // answer.
        progressBar.setVisibility(View.GONE);
        // Passes the same response on so the attractions tab can use it. If no listener is
        // registered, a new AttractionsFragment is created just to receive the data.
        if (AttractionsFragment.ATTRACTION_SERVICE_API_MANAGER != null) {
            AttractionsFragment.ATTRACTION_SERVICE_API_MANAGER.onGetCityDescAndAttractionComplete(jsonAttractionsAndCityDesc);
        } else if (AttractionsFragment.ATTRACTION_SERVICE_API_MANAGER == null) {
            ServiceApiManagerInterface attractionsFragment = new AttractionsFragment();
            attractionsFragment.onGetCityDescAndAttractionComplete(jsonAttractionsAndCityDesc);
        }
    }
}
