/*
 * Stand-in for the com.rilixtech country code picker library, which no registry here serves:
 * one country of CountryCodePicker's list.
 */
package com.rilixtech.widget.countrycodepicker;

public class Country {

    private final String iso;
    private final String phoneCode;
    private final String name;

    Country(String iso, String phoneCode, String name) {
        this.iso = iso;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    /** Lower-case ISO 3166 code, such as "in". */
    public String getIso() {
        return iso;
    }

    /** Calling code without the plus, such as "91". */
    public String getPhoneCode() {
        return phoneCode;
    }

    /** English name, such as "India". */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + " (+" + phoneCode + ")";
    }
}
