/*
 * Loads the saved address into four fields plus two coordinate strings, lets a place search
 * overwrite the address line, city, postal code and coordinates, and sends all six values back on
 * save. The coordinates live only in latitude and longitude, so they change only through a fetch
 * or a place pick, never by editing the text fields. Save needs a non-blank address and a
 * connection, and after success it shows a done dialog whose callback closes the screen.
 */
package com.zalnoro.business.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoro.R;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;


/**
 * The business's address. Tapping the address field picks a place with SearchPlaceActivity,
 * which fills the address line, city, postal code and coordinates; save sends them all.
 */
public class LocationAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the place search; the result must also carry result code 1004 to be used.
     */
    private static final int REQUEST_CODE_SEARCH_PLACE = 606;
    private EditText editTextAddress, editTextAddress2, editTextCity, editTextZipcode;
    /**
     * Coordinates kept as strings, just as the server and the place search give them; they stay
     * empty until one of those fills them.
     */
    private String latitude = "", longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_address);
        initViews();
        if (CommonUtils.isInternetOn(mContext)) {
            callGetLocationAddressApi();
        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }

    private void initViews() {
        ImageView leftButton = findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.opt_location_address));
        TextView rightTextView = findViewById(R.id.rightTextView);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(getResources().getString(R.string.save_txt));
        rightTextView.setOnClickListener(this);

        editTextAddress = findViewById(R.id.editTextAddress);
        // A click on the address field opens the place search.
        editTextAddress.setOnClickListener(this);
        editTextAddress2 = findViewById(R.id.editTextAddress2);
        editTextCity = findViewById(R.id.editTextCity);
        editTextZipcode = findViewById(R.id.editTextZipcode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.editTextAddress:
                startActivityForResult(new Intent(mContext, SearchPlaceActivity.class), REQUEST_CODE_SEARCH_PLACE);
                break;
            case R.id.rightTextView:
                // Only the address line is required; it is trimmed, so spaces alone do not pass.
                if (CommonUtils.isStringNullOrBlank(editTextAddress.getText().toString().trim())) {
                    CommonUtils.showAlert(getResources().getString(R.string.location_address_required), mContext);
                } else if (CommonUtils.isInternetOn(mContext)) {
                    callUpdateLocationAddressApi();
                } else {
                    CommonUtils.showInternetNotWorking(mContext);
                }
                break;
        }
    }

    /**
     * SearchPlaceActivity answers with result code 1004 and the place's parts as String extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled search, leaves the fields and coordinates as
        // they were.
        if (requestCode == REQUEST_CODE_SEARCH_PLACE && resultCode == 1004 && data != null) {
            editTextAddress.setText(data.getStringExtra(IntentKeys.ADDRESS_LINE.getKey()));
            // The extra under the ADDRESS key is what goes into the city field; the second address
            // line keeps what was typed.
            editTextCity.setText(data.getStringExtra(IntentKeys.ADDRESS.getKey()));
            editTextZipcode.setText(data.getStringExtra(IntentKeys.POSTAL_CODE.getKey()));
            // The picked coordinates replace whatever the fetch loaded, and the next save sends
            // them.
            latitude = data.getStringExtra(IntentKeys.LATITUDE.getKey());
            longitude = data.getStringExtra(IntentKeys.LONGITUDE.getKey());
        }
    }

    private RequestBody part(String value) {
        return RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, value);
    }

    private void callGetLocationAddressApi() {
        Map<String, RequestBody> map = new HashMap<>();
        // The token is the only part; a new map is built here and in the update.
        map.put("access_token", part(appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        enqueue(api.getLocationAddress(map), jsonObject -> {
            JSONObject data = jsonObject.getJSONObject("data");
            editTextAddress.setText(data.optString("ua_address"));
            editTextAddress2.setText(data.optString("ua_address2"));
            editTextCity.setText(data.optString("ua_city"));
            editTextZipcode.setText(data.optString("ua_zipcode"));
            // The server's ua_lat and ua_lang hold the coordinates; optString makes missing ones
            // empty.
            latitude = data.optString("ua_lat");
            longitude = data.optString("ua_lang");
        });
    }

    private void callUpdateLocationAddressApi() {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token", part(appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("ua_address", part(editTextAddress.getText().toString().trim()));
        map.put("ua_address2", part(editTextAddress2.getText().toString().trim()));
        map.put("ua_city", part(editTextCity.getText().toString().trim()));
        map.put("ua_zipcode", part(editTextZipcode.getText().toString().trim()));
        // The coordinates go back exactly as held, and are empty when no place was ever set.
        map.put("ua_lat", part(latitude));
        map.put("ua_lang", part(longitude));
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        enqueue(api.updateLocationAddress(map), jsonObject ->
                DialogForAction.showDialogForDone(mContext, "", getResources().getString(R.string.location_address_updated), this::finish));
    }
}
