package app.notice;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account service behind the register screens (the real sign-up server is not
 * part of this project): keeps the accounts in memory, answers 0 for a new account and an error
 * (code 1) for a taken one, and calls back once, on the caller's thread.
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private final Map<String, String> accounts = new HashMap<>();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void register(String account, String password, String inviteCode, Callback callback) {
        int code = add(account, password);
        callback.onResult(code, code == 0 ? "" : "account already taken: " + account, accounts.size());
    }

    public void register(String account, String password, String nickName, String phone, RegisterCallback callback) {
        int code = add(account, password);
        callback.onResult(code, code == 0 ? "" : "account already taken: " + account, 0);
    }

    private synchronized int add(String account, String password) {
        if (accounts.containsKey(account)) {
            return 1;
        }
        accounts.put(account, password);
        return 0;
    }

    public interface Callback {
        void onResult(int code, String msg, int count);
    }

    public interface RegisterCallback {
        void onResult(int code, String description, int type);
    }
}
