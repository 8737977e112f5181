/*
 * Marks whether an ErrorModel's error carries a PC or UC code.
 */
package com.zentero.qcoinpay.main;

public enum ErrorSource{
	PC,
	UC
}
