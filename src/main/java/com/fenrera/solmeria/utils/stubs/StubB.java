/*
 * Declares an empty public class with no fields, methods or explicit constructor.
 */
package com.fenrera.solmeria.utils.stubs;

public class StubB
{
}
