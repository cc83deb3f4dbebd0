/*
 * Declares an empty class, CommChange, with no fields or methods.
 */
package com.obvetro.client.util;

public class CommChange {
}
