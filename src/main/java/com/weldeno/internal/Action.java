/*
 * String constants naming three action kinds: init, act and pay.
 */
package com.weldeno.internal;

public interface Action {

    String INIT = "Init";
    String ACT = "Act";
    String PAY = "Pay";
}
