/*
 * Declares an empty class with no members or behavior.
 */
package com.quaveren.csmwat.unity.sea;

public class SEAAppliction  {
}
