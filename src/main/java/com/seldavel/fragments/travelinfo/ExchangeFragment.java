/*
 * Converts an amount between two currencies chosen in two spinners, using per-currency rates
 * loaded off the UI thread. On first view creation the layout is inflated, views are bound and
 * AsyncTaskExchange fills the shared city's currency list with names and rates. When it completes,
 * it sorts that list, gives it to both spinners and only then attaches the spinner and focus
 * listeners. Typing in either field converts into the other field through the ratio of the two
 * selected rates, and two summary lines show both amounts grouped with currency names. exRate and
 * the four amount fields are shared state, rewritten by whichever watcher or listener runs.
 */
package com.seldavel.fragments.travelinfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldavel.BaseFragment;
import com.seldavel.R;
import com.seldavel.utils.JSONParams;
import com.seldavel.utils.Static;
import com.seldavel.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeFragment extends BaseFragment {

    /**
     * Inflated hierarchy kept across onCreateView calls, so views are bound and the currency load
     * starts only on the first call.
     */
    View rootView;

    RelativeLayout layoutLoading;
    EditText inputA;
    EditText inputB;
    Spinner spinnerA;
    Spinner spinnerB;
    TextView txtExInfo1;
    TextView txtExInfo2;

    /**
     * Ratio of the two selected rates, recomputed on every keystroke: rateB / rateA when
     * converting from A to B, and the inverse when converting from B to A.
     */
    float exRate;

    /**
     * Last parsed amounts and their converted values; the A pair is written only by the watcher on
     * inputA and the B pair only by the watcher on inputB.
     */
    float inputEditA;
    float inputEditB;
    float resultEditA;
    float resultEditB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls detach the cached view from its previous parent before returning it, because
        // a view can have only one parent and adding an attached view again throws.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travelinfo_exchange, container, false);
            setLayout();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Binds the views, applies the bundled font to both amount fields and starts the background
     * load; no listeners are set here, since the spinners have no items until the load finishes.
     */
    private void setLayout() {
        layoutLoading = (RelativeLayout) rootView.findViewById(R.id.layoutLoading);
        inputA = (EditText) rootView.findViewById(R.id.inputA);
        inputB = (EditText) rootView.findViewById(R.id.inputB);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GOTHIC.TTF");
        inputA.setTypeface(tf);
        inputB.setTypeface(tf);
        spinnerA = (Spinner) rootView.findViewById(R.id.spinnerA);
        spinnerB = (Spinner) rootView.findViewById(R.id.spinnerB);
        txtExInfo1 = (TextView) rootView.findViewById(R.id.txtExInfo1);
        txtExInfo2 = (TextView) rootView.findViewById(R.id.txtExInfo2);

        AsyncTaskExchange asyncTaskExchange = new AsyncTaskExchange(getActivity());
        asyncTaskExchange.execute();
    }

    /**
     * Shared by both amount fields. When a field gains focus, a text watcher is attached to that
     * field, so typing there converts into the other field.
     */
    View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            final DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            df.setMaximumFractionDigits(2);
            df.setGroupingUsed(false);

            // Display format for the summary lines: default locale, grouping on and at most two
            // decimals. For example, 1234.5 shows with a group separator, as "1,234.5" in a
            // US-style locale.
            final DecimalFormat dfGroup = new DecimalFormat();
            dfGroup.setMaximumFractionDigits(2);
            dfGroup.setGroupingUsed(true);

            if (hasFocus) {
                // Both checks must hold: inputA must have focus and must be the view whose focus
                // changed.
                if (inputA.isFocused() && (inputA.getId() == view.getId())) {
                    inputA.addTextChangedListener(new TextWatcher() {


                        public void afterTextChanged(Editable s) {
                        }


                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }


                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Selections are read on each keystroke, so the rate follows whatever
                            // currencies are currently chosen.
                            City.Exchange selectedA = (City.Exchange) spinnerA.getSelectedItem();
                            City.Exchange selectedB = (City.Exchange) spinnerB.getSelectedItem();
                            // Example: with rate A 2 and rate B 3, exRate is 1.5, so 10 typed in A
                            // gives 15 in B.
                            exRate = Float.parseFloat(selectedB.getRate()) / Float.parseFloat(selectedA.getRate());

                            if (s.length() >= 0) {
                                if (inputA.getText().toString().matches(".*\\d.*")) {
                                    // Commas are stripped so a grouped value such as "1,000"
                                    // parses as 1000. An empty field, or one with no digit yet
                                    // such as ".", counts as 0.
                                    inputEditA = Float.parseFloat(inputA.getText().toString().replace(",", ""));
                                } else {
                                    inputEditA = 0;
                                }

                                resultEditA = inputEditA * exRate;

                                // Writes B only while B lacks focus, so text the user is typing in
                                // B is not overwritten. If B's watcher is attached, this write
                                // triggers it too, but it leaves A alone because A has focus.
                                if (!inputB.isFocused()) {
                                    // At most two decimals, no grouping and a "." decimal point
                                    // in every locale, so the text parses back as a float. For
                                    // example, 1234.567 becomes "1234.57".
                                    inputB.setText(df.format(resultEditA));
                                }

                                // The grouped amount in A and its converted value in B, each
                                // followed by the name Utils returns for the currency code.
                                String withGroupA = dfGroup.format(inputEditA);
                                String withGroupB = dfGroup.format(resultEditA);

                                txtExInfo1.setText(withGroupA + " " + Utils.getCurrencyName(selectedA.getCurrency()));
                                txtExInfo2.setText(withGroupB + " " + Utils.getCurrencyName(selectedB.getCurrency()));
                            } else {
                                inputA.setHint("0");
                            }
                        }

                    });
                } else {
                    // Mirror of the inputA branch with the rate inverted to rateA / rateB: with
                    // rates 2 and 3, 15 typed in B gives 10 in A.
                    if (inputB.isFocused() && (inputB.getId() == view.getId())) {
                        inputB.addTextChangedListener(new TextWatcher() {

                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                City.Exchange selectedA = (City.Exchange) spinnerA.getSelectedItem();
                                City.Exchange selectedB = (City.Exchange) spinnerB.getSelectedItem();
                                exRate = Float.parseFloat(selectedA.getRate()) / Float.parseFloat(selectedB.getRate());

                                if (s.length() >= 0) {
                                    if (inputB.getText().toString().matches(".*\\d.*")) {
                                        inputEditB = Float.parseFloat(inputB.getText().toString().replace(",", ""));
                                    } else {
                                        inputEditB = 0;
                                    }

                                    resultEditB = inputEditB * exRate;

                                    // Skipped while A has focus, for the same reason as the write
                                    // to inputB in the other watcher.
                                    if (!inputA.isFocused()) {
                                        inputA.setText(df.format(resultEditB)); // print output
                                    }

                                    String withGroupA = dfGroup.format(resultEditB);
                                    String withGroupB = dfGroup.format(inputEditB);

                                    txtExInfo1.setText(withGroupA + " " + Utils.getCurrencyName(selectedA.getCurrency()));
                                    txtExInfo2.setText(withGroupB + " " + Utils.getCurrencyName(selectedB.getCurrency()));
                                } else {
                                    inputB.setHint("0");
                                }
                            }

                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            public void afterTextChanged(Editable s) {
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Labels each currency as its code, " : " and its full name, in both the closed spinner and
     * its drop-down, using the bundled font. font is initialized after the super constructor has
     * run, so getContext() already returns the context passed in.
     */
    private static class MySpinnerAdapter extends ArrayAdapter<City.Exchange> {

        /**
         * The same list that is passed to super; labels are read from it by position.
         */
        ArrayList<City.Exchange> exchanges;
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/GOTHIC.TTF");

        private MySpinnerAdapter(Context context, int textViewResourceId, ArrayList<City.Exchange> objects) {
            super(context, textViewResourceId, objects);
            exchanges = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTypeface(font);
            view.setText(exchanges.get(position).getCurrency() + " : " + exchanges.get(position).getCurrencyFull());
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTypeface(font);
            view.setText(exchanges.get(position).getCurrency() + " : " + exchanges.get(position).getCurrencyFull());
            return view;
        }
    }

    /**
     * Loads currency names and rates in doInBackground, then wires the UI in onPostExecute on the
     * main thread. It is started with no execute arguments and uses the context given to its
     * constructor for the adapter.
     */
    public class AsyncTaskExchange extends AsyncTask<Context, Integer, String> {

        ProgressDialog progressDialog;
        Context context;

        public AsyncTaskExchange(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Loading overlay stays visible until onPostExecute hides it.
            layoutLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Context... contexts) {
            try {
                ArrayList<City.Exchange> exchanges = new ArrayList<City.Exchange>();
                JSONObject jsonCurrencies = new JSONParams(getActivity()).getCurrencies();
                Iterator<String> keys = jsonCurrencies.keys();
                while (keys.hasNext()) {
                    String currencyShort = keys.next();
                    String currencyFull = jsonCurrencies.getString(currencyShort);
                    exchanges.add(Static.CITY.new Exchange(null, currencyShort, currencyFull));
                    // Rates are fetched once, right after the iterator yields its last key, so
                    // every entry already exists when the loop runs. A currency missing from the
                    // rate object makes getString throw JSONException.
                    if (!keys.hasNext()) {
                        JSONObject jsonExRates = new JSONParams(getActivity()).getExchangeRates();
                        for (int i = 0; i < exchanges.size(); i++) {
                            String currency = exchanges.get(i).getCurrency();
                            String rate = jsonExRates.getString(currency);
                            City.Exchange oldExchange = exchanges.get(i);
                            oldExchange.setRate(rate);
                            exchanges.set(i, oldExchange);
                        }
                    }
                }
                // Publishes the list on the shared city, where onPostExecute reads it back.
                Static.CITY.setExchange(exchanges);
                Static.CITY.setExchangeTime("");
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                return null;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Hidden before the null check, so the overlay also disappears when loading failed.
            layoutLoading.setVisibility(View.GONE);

            ArrayList<City.Exchange> exchanges = Static.CITY.getExchange();
            // Without currencies (no answer) the spinners stay empty and nothing converts.
            if (exchanges == null) return;
            // Sorts by currency code, ignoring case, so codes differing only in letter case
            // compare equal.
            Collections.sort(exchanges, new Comparator<City.Exchange>() {
                @Override
                public int compare(City.Exchange o1, City.Exchange o2) {
                    return o1.getCurrency().compareToIgnoreCase(o2.getCurrency());
                }
            });
            MySpinnerAdapter adapter = new MySpinnerAdapter(context, android.R.layout.simple_spinner_item, Static.CITY.getExchange());

            // One adapter serves both spinners, so they offer the same currencies in the same
            // order.
            spinnerA.setAdapter(adapter);
            spinnerB.setAdapter(adapter);

            final DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            df.setMaximumFractionDigits(2);
            df.setGroupingUsed(false);

            final DecimalFormat dfGroup = new DecimalFormat();
            dfGroup.setMaximumFractionDigits(2);
            dfGroup.setGroupingUsed(true);

            // Changing currency A recalculates B from the amount in A. Nothing happens while A holds
            // no digit.
            spinnerA.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    // The new selection comes from the event position, while B's current selection
                    // is read from its spinner.
                    City.Exchange selectedA = (City.Exchange) adapterView.getItemAtPosition(pos);
                    City.Exchange selectedB = (City.Exchange) spinnerB.getSelectedItem();

                    float inputEdit;
                    float resultEdit;

                    if (inputA.getText().toString().matches(".*\\d.*")) {
                        float exRate = Float.parseFloat(selectedB.getRate()) / Float.parseFloat(selectedA.getRate());

                        inputEdit = Float.parseFloat(inputA.getText().toString());
                        resultEdit = inputEdit * exRate;
                        inputB.setText(df.format(resultEdit));

                        String withGroupA = dfGroup.format(inputEdit);
                        String withGroupB = dfGroup.format(resultEdit);

                        // These listeners label the summary lines with getCurrencyFull, while the
                        // text watchers use Utils.getCurrencyName.
                        txtExInfo1.setText(withGroupA + " " + selectedA.getCurrencyFull());
                        txtExInfo2.setText(withGroupB + " " + selectedB.getCurrencyFull());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Changing currency B also recomputes B from the amount in A, with the same rate
            // direction as spinner A's listener, so A keeps its value.
            spinnerB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    City.Exchange selectedB = (City.Exchange) adapterView.getItemAtPosition(pos);
                    City.Exchange selectedA = (City.Exchange) spinnerA.getSelectedItem();

                    float inputEdit;
                    float resultEdit;

                    if (inputA.getText().toString().matches(".*\\d.*")) {
                        float exRate = Float.parseFloat(selectedB.getRate()) / Float.parseFloat(selectedA.getRate());

                        inputEdit = Float.parseFloat(inputA.getText().toString());
                        resultEdit = inputEdit * exRate;
                        inputB.setText(df.format(resultEdit));

                        String withGroupA = dfGroup.format(inputEdit);
                        String withGroupB = dfGroup.format(resultEdit);

                        txtExInfo1.setText(withGroupA + " " + selectedA.getCurrencyFull());
                        txtExInfo2.setText(withGroupB + " " + selectedB.getCurrencyFull());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Attached last, so no text watcher can be added before the spinners hold items.
            inputA.setOnFocusChangeListener(listener);
            inputB.setOnFocusChangeListener(listener);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
