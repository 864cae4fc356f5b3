/*
 * Shows the customer's message threads in a list, with a search box that filters it, a tap that
 * opens a conversation and a delete action on each row. The inbox is fetched from the server when
 * the view is created and again on every resume. The parsed rows refill one list that the fragment
 * and its adapter share, so notifying the adapter after each refill is what updates the screen. A
 * delete asks for confirmation, calls the server, and on success removes the row from the full
 * list and from any narrowed list the adapter shows. noRecordFound then sets the empty-state text
 * and search bar.
 */
package com.zalnoro.customer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.customer.activities.ConversationActivity;
import com.zalnoro.customer.adapters.GetInboxAdapter;
import com.zalnoro.customer.beans.GetInbox;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerMessagesFragment extends Fragment {

    private View view;
    private TextView textViewNoRecordFound;
    /**
     * Full inbox from the last fetch. The adapter is built on this same instance, so the list is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<GetInbox> getInboxArrayList;
    private RecyclerView mRecyclerView;
    private GetInboxAdapter getInboxAdapter;
    private RelativeLayout relativeSearch;
    private EditText editTextSearchContact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customer_messages, container, false);
        // Views and the shared list must exist before callApi, because a response is written
        // straight into getInboxArrayList and the adapter.
        initViews();
        callApi();
        return view;
    }

    private void callApi() {
        // Without a connection no request is sent, and the list keeps what it already holds.
        if (CommonUtils.isInternetOn(getActivity())) {
            callGetIndoxApi();
        } else {
            CommonUtils.showInternetNotWorking(getActivity());
        }
    }

    private void callGetIndoxApi() {
        CommonUtils.showProgressDialog(getActivity());
        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);
        StylizePreference stylizePreference = new StylizePreference(getActivity());
        // Both fields go as multipart parts: the saved access token and the device's time zone ID,
        // such as Europe/London.
        Map<String, RequestBody> map = new HashMap();
        TimeZone timeZone = TimeZone.getDefault();
        PrintLog.e("time_zone====", "" + timeZone.getID());
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("time_zone", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, timeZone.getID()));
        Call<ResponseBody> call = api.getInbox(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // The server reports its outcome in a string success field. A body
                            // with "false" and an errors array shows the first error's message,
                            // and any other shape shows nothing.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.e("Server_response =====", "" + jsonObject.toString());
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                parseJsonData(dataArray);
                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    JSONArray errorsArray = jsonObject.getJSONArray("errors");
                                    CommonUtils.showMessageFromServer(getActivity(), errorsArray.getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON, or that lacks success or data, ends
                            // here and is only logged, with the list unchanged.
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    try {
                        ServerResponseHandler.responseNotSuccessful(response, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network and conversion failures end with one generic HTTP error message.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    private void parseJsonData(JSONArray dataArray) {
        try {
            // Clearing first makes each fetch replace the rows rather than append them, so the
            // back-to-back requests from onCreateView and onResume leave no duplicates.
            getInboxArrayList.clear();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.getJSONObject(i);
                // optString gives an empty string for a missing key, so an entry without, for
                // example, a profile_image still becomes a row.
                GetInbox getInbox = new GetInbox(jsonObject.optString("to_id"), jsonObject.optString("receiver_id"),
                        jsonObject.optString("mr_to_read"), jsonObject.optString("thread_id"),
                        jsonObject.optString("name"), jsonObject.optString("profile_image"),
                        jsonObject.optString("message"), jsonObject.optString("last_message_date"));
                getInboxArrayList.add(getInbox);
            }
            // The whole list may have changed, so every row is rebound. noRecordFound then sets
            // the empty state from the new contents.
            getInboxAdapter.notifyDataSetChanged();
            noRecordFound();
        } catch (Exception ex) {
            PrintLog.e("error===", "" + ex.getMessage());
        }
    }

    private void initViews() {
        textViewNoRecordFound = view.findViewById(R.id.textViewNoRecordFound);
        relativeSearch = view.findViewById(R.id.relativeSearch);
        getInboxArrayList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        getInboxAdapter = new GetInboxAdapter(getActivity(), getInboxArrayList);
        mRecyclerView.setAdapter(getInboxAdapter);
        editTextSearchContact = view.findViewById(R.id.editTextSearchContact);
        editTextSearchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke passes the full text typed so far to the adapter's filter.
                getInboxAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        getInboxAdapter.setOnCardItemClickListener(new GetInboxAdapter.CustomItemClickListener() {
            @Override
            public void onCardItemClick(View view, int position, ArrayList<GetInbox> getInboxesArraylist) {
                // getInboxesArraylist is the list the adapter has on screen, so position picks the
                // tapped row even when a search has narrowed it.
                GetInbox getInbox = getInboxesArraylist.get(position);
                Intent intent = new Intent(getActivity(), ConversationActivity.class);
                // ConversationActivity is told it was opened from the customer thread list, and it
                // gets the other party's ID and name.
                intent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_CUSTOMER_THREAD_LIST.getKey());
                intent.putExtra(IntentKeys.MSG_TO_ID.getKey(), getInbox.getToId());
                intent.putExtra(IntentKeys.MSG_TO_NAME.getKey(), getInbox.getName());
                startActivity(intent);
            }

            @Override
            public void onCardItemDeleteClick(View view, int position, ArrayList<GetInbox> getInboxesArraylist) {
                // Nothing is deleted until the user accepts the dialog; declining does nothing.
                DialogForAction.showDialogForDeleteChatAsk(getActivity(), getResources().getString(R.string.delete_header),
                        getResources().getString(R.string.delete_conversation),
                        getResources().getString(R.string.cancel_dialog), new DialogForAction.OnAskQuestionListener() {
                            @Override
                            public void onAccepted() {
                                if (CommonUtils.isInternetOn(getActivity())) {
                                    // The thread ID and position come from the list the adapter
                                    // shows, which a search may have narrowed.
                                    callDeleteThreadApi(getInboxesArraylist.get(position).getThreadId(), position);
                                } else {
                                    CommonUtils.showInternetNotWorking(getActivity());
                                }

                            }

                            @Override
                            public void onDeclined() {

                            }
                        });
            }
        });
    }

    /**
     * threadId names the thread to the server. position is the row's index in the list the adapter
     * showed when delete was tapped, and it is used only after success to update that list.
     */
    private void callDeleteThreadApi(String threadId, int position) {
        CommonUtils.showProgressDialog(getActivity());
        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);
        StylizePreference stylizePreference = new StylizePreference(getActivity());
        Map<String, RequestBody> map = new HashMap();
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("thread_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, threadId));
        Call<ResponseBody> call = api.deleteThread(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.e("Server_response =====", "" + jsonObject.toString());
                                // The full inbox loses the thread's row; a list narrowed by a
                                // search holds copies, and loses the row at the shown position.
                                for (int i = 0; i < getInboxArrayList.size(); i++) {
                                    // Only the first row with a matching thread ID is removed.
                                    if (getInboxArrayList.get(i).getThreadId().equals(threadId)) {
                                        getInboxArrayList.remove(i);
                                        break;
                                    }
                                }
                                // This is a reference comparison. When the adapter still shows the
                                // full list, the loop above has already removed the row, and
                                // removing at position again would drop a second row.
                                if (getInboxAdapter.getInboxArrayList != getInboxArrayList) {
                                    getInboxAdapter.getInboxArrayList.remove(position);
                                }
                                // For example, with five threads and a search showing two,
                                // deleting the second shown row leaves four in the full list and
                                // one in the narrowed list. Row 1 is then removed, and the rows
                                // from 1 onward (one row here) are rebound so they take their new
                                // positions.
                                getInboxAdapter.notifyItemRemoved(position);
                                getInboxAdapter.notifyItemRangeChanged(position, getInboxAdapter.getInboxArrayList.size());
                                noRecordFound();
                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    JSONArray errorsArray = jsonObject.getJSONArray("errors");
                                    CommonUtils.showMessageFromServer(getActivity(), errorsArray.getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    try {
                        ServerResponseHandler.responseNotSuccessful(response, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    public void noRecordFound() {
        // This checks the full list, not the filtered one. A search that matches nothing still
        // hides this text and keeps the search bar, while an empty inbox hides the bar because
        // there is nothing to search.
        if (getInboxArrayList.isEmpty()) {
            textViewNoRecordFound.setVisibility(View.VISIBLE);
            relativeSearch.setVisibility(View.GONE);
        } else {
            textViewNoRecordFound.setVisibility(View.GONE);
            relativeSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, such as on return from ConversationActivity. On first
        // display this follows the request already made in onCreateView.
        callApi();
        PrintLog.e("onReume====", "============");
    }
}
