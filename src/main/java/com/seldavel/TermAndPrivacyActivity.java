package com.seldavel;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the text named by the "key" extra; "terms" is the terms and privacy text.
 */
public class TermAndPrivacyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_term_and_privacy);

		TextView txtTerms = (TextView) findViewById(R.id.txtTerms);
		if ("terms".equals(getIntent().getStringExtra("key"))) {
			txtTerms.setText(R.string.terms_text);
		}
	}
}
