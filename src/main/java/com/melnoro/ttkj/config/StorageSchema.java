/*
 * Declares cached model objects as Storage constants. Each is an anonymous subclass whose get()
 * never returns null: it reads the stored value through Storage.get() and, when nothing is stored,
 * returns a newly constructed empty model. Because AppGlobals extends this interface, the
 * constants are also reachable through AppGlobals. These methods don't store the default object
 * they return on a miss.
 */
package com.melnoro.ttkj.config;

import com.melnoro.ttkj.modle.CustomerAccount;
import com.melnoro.ttkj.modle.MainCacheLevelEntry;
import com.melnoro.ttkj.modle.MainCacheLevelMiddle;
import com.melnoro.ttkj.modle.MainCacheLevelPrimary;
import com.melnoro.ttkj.modle.MineCachePrimary;
import com.melnoro.ttkj.modle.MineDaydaysCachePrimary;
import com.qian.re.android_base.Storage;

public interface StorageSchema {

    /**
     * 用户账户信息缓存
     */
    Storage<CustomerAccount> ACCOUNT_STORAGE = new Storage(CustomerAccount.class) {

        // With the raw Storage type, get() returns Object. Callers that want the typed value
        // without a cast use getAccount().
        @Override
        public Object get() {
            return getAccount();
        }

        // Synchronized on this Storage instance. On an empty cache each call builds a new
        // CustomerAccount, so two calls return two different objects.
        public synchronized CustomerAccount getAccount() {
            // Calls super.get() rather than get(), because get() is overridden to call back here
            // and would otherwise recurse without end. The cast fails if the stored value is not a
            // CustomerAccount.
            CustomerAccount account = (CustomerAccount) super.get();
            return account == null ? new CustomerAccount() : account;
        }
    };

    /**
     * 首页一级目录页缓存
     */
    Storage<MainCacheLevelEntry> MAIN_CHCHE_LEVEL_ENTRY_STORAGE = new Storage(MainCacheLevelEntry.class) {

        @Override
        public Object get() {
            return getEntry();
        }

        public synchronized MainCacheLevelEntry getEntry() {
            MainCacheLevelEntry entry = (MainCacheLevelEntry) super.get();
            return entry == null ? new MainCacheLevelEntry() : entry;
        }
    };

    /**
     * 首页二级目录缓存
     */
    Storage<MainCacheLevelMiddle> MAIN_CHCHE_LEVEL_MIDDLE_STORAGE = new Storage(MainCacheLevelMiddle.class) {

        @Override
        public Object get() {
            return getMiddle();
        }

        public synchronized MainCacheLevelMiddle getMiddle() {
            MainCacheLevelMiddle middle = (MainCacheLevelMiddle) super.get();
            return middle == null ? new MainCacheLevelMiddle() : middle;
        }
    };

    /**
     * 首页三级目录缓存
     */
    Storage<MainCacheLevelPrimary> MAIN_CHCHE_LEVEL_PRIMARY_STORAGE = new Storage(MainCacheLevelPrimary.class) {

        @Override
        public Object get() {
            return getPrimary();
        }

        public synchronized MainCacheLevelPrimary getPrimary() {
            MainCacheLevelPrimary primary = (MainCacheLevelPrimary) super.get();
            return primary == null ? new MainCacheLevelPrimary() : primary;
        }
    };

    /**
     * 我的学生缓存
     */
    Storage<MineCachePrimary> MINE_STUDENT_STORAGE = new Storage(MineCachePrimary.class) {

        @Override
        public Object get() {
            return getPrimary();
        }

        public synchronized MineCachePrimary getPrimary() {
            MineCachePrimary primary = (MineCachePrimary) super.get();
            return primary == null ? new MineCachePrimary() : primary;
        }
    };

    /**
     * 我的每日故事老师缓存
     */

    Storage<MineDaydaysCachePrimary> MINE_DAYDAYS_TEACHER_STORAGE = new Storage(MineDaydaysCachePrimary.class) {

        @Override
        public Object get() {
            return getPrimary();
        }

        // Uses the same getPrimary name as the other two primary storages, but each one casts to
        // and creates its own model class.
        public synchronized MineDaydaysCachePrimary getPrimary() {
            MineDaydaysCachePrimary primary = (MineDaydaysCachePrimary) super.get();
            return primary == null ? new MineDaydaysCachePrimary() : primary;
        }
    };
}
