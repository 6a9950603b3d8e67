package com.elteria.paysdk.old.model;

/**
 * 弹框数据（/api/dialog 的 data）
 * <p>
 * JGHttp.getDialogData parses the answer into it and keeps it in JGContext.mDialogData; nothing
 * reads any of its values, so it declares none and Gson skips every key.
 */
public class DialogData {
}
