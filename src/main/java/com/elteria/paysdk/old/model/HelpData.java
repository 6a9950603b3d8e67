package com.elteria.paysdk.old.model;

/**
 * 客服中心信息（/api/get_help_info 的 data）；没有字段被读取
 */
public class HelpData {
}
