/*
 * Shared, stateless predicate that delegates to AppUtils.isRibbitPackage.
 * AppUtils.isRibbitInstalled passes it to anyMatch over the installed packages.
 */
package com.fenrera.solmeria.app.util;

import android.content.pm.PackageInfo;

import java8.util.function.Predicate;

final class RibbitPackagePredicate implements Predicate<PackageInfo>
{
    private static final RibbitPackagePredicate INSTANCE = new RibbitPackagePredicate();


    private RibbitPackagePredicate()
    {
    }


    public static Predicate<PackageInfo> getInstance()
    {
        return INSTANCE;
    }


    @Override
    public boolean test(final PackageInfo packageInfo)
    {
        return AppUtils.isRibbitPackage(packageInfo);
    }
}
