/*
 * Fetches one salon's reviews from the server and shows them as a vertical list, with a "no
 * record" text when the list is empty. onCreateView reads the salon id from the arguments and
 * builds the list, adapter and views in initViews. When the internet check passes, it then sends
 * the access token and salon id as multipart parts. A 200 response whose "success" is "true" has
 * its "data" array turned into ReviewsBean rows by parseJsonData. Those rows are added to the list
 * the adapter was given, and the adapter is then notified.
 */
package com.zalnoro.customer.fragments;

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
import com.zalnoro.customer.activities.SalonDetailActivity;
import com.zalnoro.customer.adapters.SalonDetailReviewAdapter;
import com.zalnoro.customer.beans.ReviewsBean;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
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

public class SalonDetailReviewsFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initViews finds every child view through it.
     */
    private View view;
    private String salonId, salonName;
    private TextView textViewNoRecordFound;
    private RecyclerView reviewsRecyclerView;
    /**
     * Host activity, kept for its appPreference, which supplies the access token for the request.
     */
    private SalonDetailActivity salonDetailActivity;

    private SalonDetailReviewAdapter salonDetailReviewAdapter;
    /**
     * Created in initViews and handed to the adapter; parseJsonData adds to this same list rather
     * than building a new one.
     */
    private ArrayList<ReviewsBean> reviewsBeanArrayList;

    public SalonDetailReviewsFragment() {
    }

    /**
     * The salon id is sent as "fk_ud_id" in the reviews request. The salon name is stored here but
     * is not read anywhere in this class. Both go in the arguments, which the framework keeps when
     * it re-creates the fragment with the no-argument constructor.
     */
    public SalonDetailReviewsFragment(String salon_id, String salon_Name) {
        Bundle args = new Bundle();
        args.putString("salonId", salon_id);
        args.putString("salonName", salon_Name);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_salon_detail_reviews, container, false);
        // Needs the arguments set by the two-argument constructor; with none, getArguments()
        // returns null and this line throws.
        salonId = getArguments().getString("salonId");
        salonName = getArguments().getString("salonName");
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        salonDetailActivity = (SalonDetailActivity) getActivity();
        // Must run before the request, because the callback writes into the list, adapter and text
        // view created here.
        initViews();
        // Without internet no request is sent, the list stays empty and the no-record text keeps
        // whatever visibility the layout gives it.
        if (CommonUtils.isInternetOn(getActivity()))
            callGetReviewsApi();
        else
            CommonUtils.showInternetNotWorking(getActivity());
        return view;
    }

    private void callGetReviewsApi() {
        // The dialog opened here is hidden by the onFailure path, the non-successful path and the
        // 200 path.
        CommonUtils.showProgressDialog(getActivity());
        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token",
                RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, salonDetailActivity.appPreference
                        .getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("fk_ud_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, salonId));
        // enqueue runs the call off the main thread; Retrofit on Android delivers onResponse and
        // onFailure back on the main thread, so the views can be touched there.
        api.getReviews(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject object = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // "success" is compared as text, so a value other than "true" or
                            // "false" leaves the screen unchanged.
                            if (object.getString("success").equals("true")) {
                                parseJsonData(object.getJSONArray("data"));
                            } else if (object.getString("success").equals("false")) {
                                // Only the first entry's "message" is shown; an empty array makes
                                // getJSONObject(0) throw, which the catch only prints.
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
                    if (!response.isSuccessful()) {
                        CommonUtils.hideProgressDialog();
                        try {
                            ServerResponseHandler.responseNotSuccessful(response, getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on network or conversion failure, when there is no HTTP response to
                // inspect; a generic HTTP error is shown.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Each element needs all five keys; a missing one makes getString throw, so later elements are
     * not added and the visibility and notify steps are skipped. For a "data" array of two
     * complete objects the list grows by two and the no-record text is set to GONE; for an empty
     * array it is set to VISIBLE.
     */
    private void parseJsonData(JSONArray dataJsonArray) {
        try {
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject jsonObject = dataJsonArray.getJSONObject(i);
                reviewsBeanArrayList.add(
                        new ReviewsBean(
                                jsonObject.getString("ud_id"),
                                jsonObject.getString("ud_name"),
                                jsonObject.getString("ur_rating"),
                                jsonObject.getString("ur_review"),
                                jsonObject.getString("cp_profile_image"))
                );
            }

            if (reviewsBeanArrayList.isEmpty())
                textViewNoRecordFound.setVisibility(View.VISIBLE);
            else
                textViewNoRecordFound.setVisibility(View.GONE);
            // Tells the adapter its list changed so the rows are redrawn.
            salonDetailReviewAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // A new list each time the view is created, so rows from an earlier view are not carried
        // over.
        reviewsBeanArrayList = new ArrayList<>();
        salonDetailReviewAdapter = new SalonDetailReviewAdapter(getContext(), reviewsBeanArrayList);
        reviewsRecyclerView = view.findViewById(R.id.reviewsRecyclerView);
        // Vertical scrolling list.
        reviewsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        reviewsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        reviewsRecyclerView.setAdapter(salonDetailReviewAdapter);
        textViewNoRecordFound = view.findViewById(R.id.textViewNoRecordFound);
    }
}
