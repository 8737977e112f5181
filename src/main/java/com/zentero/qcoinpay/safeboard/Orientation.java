/*
 * Chooses which MobileKeyBoard key layout and size rule applies.
 */
package com.zentero.qcoinpay.safeboard;

enum Orientation {
	Potrait, Landscape;
}
