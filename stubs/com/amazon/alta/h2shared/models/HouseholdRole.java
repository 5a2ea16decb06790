/* Stand-in for the household service's model: a member's role in the household. */
package com.amazon.alta.h2shared.models;

public enum HouseholdRole {
    ADULT, TEEN, CHILD
}
