/* Stand-in for NewbieGuide's RelativeGuide: a guide placed beside a highlight; no page of this stand-in takes one. */
package com.app.hubert.guide.model;

public class RelativeGuide {
}
