/*
 * Hosts the staff screens in one container and swaps them from a navigation drawer that opens from
 * the end edge. onCreate fills the drawer header with the stored name and picture and adds the
 * bookings fragment, and onResume refreshes the name. Each menu pick closes the drawer at once,
 * then after 300 ms either replaces the shown fragment and title or asks whether to log out. Back
 * closes an open drawer before leaving.
 */
package com.zalnoro.business.staff.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.zalnoro.R;
import com.zalnoro.business.staff.fragments.BookingsStaffFragment;
import com.zalnoro.business.staff.fragments.CustomersListFragment;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.common.fragments.SettingFragment;
import com.zalnoro.customer.fragments.CustomerMessagesFragment;
import com.zalnoro.helper.CircleImageView;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.preference.PreferenceKeys;

/**
 * Staff member's home: the day's bookings, the customers, messages and settings, switched in
 * R.id.mHolder from a right-hand drawer as on the other dashboards.
 */
public class StaffDashboardActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawer;
    private TextView mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_dashboard);
        initViews();
    }

    private void initViews() {
        mToolbarTitle = findViewById(R.id.toolbar_title);
        ImageView mDrawerToggleBTN = findViewById(R.id.right_button);
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nvView);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint keeps the menu icons in their own colours instead of the default tint.
        navigationView.setItemIconTintList(null);

        View headerView = navigationView.getHeaderView(0);
        TextView mUserName = headerView.findViewById(R.id.mUserName);
        mUserName.setText(CommonUtils.firstLetterUpperCase(appPreference.getString(PreferenceKeys.UD_NAME)));
        CircleImageView mProfileImage = headerView.findViewById(R.id.mProfileImage);
        // Image-loading errors are caught and logged so that a failure here does not abort
        // initViews; the placeholder shows while the image loads.
        try {
            Glide.with(mContext).load(appPreference.getString(PreferenceKeys.UD_PRFILE_IMAGE_URL))
                    .placeholder(R.mipmap.user_image).dontAnimate().into(mProfileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mDrawerToggleBTN.setVisibility(View.VISIBLE);
        mDrawerToggleBTN.setImageResource(R.mipmap.drawer_toggle_icon);
        // END gravity puts the drawer on the trailing side, and every open, close and check in
        // this class uses END.
        mDrawerToggleBTN.setOnClickListener(v -> drawer.openDrawer(GravityCompat.END));

        mToolbarTitle.setText(getResources().getString(R.string.title_bookings));
        // Tagged BookingsStaffFragment so that a later pick of Home finds it visible and keeps it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.mHolder, new BookingsStaffFragment(), "BookingsStaffFragment")
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name may have been changed in the personal info screen while away.
        NavigationView navigationView = findViewById(R.id.nvView);
        TextView mUserName = navigationView.getHeaderView(0).findViewById(R.id.mUserName);
        mUserName.setText(CommonUtils.firstLetterUpperCase(appPreference.getString(PreferenceKeys.UD_NAME)));
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {

        // As on the other dashboards, the swap waits until the drawer has started closing.
        new Handler().postDelayed(() -> {
            // A new fragment is built for each pick but committed only when the tagged one is not
            // already visible.
            int id = item.getItemId();
            if (id == R.id.nav_home) {
                showFragment(new BookingsStaffFragment(), "BookingsStaffFragment", R.string.title_bookings);
            } else if (id == R.id.nav_customers) {
                showFragment(new CustomersListFragment(), "CustomersListFragment", R.string.customer_list_header);
            } else if (id == R.id.nav_message) {
                showFragment(new CustomerMessagesFragment(), "CustomerMessagesFragment", R.string.title_messages);
            } else if (id == R.id.nav_settings) {
                showFragment(new SettingFragment(), "SettingFragment", R.string.title_settings);
            } else if (id == R.id.nav_logout) {
                // Logout goes through a confirm dialog; only acceptance with a network calls the
                // logout request, and declining does nothing.
                DialogForAction.showDialogForAskQuestion(StaffDashboardActivity.this, "", new DialogForAction.OnAskQuestionListener() {
                    @Override
                    public void onAccepted() {
                        if (CommonUtils.isInternetOn(mContext)) {
                            callLogoutApi();
                        } else {
                            CommonUtils.showInternetNotWorking(mContext);
                        }
                    }

                    @Override
                    public void onDeclined() {

                    }
                });
            }
        }, 300);

        // Runs right away, before the delayed swap, so the drawer starts closing without waiting
        // on the transaction.
        drawer.closeDrawer(GravityCompat.END);
        // Returning true marks the item as selected in the drawer.
        return true;
    }

    /**
     * The fragment already showing under the tag is kept; otherwise it replaces the one in
     * mHolder, with no back-stack entry.
     */
    private void showFragment(Fragment fragment, String tag, int titleRes) {
        mToolbarTitle.setText(getResources().getString(titleRes));
        // Example: picking Customers twice finds CustomersListFragment visible the second time, so
        // only the title is set again and the new instance is dropped.
        Fragment current = getSupportFragmentManager().findFragmentByTag(tag);
        if (current == null || !current.isVisible()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.mHolder, fragment, tag)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and leaves the activity only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }
}
