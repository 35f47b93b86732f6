/*
 * Builds the shopping tab: it inflates its layout once, shows a one-time coach mark, and starts a
 * background task that fetches four banner lists. The task binds those lists to an auto-scrolling
 * pager, a horizontal new-arrival list and eight fixed image buttons. The view tree and its child
 * references live in fields, so a later onCreateView returns the same tree instead of fetching
 * again. While the task runs, a loading overlay covers the screen, and it is hidden only when the
 * scroll-to-top animation after loading ends. Tapping a banner button pushes
 * ShoppingWebviewFragment onto the TAB_A stack with that banner's address, and the scan button
 * starts an external scanner activity.
 */
package com.seldavel.fragments.shopping;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.androidquery.AQuery;
import com.rentatix.rentatix.RentatixIntentFactory;
import com.seldavel.BaseFragment;
import com.seldavel.Constants;
import com.seldavel.R;
import com.seldavel.adapters.ShoppingBannerAdapter;
import com.seldavel.adapters.ShoppingNewArrivalAdapter;
import com.seldavel.utils.JSONParams;
import com.seldavel.utils.SessionManager;
import com.seldavel.utils.Shopping;
import com.seldavel.utils.Static;
import com.seldavel.utils.TwoWayView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ShoppingFragment extends BaseFragment {

    /**
     * Inflated on the first onCreateView and reused after that, so the banners are fetched only
     * when this fragment first builds its view.
     */
    View rootView;
    /**
     * Made visible in onPreExecute and hidden when the scroll animation started in onPostExecute
     * ends.
     */
    RelativeLayout layoutLoading;
    ImageView btnScanMaya;

    AutoScrollViewPager autoScrollViewPager;
    CirclePageIndicator circlePageIndicator;
    ShoppingBannerAdapter bannerAdapter;
    /**
     * Five product-banner slots: button n shows and opens entry n-1 of the task's product list
     * once it has loaded.
     */
    ImageView btnShopping1, btnShopping2, btnShopping3, btnShopping4, btnShopping5;
    ScrollView scrollView;
    TwoWayView listviewNewArrival;
    /**
     * Three highlight slots, mapped the same way onto the highlight list indices 0 to 2.
     */
    ImageView btnHilight1, btnHilight2, btnHilight3;

    RelativeLayout layoutCoachMark;

    ProgressDialog progressDialog;

    static final String URL_6 = "http://shop.example/webapp/wcs/stores/servlet/ProductDisplay?catalogId=10051&urlRequestType=Base&productId=17329&errorViewName=ProductDisplayErrorView&urlLangId=-1&langId=-1&storeId=10151";
    static final String URL_7 = "http://shop.example/webapp/wcs/stores/servlet/ProductDisplay?catalogId=10051&urlRequestType=Base&productId=17757&errorViewName=ProductDisplayErrorView&urlLangId=-1&langId=-1&storeId=10151";
    static final String URL_8 = "http://shop.example/webapp/wcs/stores/servlet/ProductDisplay?catalogId=10051&urlRequestType=Base&productId=17660&errorViewName=ProductDisplayErrorView&urlLangId=-1&langId=-1&storeId=10151";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Refreshed on every call, even when the cached view is returned, so these static fields
        // point at the activity that is hosting this fragment now.
        Static.ACTIVITY = getActivity();
        Static.CONTEXT_VIEWPAGER_ADAPTER = getActivity().getApplicationContext();

        // First creation only: inflate, look up the views and start the fetch. Later calls only
        // detach and return the cached tree.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_shopping, container, false);

            layoutLoading = (RelativeLayout) rootView.findViewById(R.id.layoutLoading);

            btnScanMaya = (ImageView) rootView.findViewById(R.id.btnScanMaya);
            btnScanMaya.setOnClickListener(listener);

            autoScrollViewPager = (AutoScrollViewPager) rootView.findViewById(R.id.autoScollViewPager);
            circlePageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.circlePageIndicator);

            btnShopping1 = (ImageView) rootView.findViewById(R.id.btnShopping1);
            btnShopping2 = (ImageView) rootView.findViewById(R.id.btnShopping2);
            btnShopping3 = (ImageView) rootView.findViewById(R.id.btnShopping3);
            btnShopping4 = (ImageView) rootView.findViewById(R.id.btnShopping4);
            btnShopping5 = (ImageView) rootView.findViewById(R.id.btnShopping5);

            // Some of the views the task binds are looked up only after this call. The task
            // touches them in onPostExecute, which runs on the main thread after onCreateView has
            // returned, so those fields are set by then.
            getAllShoppingBanner(getActivity());

            btnHilight1 = (ImageView) rootView.findViewById(R.id.imgHilight1);
            btnHilight2 = (ImageView) rootView.findViewById(R.id.imgHilight2);
            btnHilight3 = (ImageView) rootView.findViewById(R.id.imgHilight3);

            listviewNewArrival = (TwoWayView) rootView.findViewById(R.id.listviewNewArrival);

            scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

            layoutCoachMark = (RelativeLayout) rootView.findViewById(R.id.layoutCoachMark);
            final SessionManager manager = new SessionManager(mActivity);

            // The coach mark stays up until the first finger lift on it. The stored flag then
            // keeps it hidden whenever the view is built again.
            if (!manager.getCoachMarkShopping()) {
                layoutCoachMark.setVisibility(View.VISIBLE);
                layoutCoachMark.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            layoutCoachMark.setVisibility(View.GONE);
                            // set coachmark show
                            manager.setCoachMarkShopping();
                        }
                        // Returning true consumes every touch, so the content underneath cannot be
                        // reached while the coach mark is showing.
                        return true;
                    }
                });
            } else if (manager.getCoachMarkShopping()) {
                layoutCoachMark.setVisibility(View.GONE);
            }

        } else if (rootView.getParent() != null) {

            ((ViewGroup) rootView.getParent()).removeView(rootView);

        }

        // A view can have only one parent, so the cached tree is removed from its old container
        // above before it is returned for the new one.
        return rootView;
    }


    /**
     * Only the scan button uses this listener; the banner buttons get the task's own listener once
     * their data has loaded.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (btnScanMaya.getId() == v.getId()) {
                startRentatix();
            }

        }
    };

    /**
     * Builds the scanner launch intent and starts it. Any exception, such as no activity being
     * able to handle the intent, is swallowed, so the tab stays as it was.
     */
    public void startRentatix() {

        try {
            //Open Rentatix scanner
            Intent intent = RentatixIntentFactory.getRentatixLaunchIntent(getActivity(), "MAJOR MAYAR", "1.2.14");
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The task reads and writes this fragment's view fields through its outer-class reference, so
     * it must run while those fields are set.
     */
    private void getAllShoppingBanner(Context context) {
        new AsyncTaskGetAllShoppingBanner(context).execute();
    }

    /**
     * Loads four banner lists off the main thread, then binds them to the pager, the new-arrival
     * list and the fixed image buttons. Every list field is replaced in doInBackground before
     * onPostExecute reads it. The fetches use the context given at the start, so they still run
     * after the user has left the tab.
     */
    public class AsyncTaskGetAllShoppingBanner extends AsyncTask<String, String, String> {

        private Context context;
        Shopping shopping;
        JSONArray jsonArrayProduct, jsonArrayHilight;
        /**
         * Filled in doInBackground and read by the click listener. Order follows the valid JSON
         * entries, and the index of an entry picks its button.
         */
        ArrayList<Shopping.BannerProduct> bannerProducts;
        ArrayList<Shopping.BannerHilightProduct> bannerHilightProducts;
        ArrayList<Shopping.BannerNewArrival> bannerNewArrivals;
        ArrayList<Shopping.BannerShopping> bannerShoppings;

        /**
         * Shared by all eight banner buttons. It finds the tapped button by id, plays the zoom-in
         * animation on it, and puts the matching banner's url under the key URL, which
         * ShoppingWebviewFragment reads. It then pushes a fresh instance of that fragment onto the
         * TAB_A stack. A new Bundle and fragment are made for each tap.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                ShoppingWebviewFragment fragment = new ShoppingWebviewFragment();

                Animation zoomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);

                // Banner Product
                if (btnShopping1.getId() == v.getId()) {

                    btnShopping1.startAnimation(zoomIn);

                    bundle.putString("URL", bannerProducts.get(0).getUrl());
                    fragment.setArguments(bundle);
                    mActivity.pushFragments(Constants.TAB_A, fragment, true, true);

                } else if (btnShopping2.getId() == v.getId()) {

                    btnShopping2.startAnimation(zoomIn);

                    bundle.putString("URL", bannerProducts.get(1).getUrl());
                    fragment.setArguments(bundle);
                    mActivity.pushFragments(Constants.TAB_A, fragment, true, true);

                } else if (btnShopping3.getId() == v.getId()) {

                    btnShopping3.startAnimation(zoomIn);

                    bundle.putString("URL", bannerProducts.get(2).getUrl());
                    fragment.setArguments(bundle);
                    mActivity.pushFragments(Constants.TAB_A, fragment, true, true);

                } else if (btnShopping4.getId() == v.getId()) {

                    btnShopping4.startAnimation(zoomIn);

                    bundle.putString("URL", bannerProducts.get(3).getUrl());
                    fragment.setArguments(bundle);
                    mActivity.pushFragments(Constants.TAB_A, fragment, true, true);

                } else if (btnShopping5.getId() == v.getId()) {

                    btnShopping5.startAnimation(zoomIn);

                    bundle.putString("URL", bannerProducts.get(4).getUrl());
                    fragment.setArguments(bundle);
                    mActivity.pushFragments(Constants.TAB_A, fragment, true, true);

                }

                // Banner Hilight Shopping
                else if (btnHilight1.getId() == v.getId()) {

                    btnHilight1.startAnimation(zoomIn);

                    bundle.putString("URL", bannerHilightProducts.get(0).getUrl());
                    fragment.setArguments(bundle);
                    mActivity.pushFragments(Constants.TAB_A, fragment, true, true);

                } else if (btnHilight2.getId() == v.getId()) {

                    btnHilight2.startAnimation(zoomIn);

                    bundle.putString("URL", bannerHilightProducts.get(1).getUrl());
                    fragment.setArguments(bundle);
                    mActivity.pushFragments(Constants.TAB_A, fragment, true, true);

                } else if (btnHilight3.getId() == v.getId()) {

                    btnHilight3.startAnimation(zoomIn);

                    bundle.putString("URL", bannerHilightProducts.get(2).getUrl());
                    fragment.setArguments(bundle);
                    mActivity.pushFragments(Constants.TAB_A, fragment, true, true);

                }
            }
        };

        /**
         * Banner types are inner classes of Shopping and need an enclosing instance, so one is
         * made here and used for every shopping.new call.
         */
        public AsyncTaskGetAllShoppingBanner(Context context) {
            this.context = context;
            shopping = new Shopping();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, and covers the screen until the
            // animation in onPostExecute ends.
            layoutLoading.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on a worker thread, so it only fills fields and touches no views. Each of the four
         * fetches makes its own JSONParams from the stored context. It always returns null, and
         * onPostExecute only passes that value to super.
         */
        @Override
        protected String doInBackground(String... uri) {


            // Banner Shopping
            JSONArray jsonArrayShopping = (new JSONParams(context)).getShoppingBanner();
            bannerShoppings = new ArrayList<>();

            try {
                for (int i = 0; i < jsonArrayShopping.length(); i++) {

                    // An entry missing any key is skipped, so later entries shift down one index.
                    // If entry 1 of five is malformed, for instance, the entry at JSON index 2
                    // ends up at list index 1. The same applies to every loop below, and there
                    // no answer (null) leaves the list empty too.
                    try {
                        JSONObject jsonShopping = jsonArrayShopping.getJSONObject(i);

                        String title = jsonShopping.getString("title");
                        String url = jsonShopping.getString("url");
                        String image = jsonShopping.getString("image");

                        bannerShoppings.add(shopping.new BannerShopping(title, url, image));

                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            }

            // Banner Product
            jsonArrayProduct = (new JSONParams(context)).getProductBanner();
            bannerProducts = new ArrayList<>();

            // The null check sits in the loop condition, so a null answer skips the loop and
            // leaves the list empty.
            for (int i = 0; jsonArrayProduct != null && i < jsonArrayProduct.length(); i++) {

                JSONObject jsonObject;

                try {

                    jsonObject = jsonArrayProduct.getJSONObject(i);

                    String url = jsonObject.getString("url");
                    String img = jsonObject.getString("image");

                    // Entry k of this list backs button k+1, and only the first five entries reach
                    // a button.
                    bannerProducts.add(shopping.new BannerProduct(url, img));

                } catch (JSONException je) {
                    je.printStackTrace();
                }

            }

            // Banner Hilight
            jsonArrayHilight = (new JSONParams(context)).getHilightBanner();
            bannerHilightProducts = new ArrayList<>();

            for (int i = 0; jsonArrayHilight != null && i < jsonArrayHilight.length(); i++) {

                try {
                    JSONObject objectHilight = jsonArrayHilight.getJSONObject(i);

                    String strTitle = objectHilight.getString("title");
                    String strUrl = objectHilight.getString("url");
                    String strImage = objectHilight.getString("image");

                    // Only the first three entries reach the highlight buttons.
                    bannerHilightProducts.add(shopping.new BannerHilightProduct(strTitle, strUrl, strImage));

                } catch (JSONException je) {
                    je.printStackTrace();
                }

            }

            // Banner New Arrival
            bannerNewArrivals = new ArrayList<>();
            JSONArray jsonArrayNewArrival = (new JSONParams(context)).getNewArrivalBanner();

            for (int i = 0; jsonArrayNewArrival != null && i < jsonArrayNewArrival.length(); i++) {

                try {
                    JSONObject jsonObject = jsonArrayNewArrival.getJSONObject(i);

                    String strUrl = jsonObject.getString("url");
                    String strImage = jsonObject.getString("image");

                    // Every entry goes to the horizontal list adapter, so this list has no fixed
                    // count.
                    bannerNewArrivals.add(shopping.new BannerNewArrival(strUrl, strImage));

                } catch (JSONException je) {
                    je.printStackTrace();
                }

            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground. It binds the new-arrival list and the
         * pager, links the dot indicator, scrolls to the top and loads the fixed banner images.
         * The two try blocks are separate, so a short product list does not stop the highlight
         * buttons from being set up.
         */
        @Override
        protected void onPostExecute(String feed) {
            super.onPostExecute(feed);

            ShoppingNewArrivalAdapter shoppingNewArrivalAdapter = new ShoppingNewArrivalAdapter(getActivity(), bannerNewArrivals, mActivity);
            listviewNewArrival.setAdapter(shoppingNewArrivalAdapter);

            bannerAdapter = new ShoppingBannerAdapter(getActivity(), bannerShoppings, mActivity);
            autoScrollViewPager.setAdapter(bannerAdapter);
            // Slows the pager's slide animation by a factor of 10.
            autoScrollViewPager.setScrollDurationFactor(10.0);
            autoScrollViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_NONE);
            autoScrollViewPager.setBorderAnimation(true);
            autoScrollViewPager.startAutoScroll();
            // Time between automatic page turns, in milliseconds: 5000 ms is 5 seconds.
            autoScrollViewPager.setInterval(5000);

            circlePageIndicator.setRadius(10);
            // Ties the dot indicator to the pager so it follows the current page.
            circlePageIndicator.setViewPager(autoScrollViewPager);

            // Auto scrollView to top view
            ObjectAnimator animator = ObjectAnimator.ofInt(scrollView, "scrollY", scrollView.getScrollY(), scrollView.getTop()).setDuration(100);
            // The animator moves scrollY from its current value to scrollView.getTop() over 100
            // ms. The overlay is hidden only when it ends, so the content appears already scrolled
            // to the top.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    layoutLoading.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();

            // Load image
            AQuery aQuery = new AQuery(context);
            // AQuery loads each image from its url. get(k) throws IndexOutOfBoundsException once k
            // reaches the list size, and that aborts the rest of the block. With three product
            // banners, for example, buttons 1 to 3 get images, get(3) throws, and none of the five
            // buttons receives the click listener.
            try {

                aQuery.id(btnShopping1).image(bannerProducts.get(0).getImg());
                aQuery.id(btnShopping2).image(bannerProducts.get(1).getImg());
                aQuery.id(btnShopping3).image(bannerProducts.get(2).getImg());
                aQuery.id(btnShopping4).image(bannerProducts.get(3).getImg());
                aQuery.id(btnShopping5).image(bannerProducts.get(4).getImg());

                btnShopping1.setOnClickListener(listener);
                btnShopping2.setOnClickListener(listener);
                btnShopping3.setOnClickListener(listener);
                btnShopping4.setOnClickListener(listener);
                btnShopping5.setOnClickListener(listener);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same pattern for the highlights: with fewer than three entries no highlight button
            // gets a listener, and with zero entries no image is set either.
            try {

                aQuery.id(btnHilight1).image(bannerHilightProducts.get(0).getImage());
                aQuery.id(btnHilight2).image(bannerHilightProducts.get(1).getImage());
                aQuery.id(btnHilight3).image(bannerHilightProducts.get(2).getImage());

                btnHilight1.setOnClickListener(listener);
                btnHilight2.setOnClickListener(listener);
                btnHilight3.setOnClickListener(listener);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
