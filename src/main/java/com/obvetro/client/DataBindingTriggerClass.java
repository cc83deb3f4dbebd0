/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.obvetro.client;

public class DataBindingTriggerClass {

}
