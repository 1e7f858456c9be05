/*
 * Declares an empty class; only the implicit no-argument constructor exists.
 */
package com.fenrera.solmeria.service;

public class Placeholder {
}
