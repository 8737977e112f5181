/*
 * Stand-in for PayPal MPL's PayPalPayment, which no registry serves: the payment that
 * PayPal.checkout (stubs/sdk) is given.
 */
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalPayment
{
	private String currencyType;
	private String recipient;
	private BigDecimal subtotal;
	private int paymentType;
	private String merchantName;
	private String memo;
	private String ipnUrl;

	public void setCurrencyType(String currencyType)
	{
		this.currencyType = currencyType;
	}

	public void setRecipient(String recipient)
	{
		this.recipient = recipient;
	}

	public void setSubtotal(BigDecimal subtotal)
	{
		this.subtotal = subtotal;
	}

	public void setPaymentType(int paymentType)
	{
		this.paymentType = paymentType;
	}

	public void setMerchantName(String merchantName)
	{
		this.merchantName = merchantName;
	}

	public void setMemo(String memo)
	{
		this.memo = memo;
	}

	public void setIpnUrl(String ipnUrl)
	{
		this.ipnUrl = ipnUrl;
	}
}
