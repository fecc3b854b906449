/*
 * Key strings naming the user's onboarding status and policy-acceptance flag.
 */
package com.alsatro.tv.Utililities;

public class Constants {
    public static final String KEY_USER_ONBOARDING_STATUS = "USER_ONBOARD";

    public static final String KEY_USER_ACCEPT_POLICY = "USER_ACCEPT_POLICY";
}
