/* Stand-in for GDT's load parameters (not served): only named as a type. */
package com.qq.e.comm.constants;

public class LoadAdParams {
}
