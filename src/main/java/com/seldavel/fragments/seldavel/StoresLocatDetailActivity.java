/*
 * Shows a store's details in a separate activity without a title bar. It is filled from the
 * launching Intent's extras: image name, name, description, opening hours, two phone numbers,
 * email and address. The image is looked up by name as a drawable resource and set as a layout
 * background. The phone and email texts are shown underlined, and the close button finishes the
 * activity.
 */
package com.seldavel.fragments.seldavel;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldavel.R;

public class StoresLocatDetailActivity extends Activity {

    ImageView btnClose;
    String[] phones;
    String name;
    TextView txtStorePhone, txtStorePhone2, txtStoreEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_seldavel_storedetail);
        btnClose = (ImageView) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(listener);

        RelativeLayout imgStore = (RelativeLayout) findViewById(R.id.imgStore);
        TextView txtStoreName = (TextView) findViewById(R.id.txtStoreName);
        TextView txtStoreDetail = (TextView) findViewById(R.id.txtStoreDetail);
        TextView txtStoreOpen = (TextView) findViewById(R.id.txtStoreOpen);
        txtStorePhone = (TextView) findViewById(R.id.txtStorePhone);
        txtStorePhone2 = (TextView) findViewById(R.id.txtStorePhone2);
        txtStoreEmail = (TextView) findViewById(R.id.txtStoreEmail);
        TextView txtStoreAddress = (TextView) findViewById(R.id.txtStoreAddres);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String img = bundle.getString("img");
            name = bundle.getString("name");
            String detail = bundle.getString("detail");
            String open = bundle.getString("open");
            String phone = bundle.getString("tel");
            String email = bundle.getString("email");
            String address = bundle.getString("address");

            // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
            // leaves the layout without a background.
            imgStore.setBackgroundResource(getResources().getIdentifier(img, "drawable", getPackageName()));
            txtStoreName.setText(name);
            txtStoreDetail.setText(detail);
            txtStoreOpen.setText(open);

            // "tel" holds two comma-separated numbers
            phones = phone.split(",");
            // Index 1 is read, so a "tel" value without a comma throws here. With "a, b",
            // phones[0] is "a" and phones[1] is " b", trimmed for display.
            txtStorePhone.setText(phones[0].trim());
            txtStorePhone2.setText(phones[1].trim());
            // setPaintFlags replaces all paint flags with just the underline flag, clearing any
            // others the TextView had.
            txtStorePhone.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            txtStorePhone2.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            txtStorePhone.setOnClickListener(listener);
            txtStorePhone2.setOnClickListener(listener);
            txtStoreEmail.setText(email);
            txtStoreEmail.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            txtStoreEmail.setOnClickListener(listener);
            txtStoreAddress.setText(address);
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (btnClose.getId() == v.getId()) {
                finish();
            }
        }
    };
}
