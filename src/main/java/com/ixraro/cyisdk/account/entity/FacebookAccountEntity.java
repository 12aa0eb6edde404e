/*
 * Immutable holder of a Facebook user's id, name, email, business token, gender and age range,
 * built in FacebookHelper.requestMe and written by Gson, which uses the field names as JSON keys.
 */
package com.ixraro.cyisdk.account.entity;

/**
 * The Facebook user that FacebookHelper.login returns as JSON, read back with Gson.
 */
public class FacebookAccountEntity {

    private String id;
    private String name;
    private String email;
    private String token_for_business;
    private String gender;
    /**
     * Filled from the Graph key age_range, but written to JSON under the key agerange because Gson
     * uses the field name.
     */
    private String agerange;

    public FacebookAccountEntity(String id, String name, String email, String token_for_business, String gender, String agerange) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.token_for_business = token_for_business;
        this.gender = gender;
        this.agerange = agerange;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getToken_for_business() {
        return token_for_business;
    }

    public String getGender() {
        return gender;
    }

    public String getAgerange() {
        return agerange;
    }
}
