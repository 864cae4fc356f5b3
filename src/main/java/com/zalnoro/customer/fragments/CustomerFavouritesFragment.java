/*
 * Shows the signed-in customer's favourite salons. onCreateView builds the list and adapter over
 * favSalonArrayList, then requests the favourites if the device is online. A successful reply
 * whose "data" is an object has its items turned into Salon entries appended to that shared list,
 * after which the empty-state label is set and the adapter notified. Tapping a salon opens its
 * detail screen with the salon's fields and album.
 */
package com.zalnoro.customer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.customer.activities.CustomerDashboardActivity;
import com.zalnoro.customer.activities.SalonDetailActivity;
import com.zalnoro.customer.adapters.CustomerFavoritesAdapter;
import com.zalnoro.customer.beans.Salon;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.util.ArrayList;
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

public class CustomerFavouritesFragment extends Fragment {

    private View view;
    private CustomerFavoritesAdapter customerFavoritesAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Created in initViews and shared with the adapter; parseJsonData appends to it.
     */
    private ArrayList<Salon> favSalonArrayList;
    private TextView textViewNoRecordFound;
    private CustomerDashboardActivity customerDashboardActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the host attaches the returned view.
        view = inflater.inflate(R.layout.fragment_customer_favourites, container, false);
        initViews();
        // When offline, a notice is shown and no request is made, so the list stays empty.
        if (CommonUtils.isInternetOn(getActivity())) {
            callFavSalonListApi();
        } else {

            CommonUtils.showInternetNotWorking(getActivity());
        }
        return view;
    }

    private void callFavSalonListApi() {
        StylizePreference stylizePreference = new StylizePreference(getActivity());
        // Hidden again on the 200 path before parsing, on an unsuccessful status, and on failure.
        CommonUtils.showProgressDialog(getActivity());
        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);
        Map<String, RequestBody> params = new HashMap();
        // Only the stored access token is sent, as a multipart form part.
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        Call<ResponseBody> result = api.favSalonList(params);
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            // Hidden before parsing, so a JSONException cannot leave the dialog
                            // showing.
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // A JSON boolean also reads as "true" or "false" here; any other value
                            // changes nothing.
                            if (jsonObject.getString("success").equals("true")) {
                                // "data" is an object holding the items; as an array it carries no items
                                if (jsonObject.optJSONArray("data") == null) {
                                    JSONObject dataMainJsonObj = jsonObject.optJSONObject("data");
                                    parseJsonData(dataMainJsonObj);
                                } else {
                                    // The list is left unchanged here, so on a first load it is
                                    // empty and the label shows.
                                    if (favSalonArrayList.isEmpty()) {
                                        textViewNoRecordFound.setVisibility(View.VISIBLE);
                                    } else {
                                        textViewNoRecordFound.setVisibility(View.GONE);
                                    }
                                }
                            } else if (jsonObject.getString("success").equals("false")) {
                                // Only the first message of an errors array is shown; a missing
                                // "errors" key throws into the catch below.
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    JSONArray errorJsonArray = jsonObject.getJSONArray("errors");
                                    JSONObject errorJsonObj = errorJsonArray.getJSONObject(0);
                                    String errorMessage = errorJsonObj.getString("message");
                                    CommonUtils.showMessageFromServer(getActivity(), errorMessage);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    try {
                        // Non-2xx statuses go to ServerResponseHandler, and its exceptions are
                        // only printed.
                        ServerResponseHandler.responseNotSuccessful(response, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure, or a call that cannot be made, ends here with a generic HTTP
                // error.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Appends one Salon per entry of the "items" array in data, without clearing first. initViews
     * gives each newly created view a new list, so one load fills an empty list. If "data" is
     * absent the object is null, and that case, a missing "items" array, or a missing
     * "album_images" array each throws. The exception is printed, and the label and notify calls
     * after the loop are skipped.
     */
    private void parseJsonData(JSONObject dataMainJsonObj) {
        try {
            JSONArray itemsJsonArray = dataMainJsonObj.getJSONArray("items");
            for (int i = 0; i < itemsJsonArray.length(); i++) {
                JSONObject itemsJsonObj = itemsJsonArray.getJSONObject(i);
                JSONArray albumArray = itemsJsonObj.getJSONArray("album_images");
                // The first album image becomes the salon's list image, empty for an empty album.
                // The full album, including that first image, is kept separately.
                String imageUrl = albumArray.optString(0);
                ArrayList<String> albumList = new ArrayList<>();
                // For album_images ["a", "b"] the list image is "a" and albumList is ["a", "b"].
                for (int m = 0; m < albumArray.length(); m++) {
                    albumList.add(albumArray.getString(m));
                }

                // A missing field becomes an empty string. The two empty strings fill constructor
                // slots this screen does not supply.
                favSalonArrayList.add(new Salon(itemsJsonObj.optString("ud_id"),
                        itemsJsonObj.optString("fk_ut_id"),
                        itemsJsonObj.optString("profile_image"),
                        imageUrl,
                        itemsJsonObj.optString("business_name"),
                        itemsJsonObj.optString("description"),
                        itemsJsonObj.optString("rating"),
                        itemsJsonObj.optString("contact_number"),
                        "",
                        "",albumList));
            }
            // Checked after the loop, so the label reflects every salon added by this call.
            if (favSalonArrayList.isEmpty()) {
                textViewNoRecordFound.setVisibility(View.VISIBLE);
            } else {
                textViewNoRecordFound.setVisibility(View.GONE);
            }
            // One notify is sent after all items have been appended.
            customerFavoritesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // A new list is made each time the view is created, and the adapter below is given this
        // same instance.
        favSalonArrayList = new ArrayList<>();
        textViewNoRecordFound = view.findViewById(R.id.textViewNoRecordFound);
        customerFavoritesAdapter = new CustomerFavoritesAdapter(getContext(), favSalonArrayList);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(customerFavoritesAdapter);
        // The lambda's view parameter shadows the fragment's view field, and key is unused.
        // Tapping a salon passes its name, id, image, contact number, type and album to the detail
        // screen.
        customerFavoritesAdapter.setOnCardItemClickListener((view, position, key) -> {
            // The position indexes favSalonArrayList, the list the adapter displays.
            Salon salon = favSalonArrayList.get(position);

            Intent intent = new Intent(getActivity(), SalonDetailActivity.class);
            // Tells SalonDetailActivity that it was opened from the favourites list.
            intent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_CUSTOMER_FAVOURITE_FRAGMENT.getKey());
            intent.putExtra(IntentKeys.SALON_NAME.getKey(), salon.getSalonName());
            intent.putExtra(IntentKeys.SALON_ID.getKey(), salon.getId());
            intent.putExtra(IntentKeys.SALON_IMG.getKey(), salon.getSalonImageUrl());
            intent.putExtra(IntentKeys.SALON_CONTACT_NUMBER.getKey(), salon.getContactNumber());
            intent.putExtra(IntentKeys.FK_UT_ID.getKey(), salon.getFtUdId());

            // The album list travels as a Serializable inside a nested Bundle stored under the
            // BUNDLE key, so the receiver must read that bundle first.
            Bundle bundle = new Bundle();
            bundle.putSerializable(IntentKeys.SALON_ALBUM_ARRAY.getKey(), salon.getAlbumArraylist());
            intent.putExtra(IntentKeys.BUNDLE.getKey(), bundle);

            // Started without a result, so returning from the detail screen does not reload the
            // favourites.
            getActivity().startActivity(intent);
        });
    }


}
