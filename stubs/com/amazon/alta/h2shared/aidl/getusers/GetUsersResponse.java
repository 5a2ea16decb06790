/* Stand-in for the household service's answer to getUsers. */
package com.amazon.alta.h2shared.aidl.getusers;

import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.H2Response;
import com.amazon.alta.h2shared.models.HouseholdError;

import java.util.List;

public class GetUsersResponse extends H2Response {
    private final List<AmazonUser> mHouseholdMembers;

    public GetUsersResponse(HouseholdError errorCode, List<AmazonUser> householdMembers) {
        super(errorCode);
        mHouseholdMembers = householdMembers;
    }

    public List<AmazonUser> getHouseholdMembers() {
        return mHouseholdMembers;
    }
}
