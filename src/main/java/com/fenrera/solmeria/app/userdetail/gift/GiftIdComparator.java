/*
 * Stateless shared Comparator used by GiftListAdapter.setGifts; it casts both operands to Gift and
 * delegates to compareByIdDescending, so higher gift ids sort first.
 */
package com.fenrera.solmeria.app.userdetail.gift;

import java.util.Comparator;

final class GiftIdComparator implements Comparator
{
    private static final GiftIdComparator INSTANCE = new GiftIdComparator();

    private GiftIdComparator(){}

    public static Comparator getInstance()
    {
        return INSTANCE;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return GiftListAdapter.compareByIdDescending((Gift)lhs, (Gift)rhs);
    }
}
