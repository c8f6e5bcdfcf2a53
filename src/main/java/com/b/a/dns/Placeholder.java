package com.b.a.dns;

/**
 * 占位的Class
 */

public class Placeholder {

}
