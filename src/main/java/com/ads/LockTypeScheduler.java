/*
 * Rotates the stored lock show type through the characters of the config's lock-types string, one
 * step per typeInterval days. The first call only seeds the type from LockConfigHolder. Later
 * calls count whole days since the type time LockPrefs stamps, advance the stored index by that
 * many steps and wrap around the string. The stamp is reset on every type change, so steps count
 * from the last change.
 */
package com.ads;

import android.text.TextUtils;

import java.util.Date;

public class LockTypeScheduler {

    /**
     * 第一次设置Lock 类型，之后根据配置中的间隔修改
     */
    public synchronized static void updateLockType() {
        long lockTypeShowTime = LockPrefs.getInstance().getOffLockTime();
        // -1 is LockPrefs' default for no stored time; setOffLockShowType stamps it, so later
        // calls take the else branch.
        if (lockTypeShowTime == -1) {
            int type = LockConfigHolder.getInitialLockType();
            LockPrefs.getInstance().setOffLockShowType(type);
            LogUtil.d("LogicLockMgr 第一次设置 type=" + type);
        } else {

            // Without a non-empty lock-types string there is nothing to rotate through, so the
            // stored type is kept.
            if (LockConfigHolder.config == null || LockConfigHolder.config.getLockConfig() == null
                    || TextUtils.isEmpty(LockConfigHolder.config.getLockConfig().getLockTypes())) {
                LogUtil.d("LogicLockMgr LogicLockMgr 配置为空 return ");
                return ;
            }
            Date saveDate = new Date(lockTypeShowTime);
            Date nowDate = new Date();
            // abs gives the same count whether the stored time lies before or after now, for
            // example after a clock change.
            int interval = Math.abs(DateUtil.daysBetween(saveDate, nowDate));
            if (interval == 0) {
                //同一天， 不用更新锁屏的type
                LogUtil.d("LogicLockMgr  同一天 return");
                return  ;
            }
            int typeInterval = LockConfigHolder.config.getLockConfig().getTypeInterval();

            int lockTypeLength = LockConfigHolder.config.getLockConfig().getLockTypes().length();
            LogUtil.d("LogicLockMgr" + "interval=" +  interval +
                    " typeInterval=" + typeInterval + "" +
                    "  lockTypeLength=" + lockTypeLength);
            // Example: types "123", typeInterval 2, index 2, 5 days. Then intervalCount=2,
            // addIndex=2, distance=0 and the new index is 1, which is (2+2) mod 3. With a
            // one-character string addIndex is always 0.
            if (interval >= typeInterval) {
                LogUtil.d("LogicLockMgr 超过了一个间隔 算一算可以前进几个index");
                //注意考虑只有一个字符的情况
                int intervalCount = interval / typeInterval;
                int currentIndex = LockPrefs.getInstance().getLockShowTypeIndex();
                // Whole cycles drop out: with 3 types, 4 intervals advance one step, the same as 1
                // interval.
                int addIndex = intervalCount % lockTypeLength;
                LogUtil.d("LogicLockMgr addIndex=" + addIndex);
                // When addIndex is 0 nothing is written, not even the time stamp, so the day count
                // keeps running from the last change.
                if (addIndex != 0) {
                    LogUtil.d("LogicLockMgr 可以前进" + addIndex + " 个");
                    if (currentIndex + addIndex > lockTypeLength - 1) {
                        LogUtil.d("LogicLockMgr"
                                + "  currentIndex=" + currentIndex + "  addIndex="
                                + addIndex + " lockTypeLength="
                                + lockTypeLength);
                        int distance = lockTypeLength - 1 - currentIndex;
                        LogUtil.d("LogicLockMgr distance=" + distance);
                        currentIndex = addIndex - distance - 1;
                    } else {
                        // No wrap needed: index 0 plus 1 step gives index 1.
                        currentIndex = addIndex + currentIndex;
                    }
                    LogUtil.d("LogicLockMgr currentIndex=" + currentIndex);


                    // Falls back to type 2 when the character isn't a digit or the index is out of
                    // range; the index is still saved.
                    int result = 2;
                    try {
                        result = Integer.parseInt("" + LockConfigHolder.config.getLockConfig().getLockTypes().charAt(currentIndex));
                    } catch (Exception e) {
                        LogUtil.d("LogicLockMgr 设置type 错误了  " + e.getMessage());
                    }
                    // This also restamps the type time, so the next step waits another
                    // typeInterval days from today.
                    LockPrefs.getInstance().setOffLockShowType(result);
                    LockPrefs.getInstance().setLockShowTypeIndex(currentIndex);
                    LogUtil.d("LogicLockMgr 设置的 type=" + result);
                }


            } else {
                LogUtil.d("LogicLockMgr 没有超过了一个间隔 还显示当前的类型");
            }
        }
    }
}
