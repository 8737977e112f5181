package com.brarotra.fantasyland.payments.alipay;

/**
 * Static Alipay settings read by the payment code, plus the file name of the Alipay plugin
 * package.
 */
public class PartnerConfig
{
	/**
	 * alipay account
	 * 支付宝账号
	 */
    public final static String SELLER = "";
    
    /**
     * alipay partner
     * 支付宝商户ID
     */
    public final static String PARTNER = "";
    
    /**
     * rsa private
     * RSA私钥
     */
    public final static String RSA_PRIVATE = "";
    
    /**
     * rsa alipay public key
     * RSA 支付宝公钥
     */
    public final static String RSA_ALIPAY_PUBLIC = "";
    
    /**
     * alipay plugin name
     */
    public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin.apk";
}
