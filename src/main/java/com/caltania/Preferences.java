/*
 * Builds the settings screen from the preferences XML and shows the stored pin text as the "pin"
 * entry's summary when one exists. It darkens the list background under the same night-hour rule
 * the other screens use, and appends an ad banner as a list footer.
 */
package com.caltania;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.caltania.utils.PreferencesUtil;
import com.caltania.utils.XposedUtils;

@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity {
    private XposedUtils xposedUtils = new XposedUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        Preference pref = findPreference("pin");

        // Without stored text, the summary from the XML stays in place.
        if(PreferencesUtil.storedText(this)!=null){
            pref.setSummary(PreferencesUtil.storedText(this));
        }

        if(PreferencesUtil.getDefaultBooleanPreference(this, "enableNightMode") && (Integer.parseInt(xposedUtils.getHour()) >= xposedUtils.getNightModeHour(this) || Integer.parseInt(xposedUtils.getHour()) <= 6) ){
            getListView().setBackgroundColor(Color.parseColor("#333333"));
        }

        View footerView = LayoutInflater.from(Preferences.this).inflate(R.layout.preferences_ad, null);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = footerView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The footer is added to the ListView that PreferenceActivity built, so the banner scrolls
        // in after the last setting.
        getListView().addFooterView(footerView);
    }
}
