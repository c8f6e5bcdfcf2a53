/*
 * Declares an empty class with no fields or methods.
 */
package com.sdk.net.http.service;

public class Placeholder {
}
