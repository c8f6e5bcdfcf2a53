/*
 * An empty final class with no fields or methods.
 */
package com.yy.pushsvc;

public final class PushConstants {
}
