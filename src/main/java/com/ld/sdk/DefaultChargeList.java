/*
 * Preset list 7, 1, 3; startCharge then inserts 5 at index 1, giving 7, 5, 1, 3.
 */
package com.ld.sdk;

import java.util.ArrayList;

class DefaultChargeList extends ArrayList<Integer>
{
    DefaultChargeList()
    {
        add(Integer.valueOf(7));
        add(Integer.valueOf(1));
        add(Integer.valueOf(3));
    }
}
