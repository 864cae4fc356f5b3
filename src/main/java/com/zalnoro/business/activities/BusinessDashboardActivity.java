/*
 * Runs the business side's main screen: a drawer opened from the end edge, a toolbar title, and a
 * fragment holder whose content follows the drawer choice. initViews wires the drawer, fills the
 * header name and adds TodayBookingFragment unless the holder already has one. onResume refreshes
 * the header name and profile picture from preferences each time the screen returns. Picking a
 * drawer item closes the drawer at once; 300 ms later it sets the title and swaps the fragment by
 * tag, or asks before logging out. setHeaderTitle and getmToolbarTitle expose the title view.
 */
package com.zalnoro.business.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.navigation.NavigationView;
import com.zalnoro.R;
import com.zalnoro.business.fragments.MyBusinessFragment;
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

public class BusinessDashboardActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Fragment mCurrentFragment;

    /**
     * Public field; getmToolbarTitle also returns it, looking it up first if it is still null.
     */
    public TextView mToolbarTitle;

    NavigationView navigationView;

    DrawerLayout drawer;

    private ImageView mDrawerToggleBTN;

    public CircleImageView mProfileImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_dashboard);
        initViews();
    }

    /**
     * method used for get the access from the UI
     */
    private void initViews() {

        //toolbar header find by id;
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mDrawerToggleBTN = findViewById(R.id.right_button);

        //drawer
        drawer = findViewById(R.id.drawer_layout);
        //navigationToolbarView by id
        navigationView = findViewById(R.id.nvView);
        //navigationToolbarView item selected listener
        navigationView.setNavigationItemSelectedListener(this);
        //remove the item tint color
        navigationView.setItemIconTintList(null);

        //set the title of the application
        mToolbarTitle.setText(getResources().getString(R.string.business_title_dashboard));

        mDrawerToggleBTN.setVisibility(View.VISIBLE);
        mDrawerToggleBTN.setImageResource(R.mipmap.drawer_toggle_icon);
        // The toggle is the toolbar's right button and opens the drawer at GravityCompat.END, the
        // same edge that onNavigationItemSelected closes.
        mDrawerToggleBTN.setOnClickListener(v -> {
            drawer.openDrawer(GravityCompat.END);
        });

        // Header index 0 is the first header view; initViews and onResume both look up the name
        // there.
        View headerView = navigationView.getHeaderView(0);

        //user name and image
        TextView mUserName = headerView.findViewById(R.id.mUserName);
        mUserName.setText(CommonUtils.firstLetterUpperCase(appPreference.getString(PreferenceKeys.UD_NAME)));
        mProfileImage = headerView.findViewById(R.id.mProfileImage);

        //add the default fragment, unless a re-created activity got its shown one back
        TodayBookingFragment defaultFragment = new TodayBookingFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // After re-creation the fragment manager restores the holder's fragment itself. Adding
        // another here would put a second fragment in the same holder, because add does not remove
        // what is there.
        if (getSupportFragmentManager().findFragmentById(R.id.mHolder) == null) {
            // This fragment is tagged "One", not "TodaysBookingFragment", so the first Home pick
            // finds no tagged match and replaces it with a fresh instance.
            ft.add(R.id.mHolder, defaultFragment, "One");
        }
        ft.commit();
        mCurrentFragment = defaultFragment;
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the profile image is first loaded here, not
        // in initViews.
        super.onResume();
        // The name too may have been changed in the personal info screen while away.
        TextView mUserName = navigationView.getHeaderView(0).findViewById(R.id.mUserName);
        mUserName.setText(CommonUtils.firstLetterUpperCase(appPreference.getString(PreferenceKeys.UD_NAME)));
        try {
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, and
            // R.mipmap.user_image shows until loading ends. An exception while building the
            // request is printed, and the header keeps its previous image.
            Glide.with(mContext).load(appPreference.getString(PreferenceKeys.UD_PRFILE_IMAGE_URL))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.user_image).dontAnimate().into(mProfileImage);
            PrintLog.e("Image============", appPreference.getString(PreferenceKeys.UD_PRFILE_IMAGE_URL) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideToolbarArrowImage() {
        // Clears all four compound drawables, which removes the down arrow that the bookings entry
        // puts left of the title.
        mToolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * method is used for the call the particular fragment when user click on the navigation drawer item.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {

        // The body runs 300 ms after the tap on the looper of the thread that built the Handler.
        // The drawer close below starts at once, so the title and fragment change only after that
        // delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (menuItem.getItemId() == R.id.nav_home) {
                    mToolbarTitle.setText(getResources().getString(R.string.business_title_dashboard));

                    hideToolbarArrowImage();

                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("TodaysBookingFragment");
                    // Each entry first checks for a visible fragment under its own tag. Picking
                    // the entry already shown then only closes the drawers instead of rebuilding
                    // the fragment.
                    if (fragment != null && fragment.isVisible()) {
                        drawer.closeDrawers();
                    } else {
                        replaceFragment(new TodayBookingFragment(), "TodaysBookingFragment");
                        drawer.closeDrawers();
                    }

                } else if (menuItem.getItemId() == R.id.nav_booking) {
                    mToolbarTitle.setText(getResources().getString(R.string.business_title_calender));

                    // Only the bookings entry puts an arrow drawable at the start of the title,
                    // with 10 px padding; the other fragment entries clear it through
                    // hideToolbarArrowImage.
                    mToolbarTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.downwhitearrow, 0, 0, 0);
                    mToolbarTitle.setCompoundDrawablePadding(10);

                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("BookingsStaffFragment");
                    if (fragment != null && fragment.isVisible()) {
                        drawer.closeDrawers();
                    } else {
                        replaceFragment(new ShowStaffBookingsFragment(mContext), "BookingsStaffFragment");
                        drawer.closeDrawers();
                    }
                } else if (menuItem.getItemId() == R.id.nav_my_business) {
                    mToolbarTitle.setText(getResources().getString(R.string.business_title_my_business));

                    hideToolbarArrowImage();

                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("MyBusinessFragment");
                    if (fragment != null && fragment.isVisible()) {
                        drawer.closeDrawers();
                    } else {
                        replaceFragment(new MyBusinessFragment(), "MyBusinessFragment");
                        drawer.closeDrawers();
                    }

                } else if (menuItem.getItemId() == R.id.nav_message) {
                    mToolbarTitle.setText(getResources().getString(R.string.business_title_message));

                    hideToolbarArrowImage();

                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("CustomerMessagesFragment");
                    if (fragment != null && fragment.isVisible()) {
                        drawer.closeDrawers();
                    } else {
                        replaceFragment(new CustomerMessagesFragment(), "CustomerMessagesFragment");
                        drawer.closeDrawers();
                    }
                } else if (menuItem.getItemId() == R.id.nav_settings) {
                    mToolbarTitle.setText(getResources().getString(R.string.nav_settings));

                    hideToolbarArrowImage();

                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("SettingFragment");
                    if (fragment != null && fragment.isVisible()) {
                        drawer.closeDrawers();
                    } else {
                        replaceFragment(new SettingFragment(), "SettingFragment");
                        drawer.closeDrawers();
                    }
                } else if (menuItem.getItemId() == R.id.nav_logout) {
                    // Logout goes through a confirmation dialog; callLogoutApi is called only when
                    // the user accepts and a connection is available.
                    DialogForAction.showDialogForAskQuestion(BusinessDashboardActivity.this, "", new DialogForAction.OnAskQuestionListener() {
                        @Override
                        public void onAccepted() {
                            if (CommonUtils.isInternetOn(mContext)) {
                                // getItem(5) is the sixth menu item. It is unchecked both on
                                // acceptance and on decline.
                                navigationView.getMenu().getItem(5).setChecked(false);
                                // callLogoutApi comes from BaseActivity.
                                callLogoutApi();
                            } else {
                                CommonUtils.showInternetNotWorking(mContext);
                            }
                        }

                        @Override
                        public void onDeclined() {
                            navigationView.getMenu().getItem(5).setChecked(false);
                        }
                    });
                }
            }
        }, 300);


        drawer.closeDrawer(GravityCompat.END);
        // Returning true tells NavigationView to show the picked item as selected.
        return true;
    }

    /**
     * method is used for the replace the fragment by the method when user click on particular item
     *
     * @param fragment when select item according to the fragment will show
     */
    void replaceFragment(Fragment fragment, String tag) {
        // Not added to the back stack, so back from any drawer entry leaves the activity. The
        // delayed drawer pick may land after the state is saved; the swap is then shown but not
        // kept in that saved state.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mHolder, fragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * method called when user back from the fragment
     */
    @Override
    public void onBackPressed() {
        // Both drawer edges are checked, START first, even though this screen's own toggle opens
        // END.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            // The count comes from getFragmentManager(), the platform fragment manager. That
            // manager is separate from the support manager that initViews and replaceFragment use.
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * method for the the set header title.
     */
    public void setHeaderTitle(String headerTitle) {
        // Replaces only the text; an arrow drawable set by the bookings entry stays in place.
        mToolbarTitle.setText(headerTitle);
    }

    public TextView getmToolbarTitle() {
        // Looks the view up again if it is still null, for example when called before initViews
        // has run.
        if (mToolbarTitle == null) {
            mToolbarTitle = findViewById(R.id.toolbar_title);
        }
        return mToolbarTitle;
    }
}
