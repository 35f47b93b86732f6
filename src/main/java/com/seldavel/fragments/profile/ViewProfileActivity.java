package com.seldavel.fragments.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavel.R;

/**
 * Shows the "fname", "lname" and "email" extras; the close button finishes.
 */
public class ViewProfileActivity extends Activity {

	ImageView btnClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_view_profile);

		TextView txtFname = (TextView) findViewById(R.id.txtFname);
		TextView txtLname = (TextView) findViewById(R.id.txtLname);
		TextView txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtFname.setText(getIntent().getStringExtra("fname"));
		txtLname.setText(getIntent().getStringExtra("lname"));
		txtEmail.setText(getIntent().getStringExtra("email"));

		btnClose = (ImageView) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
