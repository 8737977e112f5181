/*
 * Stand-in for Alipay's ResultChecker (the Alipay mobile secure pay kit, which no registry serves):
 * reads the success flag out of the secure pay service's result text
 * (resultStatus={..};memo={..};result={...&success="true"&...}).
 */
package com.brarotra.fantasyland.payments.alipay;

public class ResultChecker
{
	private final String content;

	public ResultChecker(String content)
	{
		this.content = content;
	}

	/**
	 * "true" only when the result part carries success="true"; "false" otherwise.
	 */
	public String getSuccess()
	{
		int start = content.indexOf("result={");
		if (start >= 0)
		{
			String result = content.substring(start + "result={".length());
			int flag = result.indexOf("success=\"");
			if (flag >= 0)
			{
				String value = result.substring(flag + "success=\"".length());
				int end = value.indexOf('"');
				if (end >= 0)
					return value.substring(0, end);
			}
		}
		return "false";
	}
}
