package com.quicksdk.apiadapter.leidian;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

public class CheckGameRoleInfo {

    /**
     * Only logs a warning for each empty key field. It never throws and never changes the role, so
     * a missing role or a non-numeric vip/power value still fails in the caller's own lines.
     */
    public static void setGameRoleInfo(GameRoleInfo roleInfo) {
        String tag = ActivityAdapter.tag;
        if (roleInfo == null) {
            Log.w(tag, "GameRoleInfo is null");
            return;
        }
        // Each field name is paired with its value so one loop can log every empty one.
        String[][] fields = {
                {"serverID", roleInfo.getServerID()},
                {"serverName", roleInfo.getServerName()},
                {"gameRoleID", roleInfo.getGameRoleID()},
                {"gameRoleName", roleInfo.getGameRoleName()},
                {"gameRoleLevel", roleInfo.getGameRoleLevel()},
                {"vipLevel", roleInfo.getVipLevel()},
                {"gameRolePower", roleInfo.getGameRolePower()},
        };
        for (String[] field : fields) {
            // isEmpty treats null and "" alike, while a whitespace-only value counts as filled.
            if (TextUtils.isEmpty(field[1])) {
                Log.w(tag, "GameRoleInfo." + field[0] + " is empty");
            }
        }
    }
}
