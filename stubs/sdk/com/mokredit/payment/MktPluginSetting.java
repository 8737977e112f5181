/*
 * Stand-in for mo9/mokredit's payment plugin setting (com.mokredit.payment.MktPluginSetting), which no
 * registry serves: the signed payment URL that MktPayment is started with.
 */
package com.mokredit.payment;

import java.io.Serializable;

public class MktPluginSetting implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String url;

	public MktPluginSetting(String url)
	{
		this.url = url;
	}
}
