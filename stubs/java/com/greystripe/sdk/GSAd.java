// Stand-in for com.greystripe.sdk.GSAd of the Greystripe SDK, which is not served here
// (the caller named it by its obfuscated name ai). The code only names the type.
package com.greystripe.sdk;

public interface GSAd {
}
