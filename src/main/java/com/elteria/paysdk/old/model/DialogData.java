package com.elteria.paysdk.old.model;

/**
 * 弹框数据（/api/dialog 的 data）；没有字段被读取
 */
public class DialogData {
}
