/*
 * Presents eight business settings options as clickable rows, each with an icon and a label, and
 * opens a dedicated activity for the row tapped. onCreateView inflates the layout, wires the rows
 * through initViews and sets the host's header title. onClick then marks the tapped row by giving
 * its icon the active drawable and its label the primary color, resets the other seven to plain
 * icons and black text, and starts the matching activity. The fragment must be hosted by
 * BusinessDashboardActivity, and the highlight lives only in the current views, so a newly
 * inflated layout shows whatever the XML defines.
 */
package com.zalnoro.business.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalnoro.R;
import com.zalnoro.business.activities.BusinessCategoriesActivity;
import com.zalnoro.business.activities.BusinessDashboardActivity;
import com.zalnoro.business.activities.BusinessPhotosActivity;
import com.zalnoro.business.activities.BusinessServicesActivity;
import com.zalnoro.business.activities.GeneralInfoActivity;
import com.zalnoro.business.activities.LocationAddressActivity;
import com.zalnoro.business.activities.SalonScheduleActivity;
import com.zalnoro.business.activities.StaffListActivity;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.individual.activities.CustomerListActivity;

/**
 * The fragment itself is the one click listener for all eight rows and dispatches on the clicked
 * view's id.
 */
public class MyBusinessFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; initViews looks up every child through it, so it must be
     * assigned before initViews runs. Inside onClick, the parameter of the same name shadows this
     * field and refers to the clicked row instead.
     */
    private View view;
    /**
     * Package-private and reassigned on every onCreateView; it is used only to set the header
     * title.
     */
    BusinessDashboardActivity businessDashboardActivity;

    /**
     * Clickable row containers, one per option; their ids are the cases matched in onClick.
     */
    private LinearLayout mGeneralInfo, mLocation, mBusinessCategories, mOpeningHrs, mPhotos, mServices, mStaff, mCustomer;
    /**
     * Icons whose drawable switches between the plain and _active mipmap variant to show which
     * option was last tapped.
     */
    private ImageView imageViewGeneralInfo, imageViewLocationAddress, imageViewBusinessCat
            , imageViewOpeningHour, imageViewPhoto, imageViewStaff, imageViewService, imageViewCustomer;
    /**
     * Labels recolored alongside the icons: colorPrimary for the tapped option, black for the
     * rest.
     */
    private TextView textViewGeneralInfo, textViewLocation, textViewBusinessCat, textViewOpeningHour
            , textViewPhoto, textViewService, textViewStaff, textViewCustomer;

    /**
     * Inflates with attachToRoot false because the fragment framework adds the returned view to
     * the container itself; passing true would attach it twice.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my_business, container, false);
        // Runs right after inflation, because every lookup goes through the view field assigned on
        // the line above.
        initViews();
        // Throws ClassCastException if this fragment is attached to any other activity type, so it
        // may only be placed inside BusinessDashboardActivity.
        businessDashboardActivity = (BusinessDashboardActivity) getActivity();
        // This runs on every view creation, so the host's header shows this screen's title
        // whenever this layout is rebuilt.
        businessDashboardActivity.setHeaderTitle(getResources().getString(R.string.business_title_my_business));
        return view;
    }

    /**
     * Binds the eight icons, rows and labels by id and registers this fragment as each row's click
     * listener. If the layout lacks any of these ids, findViewById returns null, and the
     * setOnClickListener calls or the updates in onClick throw NullPointerException.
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

        // Row ids use the opt_ prefix and are the ids onClick switches on; the icon and label ids
        // get no listener here.
        mGeneralInfo = view.findViewById(R.id.opt_general_info);
        mLocation = view.findViewById(R.id.opt_location);
        mBusinessCategories = view.findViewById(R.id.opt_business_categories);
        mOpeningHrs = view.findViewById(R.id.opt_opening_hrs);
        mPhotos = view.findViewById(R.id.opt_photos);
        mServices = view.findViewById(R.id.opt_services);
        mStaff = view.findViewById(R.id.opt_staff);
        mCustomer = view.findViewById(R.id.opt_customer);

        textViewGeneralInfo = view.findViewById(R.id.textViewGeneralInfo);
        textViewLocation = view.findViewById(R.id.textViewLocation);
        textViewBusinessCat = view.findViewById(R.id.textViewBusinessCat);
        textViewOpeningHour = view.findViewById(R.id.textViewOpeningHour);
        textViewPhoto = view.findViewById(R.id.textViewPhoto);
        textViewService = view.findViewById(R.id.textViewService);
        textViewStaff = view.findViewById(R.id.textViewStaff);
        textViewCustomer = view.findViewById(R.id.textViewCustomer);

        // Only the eight rows are registered, so onClick only ever receives one of these ids.
        mGeneralInfo.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mBusinessCategories.setOnClickListener(this);
        mOpeningHrs.setOnClickListener(this);
        mPhotos.setOnClickListener(this);
        mServices.setOnClickListener(this);
        mStaff.setOnClickListener(this);
        mCustomer.setOnClickListener(this);
    }

    /**
     * Every case follows the same three steps: set all eight icons, set all eight label colors,
     * then start the option's activity. Each view gets exactly one call per case, so the order of
     * calls within a case does not matter. Because the update comes before startActivity, the
     * highlight is already applied when the launched activity closes, provided this view still
     * exists.
     */
    @Override
    public void onClick(View view) {

        // There is no default branch, so any other id does nothing. Tapping the row that is
        // already highlighted reapplies the same state and calls startActivity again.
        switch (view.getId()) {
            // Adding a ninth option needs a new case and a reset line for its icon and label in
            // every existing case; otherwise the new row's highlight would stay on when another
            // row is tapped.
            case R.id.opt_general_info:
                // The tapped row's icon switches to its _active mipmap while the other seven go
                // back to their plain mipmap, whatever was active before, so no previous selection
                // has to be tracked.
                imageViewGeneralInfo.setImageResource(R.mipmap.business_information_active);
                imageViewLocationAddress.setImageResource(R.mipmap.business_location);
                imageViewBusinessCat.setImageResource(R.mipmap.business_category);
                imageViewOpeningHour.setImageResource(R.mipmap.business_open);
                imageViewPhoto.setImageResource(R.mipmap.business_photo);
                imageViewStaff.setImageResource(R.mipmap.business_staff);
                imageViewService.setImageResource(R.mipmap.business_services);
                imageViewCustomer.setImageResource(R.mipmap.business_customer);

                // Exactly one label in each case gets colorPrimary, matching the one icon set to
                // its active drawable.
                textViewGeneralInfo.setTextColor(getResources().getColor(R.color.colorPrimary));
                textViewLocation.setTextColor(getResources().getColor(R.color.black));
                textViewBusinessCat.setTextColor(getResources().getColor(R.color.black));
                textViewOpeningHour.setTextColor(getResources().getColor(R.color.black));
                textViewPhoto.setTextColor(getResources().getColor(R.color.black));
                textViewService.setTextColor(getResources().getColor(R.color.black));
                textViewStaff.setTextColor(getResources().getColor(R.color.black));
                textViewCustomer.setTextColor(getResources().getColor(R.color.black));

                // Plain intent with no extras, unlike the staff and customer cases.
                startActivity(new Intent(getContext(), GeneralInfoActivity.class));

                break;
            // Location row: same pattern with the location pair active. The icon calls come in a
            // different order than in the first case, but each view still gets one call.
            case R.id.opt_location:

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

                startActivity(new Intent(getContext(), LocationAddressActivity.class));
                break;
            // Business categories row; the resets follow the same eight-icon, eight-label rule as
            // every other case.
            case R.id.opt_business_categories:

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

                startActivity(new Intent(getContext(), BusinessCategoriesActivity.class));
                break;
            // Opening hours row, which launches SalonScheduleActivity rather than a class named
            // after the row.
            case R.id.opt_opening_hrs:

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

                startActivity(new Intent(getContext(), SalonScheduleActivity.class));

                break;
            // Photos row. For example, if Services was highlighted last, this case puts
            // imageViewService back to business_services and textViewService back to black, lights
            // up the photo pair, then opens BusinessPhotosActivity with no extras.
            case R.id.opt_photos:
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

                startActivity(new Intent(getContext(), BusinessPhotosActivity.class));

                break;
            // Services row; same highlight rule, then BusinessServicesActivity with no extras.
            case R.id.opt_services:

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

                startActivity(new Intent(getContext(), BusinessServicesActivity.class));

                break;
            // Staff row: after the usual highlight, the launch adds one extra.
            case R.id.opt_staff:

                // The highlight is applied before the intent is built; neither step depends on the
                // other.
                imageViewStaff.setImageResource(R.mipmap.business_staff_active);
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

                // A named intent is needed here so the extra can be added before startActivity.
                Intent staffIntent = new Intent(getContext(), StaffListActivity.class);
                // Both key and value come from IntentKeys constants through getKey(): the value is
                // COMING_FROM_STAFF_SELECTED's key, stored under COMING_FROM's key.
                // StaffListActivity can therefore tell this launch apart from launches that set a
                // different value or none.
                staffIntent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_STAFF_SELECTED.getKey());
                startActivity(staffIntent);
                break;
            // Customer row; its target is in the individual package rather than business, and like
            // the staff row it is launched with an extra.
            case R.id.opt_customer:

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

                Intent customerIntent = new Intent(getContext(), CustomerListActivity.class);
                // Uses the same COMING_FROM key as the staff case but
                // COMING_FROM_CUSTOMER_SELECTED's key as the value, so the two launches carry
                // different values under one key.
                customerIntent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_CUSTOMER_SELECTED.getKey());
                startActivity(customerIntent);
                break;

        }
    }
}
