// Stand-in for Tencent's QQ sign-in SDK, not rebuilt: the app only declares a field of it.
package com.tencent.tauth;

/**
 * Empty here; the SDK's Tencent has createInstance, login and more.
 */
public class Tencent {
}
