package com.ralmevo.zj_c.tuikit.uikit.modules.group.info;

import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;

/**
 * The chat a member is picked from for an @-mention (StartGroupMemberSelectActivity, extra
 * "groupInfo").
 */
public class GroupInfo extends ChatInfo {
}
