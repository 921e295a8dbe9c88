package com.caltanix.sdk.shortlink;

/**
 * The short-link service that a request config is for.
 */
public enum CGBuildShortLinkType {
    CGBuildShortLinkTypeAdjust,
    CGBuildShortLinkTypeFacebook,
    CGBuildShortLinkTypeFirebase
}
