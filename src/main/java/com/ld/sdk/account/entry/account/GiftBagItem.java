/*
 * Gift bag entry with descriptive strings, ids kept as strings, and an int package_number.
 */
package com.ld.sdk.account.entry.account;

public class GiftBagItem {
    public String name;
    public String number;
    public String iconUrl;
    public String packageId;
    public String gameId;
    public String desc;
    public String package_content;
    public String package_function;
    public int package_number;
}
