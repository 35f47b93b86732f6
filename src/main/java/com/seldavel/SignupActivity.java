package com.seldavel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sign up without Facebook: stores the user, makes the login session and opens MainActivity. An
 * empty email is refused.
 */
public class SignupActivity extends Activity {

	EditText editName, editSurname, editEmail, editPhone;
	TextView btnSignup;

	View.OnClickListener listener = new View.OnClickListener() {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {
			if (btnSignup.getId() == v.getId()) {
				String name = editName.getText().toString();
				String surname = editSurname.getText().toString();
				String email = editEmail.getText().toString();
				String phone = editPhone.getText().toString();

				if (email.equalsIgnoreCase("")) {
					Toast.makeText(SignupActivity.this, "Please enter your email", Toast.LENGTH_SHORT).show();
					return;
				}

				// Same 14-digit format as the Facebook sign-up in WelcomeActivity; the Facebook id
				// is empty, so no Facebook login matches this user.
				String createDate = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
				DataBaseHelperUser dbUser = new DataBaseHelperUser(getApplicationContext());
				dbUser.InsertData("", createDate, "", "", name, surname, email, phone);

				SessionManager session = new SessionManager(getApplicationContext());
				session.createLoginSession(name, email, surname, "");

				Intent i = new Intent(SignupActivity.this, MainActivity.class);
				startActivity(i);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signup);

		editName = (EditText) findViewById(R.id.editName);
		editSurname = (EditText) findViewById(R.id.editSurname);
		editEmail = (EditText) findViewById(R.id.editEmail);
		editPhone = (EditText) findViewById(R.id.editPhone);
		btnSignup = (TextView) findViewById(R.id.btnSignup);
		btnSignup.setOnClickListener(listener);
	}
}
