/*
 * Reply of the public key request, holding secret and id strings.
 */
package com.xw.changba.bus.api;

public class ResponsePublicKey {
  public String secret;
  public String id;
}
