/*
 * Runs the customer home screen: an end-side navigation drawer whose menu picks which fragment
 * fills the mHolder container, with the toolbar title changed to match. onCreate inflates the
 * layout and then initViews fills the drawer header from stored preferences and adds the start
 * fragment; onResume refreshes the header name each time the screen returns. A menu selection
 * closes the drawer at once and runs the chosen action 300 ms later on a Handler. Logout asks for
 * confirmation first and calls callLogoutApi only when the device reports an internet connection.
 * Activity results are handed on to the fragments found in the containers.
 */
package com.zalnoro.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.zalnoro.R;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.common.fragments.SettingFragment;
import com.zalnoro.customer.fragments.CustomerBookingFragment;
import com.zalnoro.customer.fragments.CustomerFavouritesFragment;
import com.zalnoro.customer.fragments.CustomerMessagesFragment;
import com.zalnoro.customer.fragments.FlipHolderFragment;
import com.zalnoro.helper.CircleImageView;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.preference.PreferenceKeys;

public class CustomerDashboardActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Toolbar's right-hand button, reused here as the drawer opener.
     */
    private ImageView mDrawerToggleBTN;
    DrawerLayout drawer;
    /**
     * Filled asynchronously by Glide from the stored profile image URL.
     */
    public CircleImageView mProfileImage;
    NavigationView navigationView;
    private TextView mToolbarTitle;
    private Fragment mCurrentFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_dashboard);
        // Must follow setContentView, because every findViewById in initViews needs the inflated
        // layout.
        initViews();

    }

    /**
     * Initialize views
     */
    private void initViews() {

        //Initialize Toolbar
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mDrawerToggleBTN = findViewById(R.id.right_button);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nvView);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list makes the menu icons keep their own colours instead of a single tint.
        navigationView.setItemIconTintList(null);
        // The drawer's first (index 0) header view holds the user name and profile picture.
        View navHeader = navigationView.getHeaderView(0);
        TextView userName = navHeader.findViewById(R.id.mUserName);
        // appPreference and mContext are inherited from BaseActivity; the stored name is shown
        // with its first letter upper-cased.
        userName.setText(CommonUtils.firstLetterUpperCase(appPreference.getString(PreferenceKeys.UD_NAME)));
        mProfileImage = navHeader.findViewById(R.id.mProfileImage);

        // Any exception while starting the image load is only printed, and the header keeps
        // whatever image the layout gives it.
        try {
            Glide.with(mContext).load(appPreference.getString(PreferenceKeys.UD_PRFILE_IMAGE_URL)).into(mProfileImage);
            PrintLog.e("Image============", "" + appPreference.getString(PreferenceKeys.UD_PRFILE_IMAGE_URL));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mToolbarTitle.setText(getResources().getString(R.string.title_professionals_near_you));
        mDrawerToggleBTN.setVisibility(View.VISIBLE);
        mDrawerToggleBTN.setImageResource(R.mipmap.drawer_toggle_icon);
        // The drawer opens from the END edge, matching the Gravity.END close in
        // onNavigationItemSelected and onBackPressed.
        mDrawerToggleBTN.setOnClickListener(view -> drawer.openDrawer(Gravity.END));
        // FlipHolderFragment is the start screen and is added, not replaced, because the holder is
        // empty on first creation. A re-created screen keeps the one restored in the holder.
        Fragment flipFragment = new FlipHolderFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().findFragmentById(R.id.mHolder) == null)
            transaction.add(R.id.mHolder, flipFragment, "One");
        // When the holder already has a fragment, this commit carries no operations.
        transaction.commit();
        // This keeps a reference to the fragment that is shown first on a fresh start.
        mCurrentFragment = flipFragment;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name may have been changed in the personal info screen while away.
        TextView userName = navigationView.getHeaderView(0).findViewById(R.id.mUserName);
        userName.setText(CommonUtils.firstLetterUpperCase(appPreference.getString(PreferenceKeys.UD_NAME)));
    }

    /**
     * Method for get status from BaseActivity is permission already granted
     **/

    @Override
    public void invokedWhenNoOrAllreadyPermissionGranted() {
        super.invokedWhenNoOrAllreadyPermissionGranted();
        PrintLog.e("permission_check", "1");

    }

    /**
     * Method for get status from BaseActivity is permission granted or not
     **/
    @Override
    public void invokedWhenPermissionGranted() {
        super.invokedWhenPermissionGranted();
        PrintLog.e("permission_check", "2");

    }


    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {

        // The item is captured by the Runnable, so the drawer starts closing at the end of this
        // method before any fragment transaction or dialog runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                int id = item.getItemId();

                // Each menu branch sets the title, looks for an existing fragment by tag, and only
                // closes the drawers if it is already showing; otherwise a new instance replaces
                // the holder's content under that tag. Example: choosing My bookings twice
                // replaces once, and the second time only closes the drawer.
                if (id == R.id.nav_home) {
                    mToolbarTitle.setText(getResources().getString(R.string.title_professionals_near_you));
                    FragmentManager manager = getSupportFragmentManager();
                    // The start fragment was added under tag "One", so this lookup finds a
                    // fragment only after Home itself has replaced the holder once; choosing Home
                    // on the first screen therefore puts in a fresh instance.
                    Fragment currFrag = manager.findFragmentByTag("FlipHolderFragment");

                    if (currFrag != null && currFrag.isVisible()) {

                        drawer.closeDrawers();

                    } else {

                        replaceFragment(new FlipHolderFragment(), "FlipHolderFragment");
                        drawer.closeDrawers();

                    }

                } else if (id == R.id.nav_my_booking) {

                    mToolbarTitle.setText(getResources().getString(R.string.title_my_bookings));
                    FragmentManager manager = getSupportFragmentManager();
                    Fragment currFrag = manager.findFragmentByTag("CustomerBookingFragment");

                    if (currFrag != null && currFrag.isVisible()) {

                        drawer.closeDrawers();

                    } else {

                        replaceFragment(new CustomerBookingFragment(), "CustomerBookingFragment");
                        drawer.closeDrawers();

                    }

                } else if (id == R.id.nav_my_favourites) {

                    mToolbarTitle.setText(getResources().getString(R.string.title_my_favourites));
                    FragmentManager manager = getSupportFragmentManager();
                    Fragment currFrag = manager.findFragmentByTag("CustomerFavouritesFragment");

                    if (currFrag != null && currFrag.isVisible()) {

                        drawer.closeDrawers();

                    } else {

                        replaceFragment(new CustomerFavouritesFragment(), "CustomerFavouritesFragment");
                        drawer.closeDrawers();

                    }


                } else if (id == R.id.nav_message) {

                    mToolbarTitle.setText(getResources().getString(R.string.title_messages));
                    FragmentManager manager = getSupportFragmentManager();
                    Fragment currFrag = manager.findFragmentByTag("CustomerMessagesFragment");

                    if (currFrag != null && currFrag.isVisible()) {

                        drawer.closeDrawers();

                    } else {

                        replaceFragment(new CustomerMessagesFragment(), "CustomerMessagesFragment");
                        drawer.closeDrawers();

                    }

                } else if (id == R.id.nav_settings) {

                    mToolbarTitle.setText(getResources().getString(R.string.title_my_profile));
                    FragmentManager manager = getSupportFragmentManager();
                    Fragment currFrag = manager.findFragmentByTag("SettingFragment");

                    // Unlike the other branches, Settings skips replacement whenever a fragment
                    // with this tag is in the manager, visible or not.
                    if (currFrag != null) {

                        drawer.closeDrawers();

                    } else {

                        replaceFragment(new SettingFragment(), "SettingFragment");
                        drawer.closeDrawers();

                    }

                } else if (id == R.id.nav_logout) {

                    // Confirmation dialog with an empty message; onDeclined does nothing, so
                    // declining only closes it.
                    DialogForAction.showDialogForAskQuestion(CustomerDashboardActivity.this, "",
                            new DialogForAction.OnAskQuestionListener() {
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
            }
        }, 300);

        drawer.closeDrawer(Gravity.END);
        // Returning true marks the tapped item as the selected one in the drawer.
        return true;
    }

    /**
     * Method for replace fragments in container
     */
    void replaceFragment(Fragment newfragment, String tag) {

        // replace removes the fragment currently in mHolder, and with no back stack entry Back
        // does not return to it.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mHolder, newfragment, tag)
                .commit();


    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, START side before END, and only leaves the screen when
        // neither is open.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {

            super.onBackPressed();
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed on by container id so the fragment in each container can handle a
        // request it started.
        super.onActivityResult(requestCode, resultCode, data);
        //Handle activity result of fragment
        getSupportFragmentManager().findFragmentById(R.id.container).onActivityResult(requestCode, resultCode, data);
        getSupportFragmentManager().findFragmentById(R.id.mHolder).onActivityResult(requestCode, resultCode, data);

    }


}
