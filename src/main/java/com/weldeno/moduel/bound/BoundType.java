/*
 * Integer codes stored in BoundEntry.type to tell the bindable account kinds apart.
 */
package com.weldeno.moduel.bound;

public interface BoundType {
    int EMAIL = 1;
    int GOOGLE = 2;
    int FACEBOOK = 3;
    int VK = 5;
    int LINE = 6;
}
