/*
 * Mutable holder of a Google account's id, name, email, photo and token; Gson fills it from JSON
 * and writes it back out, and a custom toString prints the other fields.
 */
package com.ixraro.cyisdk.account.entity;

import com.google.gson.Gson;

/**
 * The Google account of a sign-in; GoogleHelper sends it as JSON and AccountManager reads it back
 * with Gson.
 */
public class GooglePlusAccountEntity {

    /**
     * Has no setter, so only Gson reading JSON into the object fills it.
     */
    private String id;
    private String name;
    private String email;
    private String photo;
    private String token;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Unlike toString, the JSON includes the token; fields that are still null are left out by
     * Gson.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * The token is left out, so that logging the entity shows none.
     */
    @Override
    public String toString() {
        return "GooglePlusAccountEntity{id=" + id + ", name=" + name + ", email=" + email + ", photo=" + photo + "}";
    }
}
