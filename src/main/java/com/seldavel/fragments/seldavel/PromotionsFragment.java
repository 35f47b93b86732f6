/*
 * Lists promotions fetched from the server and opens a detail screen for the one tapped. On the
 * first onCreateView it inflates the layout and starts AsyncTaskPromotion. The task shows the
 * loading overlay and builds Promotion objects from the JSON array off the UI thread. Back on the
 * UI thread, it binds them through PromotionAdapter, installs the item click handler and then
 * hides the overlay. Tapping an item copies its image, date, title and detail into a Bundle and
 * pushes a PromotionsDetailFragment onto tab TAB_C. Later onCreateView calls reuse the cached view
 * and do not fetch again.
 */
package com.seldavel.fragments.seldavel;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.seldavel.BaseFragment;
import com.seldavel.Constants;
import com.seldavel.R;
import com.seldavel.adapters.PromotionAdapter;
import com.seldavel.utils.JSONParams;
import com.seldavel.utils.Promotion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionsFragment extends BaseFragment {

    /**
     * Kept so that recreating the view returns the list already loaded, instead of inflating and
     * fetching again.
     */
    View rootView;
    ImageView btnBack;
    RelativeLayout layoutLoading;
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.seldavel_promotions, container, false);
            layoutLoading = (RelativeLayout) rootView.findViewById(R.id.layoutLoading);
            btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(listener);

            listView = (ListView) rootView.findViewById(R.id.listViewPromotion);

            // Runs only on first inflation, so the list is fetched once per fragment instance.
            getPromotion();
            return rootView;
        } else {
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (btnBack.getId() == v.getId()) {
                mActivity.popFragments();
            }
        }
    };

    private void getPromotion() {
        new AsyncTaskPromotion().execute();
    }

    /**
     * No params are passed in and the result is always null, so the String type parameters carry
     * nothing.
     */
    public class AsyncTaskPromotion extends AsyncTask<String, String, String> {

        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask runs those two in that
         * order, so the list is complete when the adapter receives it.
         */
        ArrayList<Promotion> promotions;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layoutLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            // The hosting activity, kept from onCreate: getActivity() is null once the user has
            // left the screen.
            JSONParams jsonParams = new JSONParams(mActivity);
            JSONArray jsonArray = jsonParams.getPromotion();
            // A new list is created on every run. An empty array or no answer (null) gives an
            // empty list, never null, so the adapter always receives a list.
            promotions = new ArrayList<Promotion>();
            for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
                // Each entry is parsed on its own. An entry missing any of the five keys throws
                // JSONException and is skipped while the rest still load. For example, with three
                // entries where the second lacks "date", the list holds two promotions.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String title = jsonObject.getString("title");
                    String detail = jsonObject.getString("detail");
                    String image = jsonObject.getString("image");
                    String image_thumb = jsonObject.getString("image_thumb");
                    String date = jsonObject.getString("date");

                    promotions.add(new Promotion(title, detail,image, image_thumb, date));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread, which is why listView and layoutLoading can be touched here.
            PromotionAdapter adapter = new PromotionAdapter(promotions, getActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast requires the adapter to return Promotion objects for each position.
                    Promotion pro = (Promotion)listView.getItemAtPosition(position);

                    Bundle bundle = new Bundle();
                    // The keys must match those read by PromotionsDetailFragment. The title
                    // travels as "header", and image_thumb is not passed on.
                    bundle.putString("img", pro.getImage());
                    bundle.putString("date", pro.getDate());
                    bundle.putString("header", pro.getTitle());
                    bundle.putString("detail", pro.getDetail());

                    PromotionsDetailFragment fragment = new PromotionsDetailFragment();
                    fragment.setArguments(bundle);
                    mActivity.pushFragments(Constants.TAB_C, fragment, true, true);
                }
            });

            // Hidden only after the adapter and click handler are in place, so the overlay covers
            // the list until it is ready.
            layoutLoading.setVisibility(View.GONE);
        }
    }
}
