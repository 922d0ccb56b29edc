/* Stand-in for update-app (com.vector.update_app), not served by any registry (JCenter is gone, JitPack only): written from this project's callers. */
package com.vector.update_app.listener;

import com.vector.update_app.UpdateAppBean;

/** Told when the user closes the update dialog without updating. */
public interface IUpdateDialogFragmentListener {

    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
