// Stand-in for Tencent push TPNS (com.tencent.android.tpush.XGPushManager): account binding kept in memory per
// application instead of on Tencent's push servers.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class XGPushManager {

    public enum AccountType {
        UNKNOWN(0);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Bound accounts (account → type) of each application context.
     */
    private static final Map<Context, Map<String, Integer>> ACCOUNTS = new HashMap<>();

    /**
     * Replaces the bound accounts with this one.
     */
    public static synchronized void clearAndAppendAccount(Context context, String account, int accountType) {
        Map<String, Integer> accounts = accountsOf(context);
        accounts.clear();
        accounts.put(account, accountType);
    }

    public static synchronized void delAccount(Context context, String account) {
        accountsOf(context).remove(account);
    }

    private static Map<String, Integer> accountsOf(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Map<String, Integer> accounts = ACCOUNTS.get(app);
        if (accounts == null) {
            accounts = new LinkedHashMap<>();
            ACCOUNTS.put(app, accounts);
        }
        return accounts;
    }
}
