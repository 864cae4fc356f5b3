/*
 * Loads one salon's contact details and weekly opening hours and writes them into a details
 * screen. onCreateView reads the salon id from the arguments and binds all views in initViews
 * before any request, since the callback writes into them. With internet available,
 * callSalonDetailsApi posts the access token and salon id. A 200 reply whose "success" is "true"
 * passes its "data" object to parseJsonData. That method fills the about, phone, email and website
 * texts and, for each weekday found under "hours", writes "open-close" into that day's text and
 * shows its row.
 */
package com.zalnoro.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalnoro.R;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalonDetailsFragment extends Fragment {

    private String salonId;
    /**
     * One row per weekday; parseJsonData only ever sets these VISIBLE and never hides them.
     */
    private LinearLayout linearMon, linearTues, linearWed, linearThurs, linearFri,
            linearSat, linearSun;

    /**
     * textViewThus holds Thursday's hours, as initViews and parseJsonData use it.
     */
    private TextView textViewPhone, textViewEmail, textViewWebsite, textViewMon, textViewTue,
            textViewWed, textViewThus, textViewFri, textViewSat, textViewSun, textViewAbout;
    private View view;

    public SalonDetailsFragment() {
    }

    /**
     * The salon id is sent as "ud_id" in the details request. It goes in the arguments, which the
     * framework keeps when it re-creates the fragment with the no-argument constructor.
     */
    public SalonDetailsFragment(String salon_id) {
        Bundle args = new Bundle();
        args.putString("salonId", salon_id);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_salon_details, container, false);
        // Needs the arguments set by the one-argument constructor; with none, getArguments()
        // returns null and this line throws.
        salonId = getArguments().getString("salonId");
        // Must come before the request, because the callback writes into the views found here.
        initViews();

        if (CommonUtils.isInternetOn(getActivity()))
            callSalonDetailsApi();
        else
            CommonUtils.showInternetNotWorking(getActivity());

        return view;
    }

    // init views
    private void initViews() {
        // Each id is looked up on the inflated root; an id missing from the layout leaves the
        // field null, and the later setText throws into parseJsonData's catch.
        textViewAbout = view.findViewById(R.id.textViewAbout);
        textViewPhone = view.findViewById(R.id.textViewPhone);
        textViewEmail = view.findViewById(R.id.textViewEmail);
        textViewWebsite = view.findViewById(R.id.textViewWebsite);

        linearMon = view.findViewById(R.id.linearMon);
        linearTues = view.findViewById(R.id.linearTues);
        linearWed = view.findViewById(R.id.linearWed);
        linearThurs = view.findViewById(R.id.linearThurs);
        linearFri = view.findViewById(R.id.linearFri);
        linearSat = view.findViewById(R.id.linearSat);
        linearSun = view.findViewById(R.id.linearSun);

        textViewMon = view.findViewById(R.id.textViewMon);
        textViewTue = view.findViewById(R.id.textViewTue);
        textViewWed = view.findViewById(R.id.textViewWed);
        textViewThus = view.findViewById(R.id.textViewThus);
        textViewFri = view.findViewById(R.id.textViewFri);
        textViewSat = view.findViewById(R.id.textViewSat);
        textViewSun = view.findViewById(R.id.textViewSun);

    }// ..........End.........init views

    //SalonDetails Api call
    private void callSalonDetailsApi() {
        // The token is read from a new StylizePreference built on the activity, so this fragment
        // does not depend on a particular host activity type.
        StylizePreference preference = new StylizePreference(getActivity());
        CommonUtils.showProgressDialog(getActivity());
        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token",
                RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, preference
                        .getString(PreferenceKeys.ACCESS_TOKEN)));
        // Here the salon id is sent under "ud_id".
        map.put("ud_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, salonId));
        api.salonDetails(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // A successful reply with any code other than 200 is not handled and leaves
                    // the progress dialog showing.
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject object = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // "success" is compared as text; any value other than "true" or
                            // "false" changes nothing on screen.
                            if (object.getString("success").equals("true")) {
                                parseJsonData(object.getJSONObject("data"));
                            } else if (object.getString("success").equals("false")) {
                                // Only the first error's "message" is shown; an empty array throws
                                // JSONException, which is only printed.
                                if (object.get("errors") instanceof JSONArray) {
                                    JSONArray errors = object.getJSONArray("errors");
                                    JSONObject errorsObject = errors.getJSONObject(0);
                                    String errorMessage = errorsObject.getString("message");
                                    CommonUtils.showMessageFromServer(getActivity(), errorMessage);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Server error statuses are handed to ServerResponseHandler, and any exception
                    // it throws is logged.
                    if (!response.isSuccessful()) {
                        CommonUtils.hideProgressDialog();
                        try {
                            ServerResponseHandler.responseNotSuccessful(response, getActivity());
                        } catch (Exception e) {
                            PrintLog.e("", e.toString());
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport or conversion failure with no HTTP response; a generic HTTP error
                // message is shown.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }
    // .............End..............SalonDetails Api call


    // parse json data
    private void parseJsonData(JSONObject data) {

        try {

            if (data.has("about"))
                textViewAbout.setText("" + data.getString("about"));
            else
                textViewAbout.setText("");

            if (data.has("contact_number"))
                textViewPhone.setText("" + data.getString("contact_number"));
            else
                textViewPhone.setText("");

            if (data.has("email"))
                textViewEmail.setText("" + data.getString("email"));
            else
                textViewEmail.setText("");

            if (data.has("website_url"))
                textViewWebsite.setText("" + data.getString("website_url"));
            else
                textViewWebsite.setText("");

            // Monday
            JSONObject mon = data.getJSONObject("hours");
            // A missing "hours" object makes getJSONObject throw, which skips all seven days. A
            // missing day, or one that is not an object, makes optJSONObject return null and
            // leaves that row untouched. Day keys are matched exactly, so "monday" in lower case
            // would not match.
            JSONObject monday = mon.optJSONObject("Monday");

            if (monday != null) {
                // For {"ubh_open_time":"09:00","ubh_close_time":"18:00"} the text becomes
                // "09:00-18:00". A missing time key throws, so this row and every later day are
                // left unset.
                textViewMon.setText(monday.getString("ubh_open_time") + "-" + monday.getString("ubh_close_time"));
                linearMon.setVisibility(View.VISIBLE);
            }


            // Tuesday
            JSONObject tue = data.getJSONObject("hours");
            // Same steps as Monday, with the "Tuesday" key and the Tuesday views.
            JSONObject tuesday = tue.optJSONObject("Tuesday");
            if (tuesday != null) {
                textViewTue.setText(tuesday.getString("ubh_open_time") + "-" + tuesday.getString("ubh_close_time"));
                linearTues.setVisibility(View.VISIBLE);
            }


            // Wednesday
            JSONObject wed = data.getJSONObject("hours");
            // Same steps for "Wednesday"; days are filled in order, so an exception on an earlier
            // day leaves this one untouched.
            JSONObject wednesday = wed.optJSONObject("Wednesday");

            if (wednesday != null) {
                textViewWed.setText(wednesday.getString("ubh_open_time") + "-" + wednesday.getString("ubh_close_time"));
                linearWed.setVisibility(View.VISIBLE);
            }


            // Thursday
            JSONObject thus = data.getJSONObject("hours");
            // Thursday's time goes into textViewThus and its row is linearThurs.
            JSONObject thursday = thus.optJSONObject("Thursday");

            if (thursday != null) {
                textViewThus.setText(thursday.getString("ubh_open_time") + "-" + thursday.getString("ubh_close_time"));
                linearThurs.setVisibility(View.VISIBLE);
            }


            // Friday
            JSONObject fri = data.getJSONObject("hours");
            // Same steps for "Friday".
            JSONObject friday = fri.optJSONObject("Friday");

            if (friday != null) {
                textViewFri.setText(friday.getString("ubh_open_time") + "-" + friday.getString("ubh_close_time"));
                linearFri.setVisibility(View.VISIBLE);
            }


            // Saturday
            JSONObject sat = data.getJSONObject("hours");
            // Same steps for "Saturday".
            JSONObject saturday = sat.optJSONObject("Saturday");

            if (saturday != null) {
                textViewSat.setText(saturday.getString("ubh_open_time") + "-" + saturday.getString("ubh_close_time"));
                linearSat.setVisibility(View.VISIBLE);
            }


            // Sunday
            JSONObject sun = data.getJSONObject("hours");
            // Sunday is the last day read, so any earlier exception skips it.
            JSONObject sunday = sun.optJSONObject("Sunday");

            if (sunday != null) {
                textViewSun.setText(sunday.getString("ubh_open_time") + "-" + sunday.getString("ubh_close_time"));
                linearSun.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Texts and rows set before an exception keep their values; the error is only logged,
            // with an empty tag.
            PrintLog.e("", e.toString());
        }

    }// ...........End..............parse json data

}
