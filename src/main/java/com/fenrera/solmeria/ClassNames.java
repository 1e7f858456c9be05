/*
 * Returns the simple name of the object's runtime class.
 */
package com.fenrera.solmeria;

public class ClassNames {
    public static String getName(Object entity) {
        return entity.getClass().getSimpleName();
    }
}
