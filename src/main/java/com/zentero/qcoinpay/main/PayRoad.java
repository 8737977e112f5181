/*
 * The two flows BlankAct runs, chosen from its if_c_order extra.
 */
package com.zentero.qcoinpay.main;

public enum PayRoad {
	//开启免密支付
	set_mp,
	//创建订单
	create_order;
}
