/*
 * Lets the user pick a 1 to 5 rating and write a review for a salon whose name and id come from
 * the Intent, then posts both to the server. The five rating TextViews act as a bar: tapping
 * number n tints backgrounds 1 to n, makes their text white, clears the rest and stores n as "n.0"
 * in ratingValue. The right title text submits, but only after setValidation passes and a
 * connection is found. On success a done dialog closes the screen with RESULT_OK. Both the back
 * arrow and the system back play the same slide-down exit.
 */
package com.zalnoro.customer.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoro.R;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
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
import retrofit2.Response;

public class RatingReviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in initViews and used for alerts, dialogs and the API client.
     */
    private Context context;
    private TextView titleCenterTextView;
    private TextView titleRightTextView;
    private TextView textViewRating1, textViewRating2, textViewRating3, textViewRating4, textViewRating5;
    private EditText editTextReview;
    private ImageView backImageView;
    /**
     * Stays empty until a rating is tapped, and setValidation rejects the empty value, so no
     * request goes out without a rating.
     */
    private String ratingValue = "";
    private String salonName = "";
    /**
     * Sent as fk_ud_id to identify the salon being reviewed.
     */
    private String salonId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_review);
        // Must come before initViews, which puts salonName in the title.
        getIntentValues();
        initViews();
    }

    private void getIntentValues() {
        if (getIntent() != null) {
            salonName = getIntent().getStringExtra(IntentKeys.SALON_NAME.getKey());
            salonId = getIntent().getStringExtra(IntentKeys.SALON_ID.getKey());

        }
    }

    /**
     * Binds the views and routes the back arrow, the submit text and all five rating views to
     * onClick.
     */
    private void initViews() {
        context = this;
        backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(this);

        titleCenterTextView = findViewById(R.id.titleCenterTextView);
        titleCenterTextView.setText(salonName);
        titleRightTextView = findViewById(R.id.titleRightTextView);
        titleRightTextView.setOnClickListener(this);

        textViewRating1 = findViewById(R.id.textViewRating1);
        textViewRating2 = findViewById(R.id.textViewRating2);
        textViewRating3 = findViewById(R.id.textViewRating3);
        textViewRating4 = findViewById(R.id.textViewRating4);
        textViewRating5 = findViewById(R.id.textViewRating5);

        textViewRating1.setOnClickListener(this);
        textViewRating2.setOnClickListener(this);
        textViewRating3.setOnClickListener(this);
        textViewRating4.setOnClickListener(this);
        textViewRating5.setOnClickListener(this);

        editTextReview = findViewById(R.id.editTextReview);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                finish();
                // Called right after finish, so the closing screen uses these animations: the next
                // screen stays and this one slides down.
                overridePendingTransition(R.anim.stay, R.anim.slide_down);

                break;

            case R.id.titleRightTextView:
                // Validation runs first and shows its own alert, so the connectivity check and
                // request happen only with both a review and a rating.
                if (setValidation()) {
                    if (CommonUtils.isInternetOn(context)) {
                        callAddRatingReviewsApi();
                    } else {
                        CommonUtils.showInternetNotWorking(context);
                    }
                }
                break;
            // rating click event
            case R.id.textViewRating1:
                // Each case sets the tint and text colour of all five views, not only the tapped
                // one. That way a lower tap clears higher ones: tapping 4 and then 2 gives views 3
                // and 4 a transparent tint and black text.
                ratingValue = "1.0";
                // With SRC_ATOP, the colour paints over the drawable's visible pixels. A colour
                // with alpha 0 leaves the drawable unchanged, which is how unselected views are
                // reset.
                textViewRating1.getBackground().setColorFilter(Color.argb(255, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating2.getBackground().setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating3.getBackground().setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating4.getBackground().setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating5.getBackground().setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating1.setTextColor(getResources().getColor(R.color.white));
                textViewRating2.setTextColor(getResources().getColor(R.color.black));
                textViewRating3.setTextColor(getResources().getColor(R.color.black));
                textViewRating4.setTextColor(getResources().getColor(R.color.black));
                textViewRating5.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.textViewRating2:
                ratingValue = "2.0";
                // Each position always gets the same argb value in every case, so a filled bar
                // looks the same whichever view was tapped.
                textViewRating2.getBackground().setColorFilter(Color.argb(255, 255, 110, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating1.getBackground().setColorFilter(Color.argb(255, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating3.getBackground().setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating4.getBackground().setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating5.getBackground().setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating1.setTextColor(getResources().getColor(R.color.white));
                textViewRating2.setTextColor(getResources().getColor(R.color.white));
                textViewRating3.setTextColor(getResources().getColor(R.color.black));
                textViewRating4.setTextColor(getResources().getColor(R.color.black));
                textViewRating5.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.textViewRating3:
                ratingValue = "3.0";
                textViewRating3.getBackground().setColorFilter(Color.argb(255, 255, 200, 100), PorterDuff.Mode.SRC_ATOP);
                textViewRating1.getBackground().setColorFilter(Color.argb(255, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating2.getBackground().setColorFilter(Color.argb(255, 255, 110, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating4.getBackground().setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating5.getBackground().setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating1.setTextColor(getResources().getColor(R.color.white));
                textViewRating2.setTextColor(getResources().getColor(R.color.white));
                textViewRating3.setTextColor(getResources().getColor(R.color.white));
                textViewRating4.setTextColor(getResources().getColor(R.color.black));
                textViewRating5.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.textViewRating4:
                ratingValue = "4.0";
                // Positions 4 and 5 use partial alpha (105 and 150), so their tint blends with the
                // drawable's own colour instead of replacing it.
                textViewRating4.getBackground().setColorFilter(Color.argb(105, 255, 80, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating1.getBackground().setColorFilter(Color.argb(255, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating2.getBackground().setColorFilter(Color.argb(255, 255, 110, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating3.getBackground().setColorFilter(Color.argb(255, 255, 200, 100), PorterDuff.Mode.SRC_ATOP);
                textViewRating5.getBackground().setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating1.setTextColor(getResources().getColor(R.color.white));
                textViewRating2.setTextColor(getResources().getColor(R.color.white));
                textViewRating3.setTextColor(getResources().getColor(R.color.white));
                textViewRating4.setTextColor(getResources().getColor(R.color.white));
                textViewRating5.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.textViewRating5:
                // The highest rating fills all five views and turns every text white.
                ratingValue = "5.0";
                textViewRating5.getBackground().setColorFilter(Color.argb(150, 255, 10, 50), PorterDuff.Mode.SRC_ATOP);
                textViewRating1.getBackground().setColorFilter(Color.argb(255, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating2.getBackground().setColorFilter(Color.argb(255, 255, 110, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating3.getBackground().setColorFilter(Color.argb(255, 255, 200, 100), PorterDuff.Mode.SRC_ATOP);
                textViewRating4.getBackground().setColorFilter(Color.argb(105, 255, 80, 0), PorterDuff.Mode.SRC_ATOP);
                textViewRating1.setTextColor(getResources().getColor(R.color.white));
                textViewRating2.setTextColor(getResources().getColor(R.color.white));
                textViewRating3.setTextColor(getResources().getColor(R.color.white));
                textViewRating4.setTextColor(getResources().getColor(R.color.white));
                textViewRating5.setTextColor(getResources().getColor(R.color.white));
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * The review is checked before the rating, so with both missing only the review message
     * appears. The review is trimmed first, so text of only spaces counts as missing.
     */
    private boolean setValidation() {
        if (CommonUtils.isStringNullOrBlank(editTextReview.getText().toString().trim())) {
            CommonUtils.showAlert(context.getResources().getString(R.string.reviews_rating_feedback), context);
            return false;
        } else if (CommonUtils.isStringNullOrBlank(ratingValue)) {
            CommonUtils.showAlert(context.getResources().getString(R.string.reviews_rating_), context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * To add ratiing and review
     */
    private void callAddRatingReviewsApi() {
        // The progress dialog stays up until the callback hides it.
        CommonUtils.showProgressDialog(context);
        Api api = ApiFactory.getClientWithoutHeader(context).create(Api.class);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        params.put("fk_ud_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, salonId));
        params.put("ur_rating", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, ratingValue));
        // The review is sent trimmed, the same text that setValidation checked.
        params.put("ur_review", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextReview.getText().toString().trim()));
        Call<ResponseBody> call = api.addReviews(params);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // A 200 response can still carry "success" = "false". On success the
                            // screen closes when the done dialog is dismissed, telling the salon
                            // screen to show the new review.
                            if (jObject.getString("success").equals("true")) {
                                DialogForAction.showDialogForDone(context, "", "Review Submitted", () -> {
                                    setResult(RESULT_OK);
                                    finish();
                                });


                            } else if (jObject.getString("success").equals("false")) {

                                // Only the first error's message is shown, and only when "errors"
                                // is an array.
                                if (jObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(context, jObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    // Non-2xx statuses go to ServerResponseHandler. Any exception it throws is
                    // printed and the screen stays open.
                    CommonUtils.hideProgressDialog();
                    try {
                        ServerResponseHandler.responseNotSuccessful(response, context);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                // Transport failures show a generic error and leave the entered review in place,
                // so the user can submit again.
                CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }
}
