// Stand-in for the Umeng update SDK: the callback for the buttons of the update dialog.
package com.umeng.update;

public interface UmengDialogButtonListener {

    void onClick(int status);
}
