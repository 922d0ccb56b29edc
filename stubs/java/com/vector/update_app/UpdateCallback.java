/* Stand-in for update-app (com.vector.update_app), not served by any registry (JCenter is gone, JitPack only): written from this project's callers. */
package com.vector.update_app;

/** What the app does with the version check's answer. */
public class UpdateCallback {

    /** Turns the server's answer into a bean; the default offers no update. */
    protected UpdateAppBean parseJson(String json) {
        return new UpdateAppBean();
    }

    /** No update is offered (or the check failed: error says why). */
    protected void noNewApp(String error) {
    }
}
