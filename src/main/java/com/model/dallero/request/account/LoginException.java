/*
 * Has no fields or methods, and since it does not extend Throwable it cannot be thrown.
 */
package com.model.dallero.request.account;

public class LoginException {

}
