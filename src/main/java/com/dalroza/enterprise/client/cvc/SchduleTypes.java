/*
 * Declares three schedule kinds: add, update and prospect, with no behaviour.
 */
package com.dalroza.enterprise.client.cvc;

public enum SchduleTypes
{
    ADD,
    UPDATE,
    PROSPECT
}
