/*
 * Data holder that Gson maps to and from JSON under the keys countryIso and number; the accessors
 * pass values through unchanged, with no validation.
 */
package com.landerio.luckydraw.model;

import com.google.gson.annotations.SerializedName;

public class PhoneModel {
    /**
     * Keys absent from the parsed JSON leave this field null.
     */
    @SerializedName("countryIso")
    private String countryIso;
    @SerializedName("number")
    private String number;

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
