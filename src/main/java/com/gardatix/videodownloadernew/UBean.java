/*
 * Declares an empty class with no fields or methods.
 */
package com.gardatix.videodownloadernew;

public class UBean {
}
