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
     * Carries the name of the failing API, its error message and its error code name.
     */
    void onFailure(final String apiName, final String errorMessage, final String errorCode);	

    void onTimeOut();

}
