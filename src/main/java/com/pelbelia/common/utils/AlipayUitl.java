/*
 * Builds an Alipay mobile-payment order string and signs content with an RSA private key.
 * getOrderInfo writes each value as key="value" and joins the pairs with &. sign computes a
 * SHA1WithRSA signature over the UTF-8 bytes of any content, such as that order string. It decodes
 * the key and encodes the signature with this package's Base64 class.
 */
package com.pelbelia.common.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class AlipayUitl {
    /**
     * This defining the algorithm which will be used for sign.
     */
    private static final String ALGORITHM = "RSA";

    /**
     * This define algorithms used for sign.
     */
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";


    private static final String DEFAULT_CHARSET = "UTF-8";


    /**
     * Create the order information of alipay.
     */
    public static String getOrderInfo(String ali_partner,String ali_seller,String subject, String body, String price, String trade_no,String url) {

        // Caller values are inserted verbatim between double quotes, with no escaping. A null
        // argument is appended as the text null.
        StringBuilder orderInfo = new StringBuilder();
        orderInfo.append("partner=\"").append(ali_partner).append("\"");
        orderInfo.append("&seller_id=\"").append(ali_seller).append("\"");
        orderInfo.append("&out_trade_no=\"").append(trade_no).append("\"");
        orderInfo.append("&subject=\"").append(subject).append("\"");
        orderInfo.append("&body=\"").append(body).append("\"");
        orderInfo.append("&total_fee=\"").append(price).append("\"");
        orderInfo.append("&notify_url=\"").append(url).append("\"");
        // The constant fields always follow the caller's values, in this fixed order.
        orderInfo.append("&service=\"mobile.securitypay.pay\"");
        orderInfo.append("&payment_type=\"1\"");
        orderInfo.append("&_input_charset=\"utf-8\"");
        orderInfo.append("&it_b_pay=\"30m\"");
        orderInfo.append("&return_url=\"m.alipay.com\"");
        return orderInfo.toString();
    }

    /**
     * sign the order info with private key.
     *
     * @param content is the information need sign
     */
    public static String sign(String content, String priKey) {
        try {
            // priKey must be Base64 text of a PKCS#8-encoded key. If decodeByte returns null for
            // malformed text, the spec constructor throws and control falls to the catch.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decodeByte(priKey));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey2 = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey2);
            signature.update(content.getBytes(DEFAULT_CHARSET));
            byte[] signature2 = signature.sign();
            return Base64.encodeString(signature2);
        } catch (Exception e) {
        }
        // Every failure (bad key, unsupported algorithm or charset) is swallowed and surfaces only
        // as this null, so callers must check for it.
        return null;
    }
}
