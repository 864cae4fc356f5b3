/*
 * Hosts a home fragment and a nearby-salon map fragment in one container, flips between them with
 * card animations, and keeps a home header and a map header in step with the face shown. The map
 * is pushed onto the back stack over the home fragment. Whether the back stack holds an entry
 * therefore decides the face, the headers and isShowingBackLayout, both when the user flips and
 * when the system pops. The search and filter buttons open other activities, and their results are
 * written into the search text.
 */
package com.zalnoro.customer.fragments;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalnoro.R;
import com.zalnoro.customer.activities.SearchSalonActivity;
import com.zalnoro.customer.activities.SearchSalonFilterActivity;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;

import java.util.List;
import java.util.Locale;

public class FlipHolderFragment extends Fragment {
    private View view;
    private ImageView mFilter, mSalonMap, mDashboard;
    private TextView mSearch, textViewCurrentLocation;
    private RelativeLayout homeHeader, mapHeader;
    /**
     * True while the map is the face on screen. flipCard sets it directly, and showFaceOfBackStack
     * recomputes it from the back stack.
     */
    private boolean isShowingBackLayout = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment manager already holds the home fragment, so adding it again would
        // stack a second one in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new CustomerHomeFragment())
                    .commit();
        }

        // Keeps the flag and the headers in step with the back stack, so a system back press that
        // pops the map also clears isShowingBackLayout and shows the home header again.
        getFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        // The try covers a back stack change before onCreateView has found the
                        // headers. In that case the flag is set, then setVisibility on a
                        // still-null header throws and is logged.
                        try {
                            showFaceOfBackStack();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_flip_holder, container, false);
        initViews();
        return view;
    }


    private void initViews() {
        textViewCurrentLocation = view.findViewById(R.id.textViewCurrentLocation);
        mSearch = view.findViewById(R.id.search_saloon);
        mFilter = view.findViewById(R.id.filter_option);
        mSalonMap = view.findViewById(R.id.map_option);
        mDashboard = view.findViewById(R.id.dashboard_option);
        homeHeader = view.findViewById(R.id.home_header);
        mapHeader = view.findViewById(R.id.map_header);
        // A map kept on the back stack through a re-creation is still the face on screen.
        showFaceOfBackStack();

        mFilter.setOnClickListener(v -> {
            Intent filterIntent = new Intent(getContext(), SearchSalonFilterActivity.class);
            // The request codes 1001 and 201 are not checked on return; onActivityResult branches
            // on the result code instead.
            startActivityForResult(filterIntent, 1001);
            this.getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
        });

        mSearch.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SearchSalonActivity.class);
            startActivityForResult(intent, 201);
            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
        });

        // The map and dashboard icons both call flipCard, which toggles, so either icon switches
        // to the other face.
        mSalonMap.setOnClickListener(v -> {
            flipCard();
        });

        mDashboard.setOnClickListener(v -> {
            flipCard();
        });

        setLocationText();
    }

    /**
     * Sets the flag and the headers from the back stack: a map on it is the face on screen.
     */
    private void showFaceOfBackStack() {
        isShowingBackLayout = getFragmentManager().getBackStackEntryCount() > 0;
        homeHeader.setVisibility(isShowingBackLayout ? View.GONE : View.VISIBLE);
        mapHeader.setVisibility(isShowingBackLayout ? View.VISIBLE : View.GONE);
    }

    private void setLocationText() {
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        StylizePreference stylizePreference = new StylizePreference(getActivity());
        // The geocoder can look the place up over the network, so it runs off the main thread and
        // the text is set back on it.
        new Thread(() -> {
            try {
                // Only one result is asked for. An unparsable saved coordinate, or an empty
                // result, throws and is logged, which leaves the location text as it was.
                List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(stylizePreference.getString(PreferenceKeys.LATITUDE)),
                        Double.parseDouble(stylizePreference.getString(PreferenceKeys.LONGITUDE)),
                        1);
                // Only the first address line reaches the screen.
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
                textViewCurrentLocation.post(() -> textViewCurrentLocation.setText("You're at " + address));
            } catch (Exception ex) {
                PrintLog.e("", "error" + ex.getMessage());
            }
        }).start();
    }

    private void flipCard() {
        // Going back only swaps the headers and pops the stack. The flag stays true until the back
        // stack listener recomputes it from the now-empty stack.
        if (isShowingBackLayout) {
            homeHeader.setVisibility(View.VISIBLE);
            mapHeader.setVisibility(View.GONE);
            getFragmentManager().popBackStack();
            return;
        }

        // The flag and headers change before the commit so the header flips at once. The listener
        // later recomputes the same values from the one-entry stack.
        isShowingBackLayout = true;
        mapHeader.setVisibility(View.VISIBLE);
        homeHeader.setVisibility(View.GONE);

        // The first two animators play on this replace and the last two on the pop, so both
        // directions look like a card turning. addToBackStack is what lets popBackStack restore
        // the home fragment.
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.animator.card_flip_right_in,
                        R.animator.card_flip_right_out,
                        R.animator.card_flip_left_in,
                        R.animator.card_flip_left_out)
                .replace(R.id.container, new NearBySalonMapFragment())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintLog.e("result_code===", "" + resultCode);
        // Branches on the result code set by the returned activity, not on the request code.
        if (resultCode == 201) {

            String salonName = data.getStringExtra(IntentKeys.SALON_NAME.getKey());
            String address = data.getStringExtra(IntentKeys.ADDRESS.getKey());
            String latitude = data.getStringExtra(IntentKeys.LATITUDE.getKey());
            String longitude = data.getStringExtra(IntentKeys.LONGITUDE.getKey());
            PrintLog.e("salon_name===", "" + salonName);
            // For example, a name of Glow with an address of Main St shows "Glow | Main St". An
            // empty address shows just Glow, and an empty name shows just Main St.
            if (address.equalsIgnoreCase("")) {
                mSearch.setText(salonName);
            } else if (salonName.equalsIgnoreCase("")) {
                mSearch.setText(address);
            } else {
                mSearch.setText(salonName + " | " + address);
            }
        } else if (resultCode == 401) {
            PrintLog.e("onActivityResult===1", "" + data.getStringExtra(IntentKeys.STYLE_TYPE.getKey()));
            String style_type = data.getStringExtra(IntentKeys.STYLE_TYPE.getKey());
            mSearch.setText(style_type);
        } else if (resultCode == 1001) {
            mSearch.setText("");
        }
    }
}
