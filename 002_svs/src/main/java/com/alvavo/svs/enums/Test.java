/*
 * Declares an empty class with no fields or methods.
 */
package com.alvavo.svs.enums;

public class Test {
}
