/*
 * Lets the user build a salon search filter and hands it back to the calling screen. Taps on the
 * type labels, the gender images and the price plus and minus controls only change fields and view
 * styling. Nothing is sent until the save button packs the type, location, address, gender and
 * price into a result with code 1001 and closes the screen. The location row opens a place picker
 * for a result, and onActivityResult copies its address and coordinates into the fields that save
 * later reads. Back and the toolbar button close without setting a result, using the same
 * slide-down animation.
 */
package com.zalnoro.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnoro.R;
import com.zalnoro.business.activities.SearchPlaceActivity;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.CircleImageView;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.SegmentedGroup;
import com.zalnoro.helper.keys.IntentKeys;

public class SearchSalonFilterActivity extends BaseActivity implements View.OnClickListener {
    private TextView textViewStylists, textViewAddress, textViewDollar, textViewAll;
    private CircleImageView imageMale, imageFeMale;
    private RelativeLayout relativeAll, relativeBusiness, relativeStylists, relativePlus, relativeMinus, locationHolder;
    private TextView textViewBusiness, textViewSaveFilter;
    /**
     * Type filter sent on save: empty for all, "2" for businesses and "3" for stylists. It starts
     * empty, so an untouched filter means all.
     */
    private String lookingFor = "";
    /**
     * Price level from 0 to 3, kept in that range by the plus and minus handlers. Level 0 means
     * any price and is sent as an empty string.
     */
    private int counter = 0;
    private String counterStr;
    /**
     * Set only in onActivityResult from the place picker, so all three stay null until a place is
     * picked. On save, a blank latitude is replaced by "0" for both coordinates.
     */
    private String address, latitude, longitude;
    /**
     * Gender filter sent on save: "1" after tapping the male image, "0" after the female one, and
     * empty if neither was tapped.
     */
    private String genderSelection = "";
    private ImageView leftButton;
    private TextView mToolbarTitle;
    private SegmentedGroup mSegmentedGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_salon_filter);
        // initViews must run before any click can arrive, because onClick reads the view fields it
        // assigns.
        initViews();
        setToolbarData();
    }

    private void setToolbarData() {
        leftButton = findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);
        leftButton.setVisibility(View.VISIBLE);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(mContext.getResources().getString(R.string.title_search_filter));
        mToolbarTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up each filter control and routes its clicks to onClick, which tells them apart by
     * view id.
     */
    private void initViews() {
        textViewAddress = findViewById(R.id.textViewAddress);
        textViewAll = findViewById(R.id.textViewAll);
        textViewAll.setOnClickListener(this);
        textViewBusiness = findViewById(R.id.textViewBusiness);
        textViewBusiness.setOnClickListener(this);
        textViewStylists = findViewById(R.id.textViewStylists);
        textViewStylists.setOnClickListener(this);
        relativeAll = findViewById(R.id.relativeAll);
        relativeAll.setOnClickListener(this);
        relativeBusiness = findViewById(R.id.relativeBusiness);
        relativeBusiness.setOnClickListener(this);
        relativeStylists = findViewById(R.id.relativeStylists);
        relativeStylists.setOnClickListener(this);
        imageMale = findViewById(R.id.imageMale);
        imageMale.setOnClickListener(this);
        imageFeMale = findViewById(R.id.imageFeMale);
        imageFeMale.setOnClickListener(this);
        textViewSaveFilter = findViewById(R.id.textViewSaveFilter);
        textViewSaveFilter.setOnClickListener(this);
        locationHolder = findViewById(R.id.locationHolder);
        locationHolder.setOnClickListener(this);
        textViewDollar = findViewById(R.id.textViewDollar);
        textViewDollar.setOnClickListener(this);
        relativePlus = findViewById(R.id.relativePlus);
        relativePlus.setOnClickListener(this);
        relativeMinus = findViewById(R.id.relativeMinus);
        relativeMinus.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every branch keys on the clicked view's id, and ids without a case do nothing.
        switch (v.getId()) {
            // The three type labels act as a single choice. The chosen one gets the solid
            // background and black text, and the other two turn transparent with light grey text.
            case R.id.textViewAll:
                lookingFor = "";
                relativeAll.setBackgroundResource(R.drawable.bg_rectangle_solid);
                relativeBusiness.setBackgroundResource(android.R.color.transparent);
                relativeStylists.setBackgroundResource(android.R.color.transparent);
                textViewAll.setTextColor(getResources().getColor(R.color.black));
                textViewBusiness.setTextColor(getResources().getColor(R.color.light_grey));
                textViewStylists.setTextColor(getResources().getColor(R.color.light_grey));
                break;
            case R.id.textViewBusiness:
                lookingFor = "2";
                relativeAll.setBackgroundResource(android.R.color.transparent);
                relativeBusiness.setBackgroundResource(R.drawable.bg_rectangle_solid);
                relativeStylists.setBackgroundResource(android.R.color.transparent);
                textViewAll.setTextColor(getResources().getColor(R.color.light_grey));
                textViewBusiness.setTextColor(getResources().getColor(R.color.black));
                textViewStylists.setTextColor(getResources().getColor(R.color.light_grey));
                break;
            case R.id.textViewStylists:
                lookingFor = "3";
                relativeAll.setBackgroundResource(android.R.color.transparent);
                relativeBusiness.setBackgroundResource(android.R.color.transparent);
                relativeStylists.setBackgroundResource(R.drawable.bg_rectangle_solid);
                textViewAll.setTextColor(getResources().getColor(R.color.light_grey));
                textViewBusiness.setTextColor(getResources().getColor(R.color.light_grey));
                textViewStylists.setTextColor(getResources().getColor(R.color.black));
                break;
            // The gender images swap between active and plain icons, so only the last one tapped
            // looks selected.
            case R.id.imageMale:
                imageMale.setImageResource(R.mipmap.male_active_filter);
                imageFeMale.setImageResource(R.mipmap.genderfemale);
                genderSelection = "1";
                break;
            case R.id.imageFeMale:
                imageFeMale.setImageResource(R.mipmap.female_active_filter);
                imageMale.setImageResource(R.mipmap.gendermale);
                genderSelection = "0";
                break;
            case R.id.textViewSaveFilter:
                // Only latitude is tested. When it is null or blank, both coordinates are sent as
                // "0", so the receiver always gets a latitude and a longitude string.
                if (CommonUtils.isStringNullOrBlank(latitude)) {
                    latitude = "0";
                    longitude = "0";
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra(IntentKeys.LOOKING_FOR_FILTER.getKey(), lookingFor);
                returnIntent.putExtra(IntentKeys.LATITUDE.getKey(), latitude);
                returnIntent.putExtra(IntentKeys.LONGITUDE.getKey(), longitude);
                // address is still null here if no place was picked.
                returnIntent.putExtra(IntentKeys.ADDRESS.getKey(), address);
                returnIntent.putExtra(IntentKeys.GENDER.getKey(), genderSelection);
                // For example, counter 2 sends "2", while counter 0 sends an empty string,
                // matching the empty-means-any rule of the other filters.
                counterStr = String.valueOf(counter);
                if (counter==0) {
                    counterStr = "";
                }
                returnIntent.putExtra(IntentKeys.PRICE.getKey(), counterStr);
                // The caller must check for result code 1001 to read these extras.
                setResult(1001, returnIntent);
                finish();
                // Called after finish so the closing screen slides down instead of using the
                // default transition.
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;
            case R.id.leftButton:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;
            case R.id.locationHolder:
                Intent intent = new Intent(SearchSalonFilterActivity.this, SearchPlaceActivity.class);
                // Request code 606 is not checked on return; onActivityResult reacts to result
                // code 1004 whatever request it answers.
                startActivityForResult(intent, 606);
                break;
            case R.id.relativePlus:
                // The upper bound of 3 caps the label at three dollar signs. For example, 2
                // becomes 3 and shows "$$$", and a further tap changes nothing.
                if (counter < 3) {
                    counter = counter + 1;

                    PrintLog.e("value=======", counter + "");
                    switch (counter) {
                        case 1:
                            textViewDollar.setText("$");
                            break;
                        case 2:
                            textViewDollar.setText("$$");
                            break;
                        case 3:
                            textViewDollar.setText("$$$");
                            break;
                    }
                }
                break;
            case R.id.relativeMinus:
                // The lower bound of 0 stops the level going negative. For example, 1 becomes 0
                // and the label reads "Any".
                if (counter > 0) {
                    counter = counter - 1;
                    PrintLog.e("value=======minus", counter + "");
                    switch (counter) {
                        case 3:
                            textViewDollar.setText("$$$");
                            break;
                        case 2:
                            textViewDollar.setText("$$");
                            break;

                        case 1:
                            textViewDollar.setText("$");
                            break;

                        case 0:
                            textViewDollar.setText("Any");
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including a cancelled picker, leaves the address and coordinates
        // as they were.
        if (resultCode == 1004) {
            // The coordinates are stored even when the address is blank, but the address label
            // changes only for a non-blank address.
            address = data.getStringExtra(IntentKeys.ADDRESS.getKey());
            latitude = data.getStringExtra(IntentKeys.LATITUDE.getKey());
            longitude = data.getStringExtra(IntentKeys.LONGITUDE.getKey());
            if (!CommonUtils.isStringNullOrBlank(address)) {
                textViewAddress.setText(address);
                PrintLog.e("address=======", address + "");
            }
        }
    }
}
