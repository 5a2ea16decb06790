/* Stand-in for the household service's error codes. */
package com.amazon.alta.h2shared.models;

public enum HouseholdError {
    NETWORK_ERROR, HOUSEHOLD_NOT_FOUND
}
