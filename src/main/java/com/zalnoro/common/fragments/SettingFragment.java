/*
 * Settings screen shared by the dashboards. onCreateView routes seven rows to onClick: four open
 * their screens directly, two open PrivacyTermsActivity with a title and a content key, and one
 * asks for confirmation before deleting the account. Deletion checks connectivity and then posts
 * the stored access token to deleteAccount. On success it clears the stored preferences and
 * restarts at LoginActivity in a fresh task. Being a fragment, it handles the response itself
 * rather than through BaseActivity.enqueue.
 */
package com.zalnoro.common.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalnoro.R;
import com.zalnoro.common.activities.ChangeEmailActivity;
import com.zalnoro.common.activities.ChangePasswordActivity;
import com.zalnoro.common.activities.InviteContactsActivity;
import com.zalnoro.common.activities.LoginActivity;
import com.zalnoro.common.activities.PersonalInfoActivity;
import com.zalnoro.common.activities.PrivacyTermsActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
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

/**
 * Account settings shared by every dashboard: opens the profile, password, e-mail, invite and
 * legal screens, and deletes the account.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Every row shares this fragment as its listener, and onClick tells them apart by view id.
        view.findViewById(R.id.textViewPersonalInfo).setOnClickListener(this);
        view.findViewById(R.id.textViewChangePassword).setOnClickListener(this);
        view.findViewById(R.id.textViewChangeEmail).setOnClickListener(this);
        view.findViewById(R.id.textViewInviteContacts).setOnClickListener(this);
        view.findViewById(R.id.textViewPrivacyPolicy).setOnClickListener(this);
        view.findViewById(R.id.textViewTerms).setOnClickListener(this);
        view.findViewById(R.id.textViewDeleteAccount).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textViewPersonalInfo:
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.textViewChangePassword:
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
            case R.id.textViewChangeEmail:
                startActivity(new Intent(getActivity(), ChangeEmailActivity.class));
                break;
            case R.id.textViewInviteContacts:
                startActivity(new Intent(getActivity(), InviteContactsActivity.class));
                break;
            case R.id.textViewPrivacyPolicy:
                // The title comes from resources; the COMING_FROM key tells PrivacyTermsActivity
                // which of the two documents it opens for.
                openPrivacyTerms(getResources().getString(R.string.setting_privacy_policy), IntentKeys.PRIVACY_POLICY.getKey());
                break;
            case R.id.textViewTerms:
                openPrivacyTerms(getResources().getString(R.string.setting_terms), IntentKeys.TERM_CONDITION.getKey());
                break;
            case R.id.textViewDeleteAccount:
                // The dialog gets a header, a message and the cancel label; only onAccepted acts.
                DialogForAction.showDialogForDeleteChatAsk(getActivity(), getResources().getString(R.string.setting_delete_account_header),
                        getResources().getString(R.string.setting_delete_account),
                        getResources().getString(R.string.cancel_dialog), new DialogForAction.OnAskQuestionListener() {
                            @Override
                            public void onAccepted() {
                                // Connectivity is checked first, so when offline only a toast
                                // appears and no request is sent.
                                if (CommonUtils.isInternetOn(getActivity())) {
                                    callDeleteAccountApi();
                                } else {
                                    CommonUtils.showInternetNotWorking(getActivity());
                                }
                            }

                            @Override
                            public void onDeclined() {

                            }
                        });
                break;
        }
    }

    /**
     * PrivacyTermsActivity reads the title under the literal key "toolbar_title".
     */
    private void openPrivacyTerms(String title, String comingFrom) {
        Intent intent = new Intent(getActivity(), PrivacyTermsActivity.class);
        // The key here is a literal rather than an IntentKeys value, so the receiving screen must
        // read exactly "toolbar_title".
        intent.putExtra("toolbar_title", title);
        intent.putExtra(IntentKeys.COMING_FROM.getKey(), comingFrom);
        startActivity(intent);
    }

    private void callDeleteAccountApi() {
        // A fresh preference object over the host activity; it supplies the token and is the one
        // cleared after a successful deletion.
        StylizePreference stylizePreference = new StylizePreference(getActivity());
        // Shown before the request; the response branches hide it.
        CommonUtils.showProgressDialog(getActivity());
        // The client has no header, so the token goes in the multipart body.
        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        api.deleteAccount(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Only a 200 body is parsed.
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                // The account is gone, so the stored session goes too and the
                                // user starts again at sign-in.
                                stylizePreference.clearSharedPreference();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                // setFlags replaces any earlier flags on the intent. NEW_TASK with
                                // CLEAR_TASK drops the whole back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                // The host activity is finished as well.
                                getActivity().finish();
                            } else if (jsonObject.getString("success").equals("false")) {
                                // Only the first entry of an "errors" array is shown; any other
                                // form of "errors" shows nothing.
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(getActivity(), jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON failure is only printed: nothing is cleared and no message
                            // appears.
                            e.printStackTrace();
                        }
                    }
                } else {
                    CommonUtils.hideProgressDialog();
                    // Any exception from the error handler is caught and printed, so it does not
                    // escape the callback.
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
                // With no response at all, a generic message is shown.
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }
}
