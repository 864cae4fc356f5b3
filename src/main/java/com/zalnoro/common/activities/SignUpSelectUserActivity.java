/*
 * First sign-up screen. It collects the account type, name, business name, e-mail, password and
 * gender. checkValidation runs its checks in a fixed order and stops at the first failure with an
 * alert; otherwise startCodeVerification passes the trimmed values as extras to
 * CodeVerificationActivity. The business-name field is shown only for non-customer types. Both
 * Back and the sign-in link start LoginActivity again and finish this screen.
 */
package com.zalnoro.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zalnoro.R;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.keys.IntentKeys;

/**
 * First step of sign-up: the account type (customer, business or individual) and the details
 * that CodeVerificationActivity sends once the e-mailed code is confirmed there.
 */
public class SignUpSelectUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initViews, which onCreate calls after setContentView; before that they are null.
     */
    private RadioGroup radioGroupUserType, radioGroupGender;
    private EditText editTextName, editTextBusinessName, editTextEmailAddress, editTextPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_select_user);
        // Must follow setContentView, because the lookups in initViews need the inflated layout.
        initViews();
    }

    private void initViews() {
        radioGroupUserType = findViewById(R.id.radioGroupUserType);
        radioGroupGender = findViewById(R.id.radioGroupGender);
        editTextName = findViewById(R.id.editTextName);
        editTextBusinessName = findViewById(R.id.editTextBusinessName);
        editTextEmailAddress = findViewById(R.id.editTextEmailAddress);
        editTextPassword = findViewById(R.id.editTextPassword);

        // The business name is asked only of business and individual accounts.
        radioGroupUserType.setOnCheckedChangeListener((group, checkedId) ->
                editTextBusinessName.setVisibility(checkedId == R.id.radioCustomer ? View.GONE : View.VISIBLE));
        // Starts hidden because no type is checked yet. The listener fires only on a change, so
        // the first state shown comes from this line.
        editTextBusinessName.setVisibility(View.GONE);

        RelativeLayout relativeSignUp = findViewById(R.id.relativeSignUp);
        relativeSignUp.setOnClickListener(this);
        LinearLayout linearSignIn = findViewById(R.id.linearSignIn);
        linearSignIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeSignUp:
                // Nothing is handed on unless every check passes.
                if (checkValidation()) {
                    startCodeVerification();
                }
                break;
            case R.id.linearSignIn:
                // The sign-in link uses the same path as the Back key.
                onBackPressed();
                break;
        }
    }

    /**
     * LoginActivity finished itself when it opened this screen, so going back starts it again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Any other checked id, and also no selection at all, gives the customer key. Callers run this
     * only after validation has required a selection.
     */
    private String getUserType() {
        if (radioGroupUserType.getCheckedRadioButtonId() == R.id.radioBusiness) {
            return IntentKeys.USER_TYPE_BUSINESS.getKey();
        } else if (radioGroupUserType.getCheckedRadioButtonId() == R.id.radioIndividual) {
            return IntentKeys.USER_TYPE_INDIVIDUAL.getKey();
        }
        return IntentKeys.USER_TYPE_CUSTOMER.getKey();
    }

    /**
     * The code is e-mailed and the account created by CodeVerificationActivity; this screen only
     * hands the details on. Gender is "1" for male and "0" for female.
     */
    private void startCodeVerification() {
        // A customer always sends an empty business name, even if the hidden field still holds
        // text. For example, type "Studio" as a business, switch to customer, and "" is sent.
        String businessName = "";
        if (!getUserType().equals(IntentKeys.USER_TYPE_CUSTOMER.getKey())) {
            businessName = editTextBusinessName.getText().toString().trim();
        }
        Intent intent = new Intent(this, CodeVerificationActivity.class);
        intent.putExtra(IntentKeys.USER_TYPE.getKey(), getUserType());
        intent.putExtra(IntentKeys.SIGNUP_NAME.getKey(), editTextName.getText().toString().trim());
        intent.putExtra(IntentKeys.SIGNUP_BUSINESS_NAME.getKey(), businessName);
        intent.putExtra(IntentKeys.SIGNUP_EMAIL.getKey(), editTextEmailAddress.getText().toString().trim());
        // The password is trimmed, so leading and trailing spaces are never sent. The length check
        // uses the same trimmed value.
        intent.putExtra(IntentKeys.SIGNUP_PASS.getKey(), editTextPassword.getText().toString().trim());
        intent.putExtra(IntentKeys.SIGNUP_GENDER.getKey(),
                radioGroupGender.getCheckedRadioButtonId() == R.id.radioMale ? "1" : "0");
        startActivity(intent);
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported. For example, a blank
     * name together with a bad e-mail shows only the name alert.
     */
    private boolean checkValidation() {
        if (radioGroupUserType.getCheckedRadioButtonId() == View.NO_ID) {
            CommonUtils.showAlert(getResources().getString(R.string.val_sign_up_user_type), mContext);
            return false;
        }
        // Trimmed first, so a name made only of spaces counts as missing.
        if (CommonUtils.isStringNullOrBlank(editTextName.getText().toString().trim())) {
            CommonUtils.showAlert(getResources().getString(R.string.val_sign_up_name), mContext);
            return false;
        }
        // The business name is required only when the type is business or individual.
        if (!getUserType().equals(IntentKeys.USER_TYPE_CUSTOMER.getKey())
                && CommonUtils.isStringNullOrBlank(editTextBusinessName.getText().toString().trim())) {
            CommonUtils.showAlert(getResources().getString(R.string.val_sign_up_business_name), mContext);
            return false;
        }
        if (CommonUtils.isStringNullOrBlank(editTextEmailAddress.getText().toString().trim())) {
            CommonUtils.showAlert(getResources().getString(R.string.val_sign_up_email), mContext);
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmailAddress.getText().toString().trim()).matches()) {
            CommonUtils.showAlert(getResources().getString(R.string.val_sign_up_email_valid), mContext);
            return false;
        }
        if (CommonUtils.isStringNullOrBlank(editTextPassword.getText().toString().trim())) {
            CommonUtils.showAlert(getResources().getString(R.string.val_sign_up_password), mContext);
            return false;
        }
        // At least six characters after trimming. For example, " abc12 " trims to "abc12", which
        // has five, so it is rejected.
        if (!(editTextPassword.getText().toString().trim().length() >= 6)) {
            CommonUtils.showAlert(getResources().getString(R.string.val_sign_up_password_length), mContext);
            return false;
        }
        // The gender check comes last, so it is reported only when all fields above are valid.
        if (radioGroupGender.getCheckedRadioButtonId() == View.NO_ID) {
            CommonUtils.showAlert(getResources().getString(R.string.val_sign_up_gender), mContext);
            return false;
        }
        return true;
    }
}
