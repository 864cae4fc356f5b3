/*
 * Shows a dashboard of eight tappable options for an individual's business profile, each of which
 * launches a dedicated screen. onCreateView inflates the layout once and caches it in a field, so
 * later calls return the same view tree with whatever highlight state it last had. initViews looks
 * up the option rows, their icons and their labels, and registers this fragment as the click
 * listener for every row. onClick then highlights the tapped option in its icon and label, resets
 * the other seven, and either starts an activity or, for settings, swaps in a SettingFragment
 * through the fragment manager.
 */
package com.zalnoro.individual.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalnoro.R;
import com.zalnoro.business.activities.BusinessCategoriesActivity;
import com.zalnoro.business.activities.BusinessPhotosActivity;
import com.zalnoro.business.activities.BusinessServicesActivity;
import com.zalnoro.business.activities.GeneralInfoActivity;
import com.zalnoro.business.activities.LocationAddressActivity;
import com.zalnoro.business.activities.SalonScheduleActivity;
import com.zalnoro.common.fragments.SettingFragment;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.individual.activities.CustomerListActivity;
import com.zalnoro.individual.activities.IndividualDashboardActivity;

/**
 * Acts as its own click listener, so every option row routes into the single onClick switch, keyed
 * by view id.
 */
public class DashboardIndividualFragment extends Fragment implements View.OnClickListener{
    /**
     * Root of the inflated layout, cached across onCreateView calls; initViews and every lookup
     * depend on it being non-null.
     */
    private View view;
    /**
     * Assigned only on the branch of onCreateView that reuses a cached view, and used there to set
     * the host's header title.
     */
    IndividualDashboardActivity individualDashboardActivity;
    /**
     * Option rows that receive clicks; the location row is kept as a local inside initViews
     * instead, since it only needs its listener set.
     */
    private LinearLayout mGeneralInfo,mBusinessCategories,mOpeningHrs,mServices,mPhotos,optSetting,mCustomer;
    /**
     * Icon for each option, swapped between a normal and an "_active" mipmap variant by onClick;
     * imageViewStaff is the icon that the settings option highlights.
     */
    private ImageView imageViewGeneralInfo,imageViewLocationAddress,imageViewBusinessCat,imageViewOpeningHour,imageViewPhoto,imageViewStaff,imageViewService,imageViewCustomer;
    /**
     * Label for each option, coloured colorPrimary when its option is the selected one and black
     * otherwise; textViewStaff is the label tied to the settings option.
     */
    private TextView textViewGeneralInfo,textViewLocation,textViewBusinessCat,textViewOpeningHour,textViewPhoto,textViewService,textViewStaff,textViewCustomer;

