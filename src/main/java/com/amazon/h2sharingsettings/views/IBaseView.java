package com.amazon.h2sharingsettings.views;

import android.os.Bundle;

import com.amazon.alta.h2shared.models.AmazonUser;

import java.util.List;

/**
 * Shared callbacks every sharing settings view implements for household data, extras and failures.
 */
public interface IBaseView {

    /**
     * Sets the adult users
     * @param adultUsers List of adult users belonging to the household
     */
    void setAdultUsers(List<AmazonUser> adultUsers);

    /**
     * Sets the extras need to be passed onto the next activity.
     * @param extrasToBePassedOn 
     */
    void setExtrasToBePassedOn(Bundle extrasToBePassedOn);

    Bundle getExtras();

    /**
     * Carries the failing error code and message plus the directed id of the affected user.
     */
    void onFailure(final String errorCode, final String errorMessage, final String userDirectedId);	

    void onTimeOut();

}
