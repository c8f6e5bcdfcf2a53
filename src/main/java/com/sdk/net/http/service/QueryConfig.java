/*
 * Request task adding nothing to BaseTask; its class alone tells it apart.
 */
package com.sdk.net.http.service;

public class QueryConfig extends BaseTask {
}