    /**
     * Returns the cached root if one exists, so the widget fields and their listeners, set up
     * once, stay bound to the same views for the fragment's lifetime.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // First call only: inflate and wire everything up. Any later call, for example when the
        // fragment's view is requested again after a back-stack pop, skips this and keeps the
        // existing tree.
        if (view == null) {
            // attachToRoot is false because the fragment framework attaches the returned view to
            // the container itself; passing true would attach it twice.
            view = inflater.inflate(R.layout.fragment_individual_dashboard, container, false);
            // Must run after the inflate above, since every lookup in initViews goes through the
            // view field.
            initViews();
        } else {
            // The cast throws ClassCastException if this fragment is hosted by any activity other
            // than IndividualDashboardActivity.
            individualDashboardActivity = (IndividualDashboardActivity) getActivity();
            // The header title is set only on this reuse branch; the first creation leaves the
            // header as the host activity had it.
            individualDashboardActivity.setHeaderTitle(getResources().getString(R.string.business_title_my_business));
        }
        // On reuse, the icons and label colours still show the last option highlighted by onClick,
        // because nothing resets them between calls.
        return view;
    }

    /**
     * Binds every widget field from the cached root and registers the eight click listeners; the
     * layout must contain every id looked up here or a later call on the null result throws
     * NullPointerException.
     */
    private void initViews() {
        imageViewGeneralInfo = view.findViewById(R.id.imageViewGeneralInfo);
        imageViewLocationAddress = view.findViewById(R.id.imageViewLocationAddress);
        imageViewBusinessCat = view.findViewById(R.id.imageViewBusinessCat);
        imageViewOpeningHour = view.findViewById(R.id.imageViewOpeningHour);
        imageViewPhoto = view.findViewById(R.id.imageViewPhoto);
        imageViewStaff = view.findViewById(R.id.imageViewStaff);
        imageViewService = view.findViewById(R.id.imageViewService);
        imageViewCustomer = view.findViewById(R.id.imageViewCustomer);
        mGeneralInfo = view.findViewById(R.id.opt_general_info);
        mBusinessCategories = view.findViewById(R.id.opt_business_categories);
        // Held only as a local because onClick never changes this row itself; the location
        // highlight goes through imageViewLocationAddress and textViewLocation instead.
        LinearLayout mLocationAddress = view.findViewById(R.id.opt_location);
        mOpeningHrs = view.findViewById(R.id.opt_opening_hrs);
        mPhotos = view.findViewById(R.id.opt_photos);
        mServices = view.findViewById(R.id.opt_services);
        optSetting = view.findViewById(R.id.opt_setting);
        mCustomer = view.findViewById(R.id.opt_customer);
        textViewGeneralInfo = view.findViewById(R.id.textViewGeneralInfo);
        textViewLocation = view.findViewById(R.id.textViewLocation);
        textViewBusinessCat = view.findViewById(R.id.textViewBusinessCat);
        textViewOpeningHour = view.findViewById(R.id.textViewOpeningHour);
        textViewPhoto = view.findViewById(R.id.textViewPhoto);
        textViewService = view.findViewById(R.id.textViewService);
        textViewStaff = view.findViewById(R.id.textViewStaff);
        textViewCustomer = view.findViewById(R.id.textViewCustomer);
        // Exactly eight rows get listeners, matching the eight cases in onClick; any other view id
        // would fall through the switch and do nothing.
        mGeneralInfo.setOnClickListener(this);
        mLocationAddress.setOnClickListener(this);
        mBusinessCategories.setOnClickListener(this);
        mOpeningHrs.setOnClickListener(this);
        mPhotos.setOnClickListener(this);
        mServices.setOnClickListener(this);
        optSetting.setOnClickListener(this);
        mCustomer.setOnClickListener(this);
    }

