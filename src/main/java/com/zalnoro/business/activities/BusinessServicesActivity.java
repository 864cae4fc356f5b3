/*
 * Shows the signed-in business's services grouped under category headers in a list with sticky
 * headers, loading them from the server on create and again on each resume. The response is
 * flattened into two parallel lists: one entry per service, plus one placeholder entry for a
 * category with no services. Each entry's header sits at the same index in the second list, and
 * the adapter reads both lists, so every add or remove must touch both at the same position.
 * Tapping a service row opens the add/edit service screen for it. In edit mode a minus control
 * confirms, deletes the service on the server, then removes it locally. List touches are
 * intercepted so that a tap on a sticky header opens the add service screen for that category.
 */
package com.zalnoro.business.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.BusinessServicesAdapter;
import com.zalnoro.business.adapters.DividerDecoration;
import com.zalnoro.business.adapters.StickyHeaderDecoration;
import com.zalnoro.business.beans.HeaderBean;
import com.zalnoro.business.beans.SubcategoriesBean;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.keys.HTTPKeys;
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
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BusinessServicesActivity extends BaseActivity implements View.OnClickListener, RecyclerView.OnItemTouchListener {
  private ImageView backButton;
  private TextView rightTextView, toolbarTitle;
  private RecyclerView recyclerViewServices;
  private BusinessServicesAdapter businessServicesAdapter;
  private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
  private StickyHeaderDecoration decor;
  private ArrayList<SubcategoriesBean> subcategoriesArrayList = new ArrayList<>();
  private ArrayList<HeaderBean> headerArrayList = new ArrayList<>();
  private TextView textViewNoRecordFound;
  private int REQUEST_CODE_BUSINESS_ADD_SERVICE = 111;
  /**
   * True while edit mode is off, so the next tap on the right toolbar text turns edit mode on;
   * onClick flips it on every tap.
   */
  private boolean isClicked = true;
  /**
   * Built in setUpadapter after decor exists, because its listener asks decor where headers are;
   * onInterceptTouchEvent feeds it every intercepted event.
   */
  private GestureDetector mTapDetector;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_business_services);
    intiViews();


    callApi();

  }

  private void callApi() {
    // With no connection no request is made and the current list stays as it is.
    if (CommonUtils.isInternetOn(mContext)) {
      callServiceApi();
    } else {
      CommonUtils.showInternetNotWorking(mContext);
    }
  }

  private void callServiceApi() {
    CommonUtils.showProgressDialog(mContext);
    // This client is built without headers, so the access token travels as a multipart form part
    // in the body instead.
    Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
    Map<String, RequestBody> map = new HashMap<>();


    map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
    Call<ResponseBody> call = api.userBusinessCategory(map);
    call.enqueue(new retrofit2.Callback<ResponseBody>() {

      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        if (response.isSuccessful()) {
          if (response.code() == 200) {
            try {
              // The dialog is hidden before parsing, so a malformed body still clears it; the
              // JSONException is only printed.
              CommonUtils.hideProgressDialog();
              JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
              if (jsonObject.getString("success").equals("true")) {

                // Both lists are cleared before refilling. The activity requests once from
                // onCreate and again from onResume on first start, and without the clear the
                // second reply would double every row.
                subcategoriesArrayList.clear();
                headerArrayList.clear();
                parseJsonData(jsonObject.getJSONArray("data"));


              } else if (jsonObject.getString("success").equals("false")) {
                // Only an errors array is shown, and only its first message; any other errors
                // shape shows nothing.
                if (jsonObject.get("errors") instanceof JSONArray) {
                  CommonUtils.showMessageFromServer(mContext, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));

                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }

          }
        } else if (!response.isSuccessful()) {
          CommonUtils.hideProgressDialog();
          try {
            // Non-2xx replies are handed to the shared handler; anything it throws is printed and
            // not rethrown.
            ServerResponseHandler.responseNotSuccessful(response, mContext);
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        CommonUtils.hideProgressDialog();
        CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);

      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // onResume follows onCreate on every start, so this is the second fetch then and a refresh on
    // later resumes.
    callApi();
  }

  /**
   * Appends to both lists in step, one header per item. For example, data [A with no services, B
   * with two] gives headers [A/0, B/1, B/1] and items [placeholder, B's first, B's second]. The
   * int passed to HeaderBean is the category's index in the array.
   */
  private void parseJsonData(JSONArray jsonArray) {
    try {
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObjectData = jsonArray.getJSONObject(i);
        String scId = jsonObjectData.getString("sc_id");

        String scName = jsonObjectData.getString("sc_name");
        JSONArray subArray = jsonObjectData.getJSONArray("subcategory");
        // A category with no services still gets one header and one placeholder item, so it shows
        // in the list.
        if (subArray.length() == 0) {
          headerArrayList.add(new HeaderBean(scName, i, scId));
          subcategoriesArrayList.add(new SubcategoriesBean("", false));

        }

        for (int j = 0; j < subArray.length(); j++) {
          JSONObject jsonObjectSub = subArray.getJSONObject(j);
          String subCatId = jsonObjectSub.getString("uss_id");
          // ds_id is read with optString, so a missing key gives an empty string. The other keys
          // use getString and throw when absent.
          String dSId = jsonObjectSub.optString("ds_id");
          String subCatName = jsonObjectSub.getString("uss_name");
          String price = jsonObjectSub.getString("uss_price");
          String pTid = jsonObjectSub.getString("fk_pt_id");
          String duration = jsonObjectSub.getString("uss_duration");

          headerArrayList.add(new HeaderBean(scName, i, scId));
          subcategoriesArrayList.add(new SubcategoriesBean(subCatId, subCatName, false, price, duration, dSId, pTid));


        }
      }

      // Reached only if every entry parsed. On an exception the lists keep what was added so far,
      // and the adapter is not notified.
      businessServicesAdapter.notifyDataSetChanged();
      // Every category adds at least one header, so this is empty only when the data array itself
      // is empty.
      if (headerArrayList.isEmpty()) {
        textViewNoRecordFound.setVisibility(View.VISIBLE);
      } else {
        textViewNoRecordFound.setVisibility(View.GONE);
      }

    } catch (Exception e) {
      PrintLog.e("", "" + e.getMessage());

    }


  }

  private void intiViews() {
    textViewNoRecordFound = findViewById(R.id.textViewNoRecordFound);
    backButton = findViewById(R.id.leftButton);
    backButton.setOnClickListener(this);
    toolbarTitle = findViewById(R.id.toolbar_title);
    rightTextView = findViewById(R.id.rightTextView);
    toolbarTitle.setText(getResources().getString(R.string.service_header));
    rightTextView.setText(getResources().getString(R.string.service_edit_header));
    toolbarTitle.setVisibility(View.VISIBLE);
    backButton.setVisibility(View.VISIBLE);
    rightTextView.setVisibility(View.VISIBLE);
    rightTextView.setOnClickListener(this);
    setUpadapter();

  }

  private void setUpadapter() {
    recyclerViewServices = findViewById(R.id.recyclerViewServices);
    recyclerViewServices.setLayoutManager(linearLayoutManager);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    DividerDecoration dividerDecoration = new DividerDecoration.Builder(this)
        .setHeight(R.dimen.default_divider_height)
        .setPadding(R.dimen.default_divider_padding)
        .setColorResource(R.color.transparent)
        .build();
    // Lets RecyclerView skip relayout of its own size when items change.
    recyclerViewServices.setHasFixedSize(true);
    recyclerViewServices.addItemDecoration(dividerDecoration);


    // The adapter is given these very list instances. The activity only clears and edits them in
    // place and then notifies, so the fields must never be reassigned.
    businessServicesAdapter = new BusinessServicesAdapter(BusinessServicesActivity.this, subcategoriesArrayList, headerArrayList);
    decor = new StickyHeaderDecoration(businessServicesAdapter);
    recyclerViewServices.setAdapter(businessServicesAdapter);
    // Index 1 puts the sticky header decoration after the divider added above, which sits at index
    // 0.
    recyclerViewServices.addItemDecoration(decor, 1);
    recyclerViewServices.addOnItemTouchListener(this);
    itemClicked();

    // The listener does nothing, but it must be non-null. onInterceptTouchEvent intercepts only
    // when it is set, and SingleTapDetector calls it without a null check.
    setOnHeaderClickListener(new OnHeaderClickListener() {
      @Override
      public void onHeaderClick(View headerView, int adapterPosition) {

      }
    });
    mTapDetector = new GestureDetector(recyclerViewServices.getContext(), new SingleTapDetector());

  }

  /**
   * Registers the row click handler on the adapter; onClick calls this again after each edit-mode
   * toggle.
   */
  public void itemClicked() {
    businessServicesAdapter.onItemClickMethod((view, position) -> {


          switch (view.getId()) {
            case R.id.editTextEditMinus:
              // The position is captured at tap time and used after the dialog and again after the
              // server replies. A blank service id, such as on a default service, skips the delete
              // request entirely.
              DialogForAction.showDialogForDoneCancel(mContext, "", "Are you sure to want delete category?", () -> {
                SubcategoriesBean tempValues = subcategoriesArrayList.get(position);
                PrintLog.e("subcategoriesBean==========", tempValues.getSubCatId() + " Name = " + tempValues.getSubCatName());
                if (!CommonUtils.isStringNullOrBlank(tempValues.getSubCatId())) {
                  deleteUserBusinessCatApi(tempValues.getSubCatId(), position);

                }

              });
              break;

            case R.id.relativeSubCatMain:
              SubcategoriesBean subcategoriesBean = subcategoriesArrayList.get(position);
              HeaderBean headerBean = headerArrayList.get(position);
              PrintLog.e("subcategoriesBean==========", subcategoriesBean.getSubCatId() + " Name = " + subcategoriesBean.getSubCatName());
              Intent intent = new Intent(this, BusinessAddNewServiceActivity.class);
              intent.putExtra(IntentKeys.COMING_FROM.getKey(), "ChildData");

              // A service without its own id is sent with an empty uss id and its default service
              // id. A saved service gets its uss id and an empty ds id, so exactly one of the two
              // is filled.
              if (CommonUtils.isStringNullOrBlank(subcategoriesBean.getSubCatId())) {

                intent.putExtra(IntentKeys.USS_ID.getKey(), "");
                intent.putExtra(IntentKeys.dS_ID.getKey(), subcategoriesBean.getDefaultServiceId());

              } else {
                intent.putExtra(IntentKeys.USS_ID.getKey(), subcategoriesBean.getSubCatId());
                intent.putExtra(IntentKeys.dS_ID.getKey(), "");
              }
              // The header bean holds the category's sc_id as text.
              intent.putExtra(IntentKeys.SC_ID.getKey(), "" + headerBean.getId());

              intent.putExtra(IntentKeys.SERVICE_SUB_CAT_NAME.getKey(), "" + subcategoriesBean.getSubCatName());
              startActivity(intent);
              // This screen closes after launching the editor, so coming back recreates it through
              // onCreate.
              finish();
              break;
          }

        }

    );
  }

  private void deleteUserBusinessCatApi(String ussId, int position) {
    CommonUtils.showProgressDialog(mContext);
    Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
    Map<String, RequestBody> map = new HashMap<>();


    map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
    map.put("uss_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, ussId));
    Call<ResponseBody> call = api.deleteBusinessCat(map);
    call.enqueue(new retrofit2.Callback<ResponseBody>() {

      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        if (response.isSuccessful()) {
          if (response.code() == 200) {
            try {
              CommonUtils.hideProgressDialog();
              JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
              if (jsonObject.getString("success").equals("true")) {
                // Removes by the index captured at tap time, first from the items and then at the
                // same index from the headers.
                subcategoriesArrayList.remove(position);
                // Keep the header list aligned with the item list
                headerArrayList.remove(position);

                businessServicesAdapter.notifyDataSetChanged();


              } else if (jsonObject.getString("success").equals("false")) {
                if (jsonObject.get("errors") instanceof JSONArray) {
                  CommonUtils.showMessageFromServer(mContext, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));

                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }

          }
        } else if (!response.isSuccessful()) {
          CommonUtils.hideProgressDialog();
          try {
            ServerResponseHandler.responseNotSuccessful(response, mContext);
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        CommonUtils.hideProgressDialog();
        CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);

      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.leftButton:
        finish();
        break;

      case R.id.rightTextView:
        // Tells the adapter the new mode and rebinds all rows, then swaps the button label between
        // its edit and cancel texts.
        if (isClicked) {
          businessServicesAdapter.setEditButtonClicked(true);
          businessServicesAdapter.notifyDataSetChanged();
          isClicked = false;
          rightTextView.setText(mContext.getResources().getString(R.string.cancel_dialog));

        } else {
          businessServicesAdapter.setEditButtonClicked(false);
          businessServicesAdapter.notifyDataSetChanged();
          isClicked = true;
          rightTextView.setText(mContext.getResources().getString(R.string.service_edit_header));


        }

        itemClicked();
        break;
    }
  }


  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
    // Header taps are intercepted only while a header listener is set; otherwise every touch goes
    // on to the rows.
    if (mOnHeaderClickListener != null) {
      // A completed single tap is handled right away by passing the event to onTouchEvent, and the
      // gesture is claimed.
      if (mTapDetector.onTouchEvent(e)) {
        onTouchEvent(rv, e);
        return true;
      } else if (e.getAction() == MotionEvent.ACTION_DOWN
          && decor.findHeaderPositionUnder((int) e.getX(), (int) e.getY()) != -1){
        // A press that lands on a sticky header is claimed at ACTION_DOWN so the row drawn
        // underneath never sees it. RecyclerView then routes the rest of the gesture to
        // onTouchEvent, whose ACTION_UP opens the screen.
        return true;
      }
    }
    return false;
  }

  @Override
  public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    switch (e.getAction()) {
      case MotionEvent.ACTION_UP:
        // Only a header whose root is a RelativeLayout is acted on. The category id is taken from
        // the text of its header id view and passed on as a CharSequence.
        View view = decor.findHeaderViewUnder(e.getX(), e.getY());
        if (view instanceof RelativeLayout) {

          TextView textView = view.findViewById(R.id.textViewServiceHeaderId);
          Intent intent = new Intent(this, BusinessAddNewServiceActivity.class);
          intent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_BUSINESS_SERVICE.getKey());
          intent.putExtra(IntentKeys.SC_ID.getKey(), textView.getText());
          startActivity(intent);
          finish();
        }
        break;
      default:
        break;
    }

  }

  /**
   * Requests from children to stop interception are ignored, so header taps keep being claimed.
   */
  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

  }

  public interface OnHeaderClickListener {
    void onHeaderClick(View headerView, int adapterPosition);
  }

  private BusinessServicesActivity.OnHeaderClickListener mOnHeaderClickListener;

  public void setOnHeaderClickListener(BusinessServicesActivity.OnHeaderClickListener listener) {
    mOnHeaderClickListener = listener;
  }

  /**
   * Turns raw touches into header taps for the intercept logic; a double tap is reported as
   * handled, so it is claimed as well.
   */
  private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
      // The header position is looked up before the view. The decoration's own header view then
      // replaces the found one for the listener call, the click sound, and the forwarded tap.
      int headerPosition = decor.findHeaderPositionUnder((int) event.getX(), (int) event.getY());
      View headerView = decor.findHeaderViewUnder(event.getX(), event.getY());
      if (headerView != null) {
        headerView = decor.getMyHeaderView();
        mOnHeaderClickListener.onHeaderClick(headerView, headerPosition);
        recyclerViewServices.playSoundEffect(SoundEffectConstants.CLICK);
        headerView.onTouchEvent(event);
        return true;
      }
      // Returning false when no header is under the finger lets the intercept logic fall through
      // to its ACTION_DOWN check.
      return false;
    }
  }
}
