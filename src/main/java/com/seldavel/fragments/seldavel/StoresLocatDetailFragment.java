/*
 * Fragment version of the store detail screen, filled from its arguments Bundle under the same
 * keys as the activity and inflated only on the first onCreateView. The back button pops the
 * fragment. Each phone text starts a direct call, and the email text opens an email app chooser.
 * The second phone dials a fixed number for names containing either of two place names, and
 * otherwise phones[1] with its spaces removed. phones and name are fields because the click
 * listener reads them after onCreateView has returned.
 */
package com.seldavel.fragments.seldavel;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavel.BaseFragment;
import com.seldavel.R;

public class StoresLocatDetailFragment extends BaseFragment {

    View rootView;
    ImageView btnBack;
    /**
     * Filled from "tel" only when arguments exist and null until then.
     */
    String[] phones;
    String name;
    TextView txtStorePhone, txtStorePhone2, txtStoreEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.seldavel_stores_detail, container, false);
            btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(listener);

            ImageView imgStore = (ImageView) rootView.findViewById(R.id.imgStore);
            TextView txtStoreName = (TextView) rootView.findViewById(R.id.txtStoreName);
            TextView txtStoreDetail = (TextView) rootView.findViewById(R.id.txtStoreDetail);
            TextView txtStoreOpen = (TextView) rootView.findViewById(R.id.txtStoreOpen);
            txtStorePhone = (TextView) rootView.findViewById(R.id.txtStorePhone);
            txtStorePhone2 = (TextView) rootView.findViewById(R.id.txtStorePhone2);
            txtStoreEmail = (TextView) rootView.findViewById(R.id.txtStoreEmail);
            TextView txtStoreAddress = (TextView) rootView.findViewById(R.id.txtStoreAddres);

            Bundle bundle = this.getArguments();
            if(bundle != null) {
                String img = bundle.getString("img");
                name = bundle.getString("name");
                String detail = bundle.getString("detail");
                String open = bundle.getString("open");
                String phone = bundle.getString("tel");
                String email = bundle.getString("email");
                String address = bundle.getString("address");

                // getIdentifier returns 0 when no drawable matches the name, which leaves the
                // image view empty.
                imgStore.setImageResource(getResources().getIdentifier(img, "drawable", getActivity().getPackageName()));
                txtStoreName.setText(name);
                txtStoreDetail.setText(detail);
                txtStoreOpen.setText(open);

                // "tel" holds two comma-separated numbers
                phones = phone.split(",");
                // phones stays a field because the click listener dials from it. "tel" must
                // contain at least one comma, since index 1 is read.
                txtStorePhone.setText(phones[0].trim());
                txtStorePhone2.setText(phones[1].trim());
                // Replaces every paint flag on these views with the underline flag alone.
                txtStorePhone.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                txtStorePhone2.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                // The phone and email listeners are set only inside this branch, so their clicks
                // can rely on name and phones being filled.
                txtStorePhone.setOnClickListener(listener);
                txtStorePhone2.setOnClickListener(listener);
                txtStoreEmail.setText(email);
                txtStoreEmail.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                txtStoreEmail.setOnClickListener(listener);
                txtStoreAddress.setText(address);
            }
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
            if(btnBack.getId() == v.getId()){
                mActivity.popFragments();
            } else if (txtStorePhone.getId() == v.getId()) {
                // ACTION_CALL places the call without a dialer confirmation and needs the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones[0]));
                getActivity().startActivity(intent);
            } else if(txtStorePhone2.getId() == v.getId()) {
                // Some stores use a fixed number for the second line
                if(name.contains("Phuket")) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000 000 001"));
                    getActivity().startActivity(intent);
                } else if (name.contains("Hat Yai")) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000 000 002"));
                    getActivity().startActivity(intent);
                } else if (!name.contains("Phuket") || !name.contains("Hat Yai")) {
                    // Spaces are stripped before dialing. For example, " 02 345 6789" becomes
                    // "023456789".
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones[1].replace(" ", "")));
                    getActivity().startActivity(intent);
                }
            } else if(txtStoreEmail.getId() == v.getId()) {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the
                // subject is preset to empty.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "contact@store.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                getActivity().startActivity(Intent.createChooser(emailIntent, "Send email"));
            }
        }
    };
}
