/*
 * Declares an empty class with no fields or methods.
 */
package com.pelnono.ytb.utils;

public class BeanTransformation {
}
