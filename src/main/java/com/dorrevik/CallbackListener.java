/*
 * Base listener for payment and login events, with an empty body for every hook, so a subclass
 * overrides only the events it handles and the others do nothing. Being Serializable, any subclass
 * fields must also be serializable for instances to serialize.
 */
package com.dorrevik;

import android.os.Bundle;

import java.io.Serializable;

public abstract class CallbackListener implements Serializable {
  public void onCancel() {
  }

  public void onResult(Bundle bundle) {
  }

  public void onFailure(DorrevikError dorrevikError) {
  }

  public void onPaymentError(DorrevikError dorrevikError, String msg) {
  }

  public void onCloseError(DorrevikError dorrevikError) {
  }

  public void onFinishError(DorrevikError dorrevikError) {
  }

  public void onError(Error error) {
  }

  public void onRequestError(DorrevikError dorrevikError) {
  }

  public void onClose() {
  }

  public void onFinish() {
  }

  public void onPaymentSuccess(String orderNumber) {
  }

  public void onPassport(String passport) {
  }

}
