/* Stand-in for GDT's server-side reward check options (not served): only named as a type. */
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
}
