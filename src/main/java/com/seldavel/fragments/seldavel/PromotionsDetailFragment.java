/*
 * Shows one promotion's detail screen, filled from the arguments Bundle that the promotions list
 * builds under the keys "img", "date", "header" and "detail". The layout is inflated and filled
 * only on the first onCreateView. Later calls hand back the same cached view after detaching it,
 * so the texts and image are not set again. The back button pops this fragment through the hosting
 * activity.
 */
package com.seldavel.fragments.seldavel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.seldavel.BaseFragment;
import com.seldavel.R;

public class PromotionsDetailFragment extends BaseFragment {

    /**
     * Cached across onCreateView calls and null only until the first inflation.
     */
    View rootView;
    ImageView btnBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.seldavel_promotions_detail, container, false);
            btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(listener);

            ImageView imgPro = (ImageView) rootView.findViewById(R.id.imgPromotion);
            TextView txtDate = (TextView) rootView.findViewById(R.id.txtDate);
            TextView txtHeader = (TextView) rootView.findViewById(R.id.txtProHeader);
            TextView txtDetail = (TextView) rootView.findViewById(R.id.txtProDetail);

            Bundle bundle = this.getArguments();
            // Without arguments, the texts and image stay as the layout defines them.
            if(bundle != null){
                String img = bundle.getString("img");
                String date = bundle.getString("date");
                String header = bundle.getString("header");
                String detail = bundle.getString("detail");

                AQuery aQuery = new AQuery(getActivity());
                // AQuery downloads the image from the "img" URL and puts it into imgPro without
                // blocking the UI thread.
                aQuery.id(imgPro).image(img);

                txtDate.setText(date);
                txtHeader.setText(header);
                txtDetail.setText(detail);
            }

            return rootView;
        } else {
            // A view can have only one parent, so it is removed from its previous container before
            // it is returned for reattachment.
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(btnBack.getId() == v.getId()){
                mActivity.popFragments();
            }
        }
    };
}
