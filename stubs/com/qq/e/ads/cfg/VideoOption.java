/* Stand-in for GDT's video options (not served): only named as a type. */
package com.qq.e.ads.cfg;

public class VideoOption {
}
