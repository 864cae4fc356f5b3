/*
 * Declares an empty class with no fields and no methods.
 */
package com.zalnoro.customer.beans;

public class ThreadList {
}
