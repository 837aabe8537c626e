/*
 * Preset list 3, 1, 7; startCharge then inserts 5 at index 0, giving 5, 3, 1, 7.
 */
package com.ld.sdk;

import java.util.ArrayList;

class ReverseChargeList extends ArrayList<Integer>
{
    ReverseChargeList()
    {
        add(Integer.valueOf(3));
        add(Integer.valueOf(1));
        add(Integer.valueOf(7));
    }
}
