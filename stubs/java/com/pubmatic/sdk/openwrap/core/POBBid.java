// Stand-in for com.pubmatic.sdk.openwrap.core.POBBid of the PubMatic OpenWrap SDK core, which is not served here.
// The code only names the type.
package com.pubmatic.sdk.openwrap.core;

public class POBBid {
}
