// Stands in for the Facebook SDK's Response: the callers read nothing from it.
package com.facebook;

/**
 * Has no getError or getGraphObject, unlike the SDK's Response.
 */
public class Response {
}
