// Stand-in for Tencent QQ connect: the error a QQ call answers with (none is made here).
package com.tencent.tauth;

public class UiError {
}
