/*
 * Single cleanup hook; GameParams implements it to reset its instance at logout.
 */
package com.weldeno.internal;

public interface IDispose {
    void dispose();
}
