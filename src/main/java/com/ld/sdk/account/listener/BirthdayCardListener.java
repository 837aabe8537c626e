/*
 * Callback receiving a date string and an int stat value.
 */
package com.ld.sdk.account.listener;

public interface BirthdayCardListener {
    void callback(String date, int stat);
}
