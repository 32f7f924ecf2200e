/*
 * Stand-in for the CountryCodePicker view, which is served only with resources Debian's aapt can't build:
 * it shows the selected country's calling code, taken from libphonenumber.
 */
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Unlike the library's RelativeLayout picker, this TextView offers no country list.
 */
public class CountryCodePicker extends TextView {

    private String selectedCountryCode = "";

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the United States, unless the locale names a country
        setCountryForNameCode("US");
        setCountryForNameCode(Locale.getDefault().getCountry());
    }

    public void setCountryForNameCode(String nameCode) {
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(nameCode.toUpperCase(Locale.ROOT));
        if (code != 0) {
            selectedCountryCode = String.valueOf(code);
            setText("+" + selectedCountryCode);
        }
    }

    public String getSelectedCountryCode() {
        return selectedCountryCode;
    }
}
