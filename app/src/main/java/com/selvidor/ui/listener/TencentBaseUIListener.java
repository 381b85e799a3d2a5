package com.selvidor.ui.listener;

import com.tencent.tauth.IUiListener;

/**
 * The answer of a QQ share (DialogUtils' QQ items); each screen writes its own three callbacks.
 */
public abstract class TencentBaseUIListener implements IUiListener {
}
