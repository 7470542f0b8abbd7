/*
 * Declares an empty public class with no fields or methods.
 */
package com.evtezo.tp.constant;

public class ConstantsUrl {
}
