package com.xw.vehicle.mgr.common.api.rsa;

public class SecurityRSAKey
{
    /**
     * <p>
     * 公钥的指数(十六进制)
     * </p>
     */
    public String keyPublic_Exponent;
    /**
     * <p>
     * 公钥的模数(十六进制)
     * </p>
     */
    public String keyPublic_Modulus;
    /**
     * <p>
     * 私钥的指数(十六进制)
     * </p>
     */
    public String keyPrivate_Exponent;
    /**
     * <p>
     * 私钥的模数(十六进制)
     * </p>
     */
    public String keyPrivate_Modulus;
}
