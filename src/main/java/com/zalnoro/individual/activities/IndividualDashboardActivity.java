/*
 * Hosts an individual user's dashboard: a side drawer whose header shows the stored user name and
 * profile image, a toolbar title, and one fragment container that the drawer menu swaps. onCreate
 * inflates the layout and calls initViews, which adds the starting bookings fragment only when the
 * container is empty, so a fragment restored on re-creation is kept. A menu tap closes the drawer
 * at once, then runs the real switch 300 ms later on a Handler. There, each item sets the title
 * and replaces the container unless its tagged fragment is already visible. Back presses close an
 * open drawer before leaving the screen.
 */
package com.zalnoro.individual.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.zalnoro.R;
import com.zalnoro.business.fragments.TodayBookingFragment;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.common.fragments.SettingFragment;
import com.zalnoro.customer.fragments.CustomerMessagesFragment;
import com.zalnoro.customer.fragments.ShowStaffBookingsFragment;
import com.zalnoro.helper.CircleImageView;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.individual.fragments.DashboardIndividualFragment;

public class IndividualDashboardActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Public, and also rewritten by setHeaderTitle, so the title shown is whichever of the two
     * wrote last.
     */
    public TextView mToolbarTitle;
    private ImageView mDrawerToggleBTN;
    public CircleImageView mProfileImage;
    /**
     * Assigned only when the starting fragment is added in initViews; the menu handler finds
     * fragments by tag instead.
     */
    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_dashboard);
        initViews();
    }

    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout; it
     * also registers this activity as the drawer's item listener.
     */
    private void initViews() {

        mToolbarTitle = findViewById(R.id.toolbar_title);
        mDrawerToggleBTN = findViewById(R.id.right_button);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nvView);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list makes the menu icons draw in their own colours instead of a shared
        // tint.
        navigationView.setItemIconTintList(null);
        View header = navigationView.getHeaderView(0);
        TextView mUserName = header.findViewById(R.id.mUserName);
        // The name comes from preferences and passes through firstLetterUpperCase before display;
        // onResume repeats this step.
        mUserName.setText(CommonUtils.firstLetterUpperCase(appPreference.getString(PreferenceKeys.UD_NAME)));


        mToolbarTitle.setText(getResources().getString(R.string.business_title_dashboard));
        mDrawerToggleBTN.setVisibility(View.VISIBLE);
        mDrawerToggleBTN.setImageResource(R.mipmap.drawer_toggle_icon);
        // The toggle opens the drawer from the END side, which is one of the two sides
        // onBackPressed checks.
        mDrawerToggleBTN.setOnClickListener(v -> drawer.openDrawer(GravityCompat.END));
        mProfileImage = header.findViewById(R.id.mProfileImage);

        // Any exception thrown while starting the Glide load or logging is caught and printed, so
        // setup continues without the image.
        try {
            Glide.with(mContext)
                    .load(appPreference.getString(PreferenceKeys.UD_PRFILE_IMAGE_URL))
                    .into(mProfileImage);
            PrintLog.e("Image============",""+appPreference.getString(PreferenceKeys.UD_PRFILE_IMAGE_URL));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // On re-creation the framework has already restored the shown fragment into mHolder.
        if (getSupportFragmentManager().findFragmentById(R.id.mHolder) == null) {
            TodayBookingFragment fragment = new TodayBookingFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Added under the tag "One", so the home branch's lookup by "TodaysBookingFragment"
            // does not find this instance and choosing home replaces it with a new one.
            fragmentTransaction.add(R.id.mHolder, fragment, "One");
            fragmentTransaction.commit();
            mCurrentFragment = fragment;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name may have been changed in the personal info screen while away.
        TextView mUserName = navigationView.getHeaderView(0).findViewById(R.id.mUserName);
        mUserName.setText(CommonUtils.firstLetterUpperCase(appPreference.getString(PreferenceKeys.UD_NAME)));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // The switch is posted 300 ms later while closeDrawer below runs now, so the fragment
        // change happens after the drawer has begun closing; the runnable reads the captured item
        // when it fires.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                int id = item.getItemId();
                Fragment currentFragment;
                // Every navigation branch follows one pattern: set the title, look the fragment up
                // by tag, and replace only if it is absent or not visible. For example, choosing
                // bookings twice in a row closes the drawer the second time without a new
                // transaction.
                if (id == R.id.nav_home) {
                    mToolbarTitle.setText(getResources().getString(R.string.business_title_dashboard));
                    currentFragment = getSupportFragmentManager().findFragmentByTag("TodaysBookingFragment");
                    if (currentFragment != null && currentFragment.isVisible()) {
                        drawer.closeDrawers();
                    } else {
                        replaceFragment(new TodayBookingFragment(), "TodaysBookingFragment");
                        drawer.closeDrawers();
                    }
                } else if (id == R.id.nav_booking) {
                    mToolbarTitle.setText(getResources().getString(R.string.title_bookings));
                    currentFragment = getSupportFragmentManager().findFragmentByTag("BookingsStaffFragment");
                    if (currentFragment != null && currentFragment.isVisible()) {
                        drawer.closeDrawers();
                    } else {
                        // Unlike the other screens, this fragment is built with the activity's
                        // context passed in.
                        replaceFragment(new ShowStaffBookingsFragment(mContext), "BookingsStaffFragment");
                        drawer.closeDrawers();
                    }
                } else if (id == R.id.nav_my_business) {
                    mToolbarTitle.setText(getResources().getString(R.string.business_title_my_business));
                    currentFragment = getSupportFragmentManager().findFragmentByTag("DashBoardFragment");
                    if (currentFragment != null && currentFragment.isVisible()) {
                        drawer.closeDrawers();
                    } else {
                        replaceFragment(new DashboardIndividualFragment(), "DashBoardFragment");
                        drawer.closeDrawers();
                    }
                } else if (id == R.id.nav_message) {

                    mToolbarTitle.setText(getResources().getString(R.string.title_messages));
                    currentFragment = getSupportFragmentManager().findFragmentByTag("CustomerMessagesFragment");
                    if (currentFragment != null && currentFragment.isVisible()) {
                        drawer.closeDrawers();
                    } else {
                        replaceFragment(new CustomerMessagesFragment(), "CustomerMessagesFragment");
                        drawer.closeDrawers();
                    }
                } else if (id == R.id.nav_settings) {

                    mToolbarTitle.setText(getResources().getString(R.string.title_settings));
                    currentFragment = getSupportFragmentManager().findFragmentByTag("SettingFragment");
                    if (currentFragment != null && currentFragment.isVisible()) {
                        drawer.closeDrawers();
                    } else {
                        replaceFragment(new SettingFragment(), "SettingFragment");
                        drawer.closeDrawers();
                    }

                } else if (id == R.id.nav_logout) {
                    // Logout asks for confirmation first; on accept it calls callLogoutApi only
                    // when CommonUtils reports a connection, otherwise it shows the no-internet
                    // message. Every outcome clears the check on the menu item at index 5.
                    DialogForAction.showDialogForAskQuestion(IndividualDashboardActivity.this, "", new DialogForAction.OnAskQuestionListener() {
                        @Override
                        public void onAccepted() {
                            navigationView.getMenu().getItem(5).setChecked(false);
                            if (CommonUtils.isInternetOn(mContext)){
                                navigationView.getMenu().getItem(5).setChecked(false);
                                callLogoutApi();
                            }
                            else CommonUtils.showInternetNotWorking(mContext);
                        }

                        @Override
                        public void onDeclined() {
                            navigationView.getMenu().getItem(5).setChecked(false);
                        }
                    });

                }
            }
        }, 300);

        // This runs immediately, before the delayed runnable; returning true marks the tapped item
        // as the selected one.
        drawer.closeDrawer(GravityCompat.END);
        return true;
    }

    /**
     * replace removes whatever fragment currently sits in mHolder, and no back-stack entry is
     * added, so back leaves the activity rather than returning to the previous screen.
     */
    void replaceFragment(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mHolder, fragment, tag)
                .commit();
    }

    ///Handel Back Button
    @Override
    public void onBackPressed() {

        // START is checked before END, so whichever drawer is open is closed first and the
        // activity is finished only when neither is open.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Lets other code overwrite the toolbar text the menu handler set, until the next menu
     * selection sets it again.
     */
    public void setHeaderTitle(final String title){
        mToolbarTitle.setText(title);
    }
}
