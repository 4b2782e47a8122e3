/*
 * Declares an empty class with no fields or methods.
 */
package com.evvetra.patrawala.zqh;

public class GetDataAdapter {

}
