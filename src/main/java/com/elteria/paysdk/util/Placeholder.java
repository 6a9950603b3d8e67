/*
 * Declares an empty public class with no fields or methods.
 */
package com.elteria.paysdk.util;

public class Placeholder {

}
