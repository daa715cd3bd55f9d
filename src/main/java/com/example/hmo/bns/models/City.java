/*
 * Serializable holder for a city record: an id, name, state, short and long country names, a
 * numeric country value and a follower count, each read and written through its own accessor. Only
 * the no-argument constructor exists, so callers fill an instance field by field.
 */
package com.example.hmo.bns.models;

import java.io.Serializable;

public class City implements Serializable {

    int id;
    String name;
    String state;
    String countryShortName;
    String countryLongName;
    int country;
    int followers;

    public City() {
    }

    public int getCountry() {
        return country;
    }

    public String getCountryLongName() {
        return countryLongName;
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public int getFollowers() {
        return followers;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setCountryLongName(String countryLongName) {
        this.countryLongName = countryLongName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns the name alone, so any list or adapter that renders cities through toString shows
     * just the name, or null if none was set.
     */
    @Override
    public String toString() {
        return getName();
    }
}
