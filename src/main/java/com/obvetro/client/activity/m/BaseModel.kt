/*
 * Empty open base class that model classes such as MyDiaryLoadModel extend.
 */
package com.obvetro.client.activity.m

open class BaseModel {
}
