/*
 * Public response-code and message fields, where the real class keeps them private behind getters.
 */
package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingResult (host service, not in the build): a = response code,
 * b = debug message.
 */
public final class BillingResult {
    public int a;
    public String b;
}
