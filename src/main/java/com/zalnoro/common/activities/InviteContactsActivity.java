/*
 * Lists the phone's contacts so the user can invite them by SMS. After the permission callback, a
 * cursor loader reads every phone row, fills the list shared with the adapter, drops repeated
 * names and refreshes the view. The search box filters through the adapter's filter, and tapping a
 * row opens an SMS app with that number and the invite text filled in.
 */
package com.zalnoro.common.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.common.adapters.InviteContactAdapter;
import com.zalnoro.common.beans.PhoneContactsListBean;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.iphonedialog.IphoneProgressHUD;

import java.util.ArrayList;

public class InviteContactsActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    private ImageView leftButton;
    private TextView toolbarTitle;
    private InviteContactAdapter inviteContactAdapter;
    private RecyclerView recyclerViewInviteContacts;
    /**
     * The same list object is handed to the adapter, so rows added in onLoadFinished appear after
     * notifyDataSetChanged without building a new adapter.
     */
    private ArrayList<PhoneContactsListBean> phoneContactsListArrayList = new ArrayList<>();
    private IphoneProgressHUD iphoneProgressHUD;
    private EditText editTextSearchContact;

    /**
     * Column names for the contact cursor rows read in onLoadFinished.
     */
    String DISPLAY_NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
    String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contacts);
        iphoneProgressHUD = IphoneProgressHUD.create(this)
                .setStyle(IphoneProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        initViews();

    }

    /**
     * initialize all views here
     */
    private void initViews() {
        leftButton = findViewById(R.id.leftButton);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.invite_contact_header));
        toolbarTitle.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        inviteContactAdapter = new InviteContactAdapter(InviteContactsActivity.this, phoneContactsListArrayList);
        // Asking for permission leads to one of the two invoked callbacks below, each of which
        // starts the contact load.
        checkRequiredPermission(CommonUtils.MEDIA_PERMISSION);
        recyclerViewInviteContacts = findViewById(R.id.recyclerViewInviteContacts);
        recyclerViewInviteContacts.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewInviteContacts.setItemAnimator(new DefaultItemAnimator());

        recyclerViewInviteContacts.setAdapter(inviteContactAdapter);
        inviteContactAdapter.setItemClickListener(new InviteContactAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ArrayList<PhoneContactsListBean> listArrayList) {
                // The position is read from the list the adapter passes in, which may be the
                // filtered list, so it need not match phoneContactsListArrayList.
                String name = listArrayList.get(position).getContactName();
                String number = listArrayList.get(position).getContactNumber();

                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                // An empty sms: URI with the address and sms_body extras opens a messaging app
                // with the recipient and invite text pre-filled.
                sendIntent.setData(Uri.parse("sms:"));
                sendIntent.putExtra("address", new String(number));
                sendIntent.putExtra("sms_body", mContext.getResources().getString(R.string.mail_message));
                startActivity(sendIntent);
            }
        });

        editTextSearchContact = findViewById(R.id.editTextSearchContact);
        editTextSearchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-runs the adapter's filter with the whole current text.
                inviteContactAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Starts loading the phone contacts.
     */
    @Override
    public void invokedWhenNoOrAllreadyPermissionGranted() {
        super.invokedWhenNoOrAllreadyPermissionGranted();
        iphoneProgressHUD.show();
        // initLoader with id 1 creates the loader once; if one already exists, its last result is
        // delivered again to onLoadFinished.
        getSupportLoaderManager().initLoader(1, null, this);


    }

    /**
     * Starts loading the phone contacts once the permission is granted.
     */
    @Override
    public void invokedWhenPermissionGranted() {
        super.invokedWhenPermissionGranted();
        iphoneProgressHUD.show();
        getSupportLoaderManager().initLoader(1, null, this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Keeps the first contact for each display name and removes later ones, even if the numbers
     * differ. After a removal, j steps back because the later items shift left. For example, [A,
     * B, A, A] loses index 2 twice and ends as [A, B].
     */
    public static void removeDuplicates(ArrayList<PhoneContactsListBean> listData) {
        for (int i = 0; i < listData.size(); i++) {
            for (int j = i + 1; j < listData.size(); j++) {
                if (listData.get(i).getContactName().equals(listData.get(j).getContactName())) {
                    listData.remove(j);
                    j--;
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // A null projection and selection return every column of every phone-number row.
        return new CursorLoader(this, contactUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop adds
        // nothing.
        data.moveToFirst();
        while (!data.isAfterLast()) {
            phoneContactsListArrayList.add(new PhoneContactsListBean(data.getString(data.getColumnIndex(DISPLAY_NAME)), data.getString(data.getColumnIndex(NUMBER))));
            data.moveToNext();
        }
        // Duplicates are removed across the whole list, including any rows added by an earlier
        // delivery.
        removeDuplicates(phoneContactsListArrayList);

        inviteContactAdapter.notifyDataSetChanged();
        // The progress HUD shown when loading began is dismissed only here, after the adapter
        // refresh.
        iphoneProgressHUD.dismiss();


    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
