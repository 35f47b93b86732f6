/*
 * Builds the main menu screen, with buttons for promotions, store locations and a corporate web
 * page, plus a promotion banner. Each button pushes a new fragment onto tab TAB_C through the
 * hosting activity. On the first onCreateView the layout is inflated and
 * AsyncTaskGetBannerPromotion fetches the banner list in the background, keeping one image URL.
 * AQuery then loads that URL into the banner view on the UI thread. Later onCreateView calls
 * return the cached view and do not reload the banner.
 */
package com.seldavel.fragments.seldavel;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.seldavel.BaseFragment;
import com.seldavel.Constants;
import com.seldavel.R;
import com.seldavel.utils.JSONParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeldaVelFragment extends BaseFragment {

    RelativeLayout layoutLoading;
    /**
     * Layouts used as buttons. Their ids decide which screen the shared listener opens.
     */
    RelativeLayout btnPromotions, btnStores, btnCorporate;
    ImageView imgBannerPromotion;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_seldavel, container, false);
            layoutLoading = (RelativeLayout) rootView.findViewById(R.id.layoutLoading);
            btnPromotions = (RelativeLayout) rootView.findViewById(R.id.btnPromotions);
            btnStores = (RelativeLayout) rootView.findViewById(R.id.btnStores);
            btnCorporate = (RelativeLayout) rootView.findViewById(R.id.btnCorporate);
            btnPromotions.setOnClickListener(listener);
            btnStores.setOnClickListener(listener);
            btnCorporate.setOnClickListener(listener);

            imgBannerPromotion = (ImageView) rootView.findViewById(R.id.imgBannerPromotion);

            // Starts the banner fetch once, together with the single inflation of the cached view.
            loadBannerPromotion();
            return rootView;
        }
        // Reuse the cached view: detach it from its old parent first
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        return rootView;
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each click creates a new fragment instance, so tapping promotions again after going
            // back inflates a fresh list and fetches it anew.
            if (btnPromotions.getId() == v.getId()) {
                PromotionsFragment fragment = new PromotionsFragment();
                mActivity.pushFragments(Constants.TAB_C, fragment, true, true);
            } else if (btnStores.getId() == v.getId()) {
                StoresLocatFragment fragment = new StoresLocatFragment();
                mActivity.pushFragments(Constants.TAB_C, fragment, true, true);
            } else if (btnCorporate.getId() == v.getId()) {
                CorporateWebviewFragment fragment = new CorporateWebviewFragment();
                mActivity.pushFragments(Constants.TAB_C, fragment, true, true);
            }
        }
    };

    private void loadBannerPromotion() {
        new AsyncTaskGetBannerPromotion().execute();
    }

    private class AsyncTaskGetBannerPromotion extends AsyncTask<String, String, String> {

        /**
         * Stays null unless some entry yields an "image" string. It is read in onPostExecute after
         * the loop has finished.
         */
        String imgUrl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The hosting activity, kept from onCreate: getActivity() is null once the user has
            // left the screen.
            JSONParams jsonParams = new JSONParams(mActivity);
            JSONArray jsonArray = jsonParams.getPromotionBanner();
            // The last banner entry wins. No answer (null) gives no banner.
            for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // An entry without "image" throws and is skipped but leaves the earlier URL in
                    // place. For example, with images at entries 0 and 1 and none at entry 2,
                    // entry 1's URL is used.
                    imgUrl = jsonObject.getString("image");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null when there was no answer, the array is empty or no entry had an "image" string.
            // The banner then is not loaded.
            if (imgUrl != null) {
                AQuery aQuery = new AQuery(getActivity());
                // progress(R.id.layoutLoading) makes AQuery show the loading layout during the
                // download and hide it afterwards. The two false flags turn off memory and file
                // caching for this image.
                aQuery.id(imgBannerPromotion).progress(R.id.layoutLoading).image(imgUrl, false, false);
            }
        }
    }
}
