/*
 * An annotation class with no parameters or members of its own.
 */
package com.belrito.base.util

annotation class ActivityFunction
