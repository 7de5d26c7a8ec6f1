/*
 * Integer codes for each supported login method.
 */
package com.weldeno.moduel.login;

public interface LoginType {
    int Guest = 3;
    int Account = 2;
    int Google = 4;
    int Facebook = 5;
    int VK = 6;
    int LINE = 7;
    int Email = 8;
}
