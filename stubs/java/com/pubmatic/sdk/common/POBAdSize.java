// Stand-in for com.pubmatic.sdk.common.POBAdSize of the PubMatic OpenWrap SDK core, which is not served here.
// The code only names the type.
package com.pubmatic.sdk.common;

public class POBAdSize {
}
