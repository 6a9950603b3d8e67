package com.elteria.paysdk.old.model;

/**
 * 客服中心信息（/api/get_help_info 的 data）
 * <p>
 * JGHttp.getHelpData parses the answer into it and hands it on in a message; nothing reads any of
 * its values, so it declares none and Gson skips every key.
 */
public class HelpData {
}
