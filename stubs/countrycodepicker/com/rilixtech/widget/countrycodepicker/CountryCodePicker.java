/*
 * Stand-in for the com.rilixtech country code picker library, which no registry here serves: a
 * spinner of the real countries with their calling codes, taken from libphonenumber. India is the
 * first choice; the rest follow by name.
 */
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends Spinner {

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        List<Country> countries = new ArrayList<>();
        for (String region : util.getSupportedRegions()) {
            countries.add(new Country(region.toLowerCase(Locale.ROOT),
                    String.valueOf(util.getCountryCodeForRegion(region)),
                    new Locale("", region).getDisplayCountry(Locale.ENGLISH)));
        }
        countries.sort(Comparator.comparing((Country c) -> !c.getIso().equals("in")).thenComparing(Country::getName));
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, countries));
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onCountrySelected((Country) getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
