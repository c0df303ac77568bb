/*
 * Declares an empty class with no fields or methods.
 */
package com.selrorex.iosdev.yunlin.NetData;

public class resultAttachments {

}
