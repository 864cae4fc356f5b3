/*
 * Feeds an autocomplete text field with place suggestions from the Google Places autocomplete
 * service. Typing runs the Filter, whose performFiltering starts a Retrofit call through
 * fetchAddresses. When the answer comes back, the callback rebuilds listOfAddress from the
 * predictions and calls notifyDataSetChanged. getCount, getItem and getListOfAddress all read that
 * one shared list, so each row's text and its place id sit at the same index.
 */
package com.zalnoro.business.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.zalnoro.R;
import com.zalnoro.business.beans.CustomBean;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.GoogleApiFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter that handles Places Autocomplete queries and response from the remote server.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    private Context context;
    private ArrayList<CustomBean> listOfAddress;
    /**
     * Loaded from a string resource in the constructor and sent as the key parameter of every
     * request.
     */
    private String API_KEY = "";

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        API_KEY = context.getResources().getString(R.string.auto_complete_key_codiant);
    }

    @Override
    public int getCount() {
        // listOfAddress stays null until the first response arrives, so there are no rows before.
        return listOfAddress == null ? 0 : listOfAddress.size();
    }

    @Override
    public String getItem(int position) {
        // Any failure, such as a null list or a position past the end, yields an empty string
        // rather than an exception.
        String address = "";
        try {
            address = listOfAddress.get(position).getAddress();
        } catch (Exception e) {

        }
        return address;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    try {
                        listOfAddress = fetchAddresses(constraint.toString());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Assign the data to the FilterResults
                    filterResults.values = listOfAddress;
                    // On the first query listOfAddress is still null here, as no answer has come yet.
                    filterResults.count = listOfAddress == null ? 0 : listOfAddress.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A positive count refreshes the dropdown. Zero or null results invalidate it,
                // which hides the suggestions until the callback's own notifyDataSetChanged
                // arrives.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Returns the list that getItem reads, so entry i here is row i of the dropdown and carries
     * the place_id alongside the text.
     */
    public ArrayList<CustomBean> getListOfAddress() {
        return listOfAddress;
    }

    //Calling the webservice with search string and get prediction of places
    private ArrayList<CustomBean> fetchAddresses(String searchString) throws UnsupportedEncodingException {
        Api api = GoogleApiFactory.getGoogleRetrofitClient().create(Api.class);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("key", API_KEY);
        // The input is URL-encoded as UTF-8 before it goes into the query map.
        parameters.put("input", URLEncoder.encode(searchString, "utf8"));
        Call<ResponseBody> call = api.getPlaceAddressByAutoComplete(parameters);
        // enqueue returns at once, so this method returns listOfAddress as it stands, which is the
        // list from the latest earlier response. The new answer replaces it later in onResponse.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Only a 200 reply is parsed. Other 2xx codes fall through without touching
                    // the list or the progress dialog.
                    if (response.code() == HttpsURLConnection.HTTP_OK) {//success with response
                        JSONObject jObj;
                        try {
                            CommonUtils.hideProgressDialog();
                            jObj = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            JSONArray jArr = jObj.getJSONArray("predictions");
                            // A new list replaces the old one instead of the old one being
                            // cleared, so a list handed out earlier keeps its old entries.
                            listOfAddress = new ArrayList<>(jArr.length());
                            for (int i = 0; i < jArr.length(); i++) {
                                CustomBean addressesBean = new CustomBean(jArr.optJSONObject(i).optString("description"), jArr.optJSONObject(i).optString("place_id"));
                                // add in array
                                listOfAddress.add(addressesBean);
                            }
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }  //failure
                else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    try {
                        ServerResponseHandler.responseNotSuccessful(response, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure hides the dialog and shows the generic HTTP error, leaving the
                // previous suggestions in place.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
        return listOfAddress;
    }
}
