/*
 * Holds no style IDs, so no style resource can be referenced through this class.
 */
package com.duowan.login;

public final class StyleRes {
}
