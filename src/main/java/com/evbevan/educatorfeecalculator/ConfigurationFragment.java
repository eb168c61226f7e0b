package com.evbevan.educatorfeecalculator;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

public class ConfigurationFragment extends Fragment {

    Activity activity;
    /**
     * The TabHost and Menu are kept in fields while the arguments Bundle stays empty; they are
     * handed on to the FeatureFragment built in showFullFeatures.
     */
    public static ConfigurationFragment newInstance (TabHost tabHost, Menu menu){
        ConfigurationFragment fragment = new ConfigurationFragment();
        fragment.tabHost = tabHost;
        fragment.menu = menu;

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    TabHost tabHost;
    Menu menu;
    /**
     * When true, the view setup forwards straight to the full features once both buttons are
     * wired.
     */
    boolean openOnCreate = false;

    public ConfigurationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.configuration_fragment, container, false);
        activity = getActivity();

        ((MainActivity)activity).captionView.setText(activity.getTitle());

        View fullFeatures = view.findViewById(R.id.fullFeaturesButton);
        fullFeatures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullFeatures(v);
            }
        });

        View disclaimerButton = view.findViewById(R.id.disclaimerButton);
        disclaimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                // NoWarranties receives the flag value 1 under the key hideShowNext.
                bundle.putInt("hideShowNext", 1);

                Intent intent = new Intent(getContext().getApplicationContext(), NoWarranties.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The back arrow on FeatureFragment sets openOnCreate to false, so returning here does not
        // forward again.
        if (openOnCreate) showFullFeatures(null);

        // After a restore the keyboard is hidden, using the full-features button as the anchor
        // view.
        if(savedInstanceState != null) {
            UiHelper.hideKeyboard(activity, fullFeatures);
        }

        return view;
    }


    public void showFullFeatures(View view) {
        // The view argument is unused, so the openOnCreate path can pass null. The FeatureFragment
        // is created once and reused from featureTab on later calls.
        MainActivity mainActivity = ((MainActivity)activity);
        if (mainActivity.featureTab == null)
            mainActivity.featureTab = FeatureFragment.newInstance(this.tabHost, this.menu);
        mainActivity.showTabFragment(mainActivity.featureTab, false, false, null, "CONFIGURATION_TAB", true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
