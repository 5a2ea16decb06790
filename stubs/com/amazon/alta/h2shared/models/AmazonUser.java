/* Stand-in for the household service's model: one member of the household. */
package com.amazon.alta.h2shared.models;

public class AmazonUser {
    private final String mDirectedId;
    private final String mName;
    private final HouseholdRole mRole;

    public AmazonUser(String directedId, String name, HouseholdRole role) {
        mDirectedId = directedId;
        mName = name;
        mRole = role;
    }

    public String getDirectedId() {
        return mDirectedId;
    }

    public String getName() {
        return mName;
    }

    public HouseholdRole getRole() {
        return mRole;
    }
}
