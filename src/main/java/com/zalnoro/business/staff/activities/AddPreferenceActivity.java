/*
 * Lets a staff member write a note about a customer against one service. onCreate builds the
 * views, then reads the intent, which in edit mode pre-fills the note, service id and service
 * name, then loads the service list into the picker, where a tap sets serviceId. Save requires a
 * chosen service and a non-blank note. It then posts either an update keyed by note_id or an add
 * keyed by fk_customer_id, and on success finishes with the customer id as its result.
 */
package com.zalnoro.business.staff.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.staff.adapters.PreferenceSelectServiceAdapter;
import com.zalnoro.business.staff.beans.AddPreferenceServiceBean;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Adds a note about a customer, or edits one (COMING_FROM_STAFF_NOTE_UPDATE), for one of the
 * salon's services. On save it returns result 1001 with CUSTOMER_ID so that
 * CustomerDetailActivity reloads the notes.
 */
public class AddPreferenceActivity extends BaseActivity implements View.OnClickListener {

    private EditText editTextNote;
    private TextView textViewSelectedService;
    private ArrayList<AddPreferenceServiceBean> serviceArrayList;
    private PreferenceSelectServiceAdapter preferenceSelectServiceAdapter;
    /**
     * Only serviceId is initialised, to an empty string, so save treats "nothing picked" as blank;
     * customerId and noteId start null, and noteId is set only in edit mode.
     */
    private String customerId, noteId, serviceId = "";
    /**
     * True when COMING_FROM equals COMING_FROM_STAFF_NOTE_UPDATE; it decides both the prefill and
     * which save request is sent.
     */
    private boolean updateNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_preference);
        // initViews must run before getIntentValue, which writes into editTextNote and
        // textViewSelectedService as found there.
        initViews();
        getIntentValue();
        if (CommonUtils.isInternetOn(mContext)) {
            // Without a network the service list stays empty; in edit mode the service taken from
            // the intent remains selected.
            callServiceListApi();
        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }

    private void initViews() {
        ImageView leftButton = findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.add_preference_header));
        TextView rightTextView = findViewById(R.id.rightTextView);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(getResources().getString(R.string.save_txt));
        rightTextView.setOnClickListener(this);

        editTextNote = findViewById(R.id.editTextNote);
        textViewSelectedService = findViewById(R.id.textViewSelectedService);

        serviceArrayList = new ArrayList<>();
        preferenceSelectServiceAdapter = new PreferenceSelectServiceAdapter(mContext, serviceArrayList);
        RecyclerView recyclerViewServices = findViewById(R.id.recyclerViewServices);
        recyclerViewServices.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewServices.setAdapter(preferenceSelectServiceAdapter);
        preferenceSelectServiceAdapter.setOnItemClicked(mContext, (view, position) -> {
            // Negative positions are ignored, so serviceId keeps its previous value.
            if (position >= 0) {
                serviceId = serviceArrayList.get(position).getServiceId();
                textViewSelectedService.setText(CommonUtils.firstLetterUpperCase(serviceArrayList.get(position).getServiceName()));
            }
        });
    }

    private void getIntentValue() {
        customerId = getIntent().getStringExtra(IntentKeys.CUSTOMER_ID.getKey());
        // Calling equals on the constant key avoids a null dereference when COMING_FROM is absent;
        // any other value means add mode.
        updateNote = IntentKeys.COMING_FROM_STAFF_NOTE_UPDATE.getKey().equals(getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()));
        if (updateNote) {
            noteId = getIntent().getStringExtra(IntentKeys.CUSTOMER_NOTE_ID.getKey());
            // In edit mode this replaces the empty default with the note's current service, so
            // save passes the service check without a new pick.
            serviceId = getIntent().getStringExtra(IntentKeys.SERVICE_ID.getKey());
            editTextNote.setText(getIntent().getStringExtra(IntentKeys.CUSTOMER_NOTE.getKey()));
            textViewSelectedService.setText(CommonUtils.firstLetterUpperCase(getIntent().getStringExtra(IntentKeys.SERVICE_NAME.getKey())));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightTextView:
                // Checks run in order: service first, then the trimmed note, then the network.
                // Each failure shows one alert and stops.
                if (CommonUtils.isStringNullOrBlank(serviceId)) {
                    CommonUtils.showAlert(getResources().getString(R.string.add_preference_service), mContext);
                } else if (CommonUtils.isStringNullOrBlank(editTextNote.getText().toString().trim())) {
                    CommonUtils.showAlert(getResources().getString(R.string.add_preference_note), mContext);
                } else if (CommonUtils.isInternetOn(mContext)) {
                    callSaveNoteApi();
                } else {
                    CommonUtils.showInternetNotWorking(mContext);
                }
                break;
        }
    }

    /**
     * Wraps one text value as a multipart part with the app's form-data media type; every request
     * field here goes through it.
     */
    private RequestBody part(String value) {
        return RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, value);
    }

    private void callServiceListApi() {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token", part(appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        // The callback receives a JSONObject whose data array holds one entry per service.
        enqueue(api.staffServiceList(map), jsonObject -> {
            JSONArray data = jsonObject.getJSONArray("data");
            // Clearing first keeps a repeated load from appending duplicate rows.
            serviceArrayList.clear();
            for (int i = 0; i < data.length(); i++) {
                // optString returns an empty string instead of throwing when uss_id or uss_name is
                // absent.
                serviceArrayList.add(new AddPreferenceServiceBean(data.getJSONObject(i).optString("uss_id"),
                        data.getJSONObject(i).optString("uss_name")));
            }
            preferenceSelectServiceAdapter.notifyDataSetChanged();
        });
    }

    private void callSaveNoteApi() {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token", part(appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("fk_uss_id", part(serviceId));
        map.put("note", part(editTextNote.getText().toString().trim()));
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Call<ResponseBody> call;
        // Edit sends note_id and no customer id, while add sends fk_customer_id; both send the
        // token, the service and the trimmed note.
        if (updateNote) {
            map.put("note_id", part(noteId));
            call = api.updateNote(map);
        } else {
            map.put("fk_customer_id", part(customerId));
            call = api.addNote(map);
        }
        enqueue(call, jsonObject -> {
            Intent intent = new Intent();
            // customerId comes from the intent in both modes, which tells the caller whose notes
            // to reload.
            intent.putExtra(IntentKeys.CUSTOMER_ID.getKey(), customerId);
            // Result code 1001 rather than RESULT_OK; the receiving screen must check for this
            // same value.
            setResult(1001, intent);
            finish();
        });
    }
}