    /**
     * The parameter named view is the tapped row and shadows the root field inside this method.
     * Every case follows one pattern: set the tapped option's icon to its active mipmap and its
     * label to colorPrimary, set all seven others back to normal icons and black text, then
     * navigate. For example, tapping opt_photos leaves imageViewPhoto on business_photo_active and
     * textViewPhoto on colorPrimary, with every other icon and label reset.
     */
    @Override
    public void onClick(View view) {
        // There is no default branch, so an id outside the eight registered rows changes neither
        // highlight nor navigation.
        switch (view.getId()){
            case R.id.opt_business_categories:
                // Each case writes all eight icons and all eight labels explicitly rather than
                // tracking the previous selection, so exactly one option is shown active no matter
                // which option was highlighted before.
                imageViewBusinessCat.setImageResource(R.mipmap.business_category_active);
                imageViewLocationAddress.setImageResource(R.mipmap.business_location);
                imageViewGeneralInfo.setImageResource(R.mipmap.business_information);
                imageViewOpeningHour.setImageResource(R.mipmap.business_open);
                imageViewPhoto.setImageResource(R.mipmap.business_photo);
                imageViewStaff.setImageResource(R.mipmap.business_staff);
                imageViewService.setImageResource(R.mipmap.business_services);
                imageViewCustomer.setImageResource(R.mipmap.business_customer);
                textViewGeneralInfo.setTextColor(getResources().getColor(R.color.black));
                textViewLocation.setTextColor(getResources().getColor(R.color.black));
                textViewBusinessCat.setTextColor(getResources().getColor(R.color.colorPrimary));
                textViewOpeningHour.setTextColor(getResources().getColor(R.color.black));
                textViewPhoto.setTextColor(getResources().getColor(R.color.black));
                textViewService.setTextColor(getResources().getColor(R.color.black));
                textViewStaff.setTextColor(getResources().getColor(R.color.black));
                textViewCustomer.setTextColor(getResources().getColor(R.color.black));
                // The highlight is applied before the activity starts and is not cleared when the
                // user comes back, since onResume only calls the superclass.
                Intent intentBusinessCategories=new Intent(getContext(), BusinessCategoriesActivity.class);
                startActivity(intentBusinessCategories);
                break;
            case R.id.opt_customer:
                // Same reset pattern as the other cases, with the customer icon and label as the
                // active pair.
                imageViewCustomer.setImageResource(R.mipmap.business_customer_active);
                imageViewStaff.setImageResource(R.mipmap.business_staff);
                imageViewService.setImageResource(R.mipmap.business_services);
                imageViewPhoto.setImageResource(R.mipmap.business_photo);
                imageViewOpeningHour.setImageResource(R.mipmap.business_open);
                imageViewBusinessCat.setImageResource(R.mipmap.business_category);
                imageViewLocationAddress.setImageResource(R.mipmap.business_location);
                imageViewGeneralInfo.setImageResource(R.mipmap.business_information);
                textViewGeneralInfo.setTextColor(getResources().getColor(R.color.black));
                textViewLocation.setTextColor(getResources().getColor(R.color.black));
                textViewBusinessCat.setTextColor(getResources().getColor(R.color.black));
                textViewOpeningHour.setTextColor(getResources().getColor(R.color.black));
                textViewPhoto.setTextColor(getResources().getColor(R.color.black));
                textViewService.setTextColor(getResources().getColor(R.color.black));
                textViewStaff.setTextColor(getResources().getColor(R.color.black));
                textViewCustomer.setTextColor(getResources().getColor(R.color.colorPrimary));
                Intent intentCustomerList=new Intent(getContext(), CustomerListActivity.class);
                // Only this launch carries an extra: COMING_FROM set to the COMING_FROM_INDIVIDUAL
                // key string, which lets CustomerListActivity tell which dashboard opened it.
                intentCustomerList.putExtra(IntentKeys.COMING_FROM.getKey(),IntentKeys.COMING_FROM_INDIVIDUAL.getKey());
                startActivity(intentCustomerList);
                break;
            case R.id.opt_general_info:
                // Highlights the general information option; the remaining seven icons and labels
                // return to their normal state.
                imageViewGeneralInfo.setImageResource(R.mipmap.business_information_active);
                imageViewLocationAddress.setImageResource(R.mipmap.business_location);
                imageViewBusinessCat.setImageResource(R.mipmap.business_category);
                imageViewOpeningHour.setImageResource(R.mipmap.business_open);
                imageViewPhoto.setImageResource(R.mipmap.business_photo);
                imageViewStaff.setImageResource(R.mipmap.business_staff);
                imageViewService.setImageResource(R.mipmap.business_services);
                imageViewCustomer.setImageResource(R.mipmap.business_customer);
                textViewGeneralInfo.setTextColor(getResources().getColor(R.color.colorPrimary));
                textViewLocation.setTextColor(getResources().getColor(R.color.black));
                textViewBusinessCat.setTextColor(getResources().getColor(R.color.black));
                textViewOpeningHour.setTextColor(getResources().getColor(R.color.black));
                textViewPhoto.setTextColor(getResources().getColor(R.color.black));
                textViewService.setTextColor(getResources().getColor(R.color.black));
                textViewStaff.setTextColor(getResources().getColor(R.color.black));
                textViewCustomer.setTextColor(getResources().getColor(R.color.black));
                Intent intentGeneralInformation=new Intent(getContext(), GeneralInfoActivity.class);
                startActivity(intentGeneralInformation);
                break;
            case R.id.opt_location:
                // Highlights the location option through imageViewLocationAddress and
                // textViewLocation, the pair tied to the row held as a local in initViews.
                imageViewLocationAddress.setImageResource(R.mipmap.business_location_active);
                imageViewGeneralInfo.setImageResource(R.mipmap.business_information);
                imageViewBusinessCat.setImageResource(R.mipmap.business_category);
                imageViewOpeningHour.setImageResource(R.mipmap.business_open);
                imageViewPhoto.setImageResource(R.mipmap.business_photo);
                imageViewStaff.setImageResource(R.mipmap.business_staff);
                imageViewService.setImageResource(R.mipmap.business_services);
                imageViewCustomer.setImageResource(R.mipmap.business_customer);
                textViewGeneralInfo.setTextColor(getResources().getColor(R.color.black));
                textViewLocation.setTextColor(getResources().getColor(R.color.colorPrimary));
                textViewBusinessCat.setTextColor(getResources().getColor(R.color.black));
                textViewOpeningHour.setTextColor(getResources().getColor(R.color.black));
                textViewPhoto.setTextColor(getResources().getColor(R.color.black));
                textViewService.setTextColor(getResources().getColor(R.color.black));
                textViewStaff.setTextColor(getResources().getColor(R.color.black));
                textViewCustomer.setTextColor(getResources().getColor(R.color.black));
                Intent intentLocationAddress=new Intent(getContext(), LocationAddressActivity.class);
                startActivity(intentLocationAddress);
                break;
            case R.id.opt_opening_hrs:
                // Highlights opening hours; the launched screen is SalonScheduleActivity.
                imageViewOpeningHour.setImageResource(R.mipmap.business_open_active);
                imageViewBusinessCat.setImageResource(R.mipmap.business_category);
                imageViewLocationAddress.setImageResource(R.mipmap.business_location);
                imageViewGeneralInfo.setImageResource(R.mipmap.business_information);
                imageViewPhoto.setImageResource(R.mipmap.business_photo);
                imageViewStaff.setImageResource(R.mipmap.business_staff);
                imageViewService.setImageResource(R.mipmap.business_services);
                imageViewCustomer.setImageResource(R.mipmap.business_customer);
                textViewGeneralInfo.setTextColor(getResources().getColor(R.color.black));
                textViewLocation.setTextColor(getResources().getColor(R.color.black));
                textViewBusinessCat.setTextColor(getResources().getColor(R.color.black));
                textViewOpeningHour.setTextColor(getResources().getColor(R.color.colorPrimary));
                textViewPhoto.setTextColor(getResources().getColor(R.color.black));
                textViewService.setTextColor(getResources().getColor(R.color.black));
                textViewStaff.setTextColor(getResources().getColor(R.color.black));
                textViewCustomer.setTextColor(getResources().getColor(R.color.black));
                Intent intentSalonSchedule=new Intent(getContext(), SalonScheduleActivity.class);
                startActivity(intentSalonSchedule);
                break;
            case R.id.opt_photos:
                // Highlights photos before starting BusinessPhotosActivity.
                imageViewPhoto.setImageResource(R.mipmap.business_photo_active);
                imageViewOpeningHour.setImageResource(R.mipmap.business_open);
                imageViewBusinessCat.setImageResource(R.mipmap.business_category);
                imageViewLocationAddress.setImageResource(R.mipmap.business_location);
                imageViewGeneralInfo.setImageResource(R.mipmap.business_information);
                imageViewStaff.setImageResource(R.mipmap.business_staff);
                imageViewService.setImageResource(R.mipmap.business_services);
                imageViewCustomer.setImageResource(R.mipmap.business_customer);
                textViewGeneralInfo.setTextColor(getResources().getColor(R.color.black));
                textViewLocation.setTextColor(getResources().getColor(R.color.black));
                textViewBusinessCat.setTextColor(getResources().getColor(R.color.black));
                textViewOpeningHour.setTextColor(getResources().getColor(R.color.black));
                textViewPhoto.setTextColor(getResources().getColor(R.color.colorPrimary));
                textViewService.setTextColor(getResources().getColor(R.color.black));
                textViewStaff.setTextColor(getResources().getColor(R.color.black));
                textViewCustomer.setTextColor(getResources().getColor(R.color.black));
                Intent intentBusinessPhoto=new Intent(getContext(), BusinessPhotosActivity.class);
                startActivity(intentBusinessPhoto);
                break;
            case R.id.opt_services:
                // Highlights services before starting BusinessServicesActivity.
                imageViewService.setImageResource(R.mipmap.business_services_active);
                imageViewPhoto.setImageResource(R.mipmap.business_photo);
                imageViewOpeningHour.setImageResource(R.mipmap.business_open);
                imageViewBusinessCat.setImageResource(R.mipmap.business_category);
                imageViewLocationAddress.setImageResource(R.mipmap.business_location);
                imageViewGeneralInfo.setImageResource(R.mipmap.business_information);
                imageViewStaff.setImageResource(R.mipmap.business_staff);
                imageViewCustomer.setImageResource(R.mipmap.business_customer);
                textViewGeneralInfo.setTextColor(getResources().getColor(R.color.black));
                textViewLocation.setTextColor(getResources().getColor(R.color.black));
                textViewBusinessCat.setTextColor(getResources().getColor(R.color.black));
                textViewOpeningHour.setTextColor(getResources().getColor(R.color.black));
                textViewPhoto.setTextColor(getResources().getColor(R.color.black));
                textViewService.setTextColor(getResources().getColor(R.color.colorPrimary));
                textViewStaff.setTextColor(getResources().getColor(R.color.black));
                textViewCustomer.setTextColor(getResources().getColor(R.color.black));
                Intent intentBusinessService=new Intent(getContext(), BusinessServicesActivity.class);
                startActivity(intentBusinessService);
                break;

            // Settings stays inside this activity instead of launching a new one, replacing the
            // fragment in the mHolder container.
            case R.id.opt_setting:
                // The settings highlight reuses the staff icon slot with the active_setting
                // mipmap, and the matching label below is textViewStaff.
                imageViewStaff.setImageResource(R.mipmap.active_setting);
                imageViewService.setImageResource(R.mipmap.business_services);
                imageViewPhoto.setImageResource(R.mipmap.business_photo);
                imageViewOpeningHour.setImageResource(R.mipmap.business_open);
                imageViewBusinessCat.setImageResource(R.mipmap.business_category);
                imageViewLocationAddress.setImageResource(R.mipmap.business_location);
                imageViewGeneralInfo.setImageResource(R.mipmap.business_information);
                imageViewCustomer.setImageResource(R.mipmap.business_customer);
                textViewGeneralInfo.setTextColor(getResources().getColor(R.color.black));
                textViewLocation.setTextColor(getResources().getColor(R.color.black));
                textViewBusinessCat.setTextColor(getResources().getColor(R.color.black));
                textViewOpeningHour.setTextColor(getResources().getColor(R.color.black));
                textViewPhoto.setTextColor(getResources().getColor(R.color.black));
                textViewService.setTextColor(getResources().getColor(R.color.black));
                textViewStaff.setTextColor(getResources().getColor(R.color.colorPrimary));
                textViewCustomer.setTextColor(getResources().getColor(R.color.black));
                // Looks up the tag used by the replace call below, so a second tap can see whether
                // a SettingFragment is already present.
                Fragment anyFragment = getFragmentManager().findFragmentByTag("SettingFragment");
                // Adds a new SettingFragment only when none is found or the found one is not
                // visible, so repeated taps while it is showing do not stack duplicate
                // transactions on the back stack.
                if (anyFragment == null || !anyFragment.isVisible()) {
                    Fragment settingFragment = new SettingFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // replace removes whatever fragments currently sit in mHolder and adds the new
                    // one under the "SettingFragment" tag that the lookup above relies on.
                    fragmentTransaction.replace(R.id.mHolder, settingFragment,"SettingFragment");
                    // Recording the transaction on the back stack lets Back undo the replace and
                    // restore the previous contents of mHolder; the entry name is the empty
                    // string.
                    fragmentTransaction.addToBackStack("");
                    // commit schedules the transaction asynchronously, so the lookup above may not
                    // yet see a fragment from a transaction committed moments earlier.
                    fragmentTransaction.commit();
                }
                break;
        }
    }

    /**
     * Adds no behaviour of its own, so the highlight left by the last onClick stays visible when
     * the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
