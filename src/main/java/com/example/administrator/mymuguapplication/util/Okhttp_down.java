/*
 * Declares an empty class with no fields or methods.
 */
package com.example.administrator.mymuguapplication.util;

public class Okhttp_down {
}
