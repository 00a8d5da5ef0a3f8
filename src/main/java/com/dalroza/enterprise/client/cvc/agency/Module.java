package com.dalroza.enterprise.client.cvc.agency;

/**
 * The navigation rows of the agency details screen.
 */
public enum Module {
    CONTACTS,
    SCHEDULE_VISIT,
    SCORE_CARD,
    COMPANY_PROFILE,
    PRODUCER_VISITS
}
