// Stand-in for Facebook Audience Network (ad services are not rebuilt here).
package com.facebook.ads;

/**
 * Carries no error code or message, unlike Audience Network's AdError.
 */
public class AdError {
}
