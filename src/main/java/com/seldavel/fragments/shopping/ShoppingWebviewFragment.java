/*
 * Shows one shop page in a WebView with JavaScript on, loading the address passed under the
 * argument key URL. Two overlays mark loading. For the first page, layoutLoading2 covers the
 * screen; for each later navigation, layoutLoading1 shows over the visible page. The
 * checkFirstLoad flag, cleared in onPageFinished, picks between them. The hardware back key and
 * the on-screen back button both step back through the page history first, and the button pops
 * this fragment once no history is left.
 */
package com.seldavel.fragments.shopping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentatix.rentatix.RentatixIntentFactory;
import com.seldavel.BaseFragment;
import com.seldavel.R;

public class ShoppingWebviewFragment extends BaseFragment {

    /**
     * Inflated once and reused, so a returning fragment keeps its WebView and its history instead
     * of loading again.
     */
    View rootView;
    WebView webviewShopping;

    RelativeLayout layoutLoading1, layoutLoading2;

    ImageView btnBack, btnScanMaya;

    /**
     * True until the first page finishes; the back button sets it again when it pops the fragment.
     */
    boolean checkFirstLoad = true;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shopping_webview, container, false);

            webviewShopping = (WebView) rootView.findViewById(R.id.webviewShopping);
            webviewShopping.getSettings().setJavaScriptEnabled(true);
            webviewShopping.setWebViewClient(new Callback());

            layoutLoading1 = (RelativeLayout) rootView.findViewById(R.id.layoutLoading1);
            layoutLoading2 = (RelativeLayout) rootView.findViewById(R.id.layoutLoading2);

            // Without arguments no page is loaded.
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                // Hides the WebView until onPageStarted shows it behind the full-screen overlay.
                layoutLoading2.setVisibility(View.VISIBLE);
                webviewShopping.setVisibility(View.GONE);
                layoutLoading1.setVisibility(View.GONE);
                webviewShopping.loadUrl(bundle.getString("URL"));
            }

            webviewShopping.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Only key-down events are handled; the key-up of the same press falls through
                    // and returns false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        WebView webView = (WebView) v;

                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                    return true;
                                }
                                break;
                        }
                    }

                    // Returning false when there is no history lets the back key reach the
                    // activity's own handling.
                    return false;
                }
            });

            btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
            btnScanMaya = (ImageView) rootView.findViewById(R.id.btnScanMaya);

            btnBack.setOnClickListener(listener);
            btnScanMaya.setOnClickListener(listener);

        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;

    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (btnBack.getId() == v.getId()) {

                if (webviewShopping.canGoBack()) {
                    webviewShopping.goBack();
                } else {
                    mActivity.popFragments();
                    // Reset so the next page start in this instance uses the first-load overlay
                    // again.
                    checkFirstLoad = true;
                }

            } else if (btnScanMaya.getId() == v.getId()) {
                startRentatix();
            }

        }
    };

    /**
     * Same launch as on the shopping tab; a failure to start is ignored.
     */
    public void startRentatix() {

        try {
            //Open Rentatix scanner
            Intent intent = RentatixIntentFactory.getRentatixLaunchIntent(getActivity(), "MAJOR MAYAR", "1.2.14");
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private class Callback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every link inside this WebView instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // On the first page the full overlay shows with the page behind it; on later pages the
            // lighter overlay shows over the visible page.
            if (checkFirstLoad) {
                layoutLoading2.setVisibility(View.VISIBLE);
                webviewShopping.setVisibility(View.VISIBLE);
                layoutLoading1.setVisibility(View.GONE);
            } else {
                layoutLoading2.setVisibility(View.GONE);
                webviewShopping.setVisibility(View.VISIBLE);
                layoutLoading1.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Cleared after the first page finishes, so later page starts take the else branch
            // above.
            checkFirstLoad = false;
            layoutLoading2.setVisibility(View.GONE);
            webviewShopping.setVisibility(View.VISIBLE);
            layoutLoading1.setVisibility(View.GONE);
        }
    }
}
