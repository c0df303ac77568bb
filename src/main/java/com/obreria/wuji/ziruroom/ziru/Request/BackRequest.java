/*
 * An empty class with no fields or methods.
 */
package com.obreria.wuji.ziruroom.ziru.Request;

public class BackRequest {
}
