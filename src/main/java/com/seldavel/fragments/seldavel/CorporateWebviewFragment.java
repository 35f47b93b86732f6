/*
 * Shows a set of corporate pages in one WebView, starting at the corporate page, with a header
 * title and a top progress bar that follow the page being loaded. onCreateView inflates the layout
 * once, then finds the views, wires the click listener and configures the webview, in that order,
 * because the later steps use the views found first. On later calls the cached root is detached
 * from its old parent and returned, so the WebView and its history carry over. The header back
 * button and the device back key both step back through webview history first.
 */
package com.seldavel.fragments.seldavel;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldavel.BaseFragment;
import com.seldavel.R;

public class CorporateWebviewFragment extends BaseFragment {

    /**
     * Each constant is both a page address and the key that the page-start callback matches to
     * choose the header text. A page whose address matches none of them leaves the previous title
     * in place.
     */
    static final String URL_WEBVIEW_CORPORATE = "http://203.0.113.10/corporate_webview/corporate.html";
    static final String URL_WEBVIEW_HISTORY = "http://203.0.113.10/corporate_webview/history.html";
    static final String URL_WEBVIEW_AWARDS = "http://203.0.113.10/corporate_webview/awards.html";
    static final String URL_WEBVIEW_EXECUTIVES = "http://203.0.113.10/corporate_webview/excutives.html";
    static final String URL_WEBVIEW_AKSRA = "http://203.0.113.10/corporate_webview/aksra.html";
    static final String URL_WEBVIEW_DUTYFEE = "http://203.0.113.10/corporate_webview/dutyfee.html";
    static final String URL_WEBVIEW_TAXFEE = "http://203.0.113.10/corporate_webview/taxfee.html";
    static final String URL_WEBVIEW_SUVARNABHUMI = "http://203.0.113.10/corporate_webview/suvarn.html";
    static final String URL_WEBVIEW_MARKETING = "http://203.0.113.10/corporate_webview/marketing.html";
    static final String URL_WEBVIEW_HOTEL = "http://203.0.113.10/corporate_webview/hotel.html";
    static final String URL_WEBVIEW_FOOTBALL = "http://203.0.113.10/corporate_webview/football.html";
    static final String URL_WEBVIEW_POLO = "http://203.0.113.10/corporate_webview/polo.html";
    static final String URL_WEBVIEW_FOUNDATION = "http://203.0.113.10/corporate_webview/foundation.html";
    static final String URL_WEBVIEW_MUSEUM = "http://203.0.113.10/corporate_webview/vr.html";

    private View 				rootView;
    private RelativeLayout 		layoutLoading;
    private WebView 			webviewCorporate;
    private ProgressBar 		progressBar;
    private TextView 			txtHeader;
    private ImageView 			btnBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across calls, so a fragment that comes back from the back stack
        // reuses its loaded WebView instead of building a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.seldavel_corporate_webview,container, false);
            setLayout();
            setOnClickListener();
            setController();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    private void setLayout(){
        btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
        webviewCorporate = (WebView) rootView.findViewById(R.id.webviewCorporate);
        layoutLoading = (RelativeLayout) rootView.findViewById(R.id.layoutLoading);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarTop);
        txtHeader = (TextView) rootView.findViewById(R.id.txtHeader);
    }

    private void setOnClickListener(){
        btnBack.setOnClickListener(clickListener);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setController() {

        webviewCorporate.getSettings().setAppCacheEnabled(true);
        // LOAD_DEFAULT uses a cached copy while it is valid and otherwise fetches from the
        // network.
        webviewCorporate.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // A custom client makes links load inside this WebView and drives the header text and the
        // progress bar.
        webviewCorporate.setWebViewClient(new WebviewCallback());
        webviewCorporate.loadUrl(URL_WEBVIEW_CORPORATE);

        // Only a back key-down is consumed, and only when the WebView has history to go back to.
        // Otherwise the listener returns false, so the event falls through to the activity's
        // normal back handling.
        webviewCorporate.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event){
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    WebView webView = (WebView) v;
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            if(webView.canGoBack()){
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shows the progress bar when any page starts and hides it when any page finishes; page start
     * also sets the header title.
     */
    private class WebviewCallback extends WebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            // The match is case-insensitive but needs the whole address, so a redirect or an added
            // query string yields no match and no new header.
            if (url.equalsIgnoreCase(URL_WEBVIEW_CORPORATE)){
                txtHeader.setText(getResources().getString(R.string.kp_corporate_corporate));
            }else if (url.equalsIgnoreCase(URL_WEBVIEW_HISTORY)){
                txtHeader.setText(getResources().getString(R.string.kp_corporate_history));
            }else if (url.equalsIgnoreCase(URL_WEBVIEW_AWARDS)){
                txtHeader.setText(getResources().getString(R.string.kp_corporate_awards));
            }else if (url.equalsIgnoreCase(URL_WEBVIEW_EXECUTIVES)){
                txtHeader.setText(getResources().getString(R.string.kp_corporate_executives));
            }else if (url.equalsIgnoreCase(URL_WEBVIEW_AKSRA)){
                txtHeader.setText(getResources().getString(R.string.kp_corporate_aksra));
            }else if (url.equalsIgnoreCase(URL_WEBVIEW_DUTYFEE)){
                txtHeader.setText(getResources().getString(R.string.kp_corporate_dutyfee));
            }else if (url.equalsIgnoreCase(URL_WEBVIEW_TAXFEE)){
                txtHeader.setText(getResources().getString(R.string.kp_corporate_taxfee));
            }else if (url.equalsIgnoreCase(URL_WEBVIEW_SUVARNABHUMI)){
                txtHeader.setText(getResources().getString(R.string.kp_corporate_suvarnabhumi));
            }else if (url.equalsIgnoreCase(URL_WEBVIEW_MARKETING)){
                txtHeader.setText(getResources().getString(R.string.kp_corporate_marketing));
            }else if (url.equalsIgnoreCase(URL_WEBVIEW_HOTEL)){
                txtHeader.setText(getResources().getString(R.string.kp_corporate_hotel));
            }else if (url.equalsIgnoreCase(URL_WEBVIEW_FOOTBALL)){
                txtHeader.setText(getResources().getString(R.string.kp_corporate_football));
            }else if (url.equalsIgnoreCase(URL_WEBVIEW_POLO)){
                txtHeader.setText(getResources().getString(R.string.kp_corporate_polo));
            }else if (url.equalsIgnoreCase(URL_WEBVIEW_FOUNDATION)){
                txtHeader.setText(getResources().getString(R.string.kp_corporate_foundation));
            }else if (url.equalsIgnoreCase(URL_WEBVIEW_MUSEUM)){
                txtHeader.setText(getResources().getString(R.string.kp_corporate_museum));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Handles the header back button: it goes back in webview history when possible, and otherwise
     * pops this fragment through mActivity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Views are compared by ID, so any view with the back button's ID registered here
            // would trigger the same step.
            if (btnBack.getId() == v.getId()){
                if (webviewCorporate.canGoBack()){
                    webviewCorporate.goBack();
                }else{
                    mActivity.popFragments();
                }
            }
        }
    };

}
